package com.prilelin.nie.compiler.sql;

import com.prilelin.nie.compiler.CompilerException;

/**
 * A syntax or semantic error found while parsing a SQL query. currentToken is the token the error
 * is reported at; SQLParser gives the exception an error state for that token before throwing it
 * to its caller.
 */
public class ParseException extends CompilerException {

	public Token currentToken;

	public ParseException(Token token, String errorCode, String... args) {
		super(errorCode, args);
		currentToken = token;
	}
}
