package com.prilelin.nie;

import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.StringUtil;
import com.obvivio.util.server.PasswordUtil;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;

/**
 * Provides a common ancestor and utility methods for Console Application
 * entry points.
 * 
 */
abstract public class ConsoleApp
{
	protected static final String MSG_INVALID_ARG = "Encountered invalid command line argument: ";
	protected static final String MSG_MISSING_CONFIG_DIR = "Unable to locate the config directory!"; 
	
	/**
	 * Every diagnostic, including the fatal() messages, goes to stderr and never to stdout.
	 */
	protected static final PrintStream out = System.err;

	/**
	 * Single reader over stdin shared by all getUserInput() calls, so bytes it buffers are kept.
	 */
	private static final Reader stdin = new InputStreamReader( System.in );

	/**
	 * True when the previous line ended with CR, so a following LF belongs to that line.
	 */
	private static boolean skipLF = false;
	

	/**
	 * Reads one line of input from stdin. 
	 * 
	 * @return the input line
	 */
	protected static String getUserInput()
	{
		// Reads up to the first CR or LF. The terminator is not returned. An empty line or an
		// immediate end of stream both yield an empty string.
		try {
			Reader r = stdin;
			StringBuffer buf = new StringBuffer();
			int c = r.read();
			if( skipLF && c == '\n' ) {
				c = r.read();
			}
			skipLF = false;
			// stop at end of line or end of stream
			while( c != -1 && !( c=='\n' || c=='\r' ) ) {
				buf.append( (char) c );
				c = r.read();
			}
			skipLF = ( c == '\r' );
			return buf.toString();
		} catch( IOException e ) {
			fatal( "Exception reading standard input.", e );
		} // end try
		// In practice this is never reached, because fatal() ends the process. The return exists
		// only to satisfy the compiler.
		return null;
	} // end getUserInput()
	
	
	/**
	 * Reads one line of input from stdin with the characters masked using
	 * asterisks.
	 * 
	 * @return the input line
	 */
	protected static String getUserInputMasked()
	{
		return PasswordUtil.getString();
	} // end getUserInputMasked()
		
	

	/**
	 * Prints and error message and then exits with status() 1.
	 * 
	 * @param msg  the error message
	 */
	protected static void fatal( final String msg )
	{
		out.println();
		out.println( msg );
		out.println();
		// exit() does not return, so callers can treat any fatal() call as the end of their
		// control flow.
		ConsoleApp.exit();
	} // end fatal()
	
	
	/**
	 * Prints an error message constructed by replacing "{0}" in the
	 * specified format-string with the specified argument.
	 * Then exits with status() 1.
	 * 
	 * @param msg  the error message format-string
	 * @param arg0 the message argument
	 */
	protected static void fatal( final String msg, final String arg0 )
	{
		out.println();
		// Only the "{0}" placeholder is substituted. Callers with several values must combine them
		// into arg0 first.
		out.println( StringUtil.replace( msg, "{0}", arg0 ) );
		out.println();
		ConsoleApp.exit();
	} // end fatal()

	
	/**
	 * Prints and error message and then exits with status() 1.
	 * Also prints the stack trace for the given exception. 
	 * 
	 * @param msg  the error message
	 */
	protected static void fatal( final String msg, final Exception e )
	{
		out.println();
		out.println( msg );
		out.println();
		// The trim drops the trace's trailing line break, so the blank-line spacing matches the
		// other overloads.
		out.println( ExceptionUtil.getStackTrace( e ).trim() );
		out.println();
		ConsoleApp.exit();
	} // end fatal()
	
	
	/**
	 * Prints an error message constructed by replacing "{0}" in the
	 * specified format-string with the specified argument.
	 * Then exits with status() 1.
	 * Also prints the stack trace for the given exception.
	 * 
	 * @param msg  the error message format-string
	 * @param arg0 the message argument
	 */
	protected static void fatal( final String msg, final String arg0, final Exception e )
	{
		out.println();
		out.println( StringUtil.replace( msg, "{0}", arg0 ) );
		out.println();
		out.println( ExceptionUtil.getStackTrace( e ).trim() );
		out.println();
		ConsoleApp.exit();
	} // end fatal()


	/**
	 * Exits with status() 1.
	 */
	protected static void exit()
	{
		// Every fatal path uses status 1, so scripts cannot tell the causes apart by exit code.
		System.exit( 1 );
	} // end exit()

	
} // end class ConsoleApp
