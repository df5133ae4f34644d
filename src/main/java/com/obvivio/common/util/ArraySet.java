package com.obvivio.common.util;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * A Set that keeps its elements in insertion order and gives index access to them, so two runs
 * over the same input visit the elements in the same order. Elements are compared with equals,
 * as in any Set; adding an element that is already present changes nothing.
 * <p>
 * Membership is kept in a hash set beside the ordered list, so contains and add cost O(1); remove
 * costs O(n) because the list is shifted. Iterators are fail-fast and support remove. The class is
 * not synchronized.
 */
public class ArraySet<E> extends AbstractSet<E> implements Set<E>, Serializable
{
	private static final long serialVersionUID = 1L;

	private final ArrayList<E> list;
	private final HashSet<Object> members;

	public ArraySet( )
	{
		this( 10 );
	}

	/**
	 * @param initialCapacity the number of elements the set is expected to hold
	 */
	public ArraySet( int initialCapacity )
	{
		list = new ArrayList<E>( Math.max( initialCapacity, 0 ) );
		members = new HashSet<Object>( Math.max( 2 * initialCapacity, 4 ) );
	}

	/**
	 * Builds a set of the elements of c, in c's iteration order; duplicates are kept once.
	 */
	public ArraySet( Collection<? extends E> c )
	{
		this( c.size( ) );
		addAll( c );
	}

	public int size( )
	{
		return list.size( );
	}

	public boolean isEmpty( )
	{
		return list.isEmpty( );
	}

	public boolean contains( Object o )
	{
		return members.contains( o );
	}

	/**
	 * Appends o unless the set already holds an equal element.
	 * 
	 * @return true if the set changed
	 */
	public boolean add( E o )
	{
		if ( !members.add( o ) )
			return false;
		list.add( o );
		return true;
	}

	/**
	 * Returns the element at the given position (0 is the first one added).
	 */
	public E get( int index )
	{
		return list.get( index );
	}

	public boolean remove( Object o )
	{
		if ( !members.remove( o ) )
			return false;
		list.remove( o );
		return true;
	}

	public void clear( )
	{
		list.clear( );
		members.clear( );
	}

	public Object[] toArray( )
	{
		return list.toArray( );
	}

	public <T> T[] toArray( T[] a )
	{
		return list.toArray( a );
	}

	public Iterator<E> iterator( )
	{
		return new Itr( );
	}

	private final class Itr implements Iterator<E>
	{
		private final Iterator<E> it = list.iterator( );
		private E last;
		private boolean canRemove;

		public boolean hasNext( )
		{
			return it.hasNext( );
		}

		public E next( )
		{
			if ( !it.hasNext( ) )
				throw new NoSuchElementException( );
			last = it.next( );
			canRemove = true;
			return last;
		}

		public void remove( )
		{
			if ( !canRemove )
				throw new IllegalStateException( );
			it.remove( );
			members.remove( last );
			canRemove = false;
			last = null;
		}
	}
}
