package com.obvivio.config;

import com.obvivio.common.localization.LocalizedException;

/**
 * A configuration database: a tree of nodes and entries whose members are addressed by
 * slash-separated paths such as "Logging/Buffer Size".
 */
public interface IConfigDB
{
	public IConfigNode root();

	public IConfigNode getChildNode(String path);

	public IConfigEntry getChildEntry(String path);

	public String getValueAsString(String path);

	public boolean getValueAsBoolean(String path);

	public int getValueAsInteger(String path);

	public void save() throws LocalizedException;
}
