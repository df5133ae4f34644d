/*
 * Declares a connection's life: open with properties, create statements and metadata for a named
 * data source type, then commit or roll back; every call may throw OdaException.
 */
package com.obvivio.oda;

import java.util.Properties;

/**
 * A connection to a data source.
 */
public interface IConnection
{
	void open( Properties connectionProperties ) throws OdaException;

	void close( ) throws OdaException;

	boolean isOpened( ) throws OdaException;

	IConnectionMetaData getMetaData( ) throws OdaException;

	IDataSourceMetaData getMetaData( String dataSourceType ) throws OdaException;

	IStatement createStatement( String dataSourceType ) throws OdaException;

	void commit( ) throws OdaException;

	void rollback( ) throws OdaException;
}
