package com.prilelin.sql;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;

/**
 * Represents the metadata of a prepared stored procedure along with a
 * statement that calls that stored procedure and SQL statement syntax (of the prepared
 * stored procedure) as a string.
 */
public class SQLProcedureDescription implements XMLSerializable{

	/**
	 * The SQL procedure call syntax for, say,  "{ ? = call procedureA(4) }".
	 */
	private final String odbcCallSyntax;
	
	/**
	 * Descriptors for each of the parameter in the SQL procedure call syntax.
	 */
	private final SQLParamDescriptor[] paramDescriptors;
	
	/**
	 * Keeps the caller's array itself, so later changes to it are visible here. The array must be
	 * non-null for xmlSerialize.
	 */
	public SQLProcedureDescription(String odbcCallSyntax, SQLParamDescriptor[] paramDescriptors){
		
		this.odbcCallSyntax = odbcCallSyntax;
		this.paramDescriptors = paramDescriptors;
	}
	
	public String getOdbcCallSyntax(){
		return this.odbcCallSyntax;
	}
	
	public SQLParamDescriptor[] getParamDescriptors(){
		return this.paramDescriptors;
	}
	
	public void xmlSerialize(XMLSerializer serializer) {
		serializer.startElement("SQLProcedureDescription");
		serializer.addAttribute("odbcCallSyntax", this.odbcCallSyntax);
		// Each parameter is written as a nested Param element, in array order.
		for(int i = 0; i < this.paramDescriptors.length; i++) {
			this.paramDescriptors[i].xmlSerialize(serializer);
		}
		serializer.endElement();
	}
}
