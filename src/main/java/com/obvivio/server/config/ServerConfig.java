package com.obvivio.server.config;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.server.util.Util;

import java.io.File;

/**
 * The server configuration shared by the services: the System node and the Templates/NAME nodes
 * of intsrvrconfig.xml in the config directory. It is reloaded when that file changes.
 */
public final class ServerConfig
{
	private static ServerConfig instance;

	private final File file;
	private long lastModified;
	private volatile IConfigNode root;

	private ServerConfig(File file) throws LocalizedException
	{
		this.file = file;
		load();
	}

	private void load() throws LocalizedException
	{
		lastModified = file.lastModified();
		root = new ConfigDB(file.getPath()).root();
	}

	/**
	 * Null until initializeServerConfigUtil has run.
	 */
	public static synchronized ServerConfig getInstance()
	{
		return instance;
	}

	public static synchronized void initializeServerConfigUtil() throws LocalizedException
	{
		String configPath = Util.getConfigPath();
		if (configPath == null)
			throw new LocalizedException("nie.config.MissingConfigDirectory");
		instance = new ServerConfig(new File(configPath, "intsrvrconfig.xml"));
	}

	/**
	 * Reloads the configuration if its file has changed; true if it did.
	 */
	public synchronized boolean handleConfigurationUpdate()
	{
		if (file.lastModified() == lastModified)
			return false;
		try {
			load();
			return true;
		}
		catch (LocalizedException e) {
			return false;
		}
	}

	public SystemConfig getSystemConfig()
	{
		return new SystemConfig(root.getChildNode("System"));
	}

	/**
	 * Null if no template of that name is configured.
	 */
	public TemplateConfig getTemplateConfig(String name)
	{
		IConfigNode node = root.getChildNode("Templates/" + name);
		return node == null ? null : new TemplateConfig(node);
	}
}
