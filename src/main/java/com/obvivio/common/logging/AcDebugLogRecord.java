package com.obvivio.common.logging;

import java.util.logging.Level;

/**
 * The record of an AcLogger.debug message, logged at FINE. Its only parameter is the
 * caller's "file:line", which the formatters show with the record's source.
 */
public class AcDebugLogRecord extends AcLogRecord
{
	public AcDebugLogRecord( String message )
	{
		super( Level.FINE, message );
	}
}
