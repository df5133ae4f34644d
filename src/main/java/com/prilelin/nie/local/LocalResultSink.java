package com.prilelin.nie.local;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.server.IResultSink;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

/**
 * Result sink that writes query result buffers to an output stream.
 * 
 */
public final class LocalResultSink
		implements IResultSink
{

	private final OutputStream out;

	public OutputStream getOut( )
	{
		return out;
	}

	public LocalResultSink( OutputStream out )
	{
		this.out = out;
	}

	/**
	 * Writes the buffer contents after its 4-byte header up to <code>len</code>.
	 * 
	 * @see IResultSink#writeResultBuffer(ByteBuffer, int)
	 */
	public void writeResultBuffer( ByteBuffer buf, int len )
	{
		// Skips the 4-byte header and stops at len, so len - 4 bytes are written. len must lie
		// between 4 and the buffer capacity. The buffer's position and limit are left changed.
		buf.position( 4 );
		buf.limit( len );
		byte[] bytes = new byte[len - 4];
		buf.get( bytes );
		try
		{
			// IOException is rethrown unchecked, so write failures reach the caller.
			out.write( bytes );
		}
		catch ( IOException e )
		{
			throw new RuntimeException( e );
		}
	}

	/**
	 * @see IResultSink#endOfResults()
	 */
	public void endOfResults( )
	{

	}

	/**
	 * @see IResultSink#postException(LocalizedException)
	 */
	public void postException( LocalizedException e )
	{
	}

	/**
	 * @see IResultSink#destroy()
	 */
	public synchronized void destroy( )
	{
		// Do nothing
	}
}
