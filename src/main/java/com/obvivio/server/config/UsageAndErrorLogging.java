package com.obvivio.server.config;

import com.obvivio.config.IConfigNode;

/**
 * The system-wide usage and error logging settings.
 */
public class UsageAndErrorLogging extends ConfigObject
{
	UsageAndErrorLogging(IConfigNode node)
	{
		super(node);
	}
}
