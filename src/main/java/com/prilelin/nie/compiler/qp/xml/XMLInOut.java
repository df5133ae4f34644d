/*
 * Shared base for In and Out elements: it binds the "id" and "operand" attributes, and subclasses
 * supply only the type name. XMLLRelData holds an Out.
 */
package com.prilelin.nie.compiler.qp.xml;

import com.obvivio.common.xml.datatype.XMLComplexType;
import com.obvivio.common.xml.datatype.XMLString;

public abstract class XMLInOut extends XMLComplexType {
	protected static final String ID_ATTRIBUTE_TAGNAME = "id";
	protected static final String OPERAND_ATTRIBUTE_TAGNAME = "operand";

	private XMLString id = new XMLString();
	private XMLString operand = new XMLString();
	
	public String getId() {
		return id.getValue();
	}
	public String getOperand() {
		return operand.getValue();
	}

	@Override
	protected void register() {
		// Subclasses inherit this registration unchanged, so both In and Out read the same two
		// attributes.
		registerAttribute(ID_ATTRIBUTE_TAGNAME, id, true);
		registerAttribute(OPERAND_ATTRIBUTE_TAGNAME, operand, true);
	}
}
