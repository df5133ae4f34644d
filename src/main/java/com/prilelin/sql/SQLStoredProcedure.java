package com.prilelin.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

public class SQLStoredProcedure extends SQLObject {
	
	protected final String remark;

	/**
	 * @param catalog
	 * @param schema
	 * @param name
	 * @param remark
	 */
	public SQLStoredProcedure(String catalog, String schema, String name, String remark){
		// The remark may be null here.
		super(catalog, schema, name);
		this.remark = remark;
	}
	
	/**
	 * Null catalog or schema is treated as empty; the remark is empty.
	 * 
	 * @param catalog
	 * @param schema
	 * @param name
	 */
	public SQLStoredProcedure(String catalog, String schema, String name){
		// A null name still throws NullPointerException from SQLObject.
		this(catalog == null ? "" : catalog, schema == null ? "" : schema, name, "");
	}
	
	public String getRemark(){
		return this.remark;
	}
	
	/**
	 * Only the quoted qualified name is written. The remark is not included.
	 */
	public void xmlSerialize(XMLSerializer out){
		out.startElement("SQLStoredProcedure");
		out.addAttribute("name", getQualifiedName());
		out.endElement();
	}
	
	public String toString(){
		return XMLUtil.indentingToString(this);
	}
}
