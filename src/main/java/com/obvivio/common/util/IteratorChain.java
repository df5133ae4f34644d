package com.obvivio.common.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * An iterator that returns the elements of several parts one after the other, in the order the
 * parts were added. A part is either an iterator or a single element. Parts may be added until
 * iteration has reached the end.
 */
public class IteratorChain<E> implements Iterator<E>
{
	private final List<Iterator<? extends E>> parts = new ArrayList<Iterator<? extends E>>( );
	private int current;
	private Iterator<? extends E> lastUsed;

	public IteratorChain( )
	{
	}

	/**
	 * Adds the remaining elements of itr as the next part.
	 */
	public void add( Iterator<? extends E> itr )
	{
		if ( itr == null )
			throw new NullPointerException( "itr" );
		parts.add( itr );
	}

	/**
	 * Adds the single element o (which may be null) as the next part.
	 */
	public void add( E o )
	{
		parts.add( Collections.singletonList( o ).iterator( ) );
	}

	public boolean hasNext( )
	{
		while ( current < parts.size( ) )
		{
			if ( parts.get( current ).hasNext( ) )
				return true;
			current++;
		}
		return false;
	}

	public E next( )
	{
		if ( !hasNext( ) )
			throw new NoSuchElementException( );
		lastUsed = parts.get( current );
		return lastUsed.next( );
	}

	/**
	 * Removes the last returned element from its part, if that part supports removal.
	 */
	public void remove( )
	{
		if ( lastUsed == null )
			throw new IllegalStateException( );
		lastUsed.remove( );
		lastUsed = null;
	}
}
