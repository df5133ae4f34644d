package com.obvivio.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The date formats of the product: the XML Schema dateTime form used in messages and metadata,
 * and the display forms used in console output and logs. All use the default time zone unless
 * a parsed XML value names its own. SimpleDateFormat is not thread-safe, so each call makes its own
 * and the clone methods return a fresh instance for the caller to keep.
 */
public final class DateUtil
{
	/** XML Schema dateTime without fraction or zone, e.g. 2004-03-01T13:05:09. */
	public static final String XML_SCHEMA_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
	/** Display form with milliseconds, e.g. 2004-03-01 13:05:09.250. */
	public static final String DISPLAY_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	/** Display form to the second, e.g. 2004-03-01 13:05:09. */
	public static final String DISPLAY_FORMAT_SECONDS = "yyyy-MM-dd HH:mm:ss";
	/** Display form to the minute, e.g. 2004-03-01 13:05. */
	public static final String DISPLAY_FORMAT_MINUTES = "yyyy-MM-dd HH:mm";

	private static final Pattern XML_DATE_TIME = Pattern.compile(
			"(-?\\d{4,})-(\\d{2})-(\\d{2})"
					+ "(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?"
					+ "\\s*(Z|[+-]\\d{2}:?\\d{2})?" );

	private DateUtil( )
	{
	}

	/**
	 * Formats date as an XML Schema dateTime in the default time zone, e.g.
	 * 2004-03-01T13:05:09, with ".SSS" appended when the milliseconds are not 0. A null date
	 * gives null.
	 */
	public static String formatXML_SCHEMA_FORMAT( Date date )
	{
		if ( date == null )
			return null;
		String pattern = date.getTime( ) % 1000 == 0 ? XML_SCHEMA_FORMAT : XML_SCHEMA_FORMAT + ".SSS";
		return new SimpleDateFormat( pattern ).format( date );
	}

	/**
	 * Parses an XML Schema dateTime or date: yyyy-MM-dd, optionally followed by 'T' (or a
	 * space), HH:mm[:ss[.fraction]], optionally followed by Z or a +hh:mm / -hh:mm offset.
	 * Without a zone the value is read in the default time zone. Digits of the fraction past
	 * milliseconds are dropped.
	 * 
	 * @throws ParseException if value has another form or names a date that does not exist
	 */
	public static Date parseXML_SCHEMA_FORMAT( String value ) throws ParseException
	{
		if ( value == null )
			throw new ParseException( "null date", 0 );
		String s = value.trim( );
		Matcher m = XML_DATE_TIME.matcher( s );
		if ( !m.matches( ) )
			throw new ParseException( "not an XML Schema dateTime: " + value, 0 );
		TimeZone zone = TimeZone.getDefault( );
		String z = m.group( 8 );
		if ( z != null )
		{
			if ( z.equals( "Z" ) )
				zone = TimeZone.getTimeZone( "UTC" );
			else
			{
				String digits = z.replace( ":", "" );
				zone = TimeZone.getTimeZone( "GMT" + digits.substring( 0, 3 ) + ":" + digits.substring( 3 ) );
			}
		}
		Calendar cal = new GregorianCalendar( zone );
		cal.clear( );
		cal.setLenient( false );
		try
		{
			cal.set( Calendar.YEAR, Integer.parseInt( m.group( 1 ) ) );
			cal.set( Calendar.MONTH, Integer.parseInt( m.group( 2 ) ) - 1 );
			cal.set( Calendar.DAY_OF_MONTH, Integer.parseInt( m.group( 3 ) ) );
			if ( m.group( 4 ) != null )
			{
				cal.set( Calendar.HOUR_OF_DAY, Integer.parseInt( m.group( 4 ) ) );
				cal.set( Calendar.MINUTE, Integer.parseInt( m.group( 5 ) ) );
				if ( m.group( 6 ) != null )
					cal.set( Calendar.SECOND, Integer.parseInt( m.group( 6 ) ) );
				String fraction = m.group( 7 );
				if ( fraction != null )
				{
					String ms = ( fraction + "00" ).substring( 0, 3 );
					cal.set( Calendar.MILLISECOND, Integer.parseInt( ms ) );
				}
			}
			return cal.getTime( );
		}
		catch ( IllegalArgumentException e )
		{
			throw new ParseException( "invalid date: " + value, 0 );
		}
	}

	/**
	 * Returns a new SimpleDateFormat of XML_SCHEMA_FORMAT. Its parse reads the
	 * yyyy-MM-ddTHH:mm:ss start of a value and ignores the rest.
	 */
	public static SimpleDateFormat cloneXML_SCHEMA_FORMAT( )
	{
		return new SimpleDateFormat( XML_SCHEMA_FORMAT );
	}

	/**
	 * Formats date in DISPLAY_FORMAT; a null date gives "".
	 */
	public static String formatDISPLAY_FORMAT( Date date )
	{
		return date == null ? "" : new SimpleDateFormat( DISPLAY_FORMAT ).format( date );
	}

	/**
	 * Formats date in DISPLAY_FORMAT_SECONDS; a null date gives "".
	 */
	public static String formatDISPLAY_FORMAT_SECONDS( Date date )
	{
		return date == null ? "" : cloneDISPLAY_FORMAT_SECONDS( ).format( date );
	}

	public static SimpleDateFormat cloneDISPLAY_FORMAT_SECONDS( )
	{
		return new SimpleDateFormat( DISPLAY_FORMAT_SECONDS );
	}

	public static SimpleDateFormat cloneDISPLAY_FORMAT_MINUTES( )
	{
		return new SimpleDateFormat( DISPLAY_FORMAT_MINUTES );
	}
}
