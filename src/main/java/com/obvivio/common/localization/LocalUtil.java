package com.obvivio.common.localization;

import java.util.Locale;

/**
 * Locale helpers.
 */
public class LocalUtil
{
	/** Makes a Locale from a name such as "en_US" or "en-US". */
	public static Locale createLocale( String name )
	{
		String[] parts = name.split( "[_-]" );
		return new Locale( parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "" );
	}
}
