package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLBasicArray;
import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.schema.QName;
import com.prilelin.nie.compiler.qp.QueryProgram;

public class XMLQueryProgramDocument extends XMLComplexType 
{
	private static final String QUERYPROGRAM_ELEMENT_TAGNAME = "QueryProgram";
	
	private static final String PRAGMAS_ELEMENT_TAGNAME = QueryProgram.PRAGMAS_LITERAL;
	private static final String PRAGMA_ELEMENT_TAGNAME = QueryProgram.PRAGMA_LITERAL;
	private static final String OPTSETTINGS_ELEMENT_TAGNAME = "OptSettings";
	private static final String PARAMETERS_ELEMENT_TAGNAME = "Parameter";
		
	/**
	 * Pragmas
	 */
	private XMLElementArray pragmas = new XMLBasicArray(PRAGMAS_ELEMENT_TAGNAME, XMLPragma.class,
			new QName(PRAGMA_ELEMENT_TAGNAME));
	
	/**
	 * Query Program Optimization Settings 
	 */ 
	private XMLQueryProgramOptSettings optSettings = new XMLQueryProgramOptSettings();
	
	
	/**
	 * Root Execution Unit
	 */
	private XMLQueryProgramExecutionUnit rootEu = new XMLQueryProgramExecutionUnit();

	/** Parameters */
    private XMLElementArray parameters = new XMLBasicArray(PARAMETERS_ELEMENT_TAGNAME, XMLQueryProgramParam.class,
			new QName("Param"));

    /**
	 * Pragma, a name/value pair
	 */	                         
    public class XMLPragma extends XMLComplexType
    {
    	/** Name */
    	private String NAME_TAGNAME = "Name";
    	
    	private XMLString name = new XMLString();

    	/** Value */
    	private String VALUE_TAGNAME = "Value";
    	
    	private XMLString 
    	value = new XMLString();
    	
    	/* (non-Javadoc)
		 * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
		 */
		@Override
		public void register() 
		{
			registerAttribute (NAME_TAGNAME, name, 0);
			registerAttribute (VALUE_TAGNAME, value, 0);
		}
		
		@Override
		public String getTypeName() { return PRAGMA_ELEMENT_TAGNAME; }
		
		public String getName() { return name.getValue(); }

		public String getValue() { return value.getValue(); }
		
    }   

	/* (non-Javadoc)
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
	 */
	@Override
	public void register() 
	{
		registerArray (PRAGMAS_ELEMENT_TAGNAME, pragmas, 1);
		
		registerChildElement (OPTSETTINGS_ELEMENT_TAGNAME, optSettings, 1);
		
		registerArray (PARAMETERS_ELEMENT_TAGNAME, parameters, 1);
		
		// The tag comes from the execution unit's package-visible constant, so both classes use
		// one name for the root unit.
		registerChildElement (XMLQueryProgramExecutionUnit.EXECUTIONUNIT_ELEMENT_TAGNAME, rootEu, 0);
	}
	
	
	/**
	 * Returns the live array, not a copy, so changes made through it show in this document.
	 */
	public XMLElementArray getPragmas() 
	{
		return pragmas;
	}
	
	public XMLQueryProgramOptSettings getOptSettings() 
	{
		return optSettings;
	}
	
	public XMLElementArray getParameters() 
	{
		return parameters;
	}
	
	public XMLQueryProgramExecutionUnit getRootExecutionUnit() 
	{
		return rootEu;
	}

	/**
	 * Builds a new QName on each call from the same "QueryProgram" tag that getTypeName returns.
	 */
	protected QName getRootElementTagName() { return new QName(QUERYPROGRAM_ELEMENT_TAGNAME); }

	@Override
	public String getTypeName() { return QUERYPROGRAM_ELEMENT_TAGNAME; }
}
