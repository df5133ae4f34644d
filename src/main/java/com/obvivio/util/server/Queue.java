/*
 * A FIFO queue over a LinkedList with a separately tracked size. A queue built with a maximum
 * drops its oldest element when enqueue reaches that size, while cheat inserts at the front with
 * no limit check.
 */
package com.obvivio.util.server;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.NoSuchElementException;

public class Queue
{
	protected LinkedList queue = new LinkedList();

	protected int size = 0;

	protected int sizemax = -1;

	public Queue()
	{
	}

	public Queue( int max )
	{
		sizemax = max;
	}

	public int size()
	{
		return size;
	}

	public boolean isEmpty()
	{
		return queue.isEmpty();
	}

	public void enqueue( Object obj )
	{
		queue.addLast( obj );
		// With the default sizemax of -1 the sizes never match, so the queue is unbounded. With
		// max 2 holding a,b, enqueue c leaves b,c and size stays 2.
		if ( size == sizemax )
		{
			queue.removeFirst();
		}
		else
		{
			++size;
		}
	}

	public void cheat( Object obj )
	{
		queue.addFirst( obj );
		++size;
	}

	public Object dequeue()
		throws NoSuchElementException
	{
		if ( !queue.isEmpty() )
		{
			--size;
			return queue.removeFirst();
		}
		else
		{
			throw new NoSuchElementException();
		}
	}

	public Object peek()
		throws NoSuchElementException
	{
		if ( !queue.isEmpty() )
		{
			return queue.getFirst();
		}
		else
		{
			throw new NoSuchElementException();
		}
	}

	public boolean contains( Object obj )
	{
		return queue.contains( obj );
	}

	public void remove( Object obj )
	{
		if ( queue.remove( obj ) )
		{
			--size;
		}
	}

	public ListIterator getElements()
	{
		return queue.listIterator( 0 );
	}
}
