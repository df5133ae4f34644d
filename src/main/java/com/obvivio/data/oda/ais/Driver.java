package com.obvivio.data.oda.ais;

import com.obvivio.ais.oda.ConnectionFactory;
import com.obvivio.ais.oda.LocalizedODAException;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.oda.IConnectionFactory;
import com.obvivio.oda.IConnectionMetaData;

import java.util.Locale;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDriver;
import org.eclipse.datatools.connectivity.oda.LogConfiguration;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * ODA driver entry point. It holds one com connection factory, created on the first getConnection,
 * and keeps the first data source id it sees.
 */
public class Driver implements IDriver {

	private IConnectionFactory m_comConnectionFactory = null;

	private LogConfiguration m_LogConfig = null;

	/**
	 * the data source id
	 */
	private String m_dataSourceId = null;

	/**
	 * the max connection set by ais.
	 */
	private Integer m_maxConnections = null;
	
	// Constants
	private static final String EMPTY_STR = ""; //$NON-NLS-1$

	/**
	 * Constructs a Driver instance.
	 * 
	 * @throws OdaException
	 *             the oda exception object.
	 */
	public Driver( ) throws OdaException
	{
	}

	@Override
	public IConnection getConnection(
			String dataSourceId ) throws OdaException
	{
		final String context = "getConnection"; //$NON-NLS-1$

		// Check the data source id.
		if ( dataSourceId == null || dataSourceId.equals( EMPTY_STR ) )
		{
			LocalizedException le = new LocalizedException(
					"com.obvivio.data.oda.ais.EmptyDataSourceId" );
			throw new OdaAdapterException( new LocalizedODAException( le,
					Locale.getDefault( ) ) );
		}

		// The first id is fixed for the driver's life. Later ids must match it ignoring case:
		// "ABC" after "abc" is accepted, while "xyz" is rejected.
		if ( this.m_dataSourceId == null )
		{
			this.m_dataSourceId = dataSourceId;
		}
		else if ( !( this.m_dataSourceId.equalsIgnoreCase( dataSourceId ) ) )
		{
			LocalizedException le = new LocalizedException(
					"com.obvivio.data.oda.ais.InvalidDataSourceId",
					dataSourceId );
			throw new OdaAdapterException( new LocalizedODAException( le,
					Locale.getDefault( ) ) );
		}

		// Create the com connection factory.
		if ( this.m_comConnectionFactory == null )
		{
			// The factory is created once. A log configuration stored by an earlier
			// setLogConfiguration is applied right after creation.
			this.m_comConnectionFactory = this.newComConnectionFactory( dataSourceId );
			if ( this.m_comConnectionFactory == null )
			{
				return null;
			}

			// Set the log configuration.
			this.doSetLogConfiguration( );
		}

		// Create the com connection.
		try
		{
			// Each call asks the factory for a new com connection. A null result is returned as
			// null.
			com.obvivio.oda.IConnection comConn = this.m_comConnectionFactory.getConnection( dataSourceId );
			if ( comConn == null )
			{
				return null;
			}
			return new Connection( comConn );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Creates the com connection factory.
	 * 
	 * @param dataSourceId
	 *            the data source id.
	 * @return The com connection factory instance.
	 * @exception OdaException
	 *                The factory cannot be created.
	 */
	private IConnectionFactory newComConnectionFactory(
			@SuppressWarnings("unused") String dataSourceId ) throws OdaException
	{
		final String context = "newComConnectionFactory"; //$NON-NLS-1$

		// AIS ODA includes only one data source, so the id is not used.
		Object connFactoryInstance = new ConnectionFactory( );

		return (IConnectionFactory) connFactoryInstance;
	}

	/**
	 * Returns the maximum number of open IConnection object that this ODA driver implementation supports.
	 */
	public int getMaxConnections( ) throws OdaException
	{
		final String context = "getMaxConnections"; //$NON-NLS-1$

		int maxConnCount = 0;

		// Check if we have figured out the maximum
		// connections remote AIS server can support.
		if ( this.m_maxConnections != null )
		{
			// Served from the cache after the first probe. The cache is set to 0 before probing,
			// so a probe that fails still leaves 0 and is never retried.
			maxConnCount = this.m_maxConnections;
			return maxConnCount;
		}

		// Check if we create com connection factory.
		// If it is null, then we have not logged on the remote
		// AIS server.
		if ( this.m_comConnectionFactory == null )
		{
			// return 0 to represent the number that the OdaConnectionPool
			// supports.
			return 0;
		}

		// Try to get the maximum connection count the remote AIS
		// server can support.
		this.m_maxConnections = new Integer( 0 );

		com.obvivio.oda.IConnection comConn = null;

		try
		{
			// A separate com connection is opened only to read its metadata, and it is closed
			// again below.
			comConn = this.m_comConnectionFactory.getConnection( this.m_dataSourceId );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}

		if ( comConn != null )
		{
			try
			{
				IConnectionMetaData comConnMetaData = Connection.getComConnectionMetaData( comConn );
				if ( comConnMetaData != null )
				{
					// Set the maximum connection count the remote AIS
					// server can support.
					this.m_maxConnections = new Integer( comConnMetaData.getMaxConnections( ) );
				}
			}
			catch ( com.obvivio.oda.OdaException optEx )
			{
				try
				{
					// Closing on this error path is best effort; the metadata failure is the
					// exception rethrown.
					comConn.close();
				}
				catch ( com.obvivio.oda.OdaException e )
				{
					// do not care about exception
				}
				
				// OdaAdapterException c'tor traces and logs the exception
				throw new OdaAdapterException( optEx );
			}

			try
			{
				// Close the connection.
				comConn.close( );
			}
			catch ( com.obvivio.oda.OdaException e )
			{
				throw new OdaAdapterException( e );
			}
		}

		maxConnCount = this.m_maxConnections;
		return maxConnCount;
	}

	/**
	 * This method is used to set the application context to connections.
	 */
	public void setAppContext( @SuppressWarnings("unused")
	Object context ) throws OdaException
	{
		// The application context is not used by the driver.
	}

	/**
	 * A null configuration is rejected. If the factory does not exist yet, the configuration is
	 * held and applied when the factory is created.
	 */
	public void setLogConfiguration(
			LogConfiguration logConfig ) throws OdaException
	{
		// Check the input.
		if ( logConfig == null )
		{
			LocalizedException le = new LocalizedException( "com.obvivio.data.oda.ais.LogConfigEmpty" );
			throw new OdaAdapterException( new LocalizedODAException( le,
					Locale.getDefault( ) ) );
		}

		// Copy the log configuration for later use.
		this.m_LogConfig = logConfig;

		// Set the log configuration.
		this.doSetLogConfiguration( );
	}

	/**
	 * Sets the com layer log configuration.
	 * 
	 * @exception OdaException
	 *                The driver fails to set log configuration.
	 */
	private void doSetLogConfiguration( ) throws OdaException
	{
		final String context = "doSetLogConfiguration"; //$NON-NLS-1$

		if ( this.m_comConnectionFactory == null ||
				this.m_LogConfig == null )
		{
			return;
		}

		// Set the log configuration.
		LogConfiguration logConfig = this.m_LogConfig;
		// Cleared before the call so each configuration is applied only once. If the com call
		// fails, it is not retried later.
		this.m_LogConfig = null;

		try
		{
			this.m_comConnectionFactory.setLogConfiguration( logConfig.getLogLevel( ), logConfig.getLogDirectory( ), logConfig.getLogPrefix( ), logConfig.getFormatterClassName( ) );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}
}
