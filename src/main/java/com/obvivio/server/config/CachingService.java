package com.obvivio.server.config;

import com.obvivio.config.IConfigNode;

/**
 * The caching service settings of a server template.
 */
public class CachingService extends ConfigObject
{
	CachingService(IConfigNode node)
	{
		super(node);
	}
}
