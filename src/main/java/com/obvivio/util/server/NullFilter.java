/*
 * Gives FilteredIterator an isOkay test that rejects null elements from the wrapped iterator.
 */
package com.obvivio.util.server;

import com.obvivio.common.util.FilteredIterator;

import java.util.Iterator;

/**
 * Filters out any null objects.
 */
public class NullFilter
	extends FilteredIterator
{
	public NullFilter( Iterator itr )
	{
		super( itr );
	}

	protected boolean isOkay( Object o )
	{
		return ( o != null );
	}
}
