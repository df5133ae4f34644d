package com.obvivio.common.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Set operations on collections. Results are ArraySets, so they keep the iteration order of the
 * first argument and compilation stays deterministic.
 */
public final class CollectionUtil
{
	private CollectionUtil( )
	{
	}

	/**
	 * Returns whether a and b have at least one element in common.
	 */
	public static boolean setIntersect( Collection<?> a, Collection<?> b )
	{
		// Iterate the smaller collection and probe the larger one.
		if ( a.size( ) > b.size( ) && b instanceof Set )
		{
			Collection<?> t = a;
			a = b;
			b = t;
		}
		for ( Iterator<?> it = a.iterator( ); it.hasNext( ); )
		{
			if ( b.contains( it.next( ) ) )
				return true;
		}
		return false;
	}

	/**
	 * Returns a new set of the elements of a that are also in b, in a's order.
	 */
	public static <T> Set<T> setIntersection( Collection<? extends T> a, Collection<?> b )
	{
		ArraySet<T> result = new ArraySet<T>( Math.min( a.size( ), b.size( ) ) );
		for ( Iterator<? extends T> it = a.iterator( ); it.hasNext( ); )
		{
			T o = it.next( );
			if ( b.contains( o ) )
				result.add( o );
		}
		return result;
	}

	/**
	 * Returns a new set of the elements of a that are not in b, in a's order.
	 */
	public static <T> Set<T> setDifference( Collection<? extends T> a, Collection<?> b )
	{
		ArraySet<T> result = new ArraySet<T>( a.size( ) );
		for ( Iterator<? extends T> it = a.iterator( ); it.hasNext( ); )
		{
			T o = it.next( );
			if ( !b.contains( o ) )
				result.add( o );
		}
		return result;
	}

	/**
	 * Returns whether every element of sub is in sup; an empty sub is a subset of anything.
	 */
	public static boolean isSubset( Collection<?> sub, Collection<?> sup )
	{
		for ( Iterator<?> it = sub.iterator( ); it.hasNext( ); )
		{
			if ( !sup.contains( it.next( ) ) )
				return false;
		}
		return true;
	}
}
