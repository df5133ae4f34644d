package com.obvivio.server.config;

/**
 * A section of the server configuration; each getter returns null for a missing or unreadable
 * setting.
 */
public interface IConfigObject
{
	public String getString(String name);

	public Integer getInt(String name);

	public Long getLong(String name);

	public Boolean getBoolean(String name);
}
