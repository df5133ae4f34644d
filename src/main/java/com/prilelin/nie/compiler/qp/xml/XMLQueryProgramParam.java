/*
 * Describes one query program parameter read from a Param element. The name and optional values
 * are attributes kept as text, and the data type is a nested datatype element held in an
 * XMLNimbleDataType. register binds these, and the getters return the text or the nested object.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLString;

/**
 * Query program parameter: a name, an optional flag and a data type
 */
public class XMLQueryProgramParam extends XMLComplexType
{
	
	protected static final String PARAM_ELEMENT_TAGNAME = "Param";
	
	private static final String OPTIONAL_ATTRIBUTE_TAGNAME = "optional";
	
	private static final String NAME_ATTRIBUTE_TAGNAME = "name";
	
	private XMLNimbleDataType datatype = new XMLNimbleDataType();
	
	private XMLString optional = new XMLString();
	
	private XMLString name = new XMLString();
	
	/* (non-Javadoc)
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
	 */
	@Override
	public void register() 
	{
		registerAttribute (OPTIONAL_ATTRIBUTE_TAGNAME, optional, 0);
		registerAttribute (NAME_ATTRIBUTE_TAGNAME, name, 0);
		registerChildElement ("datatype", datatype, 0);
	}

	
	
	public XMLNimbleDataType getDataType() { return datatype; }
	
	/**
	 * Returns the attribute text, not a boolean, so the caller decides how to interpret it.
	 */
	public String getOptional() 
	{ 
		return optional.getValue(); 
	}	
	
	public String getName() { return name.getValue(); }
	
	/* (non-Javadoc)
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
	 */
	@Override
	public String getTypeName() { return PARAM_ELEMENT_TAGNAME; }

}
