package com.obvivio.common.xml.io;

import java.io.IOException;

/**
 * Base of the XML writers. Each call records itself in lastAction, which a subclass reads (before
 * calling the base method) to tell whether a start tag is still open and where line breaks go.
 */
public abstract class XMLWriter
{
	/**
	 * The last call: 0 none yet, 1 startElement, 2 endElement, 3 addAttribute, 4 text, CDATA or
	 * comment.
	 */
	protected int lastAction = 0;

	public void startElement( String tag ) throws IOException
	{
		lastAction = 1;
	}

	public void endElement( ) throws IOException
	{
		lastAction = 2;
	}

	public void addAttribute( String name, String value ) throws IOException
	{
		lastAction = 3;
	}

	public void addText( char[] buff ) throws IOException
	{
		lastAction = 4;
	}

	public void addText( String text ) throws IOException
	{
		lastAction = 4;
	}

	public void addCDATA( char[] buff ) throws IOException
	{
		lastAction = 4;
	}

	public void addCDATA( String content ) throws IOException
	{
		lastAction = 4;
	}

	public void addComment( String content ) throws IOException
	{
		lastAction = 4;
	}

	public void flush( ) throws IOException
	{
	}

	/**
	 * Flushes the output.
	 */
	public void close( ) throws IOException
	{
		flush( );
	}
}
