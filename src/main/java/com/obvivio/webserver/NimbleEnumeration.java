/*
 * Walks an array once from index zero and hands out each element in order.
 */
package com.obvivio.webserver;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumeration over an array.
 */
public class NimbleEnumeration implements Enumeration
{
	private Object[] m_items;
	private int m_next = 0;

	public NimbleEnumeration(Object[] items)
	{
		m_items = items;
	}

	public boolean hasMoreElements()
	{
		return m_next < m_items.length;
	}

	public Object nextElement()
	{
		// Past the end it throws, which on an empty array happens on the first call.
		if (m_next >= m_items.length)
			throw new NoSuchElementException();
		return m_items[m_next++];
	}
}
