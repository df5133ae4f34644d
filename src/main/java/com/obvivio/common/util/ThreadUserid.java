package com.obvivio.common.util;

/**
 * Holds the user id of the request that the current thread is serving, so code deep in a call can
 * tell on whose behalf it runs. Each thread sees only its own value; a new thread starts with
 * none. Code that sets the value on a pooled thread must unset it when the request ends.
 */
public final class ThreadUserid
{
	private static final ThreadLocal<String> VALUE = new ThreadLocal<String>( );

	private ThreadUserid( )
	{
	}

	/**
	 * Sets the current thread's user id.
	 */
	public static void set( String value )
	{
		VALUE.set( value );
	}

	/**
	 * Returns the current thread's user id, or null if none is set.
	 */
	public static String get( )
	{
		return VALUE.get( );
	}

	/**
	 * Clears the current thread's user id.
	 */
	public static void unset( )
	{
		VALUE.remove( );
	}
}
