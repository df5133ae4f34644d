/*
 * Extends the array type so that a Value element can hold a list of items and also carry an obj
 * attribute, read as text through getObj.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLBasicArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;

public class XMLValue extends XMLBasicArray
{
	protected static final String VALUE_ELEMENT_TAGNAME = "Value";
	
	private static final String OBJ_ATTRIBUTE_TAGNAME = "obj";
		
	
	/**
	 * Package-private and passes its arguments straight to the array constructor, so Value arrays
	 * are built inside this package with a caller-chosen item class and tag.
	 */
	XMLValue(String typeName, Class itemClass, QName tagName)
	{
		super(typeName, itemClass, tagName);
	}
	
	/**
	 * Initialised after the superclass constructor returns, even though it is written below the
	 * constructor.
	 */
	private XMLString obj = new XMLString();
	
	
	@Override
	public void register() 
	{
		registerAttribute( OBJ_ATTRIBUTE_TAGNAME, obj, 1);
	}
	
	
	public String getObj() { return obj.getValue(); }
	
}
