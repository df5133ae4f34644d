/*
 * Reads a list of items from the child elements of one element and writes them back. deserialize
 * first lets XMLComplexType read any registered attributes or children, then, for each child
 * element whose local name equals an item tag, creates an item of that tag's class, deserializes
 * it, and passes it to insertItem. Subclasses such as XMLKeyedArray override insertItem to check
 * or index each item. writeContent writes the registered content first, then each item under the
 * tag of its class.
 */
package com.obvivio.common.xml.datatype;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An element whose child elements are items of the classes given by their tags. The array element
 * itself may also carry registered attributes.
 */
public abstract class XMLElementArray extends XMLComplexType
{
	private final String typeName;
	private final XMLItemInfo[] itemsInfo;
	private final List items = new ArrayList( );
	/**
	 * The type that registered this array; inner item classes are created inside it.
	 */
	Object owner;

	protected XMLElementArray( String typeName, XMLItemInfo[] itemsInfo )
	{
		this.typeName = typeName;
		this.itemsInfo = itemsInfo;
	}

	public String getTypeName( )
	{
		return typeName;
	}

	protected void register( )
	{
	}

	public Iterator iterator( )
	{
		return items.iterator( );
	}

	public int getNumItems( )
	{
		return items.size( );
	}

	public void insertItem( XMLDataType item ) throws LocalizedException
	{
		items.add( item );
	}

	/**
	 * Adds the items of other that this array does not hold.
	 */
	public void getItemsFrom( XMLElementArray other )
	{
		for ( Iterator iter = other.iterator( ); iter.hasNext( ); )
		{
			Object item = iter.next( );
			// contains uses equals, so an item this array already holds is not added a second
			// time.
			if ( !items.contains( item ) )
				items.add( item );
		}
	}

	public void deserialize( Element source ) throws LocalizedException
	{
		super.deserialize( source );
		for ( Node n = source.getFirstChild( ); n != null; n = n.getNextSibling( ) )
		{
			if ( n.getNodeType( ) != Node.ELEMENT_NODE )
				continue;
			String tag = localName( n );
			for ( int i = 0; i < itemsInfo.length; i++ )
			{
				// The first entry with a matching tag is used; a child element matching no tag is
				// skipped without error.
				if ( itemsInfo[i].tagName.equals( tag ) )
				{
					// owner is null unless the array was registered by a complex type, and then
					// the item is made with its no-argument constructor.
					XMLDataType item = newInstance( itemsInfo[i].itemClass, owner );
					item.deserialize( (Element) n );
					insertItem( item );
					break;
				}
			}
		}
	}

	void writeContent( XMLSerializer out )
	{
		super.writeContent( out );
		for ( Iterator iter = items.iterator( ); iter.hasNext( ); )
		{
			XMLDataType item = (XMLDataType) iter.next( );
			out.startElement( getItemTag( item ) );
			item.writeContent( out );
			out.endElement( );
		}
	}

	private String getItemTag( XMLDataType item )
	{
		// An exact class match is tried before a subclass match, so with A as "a" and B, a
		// subclass of A, as "b", a B item is written as "b" and an item of some other subclass of
		// A as "a"; an unmatched item is written under its type name.
		for ( int i = 0; i < itemsInfo.length; i++ )
			if ( itemsInfo[i].itemClass == item.getClass( ) )
				return itemsInfo[i].tagName;
		for ( int i = 0; i < itemsInfo.length; i++ )
			if ( itemsInfo[i].itemClass.isInstance( item ) )
				return itemsInfo[i].tagName;
		return item.getTypeName( );
	}
}
