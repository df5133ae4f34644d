package com.obvivio.oda.util.logging;

/**
 * A named driver logger; it writes through the DTP ODA logger of the same name.
 */
public class Logger
{
	private final org.eclipse.datatools.connectivity.oda.util.logging.Logger dtpLogger;

	Logger( org.eclipse.datatools.connectivity.oda.util.logging.Logger dtpLogger )
	{
		this.dtpLogger = dtpLogger;
	}

	public boolean isLoggable( Level level )
	{
		return dtpLogger.isLoggable( level.dtpLevel );
	}

	public void log( Level level, String message )
	{
		dtpLogger.log( level.dtpLevel, message );
	}

	public void log( Level level, Throwable t )
	{
		dtpLogger.log( level.dtpLevel, t );
	}
}
