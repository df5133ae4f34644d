package com.obvivio.common.util;

import java.io.Serializable;

/**
 * An immutable string that equals, hashes and sorts without regard to case, while getString
 * returns it as given, spaces and case preserved. "Total" and "TOTAL" are equal; " Total" is not.
 */
public class CaseInsensitiveString implements Comparable<CaseInsensitiveString>, Serializable
{
	private static final long serialVersionUID = 1L;

	private final String string;
	private transient int hash;

	public CaseInsensitiveString( String string )
	{
		if ( string == null )
			throw new NullPointerException( "string" );
		this.string = string;
	}

	/**
	 * Returns the string as it was given.
	 */
	public String getString( )
	{
		return string;
	}

	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		if ( !( obj instanceof CaseInsensitiveString ) )
			return false;
		return string.equalsIgnoreCase( ( ( CaseInsensitiveString ) obj ).string );
	}

	public int hashCode( )
	{
		int h = hash;
		if ( h == 0 )
		{
			h = foldCase( string ).hashCode( );
			hash = h;
		}
		return h;
	}

	public int compareTo( CaseInsensitiveString other )
	{
		return String.CASE_INSENSITIVE_ORDER.compare( string, other.string );
	}

	public String toString( )
	{
		return string;
	}

	/**
	 * Folds s so that two strings fold alike exactly when String.equalsIgnoreCase holds for them:
	 * each character is upper-cased and then lower-cased.
	 */
	static String foldCase( String s )
	{
		int n = s.length( );
		StringBuilder b = null;
		for ( int i = 0; i < n; i++ )
		{
			char c = s.charAt( i );
			char f = Character.toLowerCase( Character.toUpperCase( c ) );
			if ( f != c && b == null )
			{
				b = new StringBuilder( n );
				b.append( s, 0, i );
			}
			if ( b != null )
				b.append( f );
		}
		return b == null ? s : b.toString( );
	}
}
