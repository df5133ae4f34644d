package com.obvivio.common.xml.schema;

import com.obvivio.common.localization.LocalizedException;

/**
 * An XML name without a colon, checked when it is made.
 */
public class NCName
{
	private final String name;

	public NCName( String name ) throws LocalizedException
	{
		if ( name == null || name.length( ) == 0 || !isNameStart( name.charAt( 0 ) ) )
			throw new LocalizedException( "xml.schema.InvalidNCName", String.valueOf( name ) );
		for ( int i = 1; i < name.length( ); i++ )
			if ( !isNameChar( name.charAt( i ) ) )
				throw new LocalizedException( "xml.schema.InvalidNCName", name );
		this.name = name;
	}

	/**
	 * Makes a string a valid NCName: each character that may not appear is written as _xHHHH_,
	 * and so is an underscore that would otherwise read as the start of such an escape.
	 */
	public static String escapeNCName( String name )
	{
		StringBuilder sb = new StringBuilder( );
		for ( int i = 0; i < name.length( ); i++ )
		{
			char c = name.charAt( i );
			boolean ok = i == 0 ? isNameStart( c ) : isNameChar( c );
			if ( c == '_' && name.startsWith( "_x", i ) )
				ok = false;
			if ( ok )
				sb.append( c );
			else
				sb.append( "_x" ).append( String.format( "%04X", (int) c ) ).append( '_' );
		}
		return sb.toString( );
	}

	static boolean isNameStart( char c )
	{
		return Character.isLetter( c ) || c == '_';
	}

	static boolean isNameChar( char c )
	{
		return Character.isLetterOrDigit( c ) || c == '_' || c == '-' || c == '.';
	}

	public String getName( )
	{
		return name;
	}

	public boolean equals( Object o )
	{
		return o instanceof NCName && name.equals( ( (NCName) o ).name );
	}

	public int hashCode( )
	{
		return name.hashCode( );
	}

	public String toString( )
	{
		return name;
	}
}
