package com.obvivio.common.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * The LogRecord that AcLogger builds. It also keeps the name of the thread that logged
 * it, for the formatters that show the thread.
 */
public class AcLogRecord extends LogRecord
{
	private final String threadName = Thread.currentThread( ).getName( );

	public AcLogRecord( Level level, String message )
	{
		super( level, message );
	}

	String getThreadName( )
	{
		return threadName;
	}
}
