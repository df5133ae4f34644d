package com.obvivio.common.util;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A locale of the product: a Java locale together with the AM/PM strings to use for it, which
 * may differ from the JDK's. It supplies the date and time patterns and number formats that
 * locale-sensitive parsing and formatting use.
 */
public class AcLocale
{
	private final Locale locale;

	public AcLocale( Locale locale )
	{
		this.locale = locale;
	}

	public Locale getJavaLocale( )
	{
		return locale;
	}

	/**
	 * Returns a copy of the AM and PM strings of this locale.
	 */
	public String[] getAmPmStrings( )
	{
		return DateFormatSymbols.getInstance( locale ).getAmPmStrings( );
	}

	/**
	 * Returns a new DecimalFormat of this locale with the given digit limits.
	 */
	public DecimalFormat getDecimalFormat( int minIntegerDigits, int maxIntegerDigits,
			int minFractionDigits, int maxFractionDigits )
	{
		NumberFormat nf = NumberFormat.getNumberInstance( locale );
		DecimalFormat df = nf instanceof DecimalFormat ? ( DecimalFormat ) nf
				: new DecimalFormat( "#,##0.###", DecimalFormatSymbols.getInstance( locale ) );
		df.setMaximumIntegerDigits( maxIntegerDigits );
		df.setMinimumIntegerDigits( minIntegerDigits );
		df.setMaximumFractionDigits( maxFractionDigits );
		df.setMinimumFractionDigits( minFractionDigits );
		return df;
	}

	/**
	 * Returns this locale's date pattern for a DateFormat style (SHORT, MEDIUM, LONG, FULL).
	 */
	public String getDatePattern( int style )
	{
		return toPattern( DateFormat.getDateInstance( style, locale ) );
	}

	/**
	 * Returns this locale's time pattern for a DateFormat style.
	 */
	public String getTimePattern( int style )
	{
		return toPattern( DateFormat.getTimeInstance( style, locale ) );
	}

	/**
	 * Returns this locale's date-and-time pattern for DateFormat date and time styles.
	 */
	public String getDateTimePattern( int dateStyle, int timeStyle )
	{
		return toPattern( DateFormat.getDateTimeInstance( dateStyle, timeStyle, locale ) );
	}

	private static String toPattern( DateFormat df )
	{
		if ( df instanceof SimpleDateFormat )
			return ( ( SimpleDateFormat ) df ).toPattern( );
		// Every JDK locale provider gives SimpleDateFormat; this is the ISO form otherwise.
		return "yyyy-MM-dd HH:mm:ss";
	}

	public String toString( )
	{
		return locale.toString( );
	}
}
