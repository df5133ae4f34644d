package com.obvivio.common.xml.datatype;

import com.obvivio.common.localization.LocalizedException;

/**
 * A value chosen from named options, held as the option's int code.
 */
public abstract class XMLEnum extends XMLDataType
{
	private Integer value;

	public abstract int stringToOption( String string ) throws LocalizedException;

	public abstract String optionToString( int option );

	/**
	 * The option code, or null when unset.
	 */
	public Integer getValue( )
	{
		return value;
	}

	public int getValue( int defaultValue )
	{
		return value == null ? defaultValue : value.intValue( );
	}

	public void setValueAsString( String text ) throws LocalizedException
	{
		value = Integer.valueOf( stringToOption( text.trim( ) ) );
		set( );
	}

	public String getValueAsString( )
	{
		return value == null ? null : optionToString( value.intValue( ) );
	}

	/**
	 * The option's name, as the mapping keys use it.
	 */
	public String toString( )
	{
		return getValueAsString( );
	}
}
