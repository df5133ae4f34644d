package com.obvivio.ais.oda;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.oda.OdaException;

import java.util.Locale;

/**
 * OdaException whose message is a LocalizedException rendered in the connection's locale; the
 * LocalizedException stays attached as the cause.
 */
public class LocalizedODAException extends OdaException
{
	public LocalizedODAException( LocalizedException le, Locale locale )
	{
		super( le.getMessage( locale ) );
		initCause( le );
	}
}
