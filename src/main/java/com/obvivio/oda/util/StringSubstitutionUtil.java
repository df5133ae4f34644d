package com.obvivio.oda.util;

import java.util.Map;

/**
 * Replaces named markers in statement text.
 */
public class StringSubstitutionUtil
{
	/**
	 * Replaces every prefix+name in text whose name is a key of values with that value, so with
	 * prefix ":?" the text "WHERE :?f1" and f1 -> "(a = 1)" gives "WHERE (a = 1)". A name is the
	 * longest run of Java identifier characters after the prefix; names that are not keys, and
	 * anything inside single- or double-quoted text, are left as they are.
	 */
	public static String substituteByName( String text, String prefix, Map values )
	{
		StringBuffer out = new StringBuffer( text.length( ) );
		int i = 0;
		while ( i < text.length( ) )
		{
			char c = text.charAt( i );
			if ( c == '\'' || c == '"' )
			{
				int end = text.indexOf( c, i + 1 );
				end = end < 0 ? text.length( ) : end + 1;
				out.append( text, i, end );
				i = end;
				continue;
			}
			if ( text.startsWith( prefix, i ) )
			{
				int start = i + prefix.length( );
				int end = start;
				while ( end < text.length( ) && Character.isJavaIdentifierPart( text.charAt( end ) ) )
					end++;
				String name = text.substring( start, end );
				if ( end > start && values.containsKey( name ) )
				{
					out.append( values.get( name ) );
					i = end;
					continue;
				}
			}
			out.append( c );
			i++;
		}
		return out.toString( );
	}
}
