package com.obvivio.common.xml.serialization;

import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.util.XMLUtil;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Stack;

/**
 * Writes XML text straight to a Writer, with no whitespace added. getWriter returns that Writer,
 * e.g. a StringWriter to take the text from. Write failures are thrown as UncheckedIOException.
 */
public class StreamWriter implements XMLSerializer
{
	private final Writer writer;

	/**
	 * Names of the open elements; its size is the depth.
	 */
	private final Stack stack = new Stack( );

	/**
	 * True while a start tag is written but not yet closed with ">".
	 */
	private boolean tagOpen = false;

	/**
	 * True after an end tag or a comment, so that the next end tag goes on its own line.
	 */
	private boolean afterMarkup = false;

	public StreamWriter( Writer writer )
	{
		this.writer = writer;
	}

	public Writer getWriter( )
	{
		return writer;
	}

	/**
	 * Called before a start tag, a comment, and an end tag that follows markup, with the depth the
	 * line belongs to; writes nothing here.
	 */
	protected void newLine( int depth )
	{
	}

	protected final void write( String text )
	{
		try
		{
			writer.write( text );
		}
		catch ( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	private void closeTag( )
	{
		if ( tagOpen )
			write( ">" );
		tagOpen = false;
	}

	public void startElement( String name )
	{
		closeTag( );
		newLine( stack.size( ) );
		write( "<" + name );
		stack.push( name );
		tagOpen = true;
		afterMarkup = false;
	}

	public void startElement( QName name )
	{
		startElement( name.getQualifiedName( ) );
	}

	public void startElement( String name, boolean flag )
	{
		startElement( name );
	}

	public void addAttribute( String name, String value )
	{
		if ( value == null )
			return;
		write( " " + name + "=\"" );
		try
		{
			XMLUtil.attrEscape( value, writer );
		}
		catch ( IOException e )
		{
			throw new UncheckedIOException( e );
		}
		write( "\"" );
	}

	public void addAttribute( QName name, String value )
	{
		addAttribute( name.getQualifiedName( ), value );
	}

	public void addAttribute( String name, int value )
	{
		addAttribute( name, String.valueOf( value ) );
	}

	public void addAttribute( String name, boolean value )
	{
		addAttribute( name, String.valueOf( value ) );
	}

	public void addText( String text )
	{
		closeTag( );
		try
		{
			XMLUtil.bodyEscape( text, writer );
		}
		catch ( IOException e )
		{
			throw new UncheckedIOException( e );
		}
		afterMarkup = false;
	}

	/**
	 * The text is written raw, so it must not contain "]]>".
	 */
	public void addCDATA( String text )
	{
		closeTag( );
		write( "<![CDATA[" + text + "]]>" );
		afterMarkup = false;
	}

	/**
	 * The text is written raw, so it must not contain "--".
	 */
	public void addComment( String text )
	{
		closeTag( );
		newLine( stack.size( ) );
		write( "<!--" + text + "-->" );
		afterMarkup = true;
	}

	/**
	 * An element with no content is closed with "/>".
	 */
	public void endElement( )
	{
		String name = (String) stack.pop( );
		if ( tagOpen )
		{
			write( "/>" );
			tagOpen = false;
		}
		else
		{
			if ( afterMarkup )
				newLine( stack.size( ) );
			write( "</" + name + ">" );
		}
		afterMarkup = true;
	}

	public void flush( )
	{
		try
		{
			writer.flush( );
		}
		catch ( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}

	public void close( )
	{
		try
		{
			writer.close( );
		}
		catch ( IOException e )
		{
			throw new UncheckedIOException( e );
		}
	}
}
