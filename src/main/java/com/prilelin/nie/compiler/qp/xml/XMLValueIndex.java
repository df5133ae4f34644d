/*
 * Stands for a ValueIndex item in an execution unit's ValueIndexes array, under the tag the unit
 * uses for its items.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;

public class XMLValueIndex extends XMLComplexType
{
	protected static final String VALUEINDEX_ELEMENT_TAGNAME = "ValueIndex";
		
	/**
	 * Package-private, so only code in this package creates instances. register below is empty, so
	 * no attribute or child of the element is bound to a field.
	 */
	XMLValueIndex()
	{
		 
	}
		
	/* (non-Javadoc)
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
	 */
	@Override
	protected void register() 
	{
		
	}
		
	@Override
	public String getTypeName() { return VALUEINDEX_ELEMENT_TAGNAME; }
}
