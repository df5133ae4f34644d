package com.obvivio.config.impl;

import com.obvivio.config.IServerConfigNotifier;

/**
 * Tells a service's configuration notifier its service and log names and, when the service runs
 * under a server configuration, runs the notifier at a fixed interval from a daemon thread so
 * that it can pick up configuration changes.
 */
public final class ConfigObserver
{
	private static final long CHECK_INTERVAL = 30000;

	private ConfigObserver()
	{
	}

	public static void initConfig(String serviceName, String logName, boolean useServerConfig, final IServerConfigNotifier notifier)
	{
		notifier.setServiceName(serviceName);
		notifier.setLogName(logName);
		if (!useServerConfig)
			return;
		Thread t = new Thread("ConfigObserver") {
			public void run()
			{
				while (true) {
					try {
						sleep(CHECK_INTERVAL);
						notifier.run();
					}
					catch (InterruptedException e) {
						return;
					}
					catch (RuntimeException e) {
						System.err.println("Configuration update failed: " + e);
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}
}
