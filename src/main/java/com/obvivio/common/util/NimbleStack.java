package com.obvivio.common.util;

import java.util.ArrayList;
import java.util.EmptyStackException;

/**
 * An unsynchronized last-in first-out stack. get(i) counts from the bottom, so
 * get(size() - 1) is the top and get(size() - 2) the element under it.
 */
public class NimbleStack<E>
{
	private final ArrayList<E> items = new ArrayList<E>( );

	public E push( E item )
	{
		items.add( item );
		return item;
	}

	/**
	 * Removes and returns the top element.
	 * 
	 * @throws EmptyStackException if the stack is empty
	 */
	public E pop( )
	{
		if ( items.isEmpty( ) )
			throw new EmptyStackException( );
		return items.remove( items.size( ) - 1 );
	}

	/**
	 * Returns the top element without removing it.
	 * 
	 * @throws EmptyStackException if the stack is empty
	 */
	public E peek( )
	{
		if ( items.isEmpty( ) )
			throw new EmptyStackException( );
		return items.get( items.size( ) - 1 );
	}

	public E get( int index )
	{
		return items.get( index );
	}

	public int size( )
	{
		return items.size( );
	}

	public boolean isEmpty( )
	{
		return items.isEmpty( );
	}

	public String toString( )
	{
		return items.toString( );
	}
}
