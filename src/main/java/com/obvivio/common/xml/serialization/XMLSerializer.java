package com.obvivio.common.xml.serialization;

import com.obvivio.common.xml.schema.QName;

/**
 * Receives XML as a sequence of calls and writes it out. Start and end calls must pair up, and
 * attributes must follow their start tag before any content. Write failures are thrown unchecked.
 */
public interface XMLSerializer
{
	public void startElement( String name );

	public void startElement( QName name );

	/**
	 * The flag is accepted for the callers that pass it; the element is written as by
	 * startElement( name ).
	 */
	public void startElement( String name, boolean flag );

	/**
	 * A null value writes no attribute.
	 */
	public void addAttribute( String name, String value );

	public void addAttribute( QName name, String value );

	public void addAttribute( String name, int value );

	public void addAttribute( String name, boolean value );

	public void addText( String text );

	public void addCDATA( String text );

	public void addComment( String text );

	public void endElement( );

	public void flush( );

	public void close( );
}
