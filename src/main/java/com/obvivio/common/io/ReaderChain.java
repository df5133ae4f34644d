/*
 * Concatenates readers into one Reader. read drains the first reader in the list, closes and drops
 * it at end of stream, then moves to the next.
 */
package com.obvivio.common.io;

import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;

/**
 * A Reader that reads its readers one after another, closing each one as it ends.
 */
public class ReaderChain extends Reader
{
	private final LinkedList readers = new LinkedList( );

	public ReaderChain( )
	{
	}

	public ReaderChain( Reader first, Reader second )
	{
		addReader( first );
		addReader( second );
	}

	public void addReader( Reader reader )
	{
		readers.add( reader );
	}

	public int read( char[] cbuf, int off, int len ) throws IOException
	{
		while ( !readers.isEmpty( ) )
		{
			// Whatever the current reader gives is returned at once, so one call never spans two
			// readers and may return fewer chars than len.
			int n = ( (Reader) readers.getFirst( ) ).read( cbuf, off, len );
			if ( n != -1 )
				return n;
			( (Reader) readers.removeFirst( ) ).close( );
		}
		return -1;
	}

	public void close( ) throws IOException
	{
		while ( !readers.isEmpty( ) )
			( (Reader) readers.removeFirst( ) ).close( );
	}
}
