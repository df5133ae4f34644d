package com.obvivio.server.config;

import com.obvivio.config.IConfigNode;

/**
 * The integration service settings of a server template.
 */
public class IntegrationService extends ConfigObject
{
	IntegrationService(IConfigNode node)
	{
		super(node);
	}
}
