/*
 * Immutable description of one query parameter: its column, an optional name, whether it can be
 * bound, an optional SQL parameter, and whether it is input, output or both. Every constructor
 * funnels into the six-argument one with defaults, and xmlSerialize writes the flags followed by
 * the nested column.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.Param;

public class QueryParamAttr implements XMLSerializable
{
	private final Column paramColumn;
	private final String paramName;
	private final boolean canBind;
	private final Param sqlParam;
	private final boolean isInputParam;
	private final boolean isOutputParam;

	public QueryParamAttr(Column paramColumn, boolean canBind, boolean isInputParam, boolean isOutputParam, String paramName, Param sqlParam)
	{
		this.paramColumn = paramColumn;
		this.canBind = canBind;
		this.isInputParam = isInputParam;
		this.isOutputParam = isOutputParam;
		this.paramName = paramName;
		this.sqlParam = sqlParam;
	}

	public QueryParamAttr(Column paramColumn, boolean canBind, boolean isInputParam, boolean isOutputParam, Param sqlParam)
	{
		this(paramColumn, canBind, isInputParam, isOutputParam, null, sqlParam);
	}

	/**
	 * Builds an input-only parameter with no name.
	 */
	public QueryParamAttr(Column paramColumn, boolean canBind, Param sqlParam)
	{
		this(paramColumn, canBind, true/*isInputParam*/, false/*isOutputParam*/, null/*paramName*/, sqlParam);
	}

	/**
	 * Builds a named parameter that cannot be bound and has no SQL parameter.
	 */
	public QueryParamAttr(Column paramColumn, String paramName, boolean isInputParam, boolean isOutputParam)
	{
		this(paramColumn, false/*canBind*/, isInputParam, isOutputParam, paramName, null/*sqlParam*/);
	}

	public Column getQueryParamColumn()
	{
		return this.paramColumn;
	}

	public String getParamName()
	{
		return this.paramName;
	}

	public boolean getQueryParamBindAttr()
	{
		return this.canBind;
	}

	public boolean isInputParam()
	{
		return this.isInputParam;
	}

	public boolean isOutputParam()
	{
		return this.isOutputParam;
	}

	public Param getSQLParam()
	{
		return this.sqlParam;
	}

	/**
	 * The SQL parameter is not written; the name appears only when set, and paramColumn must be
	 * non-null because its own serializer is called.
	 */
	public void xmlSerialize(XMLSerializer serializer)
	{
		serializer.startElement("QueryParam");
		serializer.addAttribute("isInputParam", isInputParam);
		serializer.addAttribute("isOutputParam", isOutputParam);
		serializer.addAttribute("canBind", canBind);
		if (paramName != null)
			serializer.addAttribute("paramName", paramName);

		this.paramColumn.xmlSerialize(serializer);

		serializer.endElement();
	}

	public String toString()
	{
		// Renders the XML form as indented text.
		return XMLUtil.indentingToString(this);
	}
}
