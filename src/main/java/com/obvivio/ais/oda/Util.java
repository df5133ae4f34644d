/*
 * Shared helpers for the driver: logging through the logger registered under the package name,
 * building exceptions, and turning integer ODA log levels into Level objects. Each logging call
 * looks the logger up again and does nothing when none is registered. The int overloads first map
 * the number to a Level through getLevel and roundToLevel.
 */
package com.obvivio.ais.oda;

import com.obvivio.oda.OdaException;
import com.obvivio.oda.util.logging.Level;
import com.obvivio.oda.util.logging.LogManager;
import com.obvivio.oda.util.logging.Logger;

public class Util
{
	public static boolean canLog( Level level )
	{
		Logger logger = LogManager.getLogger( "com.obvivio.ais.oda" );
		if ( logger != null )
		{
			return logger.isLoggable( level );
		}
		return false; // no logging without a logger
	}
	
	public static boolean canLog( int logLevel )
	{
		Level level = getLevel( logLevel );
		return canLog( level );
	}
	
	public static void log( Level level, String message )
	{
		Logger logger = LogManager.getLogger( "com.obvivio.ais.oda" );
		if ( logger != null )
		{
			logger.log( level, message );
		}
	}
	
	public static void log( Level level, Throwable t )
	{
		Logger logger = LogManager.getLogger( "com.obvivio.ais.oda" );
		if ( logger != null )
		{
			logger.log( level, t );
		}
	}
	
	public static void log( int logLevel, String message )
	{
		Level level = getLevel( logLevel );
		log( level, message );
	}
	
	public static void log( int logLevel, Throwable t )
	{
		Level level = getLevel( logLevel );
		log( level, t );
	}

	/**
	 * This only builds the exception; a caller has to throw it for it to take effect.
	 */
	public static UnsupportedOperationException unsupportedOperation()
	{
		return new UnsupportedOperationException();
	}

	public static OdaException createOdaExceptionWithCause( Throwable cause )
	{
		// The OdaException has no message of its own; the original error is kept as its cause.
		OdaException OdaEx = new OdaException();
		OdaEx.initCause( cause );
		return OdaEx;
	}
	
	private static Level getLevel( int logLevel )
	{
		// most of the elements in the ODA logging spec
		// use the same integer values as Level
		switch( logLevel )
		{
		// Exact standard values map directly, with Integer.MIN_VALUE and Integer.MAX_VALUE as the
		// ALL and OFF extremes.
		case Integer.MIN_VALUE:
			return Level.ALL_LEVEL;
		case 300:
			return Level.FINEST_LEVEL;
		case 400:
			return Level.FINER_LEVEL;
		case 500:
			return Level.FINE_LEVEL;
		case 700:
			return Level.CONFIG_LEVEL;
		case 800:
			return Level.INFO_LEVEL;
		case 900:
			return Level.WARNING_LEVEL;
		case 1000:
			return Level.SEVERE_LEVEL;
		case Integer.MAX_VALUE:
			return Level.OFF_LEVEL;
		default:
			return roundToLevel( logLevel );
		}

	}
	
	/**
	 * This is called only for values that are not an exact standard level; for example 850 gives
	 * INFO, 600 gives FINE, 1500 gives SEVERE, and anything below 300, negatives included, gives
	 * ALL.
	 */
	private static Level roundToLevel( int logLevel )
	{
		// values between two standard levels round down to the lower level
		if( logLevel > 1000 &&
			logLevel < Integer.MAX_VALUE )
			return Level.SEVERE_LEVEL;
		
		if( logLevel > 900 &&
			logLevel < 1000 )
			return Level.WARNING_LEVEL;
		
		if( logLevel > 800 &&
			logLevel < 900 )
			return Level.INFO_LEVEL;
		
		if( logLevel > 700 &&
			logLevel < 800 )
			return Level.CONFIG_LEVEL;
		
		if( logLevel > 500 &&
			logLevel < 700 )
			return Level.FINE_LEVEL;
		
		if( logLevel > 400 &&
			logLevel < 500 )
			return Level.FINER_LEVEL;
		
		if( logLevel > 300 &&
			logLevel < 400 )
			return Level.FINEST_LEVEL;
		
		// anything else falls back to logging all levels
		return Level.ALL_LEVEL;
			
	}
}
