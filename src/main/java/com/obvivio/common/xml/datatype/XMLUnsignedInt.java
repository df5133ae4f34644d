/*
 * Parses decimal text into a non-negative int. Text that does not parse, or is negative, raises
 * LocalizedException and leaves the set state unchanged.
 */
package com.obvivio.common.xml.datatype;

import com.obvivio.common.localization.LocalizedException;

/**
 * A non-negative integer value.
 */
public class XMLUnsignedInt extends XMLDataType
{
	private int value;

	public String getTypeName( )
	{
		return "unsignedInt";
	}

	public int getValue( int defaultValue )
	{
		return isSet( ) ? value : defaultValue;
	}

	/**
	 * The value, or null when unset.
	 */
	public Integer getValue( )
	{
		return isSet( ) ? Integer.valueOf( value ) : null;
	}

	public void setValueAsString( String text ) throws LocalizedException
	{
		try
		{
			// Null text throws NullPointerException from trim.
			value = Integer.parseInt( text.trim( ) );
		}
		catch ( NumberFormatException e )
		{
			// -1 lets parse failures reach the same negative check. For example, "4294967295"
			// overflows int, becomes -1 and is rejected, just as "-5" is.
			value = -1;
		}
		if ( value < 0 )
			throw new LocalizedException( "xml.datatype.BadValue", text, getTypeName( ) );
		set( );
	}

	public String getValueAsString( )
	{
		return isSet( ) ? String.valueOf( value ) : null;
	}
}
