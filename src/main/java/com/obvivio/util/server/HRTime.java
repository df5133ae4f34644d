package com.obvivio.util.server;

/**
 * Uses native routines to get some high-resolution timing.
 */
public class HRTime
{
	/**
	 * The native library loads and init runs once, at class initialization.
	 */
	static
	{
		System.loadLibrary( "nimble_util" );
		init();
	}

	public native static void init();

	public native static long gettime();
}
