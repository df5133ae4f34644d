/*
 * Holds one boolean read from text; until a value has been read, getValue returns null or the
 * given default and getValueAsString returns null.
 */
package com.obvivio.common.xml.datatype;

import com.obvivio.common.localization.LocalizedException;

/**
 * A boolean value written as true/false (1/0 are also read).
 */
public class XMLBoolean extends XMLDataType
{
	private boolean value;

	public String getTypeName( )
	{
		return "boolean";
	}

	public boolean getValue( boolean defaultValue )
	{
		return isSet( ) ? value : defaultValue;
	}

	/**
	 * The value, or null when unset.
	 */
	public Boolean getValue( )
	{
		return isSet( ) ? Boolean.valueOf( value ) : null;
	}

	public void setValueAsString( String text ) throws LocalizedException
	{
		String s = text.trim( );
		// Only "true", "1", "false" and "0" are accepted after trimming, so "True" or "yes" throws
		// and leaves the value and its set flag unchanged.
		if ( s.equals( "true" ) || s.equals( "1" ) )
			value = true;
		else if ( s.equals( "false" ) || s.equals( "0" ) )
			value = false;
		else
			throw new LocalizedException( "xml.datatype.BadValue", text, getTypeName( ) );
		set( );
	}

	public String getValueAsString( )
	{
		// Always writes "true" or "false", so a value read as "1" is written back as "true".
		return isSet( ) ? String.valueOf( value ) : null;
	}
}
