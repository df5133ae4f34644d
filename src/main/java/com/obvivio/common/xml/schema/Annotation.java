package com.obvivio.common.xml.schema;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The annotation of a schema component: its documentation and appinfo items.
 */
public class Annotation
{
	final List items = new ArrayList( );

	/**
	 * The elements named name (by local name) anywhere inside the appinfo items.
	 */
	public Iterator getElementsFromAppInfoItems( QName name )
	{
		return getElements( 1, name );
	}

	/**
	 * The elements named name (by local name) anywhere inside the documentation items.
	 */
	public Iterator getElementsFromDocItems( QName name )
	{
		return getElements( 0, name );
	}

	private Iterator getElements( int type, QName name )
	{
		List found = new ArrayList( );
		for ( int i = 0; i < items.size( ); i++ )
		{
			AnnotationItem item = (AnnotationItem) items.get( i );
			if ( item.type == type )
				collect( item.content, name.getLocalName( ), found );
		}
		return found.iterator( );
	}

	private static void collect( Node node, String localName, List found )
	{
		for ( Node n = node.getFirstChild( ); n != null; n = n.getNextSibling( ) )
		{
			if ( n.getNodeType( ) != Node.ELEMENT_NODE )
				continue;
			String ln = n.getLocalName( ) != null ? n.getLocalName( ) : QName.extractLocalName( n.getNodeName( ) );
			if ( ln.equals( localName ) )
				found.add( (Element) n );
			collect( n, localName, found );
		}
	}
}
