package com.obvivio.data.oda.ais;

import com.obvivio.ais.oda.Util;
import com.obvivio.data.oda.ais.helper.QueryModel;
import com.obvivio.oda.ICallStatement;
import com.obvivio.oda.IConnectionMetaData;
import com.obvivio.oda.IDataSourceMetaData;
import com.obvivio.oda.IStatement;
import com.ibm.icu.util.ULocale;

import java.net.URI;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.eclipse.datatools.connectivity.oda.IQuery;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Adapts a com layer connection to the ODA IConnection interface. Every com OdaException is
 * rethrown as an OdaAdapterException, which logs it as it is built.
 */
public class Connection implements IConnection {

	/**
	 * Set once at construction. Every operation delegates to this object.
	 */
	private final com.obvivio.oda.IConnection m_comConnection;

	/**
	 * Application context key of the consumer resource identifiers.
	 */
	public static final String PROPERTY_KEY_RESOURCE_IDENTIFIER = "org.eclipse.datatools.connectivity.oda.util_consumerResourceIds";

	protected static final String AIS_DATA_SET_TYPE = "com.obvivio.data.oda.ais.aisDataSet";

	public static final String AIS_DATA_SOURCE_ID = "com.obvivio.ais.oda";

	public static final String AIS_DATA_SET_ID = "ActuateIntegrationServiceDataSource";

	/**
	 * Stays null until setLocale or setAppContext supplies one. While it is null, open adds no
	 * AppRuntimeLocale property.
	 */
	private ULocale m_locale;

	private String m_resourcePath = null;

	private String m_volumnName;

	private static final String UNDERSCORE_CHAR = "_"; //$NON-NLS-1$

	private final static String sm_className = Connection.class.getName( );

	/**
	 * Constructs a Connection object.
	 */
	@SuppressWarnings("unused")
	private Connection()
	{
		this.m_comConnection = null;
	}

	/**
	 * Constructs the public Connection object.
	 * @param comConnection the com connection object.
	 */
	protected Connection( com.obvivio.oda.IConnection comConnection )
	{
		// Callers must pass a non-null com connection. The assert runs only with assertions
		// enabled; otherwise a null fails on the first delegated call.
		assert (comConnection != null );
		this.m_comConnection = comConnection;
	}

