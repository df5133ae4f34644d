package com.obvivio.common.qbe2sql.translator;

/**
 * A query-by-example value that does not follow the QBE syntax, or holds a literal that is not
 * of the expression's type.
 */
public class ParseException extends Exception
{
	public ParseException( String message )
	{
		super( message );
	}
}
