package com.obvivio.data.oda.ais;

import com.obvivio.oda.IDataSourceMetaData;

import org.eclipse.datatools.connectivity.oda.IConnection;
import org.eclipse.datatools.connectivity.oda.IDataSetMetaData;
import org.eclipse.datatools.connectivity.oda.IResultSet;
import org.eclipse.datatools.connectivity.oda.OdaException;

/**
 * Adapts com data source metadata to IDataSetMetaData. The version methods return fixed values
 * without consulting the com layer.
 */
class DataSetMetaData implements IDataSetMetaData {

	private final IDataSourceMetaData m_comDataSourceMetaData;

	/**
	 * Constructs a DataSetMetaData object.
	 */
	@SuppressWarnings("unused")
	private DataSetMetaData()
	{
		this.m_comDataSourceMetaData = null;
	}

	/**
	 * Constructs a DataSetMetaData object.
	 * @param comDataSourceMetaData com data source metadata.
	 */
	DataSetMetaData( IDataSourceMetaData comDataSourceMetaData )
	{
		// Not checked for null. A null makes every delegating method throw NullPointerException.
		this.m_comDataSourceMetaData = comDataSourceMetaData;
	}

	/**
	 * Returns the connection that generated this metadata. 
	 */
	public IConnection getConnection( ) throws OdaException
	{
		final String context = "getConnection"; //$NON-NLS-1$

		try
		{
			// Each call wraps the com connection in a new Connection adapter. A null com
			// connection is returned as null.
			com.obvivio.oda.IConnection comConn = this.m_comDataSourceMetaData.getConnection();
			if( comConn == null )
				return null;	// unsupported value
			
			return new Connection( comConn );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Gets a list of available data objects for data catalog entries and schemas.
	 */
	public IResultSet getDataSourceObjects( String catalog, String schema,
			String object, String version ) throws OdaException
	{
		final String context = "getDataSourceObjects"; //$NON-NLS-1$
		
		try
		{
			// A null com result set is returned as null, not as an empty result set.
			com.obvivio.oda.IResultSet comResultSet = this.m_comDataSourceMetaData.getDataSourceObjects( catalog, schema, object, version );
	        if( comResultSet == null )
	            return null;	// unsupported value
	            
			return new ResultSet( comResultSet );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Gets the major version number of the data source product.
	 */
	public int getDataSourceMajorVersion( ) throws OdaException
	{
		final String context = "getDataSourceMajorVersion"; //$NON-NLS-1$

		// Fixed value, not read from the com metadata.
		return 3;
	}

	/**
	 * Gets the minor version number of the data source product.
	 */
	public int getDataSourceMinorVersion( ) throws OdaException
	{
		final String context = "getDataSourceMinorVersion"; //$NON-NLS-1$

		// Fixed value, not read from the com metadata.
		return 0;
	}

	/**
	 * Gets the name of this driver's underlying data product.
	 */
	public String getDataSourceProductName( ) throws OdaException
	{
		final String context = "getDataSourceProductName"; //$NON-NLS-1$

		try
		{
			return this.m_comDataSourceMetaData.getDataSourceProductName( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Gets the version of this driver's underlying data source product.
	 */
	public String getDataSourceProductVersion( ) throws OdaException
	{
		final String context = "getDataSourceProductVersion"; //$NON-NLS-1$

		// Fixed string, consistent with the major and minor values 3 and 0 returned above.
		return "3.0";
	}

	/**
	 * Gets the SQLState type that is returned by the driver data connectivity 
	 * driver, either as X/OPEN type or the SQL 99 type.
	 */
	public int getSQLStateType( ) throws OdaException
	{
		final String context = "getSQLStateType"; //$NON-NLS-1$

		// The initial 1 is always replaced by the call below, because a failing call throws before
		// the switch.
		int type = 1;
		try
		{
			type = this.m_comDataSourceMetaData.getSQLStateType( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
		
		// Only 0 and 1 pass through. Any other value fails the assertion when assertions are
		// enabled, and otherwise falls back to 1.
		switch( type )
		{
			case 0:
				return IDataSetMetaData.sqlStateXOpen;	// X/Open
			case 1:
				return IDataSetMetaData.sqlStateSQL99;	// SQL99
			default:
				assert( false );	// invalid constant value
				return IDataSetMetaData.sqlStateSQL99;		// set a default value
		}
	}

	/**
	 * Checks if the data source product supports multiple open result sets.
	 */
	public boolean supportsMultipleOpenResults( ) throws OdaException
	{
		final String context = "supportsMultipleOpenResults"; //$NON-NLS-1$

		try
		{
			return this.m_comDataSourceMetaData.supportsMultipleOpenResults( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Checks if multiple result sets can be returned from a query statement.
	 */
	public boolean supportsMultipleResultSets( ) throws OdaException
	{
		final String context = "supportsMultipleResultSets"; //$NON-NLS-1$

		try
		{
			return this.m_comDataSourceMetaData.supportsMultipleResultSets( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Checks if multiple result sets can each have a result set name.
	 */
	public boolean supportsNamedResultSets( ) throws OdaException
	{
		final String context = "supportsNamedResultSets"; //$NON-NLS-1$

		try
		{
			return this.m_comDataSourceMetaData.supportsNamedResultSets( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Checks if named parameters are supported.
	 */
	public boolean supportsNamedParameters( ) throws OdaException
	{
		final String context = "supportsNamedParameters"; //$NON-NLS-1$

		try
		{
			return this.m_comDataSourceMetaData.supportsNamedParameters( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Checks if input parameters are supported.
	 */
	public boolean supportsInParameters( ) throws OdaException
	{
		final String context = "supportsInParameters"; //$NON-NLS-1$

		try
		{
			return this.m_comDataSourceMetaData.supportsInParameters( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Checks if output parameters are supported.
	 */
	public boolean supportsOutParameters( ) throws OdaException
	{
		final String context = "supportsOutParameters"; //$NON-NLS-1$

		try
		{
			return this.m_comDataSourceMetaData.supportsOutParameters( );
		}
		catch ( com.obvivio.oda.OdaException e )
		{
			// OdaAdapterException c'tor traces and logs the exception
			throw new OdaAdapterException( e );
		}
	}

	/**
	 * Gets the sort mode used by the underlying data source.
	 */
	public int getSortMode( )
	{
		final String context = "getSortMode"; //$NON-NLS-1$
		
		// This call has no OdaException handler, so any failure from the com layer propagates as
		// is. Values 0 to 3 pass through; anything else asserts and otherwise becomes 0.
		switch( this.m_comDataSourceMetaData.getSortMode() )
		{
			case 0:
				return IDataSetMetaData.sortModeNone;
			case 1:
				return IDataSetMetaData.sortModeSingleOrder;
			case 2:
				return IDataSetMetaData.sortModeColumnOrder;
			case 3:
				return IDataSetMetaData.sortModeSingleColumn;
			default:
				assert( false );	// invalid return value
				return IDataSetMetaData.sortModeNone;	// set default value
		}
	}
}
