package com.obvivio.common.xml.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple type whose values are whitespace-separated lists of an item type.
 */
public class SimpleTypeList extends SimpleType
{
	QName itemType;
	SimpleType itemSimpleType;
	final List facets = new ArrayList( );

	SimpleTypeList( XMLSchema schema )
	{
		super( schema );
	}

	public int getDerivationMethod( )
	{
		return 4;
	}

	/**
	 * The item type's name, or null when the item type is given inline.
	 */
	public QName getItemType( )
	{
		return itemType;
	}

	/**
	 * The inline item type, or the schema's simple type the item type name refers to.
	 */
	public SimpleType resolveSimpleType( )
	{
		if ( itemSimpleType != null )
			return itemSimpleType;
		return itemType == null ? null : schema.getSimpleType( itemType );
	}

	public List getFacets( )
	{
		return facets;
	}
}
