/*
 * Hands out new, unopened Connection objects and sets up the driver's logger, while holding the
 * SOAP port locators that every Connection shares.
 */
package com.obvivio.ais.oda;

import com.obvivio.oda.IConnection;
import com.obvivio.oda.IConnectionFactory;
import com.obvivio.oda.OdaException;
import com.obvivio.oda.util.logging.Level;
import com.obvivio.oda.util.logging.LogManager;
import com.obvivio.sdk.idapi.locators.AISAPILocatorEx;
import com.obvivio.sdk.idapi.locators.ActuateAPILocatorEx;

public class ConnectionFactory implements IConnectionFactory
{
	public static ActuateAPILocatorEx actuateAPILocatorEx = new ActuateAPILocatorEx(64);
	public static AISAPILocatorEx aisAPILocatorEx = new AISAPILocatorEx(64);
	
	public void setLogConfiguration(int loggingLevel, String directory, String logPrefix, String formatterClassName) throws OdaException
	{
		// The logger is created only once, so later calls with other settings leave the first
		// configuration in place.
		if ( LogManager.getLogger(Constants.loggerName) == null )
		{
			LogManager.createLogger(Constants.loggerName, loggingLevel, directory, logPrefix, formatterClassName);
		}
	}

	public IConnection getConnection(String dataSourceType) throws OdaException
	{
		try
		{
			if ( Util.canLog(Level.INFO_LEVEL) )
				Util.log(Level.INFO_LEVEL, "Connection Factory request for "+dataSourceType);
			
			// The caller must still call open with connection properties before the connection can
			// be used.
			return new Connection( );
		}
		catch( Exception ex)
		{
			Util.log(Level.SEVERE_LEVEL, ex);
			throw Util.createOdaExceptionWithCause(ex);
		}
	}
}
