/*
 * Reports a data source's product name and what it supports as boolean flags, leads back to its
 * IConnection, and returns lookups by catalog, schema, object and version as an IResultSet.
 */
package com.obvivio.oda;

/**
 * What a data source supports.
 */
public interface IDataSourceMetaData
{
	IConnection getConnection( ) throws OdaException;

	IResultSet getDataSourceObjects( String catalog, String schema, String object, String version ) throws OdaException;

	String getDataSourceProductName( ) throws OdaException;

	int getSQLStateType( ) throws OdaException;

	boolean supportsMultipleOpenResults( ) throws OdaException;

	boolean supportsMultipleResultSets( ) throws OdaException;

	boolean supportsNamedResultSets( ) throws OdaException;

	boolean supportsNamedParameters( ) throws OdaException;

	boolean supportsInParameters( ) throws OdaException;

	boolean supportsOutParameters( ) throws OdaException;

	/**
	 * Alone here in declaring no OdaException.
	 */
	int getSortMode( );
}