	/**
	 * Creates a connection with the specified connection properties. 
	 */
	public void open( Properties connProperties ) throws OdaException
	{
		// Set locale, resourcePath, volumn.
		this.setComProperties( connProperties );

		// Open the connection.
		try
		{
			// The same Properties object is passed on, now carrying the entries added above, so
			// the caller's instance is modified.
			this.m_comConnection.open( connProperties );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Writes into the caller's Properties and overwrites existing values under these keys. A null
	 * field leaves its key as it was.
	 */
	private void setComProperties( Properties connProperties )
	{
		// Set locale.
		if ( this.m_locale != null )
		{
			// Builds language_country. For example, a ULocale of "en_US" gives "en_US", while "fr"
			// with no country gives "fr_".
			String localeValue = this.m_locale.getLanguage( )
					+ UNDERSCORE_CHAR + this.m_locale.getCountry( );

			connProperties.setProperty( "AppRuntimeLocale", localeValue ); //$NON-NLS-1$
		}

		// Set resource path.
		if ( this.m_resourcePath != null )
		{
			connProperties.setProperty( "RuntimeResourcePath", this.m_resourcePath ); //$NON-NLS-1$
		}

		// Set volumn name.
		if ( this.m_volumnName != null )
		{
			connProperties.setProperty( "Volume", this.m_volumnName );
		}
	}

	/**
	 * Only fills fields; nothing reaches the com connection until open runs. A null or non-Map
	 * context is ignored and earlier values stay in place.
	 */
	public void setAppContext( Object context ) throws OdaException
	{
		if ( context == null )
		{
			return;
		}

		// Only a map context is used.
		if ( !( context instanceof Map ) )
		{
			return;
		}

		Map contextMap = (Map) context;

		// Set locale.
		this.setAppLocale( contextMap );

		// Set the resource path.
		this.setResourcePath( contextMap );

		// Set the volumn name.
		if ( contextMap.get( "VolumeName" ) != null )
		{
			// The cast throws ClassCastException if the value is not a String. A missing key keeps
			// any earlier volume name.
			this.m_volumnName = (String) contextMap.get( "VolumeName" );
		}
	}

	private void setAppLocale( Map contextMap )
	{
		assert (contextMap != null );

		// Accepts a Locale, ULocale or String. Any other type is ignored and the earlier locale is
		// kept.
		Object localeValue = contextMap.get( "AppRuntimeLocale" ); //$NON-NLS-1$

		if ( localeValue == null )
		{
			return;
		}

		if ( localeValue instanceof Locale )
		{
			this.setLocale( ULocale.forLocale( (Locale) localeValue ) );
			return;
		}

		if ( localeValue instanceof ULocale )
		{
			this.setLocale( (ULocale) localeValue );
			return;
		}

		if ( localeValue instanceof String )
		{
			String localeString = (String) localeValue;
			// The string is parsed by ULocale, for example "de_DE".
			this.setLocale( new ULocale( localeString ) );
			return;
		}
	}

	private void setResourcePath( Map contextMap )
	{
		assert (contextMap != null );

		// Matched by exact class name, so a subclass of ResourceIdentifiers is not accepted.
		Object resource = contextMap.get( PROPERTY_KEY_RESOURCE_IDENTIFIER );

		// The value is expected to be an
		// org.eclipse.datatools.connectivity.oda.util.ResourceIdentifiers,
		// matched by class name and read through reflection.
		if ( resource != null
				&& resource.getClass( ).getName( ).equals( "org.eclipse.datatools.connectivity.oda.util.ResourceIdentifiers" ) ) //$NON-NLS-1$
		{
			try{
				Object baseURI = resource.getClass( )
						.getMethod( "getApplResourceBaseURI" ) //$NON-NLS-1$
						.invoke( resource );
				if ( baseURI == null
						|| !( baseURI instanceof java.net.URI ) )
				{
					return;
				}
	
				java.net.URI info = (java.net.URI) baseURI;
				// Only the path component of the URI is kept; scheme and host are dropped. For an
				// opaque URI getPath returns null, which clears any earlier path.
				this.m_resourcePath = info.getPath( );
				return;
			}catch (Exception e){
				// the resource path stays unset
			}
			
		}
	}

	/**
	 * Shuts down this connection and releases all of its resources. 
	 */
	public void close( ) throws OdaException
	{
		try
		{
			this.m_comConnection.close( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Returns true if this connection is open, otherwise false. 
	 */
	public boolean isOpen( ) throws OdaException
	{
		final String context = "isOpen"; //$NON-NLS-1$
		try
		{
			return this.m_comConnection.isOpened( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Returns a data set's meta data instance from this connection. 
	 */
	public IDataSetMetaData getMetaData( String dataSetType )
			throws OdaException
	{
		final String context = "getMetaData"; //$NON-NLS-1$

		try
		{
			// A null metadata from the com layer means the data set type is not supported, and it
			// is passed back as null.
			IDataSourceMetaData dataSourceMetaData = this.m_comConnection.getMetaData( dataSetType );
			if( dataSourceMetaData == null )
				return null;	// unsupported value
			
			return new DataSetMetaData( dataSourceMetaData );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Returns a new instance of an IQuery representing an empty query statement.
	 */
	public IQuery newQuery( String dataSetType ) throws OdaException
	{
		final String context = "newQuery"; //$NON-NLS-1$

		try
		{
			// A null statement from the com layer is returned as null. A call statement is
			// rejected below with the exception from Util.unsupportedOperation.
			IStatement comStmt = this.m_comConnection.createStatement( dataSetType );
	        if( comStmt == null )
	            return null;	// unsupported value
	        IQuery query = null;

		    if( comStmt instanceof ICallStatement )
		        throw Util.unsupportedOperation();
			query = new Query( comStmt );

			return query;
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Unlike newQuery, this prepares the statement with the query text before wrapping it, so a
	 * prepare failure surfaces here as an OdaAdapterException.
	 */
	public QueryModel newQueryModel( String dataSetType, String query )
			throws OdaException
	{
		try
		{
			IStatement comStmt = this.m_comConnection.createStatement( dataSetType );
	        if( comStmt == null )
	            return null;	// unsupported value

		    if( comStmt instanceof ICallStatement )
	            throw Util.unsupportedOperation();
		    
		    try
		    {
		        comStmt.prepare( query );
		    }
		    catch ( com.obvivio.oda.OdaException e )
		    {
		        try
		        {
		            comStmt.close( );
		        }
		        catch ( Exception closeEx )
		        {
		            // the prepare exception is the one reported
		        }
		        throw e;
		    }
			return new QueryModel( query, comStmt );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Commits the current transaction.
	 */
	public void commit( ) throws OdaException
	{
		try
		{
			this.m_comConnection.commit( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Rollbacks the current transaction.
	 */
	public void rollback( ) throws OdaException
	{
		try
		{
			this.m_comConnection.rollback( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Gets a hint, if available, for the maximum number of open
	 * IQuery objects that this Connection supports.
	 * 
	 * Returns 0 if the com connection metadata is not supported.
	 */
	public int getMaxQueries( ) throws OdaException
	{
		IConnectionMetaData comConnMetaData = Connection.getComConnectionMetaData( this.m_comConnection );
		int maxQueries = 0;
		if( comConnMetaData != null )
		{
			try
			{
				maxQueries = comConnMetaData.getMaxStatements();
			}
			catch( com.obvivio.oda.OdaException ex )
			{
				// OdaAdapterException c'tor traces and logs the exception
				throw new OdaAdapterException( ex );
			}
		}
		return maxQueries;
	}

	/**
	 * Retrieves the com connection's meta data.
	 * @param comConnection The com connection instance.
	 * @return The com connection's meta data. Returns null if not supported; i.e., getMetaData()
	 * 			throws UnsupportedOperationException.
	 * @exception OdaAdapterException  The connection fails to retrieve com metadata.
	 */
	public static IConnectionMetaData getComConnectionMetaData( com.obvivio.oda.IConnection comConnection )
	throws OdaException
	{
		assert( comConnection != null );
		try
		{
			// Only UnsupportedOperationException becomes null. Other runtime exceptions propagate
			// unchanged.
			return comConnection.getMetaData();
		}
		catch( UnsupportedOperationException ex )	// not supported
		{
			return null;
		}
		catch( com.obvivio.oda.OdaException ex )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( ex );
		}
	}

	/**
	 * Retrieves the com connection.
	 * @return The com connection instance.
	 */
	protected com.obvivio.oda.IConnection getComConnection()
	{
		return this.m_comConnection;
	}

	/**
	 * Sets the locale.
	 */
	public void setLocale( ULocale locale )
	{
		// Takes effect on the next open. Null stops AppRuntimeLocale from being added but does not
		// remove a value already in the properties.
		this.m_locale = locale;
	}
}
