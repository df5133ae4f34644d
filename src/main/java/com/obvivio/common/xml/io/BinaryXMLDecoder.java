package com.obvivio.common.xml.io;

import com.obvivio.common.io.UTF8;
import com.obvivio.common.localization.LocalizedIOException;
import com.obvivio.common.xml.util.XMLUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Stack;

/**
 * Reads a binary XML stream, in the token form that com.prilelin.shredder.BinaryXMLShredder
 * documents, as XML text: each element starts on a new line, indented by one indent string per
 * level, and text stays on the line of its element. Null values (0x09) and attributes with null
 * values write nothing. Failures are thrown as LocalizedIOException.
 */
public class BinaryXMLDecoder extends Reader
{
	private final DataInputStream in;

	private final String indentString;

	private final String newLineString;

	/**
	 * Element and attribute names by their Short id.
	 */
	private final HashMap dictionary = new HashMap( );

	/**
	 * Names of the open elements; its size is the depth.
	 */
	private final Stack stack = new Stack( );

	/**
	 * Decoded text not yet read.
	 */
	protected final StringBuffer buffer = new StringBuffer( );

	protected boolean eos = false;

	/**
	 * The token read last, -1 at the end of the stream.
	 */
	protected int lastToken = -1;

	private boolean tagOpen = false;

	/**
	 * True after an end tag or comment, so the next end tag goes on its own line.
	 */
	private boolean afterMarkup = false;

	private boolean started = false;

	public BinaryXMLDecoder( InputStream in, String indentString, String newLineString )
	{
		this.in = new DataInputStream( in );
		this.indentString = indentString;
		this.newLineString = newLineString;
	}

	/**
	 * Reads one token and appends its text to the buffer; sets eos at the end of the stream.
	 */
	protected void readIntoBuffer( ) throws IOException
	{
		try
		{
			int token = in.read( );
			lastToken = token;
			switch ( token )
			{
				case -1 :
					eos = true;
					break;
				case 0x01 :
					Short id = Short.valueOf( in.readShort( ) );
					dictionary.put( id, new String( UTF8.readString( in ) ) );
					break;
				case 0x02 :
					startElement( new String( UTF8.readString( in ) ) );
					break;
				case 0x03 :
					startElement( term( in.readShort( ) ) );
					break;
				case 0x04 :
					endElement( );
					break;
				case 0x05 :
					addAttribute( new String( UTF8.readString( in ) ), readValue( in.readByte( ) ) );
					break;
				case 0x06 :
					addAttribute( term( in.readShort( ) ), readValue( in.readByte( ) ) );
					break;
				case 0x07 :
					addText( new String( UTF8.readString( in ) ) );
					break;
				case 0x08 :
					closeTag( );
					newLine( stack.size( ) );
					buffer.append( "<!--" ).append( UTF8.readString( in ) ).append( "-->" );
					afterMarkup = true;
					break;
				case 0x09 :
				case 0xFE :
					break;
				default :
					addText( readValue( token ) );
			}
		}
		catch ( LocalizedIOException e )
		{
			throw e;
		}
		catch ( IOException e )
		{
			throw new LocalizedIOException( "UnexpectedException", e.getMessage( ) );
		}
	}

	private String term( short id ) throws IOException
	{
		String name = (String) dictionary.get( Short.valueOf( id ) );
		if ( name == null )
			throw new LocalizedIOException( "bxml.UndefinedTerm", String.valueOf( id ) );
		return name;
	}

	private String readValue( int type ) throws IOException
	{
		switch ( type )
		{
			case 0x09 :
				return null;
			case 0x0A :
				return "true";
			case 0x0B :
				return "false";
			case 0x0C :
				return String.valueOf( in.readByte( ) );
			case 0x0D :
				return String.valueOf( in.readShort( ) );
			case 0x0E :
				return String.valueOf( in.readInt( ) );
			case 0x0F :
				return String.valueOf( in.readLong( ) );
			case 0x10 :
				return String.valueOf( in.readFloat( ) );
			case 0x11 :
				return String.valueOf( in.readDouble( ) );
			case 0x12 :
			case 0x13 :
			case 0x14 :
				return new String( UTF8.readString( in ) );
			default :
				throw new LocalizedIOException( "bxml.InvalidToken", String.valueOf( type ) );
		}
	}

	private void newLine( int depth )
	{
		if ( started )
			buffer.append( newLineString );
		started = true;
		for ( int i = 0; i < depth; i++ )
			buffer.append( indentString );
	}

	private void closeTag( )
	{
		if ( tagOpen )
			buffer.append( '>' );
		tagOpen = false;
	}

	private void startElement( String name )
	{
		closeTag( );
		newLine( stack.size( ) );
		buffer.append( '<' ).append( name );
		stack.push( name );
		tagOpen = true;
		afterMarkup = false;
	}

	private void endElement( )
	{
		String name = (String) stack.pop( );
		if ( tagOpen )
		{
			buffer.append( "/>" );
			tagOpen = false;
		}
		else
		{
			if ( afterMarkup )
				newLine( stack.size( ) );
			buffer.append( "</" ).append( name ).append( '>' );
		}
		afterMarkup = true;
	}

	private void addAttribute( String name, String value ) throws IOException
	{
		if ( value == null )
			return;
		StringWriter w = new StringWriter( );
		XMLUtil.attrEscape( value, w );
		buffer.append( ' ' ).append( name ).append( "=\"" ).append( w.getBuffer( ) ).append( '"' );
	}

	private void addText( String text ) throws IOException
	{
		closeTag( );
		StringWriter w = new StringWriter( );
		XMLUtil.bodyEscape( text, w );
		buffer.append( w.getBuffer( ) );
		afterMarkup = false;
	}

	/**
	 * True once the stream has ended and all decoded text has been taken.
	 */
	public boolean isEndOfStream( )
	{
		return eos && buffer.length( ) == 0;
	}

	public int read( char[] cbuf, int off, int len ) throws IOException
	{
		while ( buffer.length( ) == 0 && !eos )
			readIntoBuffer( );
		if ( buffer.length( ) == 0 )
			return -1;
		int n = Math.min( len, buffer.length( ) );
		buffer.getChars( 0, n, cbuf, off );
		buffer.delete( 0, n );
		return n;
	}

	public void close( ) throws IOException
	{
		in.close( );
	}
}
