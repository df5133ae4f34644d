package com.obvivio.common.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * The base of the log formatters: one line per record with the time stamp, the level,
 * the thread and the source where the subclass shows them, and the message; then the
 * stack trace of a thrown exception, or only its one-line description.
 */
public abstract class AcFormatter extends Formatter
{
	static final String LINE_SEPARATOR = System.lineSeparator( );

	final boolean alwaysShowDetails = false;

	final boolean alwaysShowStackTraces = true;

	abstract boolean showThread( );

	abstract DateFormat getTimeStampFormat( );

	abstract boolean showDetails( LogRecord record );

	abstract boolean showStackTraces( LogRecord record );

	public String format( LogRecord record )
	{
		StringBuilder text = new StringBuilder( );
		text.append( getTimeStampFormat( ).format( new Date( record.getMillis( ) ) ) );
		text.append( ' ' ).append( record.getLevel( ).getName( ) );
		if ( showThread( ) )
		{
			text.append( " [" );
			if ( record instanceof AcLogRecord )
				text.append( ( (AcLogRecord) record ).getThreadName( ) );
			else
				text.append( "thread " ).append( record.getLongThreadID( ) );
			text.append( ']' );
		}
		if ( showDetails( record ) )
		{
			String source = record.getSourceClassName( ) != null ? record.getSourceClassName( ) : record.getLoggerName( );
			text.append( ' ' ).append( source );
			if ( record.getSourceMethodName( ) != null )
				text.append( '.' ).append( record.getSourceMethodName( ) );
			if ( record instanceof AcDebugLogRecord )
				text.append( " (" ).append( record.getParameters( )[0] ).append( ')' );
		}
		text.append( ": " ).append( formatMessage( record ) ).append( LINE_SEPARATOR );
		Throwable thrown = record.getThrown( );
		if ( thrown != null )
		{
			if ( showStackTraces( record ) )
			{
				StringWriter trace = new StringWriter( );
				thrown.printStackTrace( new PrintWriter( trace ) );
				text.append( trace );
			}
			else
				text.append( thrown ).append( LINE_SEPARATOR );
		}
		return text.toString( );
	}
}
