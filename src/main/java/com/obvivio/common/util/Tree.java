package com.obvivio.common.util;

import java.util.Map;
import java.util.Set;

/**
 * A tree of named nodes, each of which may hold a value. A node is addressed by the path of
 * names from the root, for example {"Integration Service", "Queries Submitted"}. The root has the
 * empty path. toString lists the tree one node per line, indented by depth.
 */
public interface Tree
{
	/**
	 * Returns the value at path, or null when there is no such node or it holds no value.
	 */
	Object get( String[] path );

	/**
	 * Sets the value at path, creating the nodes on the way as needed.
	 * 
	 * @return the value the node held before, or null
	 */
	Object put( String[] path, Object value );

	/**
	 * Puts every entry of map. A String[] key is a path and any other key a single name (its
	 * toString). A value that is itself a Map is put as a subtree below its key.
	 */
	void putAll( Map<?, ?> map );

	/**
	 * Returns this node's own value, or null.
	 */
	Object getValue( );

	/**
	 * Returns the child node of the given name, or null.
	 */
	Tree getChild( String name );

	/**
	 * Returns the names of this node's children, in the order they were first added.
	 */
	Set<String> getChildNames( );

	/**
	 * Returns whether this node has neither a value nor children.
	 */
	boolean isEmpty( );
}
