package com.obvivio.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over the elements of another iterator that isOkay accepts. Elements are tested
 * lazily, one look-ahead at a time, as hasNext and next are called. remove is not supported,
 * because hasNext may already have moved the underlying iterator past the returned element.
 */
public abstract class FilteredIterator<E> implements Iterator<E>
{
	private final Iterator<? extends E> source;
	private E nextItem;
	private boolean hasNextItem;

	protected FilteredIterator( Iterator<? extends E> source )
	{
		this.source = source;
	}

	/**
	 * Returns whether o is to be returned by this iterator.
	 */
	protected abstract boolean isOkay( E o );

	public boolean hasNext( )
	{
		while ( !hasNextItem && source.hasNext( ) )
		{
			E candidate = source.next( );
			if ( isOkay( candidate ) )
			{
				nextItem = candidate;
				hasNextItem = true;
			}
		}
		return hasNextItem;
	}

	public E next( )
	{
		if ( !hasNext( ) )
			throw new NoSuchElementException( );
		E result = nextItem;
		nextItem = null;
		hasNextItem = false;
		return result;
	}

	public void remove( )
	{
		throw new UnsupportedOperationException( );
	}
}
