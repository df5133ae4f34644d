package com.obvivio.common.util;

import java.io.Serializable;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A map whose String keys are matched without regard to case: after put("Foo", v), get("FOO")
 * and containsKey("foo") find v, and put("FOO", w) replaces it. Keys that are not Strings are
 * matched by their own equals and hashCode. keySet and entrySet return the key as spelled in the
 * last put for it. A null key is allowed when the backing map allows it.
 * <p>
 * By default the entries live in a HashMap. The one-argument constructor makes another map the
 * store instead, for example a {@link CacheMap} to bound the size; that map must then be used
 * only through this one. The class is not synchronized.
 */
public class CaselessHashMap<K, V> extends AbstractMap<K, V> implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Folded key to entry. */
	private final Map<Object, Node<K, V>> store;
	private transient Set<Map.Entry<K, V>> entrySet;

	public CaselessHashMap( )
	{
		store = new HashMap<Object, Node<K, V>>( );
	}

	/**
	 * Makes backing the store of this map. Entries already in backing are taken over, folded as
	 * if they had been put here (of keys equal but for case, the last one iterated wins).
	 */
	@SuppressWarnings( "unchecked" )
	public CaselessHashMap( Map<?, ?> backing )
	{
		if ( backing == null )
			throw new NullPointerException( "backing" );
		List<Map.Entry<?, ?>> old = new ArrayList<Map.Entry<?, ?>>( backing.size( ) );
		for ( Map.Entry<?, ?> e : backing.entrySet( ) )
			old.add( new AbstractMap.SimpleEntry<Object, Object>( e.getKey( ), e.getValue( ) ) );
		backing.clear( );
		store = ( Map<Object, Node<K, V>> ) backing;
		for ( Map.Entry<?, ?> e : old )
			put( ( K ) e.getKey( ), ( V ) e.getValue( ) );
	}

	private static Object fold( Object key )
	{
		return key instanceof String ? CaseInsensitiveString.foldCase( ( String ) key ) : key;
	}

	public int size( )
	{
		return store.size( );
	}

	public boolean isEmpty( )
	{
		return store.isEmpty( );
	}

	public boolean containsKey( Object key )
	{
		return store.containsKey( fold( key ) );
	}

	public V get( Object key )
	{
		Node<K, V> n = store.get( fold( key ) );
		return n == null ? null : n.value;
	}

	public V put( K key, V value )
	{
		Node<K, V> old = store.put( fold( key ), new Node<K, V>( key, value ) );
		return old == null ? null : old.value;
	}

	public V remove( Object key )
	{
		Node<K, V> old = store.remove( fold( key ) );
		return old == null ? null : old.value;
	}

	public void clear( )
	{
		store.clear( );
	}

	public Set<Map.Entry<K, V>> entrySet( )
	{
		Set<Map.Entry<K, V>> es = entrySet;
		if ( es == null )
		{
			es = new EntrySet( );
			entrySet = es;
		}
		return es;
	}

	private final class EntrySet extends AbstractSet<Map.Entry<K, V>>
	{
		public Iterator<Map.Entry<K, V>> iterator( )
		{
			final Iterator<Node<K, V>> it = store.values( ).iterator( );
			return new Iterator<Map.Entry<K, V>>( )
			{
				public boolean hasNext( )
				{
					return it.hasNext( );
				}

				public Map.Entry<K, V> next( )
				{
					return it.next( );
				}

				public void remove( )
				{
					it.remove( );
				}
			};
		}

		public int size( )
		{
			return store.size( );
		}

		public boolean contains( Object o )
		{
			if ( !( o instanceof Map.Entry ) )
				return false;
			Map.Entry<?, ?> e = ( Map.Entry<?, ?> ) o;
			Node<K, V> n = store.get( fold( e.getKey( ) ) );
			return n != null && ( n.value == null ? e.getValue( ) == null : n.value.equals( e.getValue( ) ) );
		}

		public boolean remove( Object o )
		{
			if ( !contains( o ) )
				return false;
			store.remove( fold( ( ( Map.Entry<?, ?> ) o ).getKey( ) ) );
			return true;
		}

		public void clear( )
		{
			store.clear( );
		}
	}

	private static final class Node<K, V> implements Map.Entry<K, V>, Serializable
	{
		private static final long serialVersionUID = 1L;

		final K key;
		V value;

		Node( K key, V value )
		{
			this.key = key;
			this.value = value;
		}

		public K getKey( )
		{
			return key;
		}

		public V getValue( )
		{
			return value;
		}

		public V setValue( V v )
		{
			V old = value;
			value = v;
			return old;
		}

		public boolean equals( Object o )
		{
			if ( !( o instanceof Map.Entry ) )
				return false;
			Map.Entry<?, ?> e = ( Map.Entry<?, ?> ) o;
			return ( key == null ? e.getKey( ) == null : key.equals( e.getKey( ) ) )
					&& ( value == null ? e.getValue( ) == null : value.equals( e.getValue( ) ) );
		}

		public int hashCode( )
		{
			return ( key == null ? 0 : key.hashCode( ) ) ^ ( value == null ? 0 : value.hashCode( ) );
		}

		public String toString( )
		{
			return key + "=" + value;
		}
	}
}
