package com.obvivio.logging;

import com.obvivio.config.IServerConfigNotifier;
import com.obvivio.config.impl.ConfigHelper;

/**
 * The plain configuration notifier: on a configuration change it sets the level of its log to
 * the configured Logging/Level.
 */
public class LogNotifier implements IServerConfigNotifier
{
	private String logName;

	public void setServiceName(String serviceName)
	{
	}

	public void setLogName(String logName)
	{
		this.logName = logName;
	}

	public void run()
	{
		Log.setObserverLevel(logName, ConfigHelper.getLogLevel());
	}
}
