package com.obvivio.common.xml.datatype;

import com.obvivio.common.xml.schema.QName;

/**
 * An array whose items all have one class and one element tag.
 */
public class XMLBasicArray extends XMLElementArray
{
	public XMLBasicArray( String typeName, Class itemClass, QName tagName )
	{
		super( typeName, new XMLItemInfo[] { new XMLItemInfo( itemClass, tagName.getLocalName( ) ) } );
	}
}
