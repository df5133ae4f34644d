package com.obvivio.common.util;

/**
 * Shared Integer instances, so hot code does not allocate a new Integer for every small count.
 */
public final class Integers
{
	public static final Integer ONE = Integer.valueOf( 1 );

	private static final int POOL_LOW = -128;
	private static final int POOL_HIGH = 1023;
	private static final Integer[] POOL = new Integer[POOL_HIGH - POOL_LOW + 1];

	static
	{
		for ( int i = 0; i < POOL.length; i++ )
			POOL[i] = Integer.valueOf( i + POOL_LOW );
	}

	private Integers( )
	{
	}

	/**
	 * Returns an Integer of the given value; values from -128 to 1023 always give the same
	 * instance.
	 */
	public static Integer pool( int value )
	{
		if ( value >= POOL_LOW && value <= POOL_HIGH )
			return POOL[value - POOL_LOW];
		return Integer.valueOf( value );
	}
}
