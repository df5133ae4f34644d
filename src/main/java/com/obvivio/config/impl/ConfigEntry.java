/*
 * Holds one named setting as a string and converts it when read. The boolean and integer readers
 * never throw: a null or unparsable value comes back as false or 0.
 */
package com.obvivio.config.impl;

import com.obvivio.config.IConfigEntry;

/**
 * A named configuration value kept as a string.
 */
public class ConfigEntry implements IConfigEntry
{
	private final String name;
	private String value;

	public ConfigEntry(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValueAsString()
	{
		return value;
	}

	public boolean getValueAsBoolean()
	{
		// Boolean.valueOf ignores case, so " True " trims to "True" and gives true. Any other
		// text, such as "yes", gives false.
		return value != null && Boolean.valueOf(value.trim()).booleanValue();
	}

	/**
	 * A missing or non-numeric value gives 0.
	 */
	public int getValueAsInteger()
	{
		try {
			return Integer.parseInt(value.trim());
		}
		catch (RuntimeException e) {
			// Catching RuntimeException covers the NullPointerException from a null value and the
			// NumberFormatException from text like "12a" or "3000000000", which is outside the int
			// range.
			return 0;
		}
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public void setValue(boolean value)
	{
		this.value = String.valueOf(value);
	}
}
