package com.obvivio.common.logging;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.logging.LogRecord;

/**
 * The console formatter: the time of day, no thread, and the source shown for debug
 * records (or for all records when alwaysShowDetails is set).
 */
public final class AcConsoleFormatter extends AcFormatter
{
	boolean showThread( )
	{
		return false;
	}

	DateFormat getTimeStampFormat( )
	{
		return new SimpleDateFormat( "HH:mm:ss", AcLogger.ROOT_LOCALE );
	}

	boolean showDetails( LogRecord record )
	{
		return alwaysShowDetails || record instanceof AcDebugLogRecord;
	}

	boolean showStackTraces( LogRecord record )
	{
		return alwaysShowStackTraces;
	}
}
