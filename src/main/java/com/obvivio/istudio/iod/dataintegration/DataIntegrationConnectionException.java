package com.obvivio.istudio.iod.dataintegration;

/**
 * A data-integration request failed because its connection has no usable connection properties.
 */
public class DataIntegrationConnectionException extends DataIntegrationException
{
	public DataIntegrationConnectionException(String message)
	{
		super(message);
	}
}
