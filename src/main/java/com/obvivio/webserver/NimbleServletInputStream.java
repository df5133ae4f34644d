package com.obvivio.webserver;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletInputStream;

import org.apache.axis.transport.http.ChunkedInputStream;

/**
 * Request body as a servlet input stream: either the bytes already read, or a body sent with
 * Transfer-Encoding: chunked, read from the connection's stream and de-chunked. Closing it leaves
 * the connection open.
 */
public class NimbleServletInputStream extends ServletInputStream
{
	private InputStream m_in;

	public NimbleServletInputStream(InputStream chunkedIn)
	{
		m_in = new ChunkedInputStream(chunkedIn);
	}

	public NimbleServletInputStream(byte[] data)
	{
		m_in = new ByteArrayInputStream(data);
	}

	public int read() throws IOException
	{
		return m_in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		return m_in.read(b, off, len);
	}

	public int available() throws IOException
	{
		return m_in.available();
	}
}
