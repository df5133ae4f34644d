package com.obvivio.common.xml.datatype;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.QName;

import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * An array whose items are also filed under the keys a key maker gives them; a key may be held by
 * one item only.
 */
public class XMLKeyedArray extends XMLElementArray
{
	public static interface IKeyMaker
	{
		public Object[] getKeys( XMLDataType object ) throws LocalizedException;
	}

	/**
	 * Keys an item by the value of one of its attributes, read as attrClass; an item without the
	 * attribute gets noNameKey.
	 */
	public static class NameKeyMaker implements IKeyMaker
	{
		private final String attrName;
		private final Class attrClass;
		private final String noNameKey;

		public NameKeyMaker( String attrName )
		{
			this( attrName, XMLString.class, null );
		}

		public NameKeyMaker( String attrName, Class attrClass, String noNameKey )
		{
			this.attrName = attrName;
			this.attrClass = attrClass;
			this.noNameKey = noNameKey;
		}

		public Object[] getKeys( XMLDataType object ) throws LocalizedException
		{
			XMLTypeRegistry.TypeInfo info = ( (XMLComplexType) object ).registry.getAttrInfo( attrName );
			if ( info == null || !info.getObj( ).isSet( ) )
			{
				if ( noNameKey == null )
					throw new LocalizedException( "xml.datatype.MissingKey", attrName, object.getTypeName( ),
							object.getSource( ) );
				return new Object[] { noNameKey };
			}
			XMLDataType key = newInstance( attrClass, null );
			key.setValueAsString( info.getObj( ).getValueAsString( ) );
			return new Object[] { key.getValue( ) };
		}
	}

	/**
	 * Keys an item by the option code of an enumerated attribute.
	 */
	public static class EnumNameKeyMaker extends NameKeyMaker
	{
		public EnumNameKeyMaker( String attrName, Class enumClass )
		{
			super( attrName, enumClass, null );
		}
	}

	private final IKeyMaker keyMaker;
	private final Map itemsByKey = new LinkedHashMap( );

	public XMLKeyedArray( String typeName, IKeyMaker keyMaker, XMLItemInfo[] itemsInfo )
	{
		super( typeName, itemsInfo );
		this.keyMaker = keyMaker;
	}

	public XMLKeyedArray( String typeName, IKeyMaker keyMaker, Class itemClass, QName tagName )
	{
		this( typeName, keyMaker, new XMLItemInfo[] { new XMLItemInfo( itemClass, tagName.getLocalName( ) ) } );
	}

	public XMLKeyedArray( String typeName, IKeyMaker keyMaker, Class itemClass1, QName tagName1,
			Class itemClass2, QName tagName2 )
	{
		this( typeName, keyMaker, new XMLItemInfo[] { new XMLItemInfo( itemClass1, tagName1.getLocalName( ) ),
				new XMLItemInfo( itemClass2, tagName2.getLocalName( ) ) } );
	}

	public Object[] getKeys( XMLDataType object ) throws LocalizedException
	{
		return keyMaker.getKeys( object );
	}

	/**
	 * The keys in the order their items were inserted.
	 */
	public Iterator keyIterator( )
	{
		return itemsByKey.keySet( ).iterator( );
	}

	public XMLDataType getItem( Object key )
	{
		return (XMLDataType) itemsByKey.get( key );
	}

	public void insertItem( XMLDataType item ) throws LocalizedException
	{
		Object[] keys = getKeys( item );
		for ( int i = 0; i < keys.length; i++ )
			if ( itemsByKey.containsKey( keys[i] ) )
				throw new LocalizedException( "xml.datatype.DuplicateKey", String.valueOf( keys[i] ),
						getTypeName( ), item.getSource( ) );
		for ( int i = 0; i < keys.length; i++ )
			itemsByKey.put( keys[i], item );
		super.insertItem( item );
	}

	/**
	 * Adds the items of other whose keys are all absent here.
	 */
	public void getItemsFrom( XMLElementArray other )
	{
		try
		{
			for ( Iterator iter = other.iterator( ); iter.hasNext( ); )
			{
				XMLDataType item = (XMLDataType) iter.next( );
				Object[] keys = getKeys( item );
				boolean present = false;
				for ( int i = 0; i < keys.length; i++ )
					present |= itemsByKey.containsKey( keys[i] );
				if ( !present )
					insertItem( item );
			}
		}
		catch ( LocalizedException e )
		{
			throw new IllegalStateException( e.getMessage( ) );
		}
	}
}
