package com.obvivio.config.impl;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigEntry;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;

/**
 * Typed reads of the process-wide configuration database, and run-time changes to it.
 */
public final class ConfigHelper
{
	private static final Level DEFAULT_LOG_LEVEL = Level.AUDIT;
	private static final Level DEFAULT_EXCEPTION_LOG_LEVEL = Level.INFO;

	private ConfigHelper()
	{
	}

	public static String getValueAsString(String path)
	{
		return ConfigUtil.getConfigDB().getValueAsString(path);
	}

	public static int getValueAsInteger(String path)
	{
		return ConfigUtil.getConfigDB().getValueAsInteger(path);
	}

	/**
	 * The minutes an idle cursor or query is kept, from Resource Management/Cursor Timeout.
	 */
	public static int getCursorTimeout()
	{
		return getValueAsInteger("Resource Management/Cursor Timeout");
	}

	public static Level getLogLevel()
	{
		return getLevel("Logging/Level", DEFAULT_LOG_LEVEL);
	}

	public static Level getExceptionLogLevel()
	{
		return getLevel("Logging/Exception Log Level", DEFAULT_EXCEPTION_LOG_LEVEL);
	}

	/**
	 * A missing or unknown level is logged and gives the default.
	 */
	private static Level getLevel(String key, Level defaultLevel)
	{
		String level = getValueAsString(key);
		if (level == null) {
			Log.error("nie.config.MissingEntry", key);
			return defaultLevel;
		}
		try {
			return Level.getEnumItem(level);
		}
		catch (LocalizedException e) {
			Log.error("nie.config.InvalidEntry", key);
			return defaultLevel;
		}
	}

	/**
	 * Sets an existing entry, named by its path; a new Logging/Level also becomes the live level.
	 */
	public static void setConfigParam(String key, String value) throws LocalizedException
	{
		IConfigEntry entry = ConfigUtil.getConfigDB().getChildEntry(key);
		if (entry == null)
			throw new LocalizedException("nie.config.UnknownConfigParam", key);
		if (key.equals("Logging/Level"))
			Log.setLevel(Level.getEnumItem(value));
		entry.setValue(value);
	}
}
