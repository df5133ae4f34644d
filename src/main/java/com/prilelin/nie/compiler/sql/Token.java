package com.prilelin.nie.compiler.sql;

/**
 * A token of the SQL query text, as SQLParser's tokenizer produces it: kind is one of the
 * SQLParserConstants, image the raw text, positions are 1-based (end inclusive), offset is the
 * 0-based start in the query text and next links to the following token.
 */
public class Token {

	public int kind;
	public String image;
	public int beginLine, beginColumn, endLine, endColumn;
	public int offset;
	public Token next;
}
