/*
 * Lists the parameter directions as EMF enumerator literals, with lookups by int value or by
 * literal text.
 */
package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.Enumerator;

/**
 * Direction of a parameter: input (0), output (1), or both (2).
 */
public enum ParameterMode implements Enumerator
{
	INPUT_LITERAL(0, "INPUT"),
	OUTPUT_LITERAL(1, "OUTPUT"),
	INPUT_AND_OUTPUT_LITERAL(2, "INPUT_AND_OUTPUT");

	private final int value;
	private final String literal;

	private ParameterMode(int value, String literal)
	{
		this.value = value;
		this.literal = literal;
	}

	/**
	 * Scans every literal, and an unknown value gives null rather than an exception.
	 */
	public static ParameterMode get(int value)
	{
		for (ParameterMode t : values())
			if (t.value == value)
				return t;
		return null;
	}

	/**
	 * Matches the literal exactly, case included, and returns null for a null or unknown literal.
	 */
	public static ParameterMode get(String literal)
	{
		for (ParameterMode t : values())
			if (t.literal.equals(literal))
				return t;
		return null;
	}

	public int getValue() { return value; }
	public String getName() { return literal; }
	public String getLiteral() { return literal; }
	public String toString() { return literal; }
}
