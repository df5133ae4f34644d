package com.obvivio.oda;

/**
 * Limits of a connection; 0 means unlimited or unknown.
 */
public interface IConnectionMetaData
{
	int getMaxConnections( ) throws OdaException;

	int getMaxStatements( ) throws OdaException;
}
