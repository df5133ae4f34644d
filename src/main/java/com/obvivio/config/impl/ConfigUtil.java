package com.obvivio.config.impl;

import com.obvivio.common.localization.LocalUtil;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.config.IConfigDB;
import com.obvivio.logging.Log;
import com.obvivio.server.util.Util;

import java.util.Locale;

/**
 * Holds the process-wide configuration database and server locale, and turns unexpected
 * exceptions into localized ones.
 */
public final class ConfigUtil
{
	private static volatile IConfigDB configDB;
	private static volatile Locale serverLocale = Locale.getDefault();

	private ConfigUtil()
	{
	}

	public static IConfigDB getConfigDB()
	{
		return configDB;
	}

	public static void setConfigDB(IConfigDB db)
	{
		configDB = db;
	}

	public static String getConfigPath()
	{
		return Util.getConfigPath();
	}

	/**
	 * Sets the server locale from a name such as "en_US"; null or blank keeps the current one.
	 */
	public static void setLocale(String locale)
	{
		if (locale != null && locale.trim().length() > 0)
			serverLocale = LocalUtil.createLocale(locale.trim());
	}

	public static Locale getServerLocale()
	{
		return serverLocale;
	}

	/**
	 * A LocalizedException is returned as it is; anything else becomes an "UnexpectedException"
	 * whose argument is the stack trace.
	 */
	public static LocalizedException convertException(Throwable t)
	{
		if (t instanceof LocalizedException)
			return (LocalizedException)t;
		return new LocalizedException("UnexpectedException", t, new String[] { ExceptionUtil.getStackTrace(t) });
	}

	/**
	 * Converts the exception for the caller to throw; one that was not already localized is logged.
	 */
	public static LocalizedException handleException(Exception e)
	{
		if (e instanceof LocalizedException)
			return (LocalizedException)e;
		LocalizedException le = convertException(e);
		logException(le);
		return le;
	}

	public static void logException(LocalizedException e)
	{
		Log.error(e.getMessageKey(), (Object[])e.getArgs());
	}
}
