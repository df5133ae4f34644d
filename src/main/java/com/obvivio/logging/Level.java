package com.obvivio.logging;

import com.obvivio.common.localization.LocalizedException;

/**
 * A log level. Codes rise with severity: DEBUG 0, AUDIT 1, INFO 2, WARN 3, ERROR 4; a record is
 * logged when its code is at least the minimum level's code.
 */
public final class Level
{
	public static final Level DEBUG = new Level("DEBUG", 0);
	public static final Level AUDIT = new Level("AUDIT", 1);
	public static final Level INFO = new Level("INFO", 2);
	public static final Level WARN = new Level("WARN", 3);
	public static final Level ERROR = new Level("ERROR", 4);

	private static final Level[] LEVELS = { DEBUG, AUDIT, INFO, WARN, ERROR };

	private final String name;
	private final int code;

	private Level(String name, int code)
	{
		this.name = name;
		this.code = code;
	}

	public int getCode()
	{
		return code;
	}

	public String toString()
	{
		return name;
	}

	/**
	 * Returns the level of the given name, ignoring case.
	 */
	public static Level getEnumItem(String name) throws LocalizedException
	{
		for (Level level : LEVELS) {
			if (level.name.equalsIgnoreCase(name.trim()))
				return level;
		}
		throw new LocalizedException("nie.config.InvalidLogLevel", name);
	}

	/**
	 * Converts a numeric server log level, on the scale 300 (finest) to 1000 (severe): 1000 and up
	 * is ERROR, 900 WARN, 800 INFO, 700 AUDIT, below that DEBUG. A value that is not a number gives
	 * INFO.
	 */
	public static Level convertFromActuateLogLevel(String actuateLevel)
	{
		int value;
		try {
			value = Integer.parseInt(actuateLevel.trim());
		}
		catch (RuntimeException e) {
			return INFO;
		}
		if (value >= 1000)
			return ERROR;
		if (value >= 900)
			return WARN;
		if (value >= 800)
			return INFO;
		if (value >= 700)
			return AUDIT;
		return DEBUG;
	}
}
