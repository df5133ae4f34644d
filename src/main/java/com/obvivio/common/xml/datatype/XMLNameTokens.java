package com.obvivio.common.xml.datatype;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.List;

/**
 * A whitespace-separated list of tokens; each token is read as an item of the item class.
 */
public class XMLNameTokens extends XMLDataType
{
	private final String typeName;
	private final Class itemClass;
	private final List items = new ArrayList( );

	public XMLNameTokens( String typeName, Class itemClass )
	{
		this.typeName = typeName;
		this.itemClass = itemClass;
	}

	public String getTypeName( )
	{
		return typeName;
	}

	/**
	 * The list of item objects.
	 */
	public Object getValue( )
	{
		return items;
	}

	/**
	 * The list of the items' values.
	 */
	public Object getValuesOfItems( )
	{
		List values = new ArrayList( );
		for ( int i = 0; i < items.size( ); i++ )
			values.add( ( (XMLDataType) items.get( i ) ).getValue( ) );
		return values;
	}

	/**
	 * A null text leaves the list unset.
	 */
	public void setValueAsString( String text ) throws LocalizedException
	{
		if ( text == null )
			return;
		items.clear( );
		String[] tokens = text.trim( ).split( "\\s+" );
		for ( int i = 0; i < tokens.length; i++ )
		{
			if ( tokens[i].length( ) == 0 )
				continue;
			XMLDataType item = newInstance( itemClass, null );
			item.setValueAsString( tokens[i] );
			items.add( item );
		}
		set( );
	}

	public String getValueAsString( )
	{
		if ( !isSet( ) )
			return null;
		StringBuilder sb = new StringBuilder( );
		for ( int i = 0; i < items.size( ); i++ )
			sb.append( i > 0 ? " " : "" ).append( ( (XMLDataType) items.get( i ) ).getValueAsString( ) );
		return sb.toString( );
	}
}
