package com.obvivio.common.xml.datatype;

import java.util.List;

/**
 * A token list that can be asked whether it holds a given item value.
 */
public class XMLKeyedNameTokens extends XMLNameTokens
{
	public XMLKeyedNameTokens( String typeName, Class itemClass )
	{
		super( typeName, itemClass );
	}

	public boolean containsItem( Object key )
	{
		return ( (List) getValuesOfItems( ) ).contains( key );
	}
}
