/*
 * Lists the two ways of reaching data as an EMF Enumerator, each constant pairing an integer code
 * with a literal. Both lookups scan values() and give null when nothing matches.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.Enumerator;

/**
 * How a connection or an EPR reaches its data: ODBC (0), or an ODA driver (1).
 */
public enum DataAccessType implements Enumerator
{
	ODBC_LITERAL(0, "ODBC"),
	ODA_LITERAL(1, "ODA");

	private final int value;
	private final String literal;

	private DataAccessType(int value, String literal)
	{
		this.value = value;
		this.literal = literal;
	}

	public static DataAccessType get(int value)
	{
		// For example, get(1) gives ODA_LITERAL, while get(2) or get(-1) gives null, so callers
		// must check for null.
		for (DataAccessType t : values())
			if (t.value == value)
				return t;
		return null;
	}

	public static DataAccessType get(String literal)
	{
		for (DataAccessType t : values())
			if (t.literal.equals(literal))
				return t;
		return null;
	}

	public int getValue() { return value; }
	public String getName() { return literal; }
	public String getLiteral() { return literal; }
	public String toString() { return literal; }
}
