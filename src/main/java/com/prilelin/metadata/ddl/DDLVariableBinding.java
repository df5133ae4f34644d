package com.prilelin.metadata.ddl;

/**
 * A value for a variable placeholder in a DDL template. DDLUtil.replaceVariables replaces each
 * occurrence of the name in the SQL text with the value.
 */
public class DDLVariableBinding
{
	private final String name;
	private final String value;

	public DDLVariableBinding(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}
}
