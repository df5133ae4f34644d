package com.prilelin.nie;

import com.obvivio.common.util.CacheMap;
import com.obvivio.common.util.CaselessHashMap;
import com.prilelin.repository.ObjectName;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Cache tied to a Domain.
 * <p>
 * This is internal compiler API.  Application developers should not call
 * methods of this class.
 *
 */
public final class DomainBasedCache
{
	//WARNING attention must be paid to the thread-safety of this data structure.
	private final Map caches = new HashMap();
	
	/**
	 * get and remove never create a domain map; only put does. A null domain reads as a miss.
	 */
	public Object get( String domain, ObjectName oname )
	{
		Map cache = getCache(domain, false);
		return (cache != null ? cache.get( oname ) : null);
	}
	
	public void put( String domain, ObjectName oname, Object schema )
	{
		Map cache = getCache( domain, true );
		// The map is null only for a null domain, so put with a null domain silently stores
		// nothing.
		if ( cache != null )
			cache.put(oname, schema);
	}
	
	public Object remove( String domain, ObjectName oname )
	{
		final Map cache = getCache(domain, false);
		return (cache != null ? cache.remove(oname) : null);
	}
	
	public Map getCache( String domain, boolean createIfNotFound )
	{
		if( domain == null ) {
			return null;
		}

		// CaselessHashMap used to avoid case-related cache misses.
		Map cache = (Map)caches.get( domain );
		if( (null==cache) && createIfNotFound ) {
			// Each domain gets its own inner map, so entries of one domain never displace those of
			// another.
			cache = new CaselessHashMap(new CacheMap(100));
			caches.put( domain, cache );
		}

		return cache;
	}
	
	public String toString(){
		String out = "";
		out += "CompilerSchemaCache Cache Size " + caches.size() + "\n";
		for(Iterator iterator = caches.keySet().iterator(); iterator.hasNext();){
			String key = iterator.next().toString();
			// The key comes from caches itself, so the lookup is never null here.
			Map cache = getCache(key, false);
			out += "\t Key = " + key + " Size = " + cache.size() + "\n";
		}
		return out;
	}
}
