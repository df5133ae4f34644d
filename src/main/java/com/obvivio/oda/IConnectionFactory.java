package com.obvivio.oda;

/**
 * Creates the connections of one driver and configures its logging.
 */
public interface IConnectionFactory
{
	void setLogConfiguration( int loggingLevel, String directory, String logPrefix, String formatterClassName ) throws OdaException;

	IConnection getConnection( String dataSourceType ) throws OdaException;
}
