/*
 * Converts between strings and Java date, time and number objects in both directions, using the
 * formats of an AcLocale. The convertLS...ToJO methods parse a string, either with a
 * SimpleDateFormat pattern the caller passes or with a fixed scientific DecimalFormat pattern. The
 * convert...ToLSString methods format a value with a pattern taken from the AcLocale. The
 * date-time and time conversions share createCustomizedDFS, which puts the AcLocale's AM/PM
 * strings into the Java locale's symbols, while the date-only ones use the Java locale's symbols
 * unchanged. Each call builds its own format objects, so calls share no state.
 */
package com.obvivio.common.paramvalueparser.paramvalues;

import com.obvivio.common.util.AcLocale;

import java.math.BigDecimal;
import java.sql.Time;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LSLNConversionUtil
{

	public static Date convertLSDateTimeToJO( String dataString,
			StringBuffer pattern, AcLocale localeIn )
			throws java.text.ParseException
	{
		Locale locale = null;
		if ( locale == null )
		{
			locale = localeIn.getJavaLocale( );
		}
		DateFormatSymbols dfs = null;
		// Use the AM/PM strings of the given locale
		dfs = createCustomizedDFS( localeIn );
		// The format is built from the customized symbols rather than from the Locale, so parsing
		// accepts the AcLocale's AM/PM strings, while the calendar still comes from the Java
		// locale.
		SimpleDateFormat sdateDf = new SimpleDateFormat( pattern.toString( ),
				dfs );
		sdateDf.setCalendar( new GregorianCalendar( locale ) );
		// DateFormat.parse(String) throws ParseException when the start of dataString does not
		// match the pattern, and it ignores any text left after a match.
		return sdateDf.parse( dataString );
	}

	/**
	 * Starts from the Java locale's symbols and takes the AcLocale's AM/PM strings only when both
	 * arrays have the same length; otherwise the Java locale's markers are kept and the AcLocale
	 * array is ignored.
	 */
	private static DateFormatSymbols createCustomizedDFS( AcLocale localeIn )
	{
		DateFormatSymbols dfs;
		Locale locale = localeIn.getJavaLocale( );
		dfs = new DateFormatSymbols( locale );
		// Get the am pm from dfs
		String[] ampmStrings = dfs.getAmPmStrings( );
		// Get the am pm from localeIn
		String[] localeAmPm = localeIn.getAmPmStrings( );
		// Compare both of them
		if ( ampmStrings.length == localeAmPm.length )
		{
			// Take the am pm from localeIn
			dfs.setAmPmStrings( localeAmPm );
		}
		return dfs;
	}

	public static java.sql.Date convertLSDateToJO( String dataString,
			StringBuffer pattern, AcLocale localeIn )
			throws java.text.ParseException
	{
		Locale locale = null;
		if ( locale == null )
		{
			locale = localeIn.getJavaLocale( );
		}
		// Unlike the date-time and time parsers, this one uses the Java locale's own AM/PM
		// strings.
		SimpleDateFormat sdateDf = new SimpleDateFormat( pattern.toString( ),
				locale );
		sdateDf.setCalendar( new GregorianCalendar( locale ) );
		Date d = sdateDf.parse( dataString );
		// The parsed millisecond value is carried over unchanged, so any time fields the pattern
		// parsed stay in the java.sql.Date.
		return new java.sql.Date( d.getTime( ) );
	}

	public static Time convertLSTimeToJO( String dataString,
			StringBuffer pattern, AcLocale localeIn )
			throws java.text.ParseException
	{
		Locale locale = localeIn.getJavaLocale( );
		DateFormatSymbols dfs = null;
		dfs = createCustomizedDFS( localeIn );
		SimpleDateFormat stimeDf = new SimpleDateFormat( pattern.toString( ),
				dfs );
		stimeDf.setCalendar( new GregorianCalendar( locale ) );
		Date d = stimeDf.parse( dataString );
		return new java.sql.Time( d.getTime( ) );
	}

	/**
	 * Example: "1.5E+10" is rewritten to "1.5E10" before it is parsed.
	 */
	public static Double convertLSDoubleToJO( String value, AcLocale localeIn )
			throws java.text.ParseException
	{
		//DecimalFormat does not accept exponents like E+10,
		//thus, we replace "E+" with "E".
		value = value.replaceAll( "E\\+", "E" );
		DecimalFormat nf = null;
		if ( nf == null )
		{
			nf = localeIn.getDecimalFormat( 0, 100, 0, 100 );
			// applyPattern replaces the pattern but keeps the format's DecimalFormatSymbols, so
			// the AcLocale's decimal separator still applies when parsing.
			nf.applyPattern( "#.###############E0" );
		}
		return new Double( nf.parse( value ).doubleValue( ) );

	}

	public static BigDecimal convertLSDecimalToJO( String value,
			AcLocale localeIn ) throws java.text.ParseException
	{
		//DecimalFormat does not accept exponents like E+10,
		//thus, we replace "E+" with "E".
		value = value.replaceAll( "E\\+", "E" );
		DecimalFormat nf = localeIn.getDecimalFormat( 0, 100, 0, 100 );
		nf.applyPattern( "#.###############E0" );
		// With this flag, parse returns a BigDecimal, so the digits are not rounded through a
		// double before its string reaches the constructor.
		nf.setParseBigDecimal( true );
		return new BigDecimal( nf.parse( value ).toString( ) );

	}

	public static BigDecimal convertLSCurrencyToJO( String value,
			AcLocale localeIn ) throws java.text.ParseException
	{
		DecimalFormat nf = null;
		if ( nf == null )
		{
			nf = localeIn.getDecimalFormat( 0, 100, 0, 100 );
			nf.applyPattern( "#.###############E0" );
		}

		// No "E+" rewriting is done here, and the parsed Number passes through Double.toString, so
		// the result carries the double's shortest digits; for example, a parsed 0.1 becomes
		// BigDecimal 0.1, not its binary expansion.
		Number doubleValue = nf.parse( value );
		String javaValueString = Double.toString( doubleValue.doubleValue( ) );
		return new BigDecimal( javaValueString );
	}

	public static String convertDateTimeToLSString( Date value,
			AcLocale localeIn )
	{
		DateFormat dtf = null;
		DateFormatSymbols dfs = null;
		dfs = createCustomizedDFS( localeIn );
		// The customized symbols make the output use the AcLocale's AM/PM strings.
		dtf = new SimpleDateFormat( localeIn.getDateTimePattern(
				DateFormat.SHORT, DateFormat.LONG ), dfs );
		dtf.setCalendar( new GregorianCalendar( localeIn.getJavaLocale( ) ) );
		return dtf.format( value );
	}

	public static String convertDateToLSString( java.sql.Date value,
			AcLocale localeIn )
	{
		DateFormat df = null;
		df = new SimpleDateFormat( localeIn.getDatePattern( DateFormat.SHORT ),
				localeIn.getJavaLocale( ) );
		df.setCalendar( new GregorianCalendar( localeIn.getJavaLocale( ) ) );
		// Formats through a java.util.Date that holds the same milliseconds as the java.sql.Date.
		java.util.Date dd = new java.util.Date( value.getTime( ) );
		return df.format( dd );
	}

	public static String convertTimeToLSString( Time value, AcLocale localeIn )
	{
		DateFormat tf = null;
		DateFormatSymbols dfs = null;
		dfs = createCustomizedDFS( localeIn );
		tf = new SimpleDateFormat( localeIn.getTimePattern( DateFormat.MEDIUM ),
				dfs );
		tf.setCalendar( new GregorianCalendar( localeIn.getJavaLocale( ) ) );
		return tf.format( value );
	}

	public static String convertDoubleToLSString( Double value,
			AcLocale localeIn )
	{
		double valueAsDouble = value.doubleValue( );
		DecimalFormat nf = null;
		nf = localeIn.getDecimalFormat( 1, 100, 0, 100 );
		// Scientific notation is used above 1e15, below -1e15, or for nonzero values between -0.1
		// and 0.1. So 2e16 and 0.05 get the exponent pattern, while 2.5 and 0 keep the AcLocale
		// format.
		if ( valueAsDouble > 1e15 || valueAsDouble < -1e15
				|| ( valueAsDouble < .1 && valueAsDouble > -.1 && valueAsDouble != 0.0 ) )
		{
			nf.applyPattern( "#.####################E0" );
		}
		// Grouping is turned off for either pattern, so no thousands separators appear, in line
		// with the parse methods' pattern, which has none.
		nf.setGroupingUsed( false );
		return nf.format( valueAsDouble );
	}

	public static String convertBigDecimalToLSString( BigDecimal value,
			AcLocale localeIn )
	{
		double valueAsDouble = value.doubleValue( );
		DecimalFormat nf = localeIn.getDecimalFormat( 1, 100, 0, 100 );
		// The small-value limit is 0.00001, so 0.05 stays in plain format here although
		// convertDoubleToLSString would switch it. The double serves only to choose the pattern;
		// the BigDecimal itself is what gets formatted.
		if ( valueAsDouble > 1e15
				|| valueAsDouble < -1e15
				|| ( valueAsDouble < .00001 && valueAsDouble > -.00001 && valueAsDouble != 0.0 ) )
		{
			nf.applyPattern( "#.####################E0" );
		}
		nf.setGroupingUsed( false );
		return nf.format( value );
	}

}
