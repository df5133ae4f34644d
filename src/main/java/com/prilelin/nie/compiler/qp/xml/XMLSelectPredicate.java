/*
 * Wraps a select predicate: the Predicate element has a single child named with a lower-case
 * "expression", held in an XMLExpression that getExpression returns as the same instance.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;

/**
* Predicate expression 
 *
 */
public class XMLSelectPredicate extends XMLComplexType
{
	protected static final String PREDICATE_ELEMENT_TAGNAME = "Predicate";
	
	private XMLExpression expression = new XMLExpression();
	
	public XMLExpression getExpression()  { return expression; }

	/* (non-Javadoc)
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#register()
	 */
	@Override
	protected void register() 
	{
		registerChildElement( "expression", expression, 1);
	}

	
	/* (non-Javadoc)
	 * @see com.obvivio.common.xml.datatype.XMLComplexType#getTypeName()
	 */
	@Override
	public String getTypeName() { return PREDICATE_ELEMENT_TAGNAME; }
	
}
