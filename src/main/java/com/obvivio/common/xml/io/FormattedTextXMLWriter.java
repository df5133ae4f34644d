/*
 * Writes XML as indented text to a Writer, building on XMLWriter, whose lastAction field tells
 * each method what was written last. The stack holds the names of open elements: its size gives
 * the indentation depth and its top gives the name for the closing tag. A start tag is written
 * without its '>' so that attributes can follow on their own lines. The next content call then
 * closes it through writePending, or endElement closes it as "/>" when nothing followed. Each
 * public method writes its own output first and then calls the matching superclass method, and
 * close reports any elements still open.
 */
package com.obvivio.common.xml.io;

import com.obvivio.common.xml.util.XMLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Stack;

/**
 * Prints XML the easy way.
 * 
 * <b>Example:</b>
 * 
 * <pre>
 * XMLWriter xmlw = new FormattedTextXMLWriter( new FileOutputStream( &quot;out.xml&quot; ) );
 * xmlw.startElement( &quot;Stuff&quot; );
 * xmlw.addAttribute( &quot;should-have-more-attrs&quot;, &quot;no-not-really&quot; );
 * for ( int i = 0; i &lt; 10; i++ )
 * {
 *    xmlw.startElement( &quot;Element&quot; );
 *    xmlw.addAttribute( &quot;count&quot;, i );
 *    xmlw.addText( &quot;Final.&quot; );
 *    xmlw.endElement( );
 * }
 * xmlw.endElement( );
 * xmlw.close( );
 * </pre>
 */
public final class FormattedTextXMLWriter extends XMLWriter
{
	/**
	 * Receives all markup; the OutputStream constructor wraps the stream in a UTF-8
	 * OutputStreamWriter.
	 */
	private final Writer base;

	/**
	 * Names of the elements started but not yet ended, innermost on top.
	 */
	private final Stack stack;

	/**
	 * Writes UTF-8 to the given stream.
	 */
	public FormattedTextXMLWriter( OutputStream os )
			throws UnsupportedEncodingException
	{
		this( new OutputStreamWriter( os, "UTF-8" ) );
	}

	public FormattedTextXMLWriter( Writer base )
	{
		this.base = base;
		this.stack = new Stack( );
	}

	public void startElement( String tag ) throws IOException
	{
		// Get it on a newline
		writePending( );
		// If the previous start tag is still open, writePending has just closed it, and the child
		// goes on a new line.
		if ( lastAction == 3 || lastAction == 1 )
			base.write( "\n" );
		// And indent
		writeTabs( stack.size( ) );
		// Write code
		stack.push( tag );
		// The name is pushed before its '<' is written, so attribute lines inside this tag are
		// indented one level deeper than the tag. The '>' is held back so addAttribute can still
		// write into the tag.
		base.write( '<' );
		base.write( tag );
		// Finish
		super.startElement( tag );
	}

	public void endElement( ) throws IOException
	{
		// Popping first makes stack.size() the parent's depth; for example, closing the second of
		// two nested elements leaves size 1, giving one tab.
		String tag = (String) stack.pop( );
		if ( lastAction == 2 )
			writeTabs( stack.size( ) );
		// A start tag still open here means the element had no content, so it is closed as "<tag
		// .../>" and no separate end tag is written.
		if ( lastAction == 1 || lastAction == 3 )
		{
			// Zero length
			base.write( "/>\n" );
		}
		else
		{
			base.write( "</" );
			base.write( tag );
			base.write( ">\n" );
		}
		// Finish
		super.endElement( );
	}

	/**
	 * All typed overloads below pass through the String version. A null BigDecimal becomes the
	 * text "null" through String.valueOf(Object), while a null Date throws NullPointerException on
	 * toString.
	 */
	public void addAttribute( String name, boolean value ) throws IOException
	{
		addAttribute( name, String.valueOf( value ) );
	}

	public void addAttribute( String name, byte value ) throws IOException
	{
		addAttribute( name, String.valueOf( value ) );
	}

	public void addAttribute( String name, short value ) throws IOException
	{
		addAttribute( name, String.valueOf( value ) );
	}

	public void addAttribute( String name, int value ) throws IOException
	{
		addAttribute( name, String.valueOf( value ) );
	}

	public void addAttribute( String name, long value ) throws IOException
	{
		addAttribute( name, String.valueOf( value ) );
	}

	public void addAttribute( String name, float value ) throws IOException
	{
		addAttribute( name, String.valueOf( value ) );
	}

	public void addAttribute( String name, double value ) throws IOException
	{
		addAttribute( name, String.valueOf( value ) );
	}

