package com.obvivio.ais.oda;

import com.obvivio.oda.IConnection;
import com.obvivio.oda.IDataSourceMetaData;
import com.obvivio.oda.IResultSet;
import com.obvivio.oda.OdaException;

/**
 * What the integration service (AIS) supports as an ODA data source: one forward-only result
 * per query, input parameters by position or name, no output parameters and no sorting.
 */
public class DataSourceMetaData implements IDataSourceMetaData
{
	private Connection connection;

	public DataSourceMetaData( Connection connection )
	{
		this.connection = connection;
	}

	public IConnection getConnection( ) throws OdaException
	{
		return connection;
	}

	/**
	 * Browsing the service's objects is not supported.
	 */
	public IResultSet getDataSourceObjects( String catalog, String schema, String object,
			String version ) throws OdaException
	{
		throw Util.unsupportedOperation( );
	}

	public String getDataSourceProductName( ) throws OdaException
	{
		return "AIS";
	}

	/**
	 * SQL states follow SQL99 (1), not X/Open (0).
	 */
	public int getSQLStateType( ) throws OdaException
	{
		return 1;
	}

	public boolean supportsMultipleOpenResults( ) throws OdaException
	{
		return false;
	}

	public boolean supportsMultipleResultSets( ) throws OdaException
	{
		return false;
	}

	public boolean supportsNamedResultSets( ) throws OdaException
	{
		return false;
	}

	/**
	 * Statement setters accept a parameter name as well as an id.
	 */
	public boolean supportsNamedParameters( ) throws OdaException
	{
		return true;
	}

	public boolean supportsInParameters( ) throws OdaException
	{
		return true;
	}

	public boolean supportsOutParameters( ) throws OdaException
	{
		return false;
	}

	/**
	 * Sort mode 0 (none), the only mode Statement.setSortSpec accepts.
	 */
	public int getSortMode( )
	{
		return 0;
	}
}
