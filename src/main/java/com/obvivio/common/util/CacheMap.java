package com.obvivio.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of bounded size that drops its least recently used entry when a put would take it past
 * its capacity. get and put both count as use. The class is not synchronized.
 */
public class CacheMap<K, V> extends LinkedHashMap<K, V>
{
	private static final long serialVersionUID = 1L;

	private final int capacity;

	/**
	 * @param capacity the largest number of entries kept; must be at least 1
	 */
	public CacheMap( int capacity )
	{
		super( 16, 0.75f, true );
		if ( capacity < 1 )
			throw new IllegalArgumentException( "capacity " + capacity );
		this.capacity = capacity;
	}

	protected boolean removeEldestEntry( Map.Entry<K, V> eldest )
	{
		return size( ) > capacity;
	}
}
