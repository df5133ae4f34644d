package com.obvivio.common.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the strings of the binary streams: an int count of bytes (-1 for null)
 * followed by that many bytes of UTF-8, as OutputStreamEx.writeString writes them.
 */
public final class UTF8
{
	private UTF8( )
	{
	}

	public static char[] readString( DataInputStream in ) throws IOException
	{
		int n = in.readInt( );
		if ( n < 0 )
			return null;
		byte[] bytes = new byte[n];
		in.readFully( bytes );
		return new String( bytes, StandardCharsets.UTF_8 ).toCharArray( );
	}

	public static void skipString( DataInputStream in ) throws IOException
	{
		int n = in.readInt( );
		if ( n > 0 )
			in.skipNBytes( n );
	}
}
