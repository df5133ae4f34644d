package com.obvivio.oda.util.logging;

/**
 * Creates and finds driver loggers by name. The log files, levels and formatters are those of
 * the DTP ODA LogManager, which keeps the loggers.
 */
public class LogManager
{
	/**
	 * The level is an int of the ODA log level scale (for example 800 for INFO). Log files go to
	 * directory, named after logPrefix; formatterClassName may be null for the default format.
	 */
	public static Logger createLogger( String name, int level, String directory, String logPrefix,
			String formatterClassName )
	{
		return new Logger( org.eclipse.datatools.connectivity.oda.util.logging.LogManager.createLogger(
				name, level, directory, logPrefix, formatterClassName ) );
	}

	/**
	 * Returns null if no logger of that name has been created.
	 */
	public static Logger getLogger( String name )
	{
		org.eclipse.datatools.connectivity.oda.util.logging.Logger dtpLogger =
				org.eclipse.datatools.connectivity.oda.util.logging.LogManager.getLogger( name );
		return dtpLogger == null ? null : new Logger( dtpLogger );
	}
}
