package com.obvivio.common.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;

/**
 * A Reader over a byte stream that takes its encoding from a UTF-8 or UTF-16 byte order
 * mark, which it drops, or else uses the given encoding (the platform's when null).
 */
public class UnicodeReader extends Reader
{
	private final PushbackInputStream in;
	private final String defaultEncoding;
	private Reader reader;

	public UnicodeReader( InputStream in, String defaultEncoding )
	{
		this.in = new PushbackInputStream( in, 3 );
		this.defaultEncoding = defaultEncoding;
	}

	public int read( char[] cbuf, int off, int len ) throws IOException
	{
		if ( reader == null )
			reader = open( );
		return reader.read( cbuf, off, len );
	}

	// The byte order mark is read on the first read, so the constructor does no I/O.
	private Reader open( ) throws IOException
	{
		byte[] bom = new byte[3];
		int n = in.readNBytes( bom, 0, 3 );
		String encoding = defaultEncoding;
		int skip = 0;
		if ( n == 3 && bom[0] == (byte) 0xEF && bom[1] == (byte) 0xBB && bom[2] == (byte) 0xBF )
		{
			encoding = "UTF-8";
			skip = 3;
		}
		else if ( n >= 2 && bom[0] == (byte) 0xFE && bom[1] == (byte) 0xFF )
		{
			encoding = "UTF-16BE";
			skip = 2;
		}
		else if ( n >= 2 && bom[0] == (byte) 0xFF && bom[1] == (byte) 0xFE )
		{
			encoding = "UTF-16LE";
			skip = 2;
		}
		if ( n > skip )
			in.unread( bom, skip, n - skip );
		return encoding == null ? new InputStreamReader( in ) : new InputStreamReader( in, encoding );
	}

	public void close( ) throws IOException
	{
		if ( reader != null )
			reader.close( );
		else
			in.close( );
	}
}
