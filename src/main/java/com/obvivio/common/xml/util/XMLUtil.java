package com.obvivio.common.xml.util;

import com.obvivio.common.xml.serialization.IndentingStreamWriter;
import com.obvivio.common.xml.serialization.StreamWriter;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Static helpers for XML text: serializable objects to strings, DOM nodes to a serializer, and
 * escaping of attribute values and element text.
 */
public final class XMLUtil
{
	private XMLUtil( )
	{
	}

	/**
	 * The object as XML text, one element per line with three spaces of indent per level; used by
	 * toString methods.
	 */
	public static String indentingToString( XMLSerializable obj )
	{
		StringWriter w = new StringWriter( );
		obj.xmlSerialize( new IndentingStreamWriter( w, 3 ) );
		return w.toString( );
	}

	/**
	 * The object as XML text on one line.
	 */
	public static String nonIndentingToString( XMLSerializable obj )
	{
		StringWriter w = new StringWriter( );
		obj.xmlSerialize( new StreamWriter( w ) );
		return w.toString( );
	}

	/**
	 * Replays a DOM node and its subtree as serializer calls: elements with their attributes, text,
	 * CDATA and comments. A document or fragment passes its children.
	 */
	public static void serializeNode( Node node, XMLSerializer s )
	{
		switch ( node.getNodeType( ) )
		{
			case Node.ELEMENT_NODE :
				s.startElement( node.getNodeName( ) );
				NamedNodeMap attrs = node.getAttributes( );
				for ( int i = 0; i < attrs.getLength( ); i++ )
					s.addAttribute( attrs.item( i ).getNodeName( ), attrs.item( i ).getNodeValue( ) );
				for ( Node c = node.getFirstChild( ); c != null; c = c.getNextSibling( ) )
					serializeNode( c, s );
				s.endElement( );
				break;
			case Node.DOCUMENT_NODE :
			case Node.DOCUMENT_FRAGMENT_NODE :
				for ( Node c = node.getFirstChild( ); c != null; c = c.getNextSibling( ) )
					serializeNode( c, s );
				break;
			case Node.TEXT_NODE :
				s.addText( node.getNodeValue( ) );
				break;
			case Node.CDATA_SECTION_NODE :
				s.addCDATA( node.getNodeValue( ) );
				break;
			case Node.COMMENT_NODE :
				s.addComment( node.getNodeValue( ) );
				break;
		}
	}

	/**
	 * Writes an attribute value for a double-quoted attribute: &amp;, &lt;, &gt; and &quot; become
	 * entities, and tab, newline and carriage return become character references so that they
	 * survive attribute-value normalization.
	 */
	public static void attrEscape( String value, Writer out ) throws IOException
	{
		for ( int i = 0; i < value.length( ); i++ )
		{
			char ch = value.charAt( i );
			switch ( ch )
			{
				case '"' :
					out.write( "&quot;" );
					break;
				case '\t' :
					out.write( "&#9;" );
					break;
				case '\n' :
					out.write( "&#10;" );
					break;
				case '\r' :
					out.write( "&#13;" );
					break;
				default :
					escapeChar( ch, out );
			}
		}
	}

	/**
	 * Writes element text with &amp;, &lt; and &gt; as entities.
	 */
	public static void bodyEscape( String text, Writer out ) throws IOException
	{
		for ( int i = 0; i < text.length( ); i++ )
			escapeChar( text.charAt( i ), out );
	}

	private static void escapeChar( char ch, Writer out ) throws IOException
	{
		switch ( ch )
		{
			case '&' :
				out.write( "&amp;" );
				break;
			case '<' :
				out.write( "&lt;" );
				break;
			case '>' :
				out.write( "&gt;" );
				break;
			default :
				out.write( ch );
		}
	}
}
