/*
 * Hands out one template's per-service sections, each a new wrapper over the child node of that
 * name.
 */
package com.obvivio.server.config;

import com.obvivio.config.IConfigNode;

/**
 * The settings of one server template, per service.
 */
public class TemplateConfig extends ConfigObject
{
	TemplateConfig(IConfigNode node)
	{
		super(node);
	}

	public IntegrationService getIntegrationService()
	{
		// A missing child still yields a section whose getters all return null.
		return new IntegrationService(child("IntegrationService"));
	}

	public CachingService getCachingService()
	{
		return new CachingService(child("CachingService"));
	}
}
