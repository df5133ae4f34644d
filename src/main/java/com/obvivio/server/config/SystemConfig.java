package com.obvivio.server.config;

import com.obvivio.config.IConfigNode;

/**
 * The system-wide server settings, such as DefaultLocale.
 */
public class SystemConfig extends ConfigObject
{
	SystemConfig(IConfigNode node)
	{
		super(node);
	}

	public UsageAndErrorLogging getUsageAndErrorLogging()
	{
		return new UsageAndErrorLogging(child("UsageAndErrorLogging"));
	}
}
