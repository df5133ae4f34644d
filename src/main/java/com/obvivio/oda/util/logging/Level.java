/*
 * Wraps each of the nine DTP ODA log levels in a driver Level, so driver code names levels without
 * importing the DTP class. Logger unwraps a Level to its DTP level before every isLoggable and log
 * call.
 */
package com.obvivio.oda.util.logging;

/**
 * Log levels of the ODA drivers, with the same names and values as the DTP ODA log levels, whose
 * logging these levels are handed to.
 */
public final class Level
{
	/**
	 * Each constant wraps the DTP constant of the same name, so SEVERE_LEVEL here hands
	 * SEVERE_LEVEL to the DTP logger.
	 */
	public static final Level SEVERE_LEVEL = new Level( org.eclipse.datatools.connectivity.oda.util.logging.Level.SEVERE_LEVEL );
	public static final Level WARNING_LEVEL = new Level( org.eclipse.datatools.connectivity.oda.util.logging.Level.WARNING_LEVEL );
	public static final Level INFO_LEVEL = new Level( org.eclipse.datatools.connectivity.oda.util.logging.Level.INFO_LEVEL );
	public static final Level CONFIG_LEVEL = new Level( org.eclipse.datatools.connectivity.oda.util.logging.Level.CONFIG_LEVEL );
	public static final Level FINE_LEVEL = new Level( org.eclipse.datatools.connectivity.oda.util.logging.Level.FINE_LEVEL );
	public static final Level FINER_LEVEL = new Level( org.eclipse.datatools.connectivity.oda.util.logging.Level.FINER_LEVEL );
	public static final Level FINEST_LEVEL = new Level( org.eclipse.datatools.connectivity.oda.util.logging.Level.FINEST_LEVEL );
	public static final Level ALL_LEVEL = new Level( org.eclipse.datatools.connectivity.oda.util.logging.Level.ALL_LEVEL );
	public static final Level OFF_LEVEL = new Level( org.eclipse.datatools.connectivity.oda.util.logging.Level.OFF_LEVEL );

	/**
	 * Package-private so that Logger in this package can read it and pass the DTP level on.
	 */
	final org.eclipse.datatools.connectivity.oda.util.logging.Level dtpLevel;

	/**
	 * Private, so the nine constants above are the only instances and callers can compare levels
	 * by identity.
	 */
	private Level( org.eclipse.datatools.connectivity.oda.util.logging.Level dtpLevel )
	{
		this.dtpLevel = dtpLevel;
	}
}
