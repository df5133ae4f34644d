package com.obvivio.webserver;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

/**
 * Buffer placed in front of a chunked response stream; each full buffer is written as one chunk.
 */
public class ActuBufferedOutputStream extends BufferedOutputStream
{
	public ActuBufferedOutputStream(OutputStream out, int size)
	{
		super(out, size);
	}
}
