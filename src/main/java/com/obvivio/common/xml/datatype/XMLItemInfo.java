package com.obvivio.common.xml.datatype;

/**
 * Pairs an array item class with the element tag its items are read from and written as.
 */
public class XMLItemInfo
{
	final Class itemClass;
	final String tagName;

	public XMLItemInfo( Class itemClass, String tagName )
	{
		this.itemClass = itemClass;
		this.tagName = tagName;
	}
}
