package com.obvivio.istudio.iod.model;

import org.eclipse.emf.common.util.Enumerator;

/**
 * How a connection logs in: with its stored proxy credentials (1), or with the caller's credentials translated by the server (2).
 */
public enum SecurityPolicy implements Enumerator
{
	PROXY_LITERAL(1, "PROXY"),
	TRANSLATED_CREDENTIAL_LITERAL(2, "TRANSLATED_CREDENTIAL");

	private final int value;
	private final String literal;

	private SecurityPolicy(int value, String literal)
	{
		this.value = value;
		this.literal = literal;
	}

	public static SecurityPolicy get(int value)
	{
		for (SecurityPolicy t : values())
			if (t.value == value)
				return t;
		return null;
	}

	public static SecurityPolicy get(String literal)
	{
		for (SecurityPolicy t : values())
			if (t.literal.equals(literal))
				return t;
		return null;
	}

	public int getValue() { return value; }
	public String getName() { return literal; }
	public String getLiteral() { return literal; }
	public String toString() { return literal; }
}
