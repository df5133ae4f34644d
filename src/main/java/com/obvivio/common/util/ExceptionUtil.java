package com.obvivio.common.util;

import com.obvivio.common.localization.LocalizedException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.xml.soap.Node;
import javax.xml.soap.Text;

import org.apache.axis.Message;
import org.apache.axis.MessageContext;
import org.apache.axis.message.SOAPHeaderElement;

/**
 * ExceptionUtil is a utility class for exception handlers
 */
public class ExceptionUtil
{

	/**
	 * encapsulatedExceptionString is an encapsulated method for converting an
	 * exception into a string, removing trailing generic OS stack trace
	 * information.
	 */
	public static String encapsulatedExceptionString( Throwable ex )
	{
		// Print exception e to string
		StringWriter w = new StringWriter( );
		PrintWriter pw = new PrintWriter( w );
		ex.printStackTrace( pw );
		String s = w.toString( );
		// Print the stack trace of the current location to string
		try
		{
			// Captures the caller's own stack trace to compare against.
			throw new Exception( );
		}
		catch ( Exception ex2 )
		{					
			w = new StringWriter( );
			pw = new PrintWriter( w );
			ex2.printStackTrace( pw );
		}
		String t = w.toString( );
		// Loop until the stack trace elements are not equal.
		for ( ;; )
		{
			// Find trailing text starting with "at "
			int sLast = s.lastIndexOf( "at " );
			int tLast = t.lastIndexOf( "at " );
			// if any are not found, bail out.
			if ( sLast < 0 )
				break;
			if ( tLast < 0 )
				break;
			// Compares the whole remaining tail of s with t from tLast, so one differing frame
			// ends the trimming.
			if ( !s.regionMatches( sLast, t, tLast, s.length( ) - sLast ) )
				break;
			// Reduce the message by removing the matching final trailing text
			s = s.substring( 0, sLast );
			t = t.substring( 0, tLast );
		}
		return s;
	}

	public static String getStackTrace( Throwable t )
	{
		StringWriter writer = new StringWriter( );
		PrintWriter printWriter = new PrintWriter( writer );
		t.printStackTrace( printWriter );
		// trim drops the trailing line break that printStackTrace writes.
		return writer.getBuffer( ).toString( ).trim( );
	}

	/**
	 * Reads the "Locale" SOAP header, for example "de_DE" becomes Locale("de", "DE") and "fr" gets
	 * an empty country; only the first text child is used.
	 */
	public static RemoteException getRemoteException(
			LocalizedException localizedException, MessageContext context )
	{
		Locale locale = null;
		try
		{
			if ( context != null )
			{
				SOAPHeaderElement el = ( ( Message ) context.getMessage( ) ).getSOAPEnvelope( )
						.getHeaderByName( "", "Locale" );

				for ( Iterator iterator = el.getChildElements( ); iterator.hasNext( ); )
				{
					Node child = (Node) iterator.next( );
					if ( !( child instanceof Text ) )
						continue;
					String str = child.getValue( );
					StringTokenizer stringtokenizer = new StringTokenizer(
							str,
							"_" );
					String language = "";
					if ( stringtokenizer.hasMoreTokens( ) )
						language = stringtokenizer.nextToken( );
					String country = "";
					if ( stringtokenizer.hasMoreTokens( ) )
						country = stringtokenizer.nextToken( );
					locale = new Locale( language, country );
					break;
				}
			}
			// Locale could not be retrieved so we swallow the exception
		}
		catch ( Exception ex )
		{
		}
		// Any failure while reading the header leaves locale null, and then the default message is
		// used.
		if ( locale == null )
		{
			return new RemoteException(
					localizedException.getMessage( ) );
		}
		else
			return new RemoteException(
					localizedException.getMessage( locale ) );
	}

	public static RemoteException getRemoteException(
			LocalizedException localizedException )
	{
		// Uses the current thread's Axis context; a null context falls back to the default
		// message.
		return getRemoteException( localizedException, MessageContext.getCurrentContext( ) );
	}
}
