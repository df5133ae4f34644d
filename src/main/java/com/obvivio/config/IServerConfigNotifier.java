package com.obvivio.config;

/**
 * Told by ConfigObserver which service and log it serves, and run whenever the server
 * configuration may have changed.
 */
public interface IServerConfigNotifier extends Runnable
{
	public void setServiceName(String serviceName);

	public void setLogName(String logName);
}
