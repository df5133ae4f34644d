/*
 * An operator with one operand slot, built on a single input column. Its clone maps that input
 * through the column map and throws IllegalStateException when no mapping exists. Serialization
 * writes the id, the input and output columns, the edges and the root schema when one is present.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.Map;

public final class PMaterialize extends IExtractOperator {

	public PMaterialize(ExtractProgram ep, Column inputColumn) {
		super(ep, PMATERIALIZE, inputColumn);
		
		operands = new IExtractOperator[1];
		attachUses();
	}

	//*************************************************************
	// Data flow overrides
	//*************************************************************

	public Object clone(ExtractProgram ep, Map m) {
   		// An unmapped input is an error here, so a clone never silently reuses the source
   		// program's column.
   		Column newInputColumn = (Column)m.get(inputColumns[0]);
   	    	if(newInputColumn == null) {
   			throw new IllegalStateException("No mapping for inputColumns[0]");
   		}

		return new PMaterialize(ep, newInputColumn);
	} //clone()
	

	/**
	 * Name of this operator
	 */
	public String name(){
		return "PMaterialize"; 
	}

	//*************************************************************
	// XML I/O
	//*************************************************************
	
	
	public void xmlSerialize ( XMLSerializer s ) {
		s.startElement(name());
		s.addAttribute("id",getId());
		serializeIOColumns(s);
		serializeEdges(s);
		Schema schema = getRootSchema();
		if (schema!= null)
			schema.xmlSerialize(s);
		s.endElement();
	}

	
	
}//class
