package com.obvivio.config;

/**
 * A named value of a configuration tree.
 */
public interface IConfigEntry
{
	public String getName();

	public String getValueAsString();

	public boolean getValueAsBoolean();

	public int getValueAsInteger();

	public void setValue(String value);

	public void setValue(boolean value);
}
