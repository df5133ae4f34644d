package com.obvivio.common.qbe2sql.translator;

/**
 * A query-by-example value that cannot be split into tokens, such as one with an unclosed quote.
 */
public class TokenMgrError extends Error
{
	public TokenMgrError( String message )
	{
		super( message );
	}
}
