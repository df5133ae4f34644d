/*
 * Lists how a column gets its value, as an EMF Enumerator whose single constant pairs an integer
 * code with a literal. Both lookups scan values() and give null when nothing matches.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.Enumerator;

/**
 * How a column gets its value: copied from a source column.
 */
public enum ColumnType implements Enumerator
{
	COPY_LITERAL(0, "COPY");

	private final int value;
	private final String literal;

	private ColumnType(int value, String literal)
	{
		this.value = value;
		this.literal = literal;
	}

	public static ColumnType get(int value)
	{
		for (ColumnType t : values())
			if (t.value == value)
				return t;
		return null;
	}

	public static ColumnType get(String literal)
	{
		// The match is exact and case-sensitive: "copy" gives null and "COPY" gives COPY_LITERAL.
		// A null argument also gives null, because equals is called on the constant's literal.
		for (ColumnType t : values())
			if (t.literal.equals(literal))
				return t;
		return null;
	}

	public int getValue() { return value; }
	public String getName() { return literal; }
	public String getLiteral() { return literal; }
	public String toString() { return literal; }
}
