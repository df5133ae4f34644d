package com.obvivio.config;

/**
 * A named node of a configuration tree, holding child nodes and entries. The path arguments are
 * relative to this node: all segments but the last name child nodes.
 */
public interface IConfigNode
{
	public String getName();

	public IConfigNode[] nodes();

	public IConfigEntry[] entries();

	public IConfigNode getChildNode(String path);

	public IConfigEntry getChildEntry(String path);

	public String getValueAsString(String path);

	public boolean getValueAsBoolean(String path);

	public int getValueAsInteger(String path);

	public IConfigNode addChildNode(String name);

	public IConfigNode addChildNode(IConfigNode node);

	public IConfigEntry addChildEntry(String name);

	public IConfigEntry addChildEntry(IConfigEntry entry);
}
