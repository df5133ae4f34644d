package com.prilelin.common;

import com.prilelin.nie.compiler.sql.SQLParserConstants;

import java.util.StringTokenizer;

/**
 * Splits query text into tokens while keeping quoted strings and colon parameters whole.
 */
public class QueryParamTokenizer
{
	private static String SQUOTE = "'";
	private static String DQUOTE = "\"";	
	private static String COLON  = ":";
	private StringTokenizer tokenizer;
	
	public QueryParamTokenizer(String str)
	{
		// This is just the standard set of delimiters, other delimiters will
		// be added below
		String delim = " \t\n\r\f'\""; 

		/* additional SQL operator tokens so that a parameter name is split
		   from the symbols that surround it */		
		delim += SQLParserConstants.tokenImage[77];
		delim += SQLParserConstants.tokenImage[78];
		delim += SQLParserConstants.tokenImage[75];
		delim += SQLParserConstants.tokenImage[76];
		delim += SQLParserConstants.tokenImage[67];
		delim += SQLParserConstants.tokenImage[68];
			
		// Delimiters are returned as tokens too, so spaces and quotes come back as tokens of their
		// own.
		tokenizer = new StringTokenizer(str,delim,true);
	}
	
	public boolean hasMoreTokens()
	{
		return tokenizer.hasMoreTokens();
	}
	
	public String nextToken()
	{
		String token = new String();
		String nextSegment = new String();
		
		token = tokenizer.nextToken();
		
		/* keep quoted text together as a single token, i.e. 
		   'SELECT * FROM TABLE WHERE name=:PARAM' */
		if (token.equals(SQUOTE))
		{
			// Everything up to the matching quote is joined. For 'a b', the pieces ', a, space, b
			// and ' become the single token 'a b'. An unclosed quote runs to the end of the text.
			while (tokenizer.hasMoreTokens())
			{
				// check the following portion to see if it terminates the quote
				nextSegment = tokenizer.nextToken();
				
				if (nextSegment.equals(SQUOTE))
				{
					break;
				}
				
				token += nextSegment;
			}
		}
		else if (token.equalsIgnoreCase(DQUOTE))
		{
			while (tokenizer.hasMoreTokens())
			{
				nextSegment = tokenizer.nextToken();
				
				if (nextSegment.equals(DQUOTE))
				{
					break;
				}
				
				token += nextSegment;
			}
		}
		else if (token.equals(COLON))
		{
			// A colon is joined to the token after it, and to one more token when that token is ?.
			if (tokenizer.hasMoreTokens())
			{
				nextSegment = tokenizer.nextToken();
				token += nextSegment;
				
				// check for a sequence that begins with :?var
				if (nextSegment.equals("?") && tokenizer.hasMoreTokens())
				{
					token += tokenizer.nextToken();
				}
			}
		}
		
		// add on the closing quote if one terminated the token
		if (nextSegment.equals(SQUOTE) || nextSegment.equals(DQUOTE))
		{
			token += nextSegment;
		}
		
		return token;		
	}
}
