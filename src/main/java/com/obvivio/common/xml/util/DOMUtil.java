package com.obvivio.common.xml.util;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Static helpers to find child elements of a DOM node by name and to read element text. Names are
 * matched against the node name as written, prefix included (e.g. "xsd:element").
 */
public final class DOMUtil
{
	private DOMUtil( )
	{
	}

	/**
	 * The first child element with the given name, or null. For a document this is its root
	 * element when the name matches.
	 */
	public static Node getChildByName( Node parent, String name )
	{
		for ( Node c = parent.getFirstChild( ); c != null; c = c.getNextSibling( ) )
		{
			if ( c.getNodeType( ) == Node.ELEMENT_NODE && c.getNodeName( ).equals( name ) )
				return c;
		}
		return null;
	}

	/**
	 * The text of the first child element with the given name, or "" when there is none.
	 */
	public static String getChildByNameText( Node parent, String name )
	{
		Node child = getChildByName( parent, name );
		return child == null ? "" : getText( child );
	}

	/**
	 * The child elements with the given name, in document order.
	 */
	public static List getElementChildrenByTagName( Node parent, String name )
	{
		return getElementChildrenByTagName( parent, name, false );
	}

	/**
	 * The elements with the given name, in document order: the children only, or with recursive
	 * all descendants.
	 */
	public static List getElementChildrenByTagName( Node parent, String name, boolean recursive )
	{
		List result = new ArrayList( );
		addElements( parent, name, recursive, result );
		return result;
	}

	private static void addElements( Node parent, String name, boolean recursive, List result )
	{
		for ( Node c = parent.getFirstChild( ); c != null; c = c.getNextSibling( ) )
		{
			if ( c.getNodeType( ) != Node.ELEMENT_NODE )
				continue;
			if ( c.getNodeName( ).equals( name ) )
				result.add( c );
			if ( recursive )
				addElements( c, name, true, result );
		}
	}

	/**
	 * The first child element, or null.
	 */
	public static Element getFirstChildElement( Node parent )
	{
		for ( Node c = parent.getFirstChild( ); c != null; c = c.getNextSibling( ) )
		{
			if ( c.getNodeType( ) == Node.ELEMENT_NODE )
				return (Element) c;
		}
		return null;
	}

	/**
	 * The text and CDATA children of the node joined together, untrimmed; "" when there are none.
	 */
	public static String getText( Node node )
	{
		StringBuffer sb = new StringBuffer( );
		for ( Node c = node.getFirstChild( ); c != null; c = c.getNextSibling( ) )
		{
			if ( c.getNodeType( ) == Node.TEXT_NODE || c.getNodeType( ) == Node.CDATA_SECTION_NODE )
				sb.append( c.getNodeValue( ) );
		}
		return sb.toString( );
	}
}
