package com.obvivio.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers for text output and templates. Methods treat a null string argument as "" unless
 * they say otherwise.
 */
public final class StringUtil
{
	private StringUtil( )
	{
	}

	/**
	 * Replaces every occurrence of from in s by to, literally (no regular expressions), scanning
	 * left to right without rescanning replaced text. A null s gives null; a null or empty from
	 * leaves s as it is; a null to counts as "".
	 */
	public static String replace( String s, String from, String to )
	{
		if ( s == null || from == null || from.length( ) == 0 )
			return s;
		int i = s.indexOf( from );
		if ( i < 0 )
			return s;
		if ( to == null )
			to = "";
		StringBuilder b = new StringBuilder( s.length( ) + 16 );
		int start = 0;
		while ( i >= 0 )
		{
			b.append( s, start, i ).append( to );
			start = i + from.length( );
			i = s.indexOf( from, start );
		}
		b.append( s, start, s.length( ) );
		return b.toString( );
	}

	/**
	 * Returns s repeated count times; a count of 0 or less gives "".
	 */
	public static String replicate( String s, int count )
	{
		if ( s == null || count <= 0 || s.length( ) == 0 )
			return "";
		StringBuilder b = new StringBuilder( s.length( ) * count );
		for ( int i = 0; i < count; i++ )
			b.append( s );
		return b.toString( );
	}

	/**
	 * Returns the first n characters of s, or all of s when it is shorter; n below 0 gives "".
	 */
	public static String left( String s, int n )
	{
		if ( s == null || n <= 0 )
			return "";
		return n >= s.length( ) ? s : s.substring( 0, n );
	}

	/**
	 * Pads s with spaces in front to the given width; a longer s is returned whole.
	 */
	public static String padFront( String s, int width )
	{
		return padFront( s, width, " " );
	}

	/**
	 * Pads s in front with repetitions of pad to the given width, for example
	 * padFront("7", 3, "0") gives "007". A longer s is returned whole.
	 */
	public static String padFront( String s, int width, String pad )
	{
		if ( s == null )
			s = "";
		return padding( width - s.length( ), pad ) + s;
	}

	/**
	 * Pads s with spaces at the back to the given width; a longer s is returned whole.
	 */
	public static String padBack( String s, int width )
	{
		return padBack( s, width, " " );
	}

	/**
	 * Pads s at the back with repetitions of pad to the given width; a longer s is returned whole.
	 */
	public static String padBack( String s, int width, String pad )
	{
		if ( s == null )
			s = "";
		return s + padding( width - s.length( ), pad );
	}

	private static String padding( int n, String pad )
	{
		if ( n <= 0 )
			return "";
		if ( pad == null || pad.length( ) == 0 )
			pad = " ";
		StringBuilder b = new StringBuilder( n + pad.length( ) );
		while ( b.length( ) < n )
			b.append( pad );
		b.setLength( n );
		return b.toString( );
	}

	/**
	 * Wraps text at spaces so that no line is longer than width; a word longer than width is cut.
	 * Existing line breaks are kept. A width of 0 or less leaves the text as it is.
	 */
	public static String wordWrap( String text, int width )
	{
		if ( text == null )
			return "";
		if ( width <= 0 )
			return text;
		StringBuilder out = new StringBuilder( text.length( ) + 16 );
		String[] lines = text.split( "\n", -1 );
		for ( int l = 0; l < lines.length; l++ )
		{
			if ( l > 0 )
				out.append( '\n' );
			String line = lines[l];
			while ( line.length( ) > width )
			{
				int cut = line.lastIndexOf( ' ', width );
				if ( cut <= 0 )
				{
					out.append( line, 0, width ).append( '\n' );
					line = line.substring( width );
				}
				else
				{
					out.append( stripTrailingSpaces( line.substring( 0, cut ) ) ).append( '\n' );
					line = line.substring( cut + 1 );
				}
				int skip = 0;
				while ( skip < line.length( ) && line.charAt( skip ) == ' ' )
					skip++;
				line = line.substring( skip );
			}
			out.append( line );
		}
		return out.toString( );
	}

	private static String stripTrailingSpaces( String s )
	{
		int end = s.length( );
		while ( end > 0 && s.charAt( end - 1 ) == ' ' )
			end--;
		return s.substring( 0, end );
	}

	/**
	 * Draws a frame of the given character around text, width characters wide:
	 * 
	 * <pre>
	 * %%%%%%%%%%%%
	 * % line 1   %
	 * % line 2   %
	 * %%%%%%%%%%%%
	 * </pre>
	 * 
	 * Lines longer than width - 4 are word-wrapped; a single line break at the end of text adds
	 * no empty line. The result has no line break after the bottom border.
	 */
	public static String boxString( String text, char frame, int width )
	{
		int inner = Math.max( width - 4, 1 );
		width = inner + 4;
		String border = replicate( String.valueOf( frame ), width );
		if ( text == null )
			text = "";
		text = text.replace( "\r\n", "\n" );
		if ( text.endsWith( "\n" ) )
			text = text.substring( 0, text.length( ) - 1 );
		String[] lines = wordWrap( text.replace( "\r\n", "\n" ), inner ).split( "\n", -1 );
		StringBuilder b = new StringBuilder( ( width + 1 ) * ( lines.length + 2 ) );
		b.append( border ).append( '\n' );
		for ( int i = 0; i < lines.length; i++ )
		{
			b.append( frame ).append( ' ' ).append( padBack( lines[i], inner ) ).append( ' ' )
					.append( frame ).append( '\n' );
		}
		b.append( border );
		return b.toString( );
	}

	/**
	 * Removes the indentation that all non-blank lines share, so that the least indented line
	 * starts at column 0. A tab counts as one character. Blank lines become empty; line breaks
	 * become "\n".
	 */
	public static String unindent( String text )
	{
		if ( text == null )
			return "";
		String[] lines = text.split( "\r?\n", -1 );
		int common = Integer.MAX_VALUE;
		for ( int i = 0; i < lines.length; i++ )
		{
			String line = lines[i];
			if ( isBlank( line ) )
				continue;
			int n = 0;
			while ( n < line.length( ) && ( line.charAt( n ) == ' ' || line.charAt( n ) == '\t' ) )
				n++;
			common = Math.min( common, n );
		}
		if ( common == Integer.MAX_VALUE )
			common = 0;
		StringBuilder b = new StringBuilder( text.length( ) );
		for ( int i = 0; i < lines.length; i++ )
		{
			if ( i > 0 )
				b.append( '\n' );
			if ( !isBlank( lines[i] ) )
				b.append( lines[i], common, lines[i].length( ) );
		}
		return b.toString( );
	}

	/**
	 * Removes the blank (empty or whitespace-only) lines at the start and at the end of text. The
	 * lines in between are kept as they are.
	 */
	public static String trimBlankLines( String text )
	{
		if ( text == null )
			return "";
		String[] lines = text.split( "\r?\n", -1 );
		int first = 0;
		int last = lines.length - 1;
		while ( first <= last && isBlank( lines[first] ) )
			first++;
		while ( last >= first && isBlank( lines[last] ) )
			last--;
		List<String> kept = new ArrayList<String>( );
		for ( int i = first; i <= last; i++ )
			kept.add( lines[i] );
		return String.join( "\n", kept );
	}

	private static boolean isBlank( String s )
	{
		return s.trim( ).length( ) == 0;
	}
}
