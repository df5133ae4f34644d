package com.obvivio.istudio.iod.model.provider;

import org.eclipse.emf.common.EMFPlugin;
import org.eclipse.emf.common.util.ResourceLocator;

/**
 * Resource locator and logger of the model edit support. Outside an Eclipse runtime its strings
 * come from the plugin.properties file at the root of the class path and its log goes to
 * standard error.
 */
public final class IOEditPlugin extends EMFPlugin
{
	public static final IOEditPlugin INSTANCE = new IOEditPlugin();

	private IOEditPlugin()
	{
		super(new ResourceLocator[] {});
	}

	public ResourceLocator getPluginResourceLocator()
	{
		return null;
	}
}
