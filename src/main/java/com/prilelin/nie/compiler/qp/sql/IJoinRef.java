/*
 * Defines a FROM-clause entry, either a table or a join as reported by getType with the TABLE or
 * JOIN code. Queries use it to collect tables and expressions, apply replacements and format each
 * entry within its SelectQuery.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.FormatNodeList;

import java.util.List;
import java.util.Map;

public interface IJoinRef extends XMLSerializable{
	static final int TABLE=0;
	static final int JOIN=1;
	
	public int getType();
	public List getTables();
	public void getExprEntities(List exprEntities);
    public void replaceExprEntities(Map replacementMap);
	public FormatNodeList format(SelectQuery selectQuery, FormatNodeList format);
	public String toString();
	public void xmlSerialize(XMLSerializer out);
}
