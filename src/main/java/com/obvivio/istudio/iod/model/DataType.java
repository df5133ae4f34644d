package com.obvivio.istudio.iod.model;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Logical data type of a column or parameter. The literal is the SQL type name written to model
 * files; get(String) also accepts the usual SQL, AIS and XML Schema spellings of each type.
 */
public enum DataType implements Enumerator
{
	UNKNOWN_LITERAL(0, "UNKNOWN"),
	BOOLEAN_LITERAL(1, "BOOLEAN"),
	INTEGER_LITERAL(2, "INTEGER"),
	VARCHAR_LITERAL(3, "VARCHAR"),
	DECIMAL_LITERAL(4, "DECIMAL"),
	DOUBLE_LITERAL(5, "DOUBLE"),
	TIMESTAMP_LITERAL(6, "TIMESTAMP");

	private static final Map<String, DataType> NAMES = new HashMap<String, DataType>();
	static
	{
		for (DataType t : values())
			NAMES.put(t.literal.toLowerCase(), t);
		String[][] aliases = {
			{"bool", "BOOLEAN"}, {"int", "INTEGER"}, {"smallint", "INTEGER"}, {"bigint", "INTEGER"},
			{"long", "INTEGER"}, {"string", "VARCHAR"}, {"char", "VARCHAR"}, {"nvarchar", "VARCHAR"},
			{"currency", "DECIMAL"}, {"numeric", "DECIMAL"}, {"float", "DOUBLE"}, {"real", "DOUBLE"},
			{"date", "TIMESTAMP"}, {"datetime", "TIMESTAMP"}, {"time", "TIMESTAMP"}};
		for (String[] a : aliases)
			NAMES.put(a[0], NAMES.get(a[1].toLowerCase()));
	}

	private final int value;
	private final String literal;

	private DataType(int value, String literal)
	{
		this.value = value;
		this.literal = literal;
	}

	/**
	 * Case-insensitive; a namespace prefix such as "xsd:" is ignored. Null or an unknown name
	 * gives null.
	 */
	public static DataType get(String name)
	{
		if (name == null)
			return null;
		return NAMES.get(name.substring(name.indexOf(':') + 1).trim().toLowerCase());
	}

	public static DataType get(int value)
	{
		for (DataType t : values())
			if (t.value == value)
				return t;
		return null;
	}

	public int getValue() { return value; }
	public String getName() { return literal; }
	public String getLiteral() { return literal; }
	public String toString() { return literal; }
}
