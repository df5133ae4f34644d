package com.obvivio.istudio.iod.dataintegration;

/**
 * A data-integration request failed; the message is the localized text of the cause.
 */
public class DataIntegrationException extends Exception
{
	public DataIntegrationException(String message)
	{
		super(message);
	}
}
