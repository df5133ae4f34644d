package com.obvivio.common.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Hands out names that are distinct from every name the pool already holds, for example table
 * aliases, generated column names or schema names. Names are compared without regard to case,
 * since SQL identifiers usually are.
 * <p>
 * getDistinct("ORDERS") returns "ORDERS" the first time, then "ORDERS1", "ORDERS2", ... Characters
 * listed in the exclude string are replaced by '_' first ("order id" becomes "order_id" when space
 * is excluded), and a positive maximum length cuts the name, keeping room for the number. The
 * class is not synchronized.
 */
public class StringPool
{
	private final String exclude;
	private final int maxLength;
	private final Set<String> names;

	/**
	 * A pool without a length limit.
	 * 
	 * @param range the number of names the pool is expected to hold; it only sizes the pool
	 * @param exclude characters that may not appear in a name; null or "" excludes none
	 */
	public StringPool( int range, String exclude )
	{
		this( range, exclude, -1 );
	}

	/**
	 * @param range the number of names the pool is expected to hold; it only sizes the pool
	 * @param exclude characters that may not appear in a name; null or "" excludes none
	 * @param maxLength the longest name handed out; 0 or less means no limit
	 */
	public StringPool( int range, String exclude, int maxLength )
	{
		this.exclude = exclude == null ? "" : exclude;
		this.maxLength = maxLength;
		this.names = new HashSet<String>( Math.max( 2 * range, 16 ) );
	}

	/**
	 * Marks name as taken, as it is, so getDistinct never returns it (in any case).
	 */
	public void add( String name )
	{
		names.add( CaseInsensitiveString.foldCase( name ) );
	}

	private boolean contains( String name )
	{
		return names.contains( CaseInsensitiveString.foldCase( name ) );
	}

	/**
	 * Returns hint, cleaned and cut to the maximum length, if that name is free; otherwise the
	 * cleaned hint followed by the smallest number from 1 up that gives a free name. The name
	 * returned is taken from then on.
	 */
	public String getDistinct( String hint )
	{
		return getDistinct( hint, false );
	}

	/**
	 * Like getDistinct(String), but when numbered is true a number is always appended, so
	 * getDistinct("c", true) gives "c1", "c2", ...
	 */
	public String getDistinct( String hint, boolean numbered )
	{
		String base = clean( hint );
		if ( !numbered )
		{
			String name = cut( base, 0 );
			if ( !contains( name ) )
			{
				add( name );
				return name;
			}
		}
		for ( int n = 1;; n++ )
		{
			String suffix = Integer.toString( n );
			String name = cut( base, suffix.length( ) ) + suffix;
			if ( !contains( name ) )
			{
				add( name );
				return name;
			}
		}
	}

	/**
	 * Replaces excluded characters by '_'. A null or empty hint becomes "X", so that a name always
	 * has a letter before any number.
	 */
	private String clean( String hint )
	{
		if ( hint == null || hint.length( ) == 0 )
			return "X";
		if ( exclude.length( ) == 0 )
			return hint;
		StringBuilder b = new StringBuilder( hint.length( ) );
		for ( int i = 0; i < hint.length( ); i++ )
		{
			char c = hint.charAt( i );
			b.append( exclude.indexOf( c ) >= 0 ? '_' : c );
		}
		return b.toString( );
	}

	/**
	 * Cuts base so that reserve more characters still fit the maximum length.
	 */
	private String cut( String base, int reserve )
	{
		if ( maxLength <= 0 )
			return base;
		int room = Math.max( maxLength - reserve, 0 );
		return base.length( ) > room ? base.substring( 0, room ) : base;
	}
}