	public void addAttribute( String name, BigDecimal value )
			throws IOException
	{
		addAttribute( name, String.valueOf( value ) );
	}

	public void addAttribute( String name, Date value ) throws IOException
	{
		addAttribute( name, value.toString( ) );
	}

	/**
	 * Must be called while the start tag is still open, before any content, because it writes into
	 * that unclosed tag. Each attribute goes on its own line, indented by the current depth plus
	 * one space.
	 */
	public void addAttribute( String name, String value ) throws IOException
	{
		// Each attribute on its own indented line
		base.write( '\n' );
		writeTabs( stack.size( ) );
		base.write( " " );
		// Now write the attribute
		base.write( name );
		base.write( "=\"" );
		XMLUtil.attrEscape( value, base );
		base.write( '"' );
		// Finish
		super.addAttribute( name, value );
	}

	/**
	 * Like the attribute overloads, these convert the value and pass it to addText(String).
	 */
	public void addText( boolean text ) throws IOException
	{
		addText( String.valueOf( text ) );
	}

	public void addText( byte text ) throws IOException
	{
		addText( String.valueOf( text ) );
	}

	public void addText( short text ) throws IOException
	{
		addText( String.valueOf( text ) );
	}

	public void addText( int text ) throws IOException
	{
		addText( String.valueOf( text ) );
	}

	public void addText( long text ) throws IOException
	{
		addText( String.valueOf( text ) );
	}

	public void addText( float text ) throws IOException
	{
		addText( String.valueOf( text ) );
	}

	public void addText( double text ) throws IOException
	{
		addText( String.valueOf( text ) );
	}

	public void addText( BigDecimal text ) throws IOException
	{
		addText( String.valueOf( text ) );
	}

	public void addText( Date text ) throws IOException
	{
		addText( text.toString( ) );
	}

	/**
	 * The array is copied into a String for escaping, but the superclass receives the original
	 * array.
	 */
	public void addText( char[] buff ) throws IOException
	{
		writePending( );
		XMLUtil.bodyEscape( new String( buff ), base );
		// Finish
		super.addText( buff );
	}

	public void addText( String text ) throws IOException
	{
		writePending( );
		// Now write the body
		XMLUtil.bodyEscape( text, base );
		// Finish
		super.addText( text );
	}

	/**
	 * CDATA content is written without escaping, so it must not contain "]]>", which would end the
	 * section early.
	 */
	public void addCDATA( char[] buff ) throws IOException
	{
		writePending( );
		// Now write the body
		base.write( "<![CDATA[" );
		base.write( buff );
		base.write( "]]>" );
		// Finish
		super.addCDATA( buff );
	}

	public void addCDATA( String content ) throws IOException
	{
		writePending( );
		// Now write the body
		base.write( "<![CDATA[" );
		base.write( content );
		base.write( "]]>" );
		// Finish
		super.addCDATA( content );
	}

	/**
	 * The content is written raw, so under XML rules it must not contain "--".
	 */
	public void addComment( String content ) throws IOException
	{
		writePending( );
		// Now write the body
		base.write( "<!--" );
		base.write( content );
		base.write( "-->" );
		// Finish
		super.addComment( content );
	}

	/**
	 * The superclass is flushed before the underlying Writer.
	 */
	public void flush( ) throws IOException
	{
		super.flush( );
		base.flush( );
	}

	/**
	 * super.close runs first, so it still runs when the stack check then throws because some
	 * startElement had no matching endElement.
	 */
	public void close( ) throws IOException
	{
		super.close( );
		if ( !stack.empty( ) )
			throw new IOException( "TextXMLWriter closed with elements left in stack" );
	}

	/**
	 * Every content-writing method calls this first, so an open start tag gets its '>' before any
	 * body text, CDATA or comment.
	 */
	private void writePending( ) throws IOException
	{
		// Close a start tag that is still open
		if ( lastAction == 3 || lastAction == 1 )
			base.write( ">" );
	}

	/**
	 * The tabs are built in a buffer and written in one call; a count of 0 writes an empty string.
	 */
	private void writeTabs( int count ) throws IOException
	{
		StringBuffer sb = new StringBuffer( );
		for ( int i = 0; i < count; i++ )
		{
			sb.append( "\t" );
		}
		base.write( sb.toString( ) );
	}
	
	/**
	 * A null text skips addText, so endElement finds the start tag still open and writes it in
	 * self-closing form.
	 */
	public void writeTextElement( String name, String text ) 
	throws IOException
	{
		startElement( name );
		if( null != text)
			addText( text );
		endElement();
	}

}
