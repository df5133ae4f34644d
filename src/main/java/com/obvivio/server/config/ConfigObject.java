/*
 * Reads named settings from one configuration node as text and converts them to numbers or
 * booleans. Each getter yields null when the node or the entry is absent.
 */
package com.obvivio.server.config;

import com.obvivio.config.IConfigNode;

/**
 * A server configuration section read from the entries of one configuration node; a missing node
 * has no settings.
 */
public class ConfigObject implements IConfigObject
{
	protected final IConfigNode node;

	ConfigObject(IConfigNode node)
	{
		this.node = node;
	}

	public String getString(String name)
	{
		return node == null ? null : node.getValueAsString(name);
	}

	public Integer getInt(String name)
	{
		String value = getString(name);
		try {
			// Surrounding spaces are trimmed, so " 42 " gives 42, while "4x" or an out-of-range
			// number gives null.
			return value == null ? null : Integer.valueOf(value.trim());
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	public Long getLong(String name)
	{
		String value = getString(name);
		try {
			return value == null ? null : Long.valueOf(value.trim());
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	public Boolean getBoolean(String name)
	{
		String value = getString(name);
		// Only "true", in any case, gives true; any other present text gives false.
		return value == null ? null : Boolean.valueOf(value.trim());
	}

	IConfigNode child(String name)
	{
		// Sections built from a missing child therefore also answer null.
		return node == null ? null : node.getChildNode(name);
	}
}
