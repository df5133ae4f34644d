package com.obvivio.config.impl;

import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;

import java.util.ArrayList;
import java.util.List;

/**
 * A named configuration node holding child nodes and entries in the order they were added.
 */
public class ConfigNode implements IConfigNode
{
	private final String name;
	private final List<IConfigNode> nodes = new ArrayList<IConfigNode>();
	private final List<IConfigEntry> entries = new ArrayList<IConfigEntry>();

	public ConfigNode(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public synchronized IConfigNode[] nodes()
	{
		return nodes.toArray(new IConfigNode[nodes.size()]);
	}

	public synchronized IConfigEntry[] entries()
	{
		return entries.toArray(new IConfigEntry[entries.size()]);
	}

	/**
	 * Returns the node the path leads to, or null if a segment is missing.
	 */
	public IConfigNode getChildNode(String path)
	{
		IConfigNode node = this;
		for (String segment : path.split("/")) {
			IConfigNode next = null;
			for (IConfigNode child : node.nodes()) {
				if (child.getName().equals(segment)) {
					next = child;
					break;
				}
			}
			if (next == null)
				return null;
			node = next;
		}
		return node;
	}

	/**
	 * Returns the entry named by the last segment of the path, or null if it or a node on the way
	 * is missing.
	 */
	public IConfigEntry getChildEntry(String path)
	{
		IConfigNode node = this;
		int slash = path.lastIndexOf('/');
		if (slash >= 0) {
			node = getChildNode(path.substring(0, slash));
			if (node == null)
				return null;
		}
		String name = path.substring(slash + 1);
		for (IConfigEntry entry : node.entries()) {
			if (entry.getName().equals(name))
				return entry;
		}
		return null;
	}

	public String getValueAsString(String path)
	{
		IConfigEntry entry = getChildEntry(path);
		return entry == null ? null : entry.getValueAsString();
	}

	public boolean getValueAsBoolean(String path)
	{
		IConfigEntry entry = getChildEntry(path);
		return entry != null && entry.getValueAsBoolean();
	}

	public int getValueAsInteger(String path)
	{
		IConfigEntry entry = getChildEntry(path);
		return entry == null ? 0 : entry.getValueAsInteger();
	}

	public IConfigNode addChildNode(String name)
	{
		return addChildNode(new ConfigNode(name));
	}

	public synchronized IConfigNode addChildNode(IConfigNode node)
	{
		nodes.add(node);
		return node;
	}

	public IConfigEntry addChildEntry(String name)
	{
		return addChildEntry(new ConfigEntry(name, null));
	}

	public synchronized IConfigEntry addChildEntry(IConfigEntry entry)
	{
		entries.add(entry);
		return entry;
	}

	/**
	 * The node's name, then its entries as "name = value" and its child nodes, one per line and
	 * indented by depth.
	 */
	public String toString()
	{
		StringBuilder b = new StringBuilder();
		append(b, this, "");
		return b.toString();
	}

	private static void append(StringBuilder b, IConfigNode node, String indent)
	{
		b.append(indent).append(node.getName()).append('\n');
		for (IConfigEntry entry : node.entries())
			b.append(indent).append('\t').append(entry.getName()).append(" = ").append(entry.getValueAsString()).append('\n');
		for (IConfigNode child : node.nodes())
			append(b, child, indent + '\t');
	}
}
