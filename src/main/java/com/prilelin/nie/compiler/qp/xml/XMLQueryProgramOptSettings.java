/*
 * Carries a query program's optimizer settings as eight attributes of the OptSettings element,
 * each kept as text in an XMLString. register binds each attribute name to its field, and every
 * getter returns that field's string value. Any numeric or boolean parsing is left to the caller.
 * The fields are also public, so code can read or replace them without going through the getters.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLString;
import com.prilelin.nie.compiler.qp.QueryProgram;

/**
 * 
 * Queryprogram optimization settings container
 *
 */
public class XMLQueryProgramOptSettings extends XMLComplexType
{
	/**
	 * Has the same text as the document's own OptSettings tag constant. It is static but not
	 * final, so reassigning it would change the type name for every instance.
	 */
	protected static String OPTSETTINGS_ELEMENT_TAGNAME = "OptSettings";
	
	public XMLString maxTrunkToReorder = new XMLString();
	
	public XMLString sortingCostWeight = new XMLString();
	
	public XMLString minRowsForIndexing = new XMLString();
	
	public XMLString pipelineCostWeight = new XMLString();
	
	public XMLString enableCBO = new XMLString();
	
	public XMLString materializeCostWeight = new XMLString();
	
	public XMLString applyIndexing = new XMLString();
	
	public XMLString dbSortingCostWeight = new XMLString();
	
	private QueryProgram qp = null;

	/* (non-Javadoc)
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
	 */
	@Override
	public void register() 
	{
		// Attribute names mix leading capitals (MinRowsForIndexing, EnableCBO) with camel case.
		// XML names are case-sensitive, so input must match each spelling exactly.
		registerAttribute ("MinRowsForIndexing", minRowsForIndexing, 1);
	    registerAttribute( "EnableCBO", enableCBO, 1);
	    registerAttribute( "applyIndexing", applyIndexing, 1);
	    registerAttribute( "materializeCostWeight", materializeCostWeight, 1);
	    registerAttribute( "sortingCostWeight", sortingCostWeight, 1);
	    registerAttribute( "pipelineCostWeight", pipelineCostWeight, 1);
		registerAttribute( "dbSortingCostWeight", dbSortingCostWeight, 1);
		registerAttribute( "maxTrunkToReorder", maxTrunkToReorder, 1);
	}

	public String getMinRowsForIndexing() { return minRowsForIndexing.getValue(); }
	
	/**
	 * The method name differs from both the field and the "EnableCBO" attribute it reads.
	 */
	public String getEnableCBOSetting() { return enableCBO.getValue(); }
	
	public String getApplyIndexing() { return applyIndexing.getValue(); }
	
	public String getMaterializeCostWeight() { return materializeCostWeight.getValue(); }
	
	public String getSortingCostWeight() { return sortingCostWeight.getValue(); }
	
	public String getPipelineCostWeight() { return pipelineCostWeight.getValue(); }
	
	public String getDbSortingCostWeight() { return dbSortingCostWeight.getValue(); }
	
	public String getMaxTrunkToReorder() { return maxTrunkToReorder.getValue(); }
	
	/* (non-Javadoc)
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
	 */
	@Override
	public String getTypeName() { return OPTSETTINGS_ELEMENT_TAGNAME; }
    
}
