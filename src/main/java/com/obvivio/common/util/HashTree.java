package com.obvivio.common.util;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A Tree whose nodes keep their children in a hash map, in the order the children were first
 * added. The class is not synchronized.
 */
public class HashTree implements Tree, Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String INDENT = "    ";

	private Object value;
	private final Map<String, HashTree> children = new LinkedHashMap<String, HashTree>( );

	public HashTree( )
	{
	}

	public Object get( String[] path )
	{
		HashTree node = find( path );
		return node == null ? null : node.value;
	}

	public Object put( String[] path, Object value )
	{
		HashTree node = this;
		for ( int i = 0; i < path.length; i++ )
		{
			HashTree child = node.children.get( path[i] );
			if ( child == null )
			{
				child = new HashTree( );
				node.children.put( path[i], child );
			}
			node = child;
		}
		Object old = node.value;
		node.value = value;
		return old;
	}

	public void putAll( Map<?, ?> map )
	{
		putAll( new String[0], map );
	}

	private void putAll( String[] prefix, Map<?, ?> map )
	{
		for ( Iterator<? extends Map.Entry<?, ?>> it = map.entrySet( ).iterator( ); it.hasNext( ); )
		{
			Map.Entry<?, ?> e = it.next( );
			Object key = e.getKey( );
			String[] rel = key instanceof String[] ? ( String[] ) key : new String[]{String.valueOf( key )};
			String[] path = new String[prefix.length + rel.length];
			System.arraycopy( prefix, 0, path, 0, prefix.length );
			System.arraycopy( rel, 0, path, prefix.length, rel.length );
			if ( e.getValue( ) instanceof Map )
				putAll( path, ( Map<?, ?> ) e.getValue( ) );
			else
				put( path, e.getValue( ) );
		}
	}

	public Object getValue( )
	{
		return value;
	}

	public Tree getChild( String name )
	{
		return children.get( name );
	}

	public Set<String> getChildNames( )
	{
		return Collections.unmodifiableSet( children.keySet( ) );
	}

	public boolean isEmpty( )
	{
		return value == null && children.isEmpty( );
	}

	private HashTree find( String[] path )
	{
		HashTree node = this;
		for ( int i = 0; i < path.length && node != null; i++ )
			node = node.children.get( path[i] );
		return node;
	}

	/**
	 * Lists the tree, one node per line as "name: value" (or just "name" for a node without a
	 * value), each level indented four spaces more than its parent:
	 * 
	 * <pre>
	 * Integration Service
	 *     Queries Submitted: 12
	 * </pre>
	 * 
	 * A value at the root comes first, on a line of its own.
	 */
	public String toString( )
	{
		StringBuilder b = new StringBuilder( );
		if ( value != null )
			b.append( value ).append( '\n' );
		appendChildren( b, "" );
		return b.toString( );
	}

	private void appendChildren( StringBuilder b, String indent )
	{
		for ( Iterator<Map.Entry<String, HashTree>> it = children.entrySet( ).iterator( ); it.hasNext( ); )
		{
			Map.Entry<String, HashTree> e = it.next( );
			HashTree child = e.getValue( );
			b.append( indent ).append( e.getKey( ) );
			if ( child.value != null )
				b.append( ": " ).append( child.value );
			b.append( '\n' );
			child.appendChildren( b, indent + INDENT );
		}
	}
}
