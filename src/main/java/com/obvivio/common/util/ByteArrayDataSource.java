package com.obvivio.common.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * A read-only DataSource over a byte array, for sending bytes as a SOAP attachment through a
 * DataHandler. The content type is application/octet-stream.
 */
public class ByteArrayDataSource implements DataSource
{
	public static final String CONTENT_TYPE = "application/octet-stream";

	private final String name;
	private final byte[] data;

	/**
	 * @param name the name of the data, such as an attachment's content id
	 * @param data the bytes; they are not copied
	 */
	public ByteArrayDataSource( String name, byte[] data )
	{
		this.name = name;
		this.data = data == null ? new byte[0] : data;
	}

	public String getName( )
	{
		return name;
	}

	public String getContentType( )
	{
		return CONTENT_TYPE;
	}

	/**
	 * Returns a new stream over the bytes on each call.
	 */
	public InputStream getInputStream( )
	{
		return new ByteArrayInputStream( data );
	}

	/**
	 * @throws IOException always; the data source cannot be written
	 */
	public OutputStream getOutputStream( ) throws IOException
	{
		throw new IOException( "ByteArrayDataSource " + name + " is read-only" );
	}
}
