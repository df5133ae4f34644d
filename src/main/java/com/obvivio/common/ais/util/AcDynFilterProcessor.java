package com.obvivio.common.ais.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the dynamic filter declarations in a statement. A declaration stands where a predicate
 * may stand and reads :?name(expression, type), for example
 * "SELECT * FROM orders o WHERE :?city(o.ship_city, varchar) AND o.amount > :minAmount".
 * The type is the text after the last comma at the top level of the parentheses; the expression is
 * the text before it. Quoted text outside and inside a declaration is kept as it is.
 */
public class AcDynFilterProcessor
{
	private static final String DUMMY_EXPR = "(1=1)";

	/**
	 * Throws IllegalArgumentException for a declaration without its closing parenthesis, or
	 * without an expression or a type.
	 */
	public static AcDynFilterProcessedResult extractParams( String command )
	{
		StringBuffer noFilter = new StringBuffer( );
		StringBuffer withDummy = new StringBuffer( );
		List filters = new ArrayList( );
		int i = 0;
		while ( i < command.length( ) )
		{
			char c = command.charAt( i );
			if ( c == '\'' || c == '"' )
			{
				int end = skipQuoted( command, i );
				noFilter.append( command, i, end );
				withDummy.append( command, i, end );
				i = end;
				continue;
			}
			if ( command.startsWith( ":?", i ) )
			{
				int nameEnd = i + 2;
				while ( nameEnd < command.length( ) && Character.isJavaIdentifierPart( command.charAt( nameEnd ) ) )
					nameEnd++;
				int open = nameEnd;
				while ( open < command.length( ) && Character.isWhitespace( command.charAt( open ) ) )
					open++;
				if ( nameEnd > i + 2 && open < command.length( ) && command.charAt( open ) == '(' )
				{
					String name = command.substring( i + 2, nameEnd );
					int close = findDeclarationEnd( command, open, name );
					filters.add( parseDeclaration( name, command.substring( open + 1, close ) ) );
					noFilter.append( ":?" ).append( name );
					withDummy.append( DUMMY_EXPR );
					i = close + 1;
					continue;
				}
			}
			noFilter.append( c );
			withDummy.append( c );
			i++;
		}
		return new AcDynFilterProcessedResult( noFilter.toString( ), withDummy.toString( ), filters );
	}

	/**
	 * Returns the position after the quoted text that starts at start, or the end of the text
	 * when it is not closed; a doubled quote stays inside the text.
	 */
	private static int skipQuoted( String text, int start )
	{
		char quote = text.charAt( start );
		int i = start + 1;
		while ( i < text.length( ) )
		{
			if ( text.charAt( i ) == quote )
			{
				if ( i + 1 < text.length( ) && text.charAt( i + 1 ) == quote )
				{
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		return text.length( );
	}

	private static int findDeclarationEnd( String command, int open, String name )
	{
		int depth = 0;
		int i = open;
		while ( i < command.length( ) )
		{
			char c = command.charAt( i );
			if ( c == '\'' || c == '"' )
			{
				i = skipQuoted( command, i );
				continue;
			}
			if ( c == '(' )
				depth++;
			else if ( c == ')' && --depth == 0 )
				return i;
			i++;
		}
		throw new IllegalArgumentException( "Dynamic filter :?" + name + " has no closing parenthesis" );
	}

	private static AcDynFilter parseDeclaration( String name, String body )
	{
		int depth = 0;
		int lastComma = -1;
		int i = 0;
		while ( i < body.length( ) )
		{
			char c = body.charAt( i );
			if ( c == '\'' || c == '"' )
			{
				i = skipQuoted( body, i );
				continue;
			}
			if ( c == '(' )
				depth++;
			else if ( c == ')' )
				depth--;
			else if ( c == ',' && depth == 0 )
				lastComma = i;
			i++;
		}
		String exp = lastComma < 0 ? "" : body.substring( 0, lastComma ).trim( );
		String type = lastComma < 0 ? "" : body.substring( lastComma + 1 ).trim( );
		if ( exp.length( ) == 0 || type.length( ) == 0 )
			throw new IllegalArgumentException( "Dynamic filter :?" + name + " needs an expression and a type: :?" + name + "(expression, type)" );
		return new AcDynFilter( name, exp, type );
	}
}
