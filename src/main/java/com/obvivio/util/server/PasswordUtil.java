/*
 * Loads the nimble_util native library when the class initializes and exposes the native
 * getString.
 */
package com.obvivio.util.server;

/**
 * Reads a string through the native layer.
 */
public class PasswordUtil
{
	static
	{
		System.loadLibrary( "nimble_util" );
	}

	private PasswordUtil()
	{
	}

	public native static String getString();

	/**
	 * Prompts for a string, reads it through getString, and prints it back with its length.
	 */
	public static void main( String[] args )
	{
		System.out.print( "Enter the secret password: " );
		String password = getString();

		System.out.println("The secret password was: "+password);
		System.out.println("The length was: "+password.length());
	}
}
