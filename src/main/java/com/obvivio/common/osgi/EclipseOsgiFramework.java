package com.obvivio.common.osgi;

import com.obvivio.common.localization.LocalizedException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * The process's Equinox OSGi framework, started once over an install (platform) directory with
 * its own configuration and workspace folders; the configuration folder holds the config.ini
 * that the framework reads.
 */
public final class EclipseOsgiFramework
{
	private static final EclipseOsgiFramework instance = new EclipseOsgiFramework();

	private EclipseOsgiFramework()
	{
	}

	public static EclipseOsgiFramework getInstance()
	{
		return instance;
	}

	public synchronized void startup(String platformDirectory, String workingDirectory, String configFolderName, String workspaceFolderName)
		throws LocalizedException
	{
		if (EclipseStarter.isRunning())
			return;
		Map<String, String> props = new HashMap<String, String>();
		props.put("osgi.install.area", new File(platformDirectory).getAbsolutePath());
		props.put("osgi.configuration.area", new File(workingDirectory, configFolderName).getAbsolutePath());
		props.put("osgi.instance.area", new File(workingDirectory, workspaceFolderName).getAbsolutePath());
		props.put("osgi.noShutdown", "true");
		try {
			EclipseStarter.setInitialProperties(props);
			EclipseStarter.startup(new String[0], null);
		}
		catch (Exception e) {
			throw new LocalizedException("osgi.frwk.Error", e, new String[] { e.toString() });
		}
	}

	/**
	 * Stops the framework if it runs; a failure to stop is ignored.
	 */
	public synchronized void shutdown()
	{
		if (!EclipseStarter.isRunning())
			return;
		try {
			EclipseStarter.shutdown();
		}
		catch (Exception e) {
			// The process is ending; nothing more can be done.
		}
	}
}
