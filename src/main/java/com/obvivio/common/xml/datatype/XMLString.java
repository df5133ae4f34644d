package com.obvivio.common.xml.datatype;

/**
 * A text value. getValue gives it trimmed; getUnTrimmedValue gives it as written.
 */
public class XMLString extends XMLDataType
{
	private String value;

	public String getTypeName( )
	{
		return "string";
	}

	public String getValue( )
	{
		return value == null ? null : value.trim( );
	}

	public String getValue( String defaultValue )
	{
		return isSet( ) ? getValue( ) : defaultValue;
	}

	public String getUnTrimmedValue( String defaultValue )
	{
		return isSet( ) ? value : defaultValue;
	}

	/**
	 * The value, or null when it is unset or empty.
	 */
	public String getNonEmptyValue( )
	{
		String v = getValue( );
		return v == null || v.length( ) == 0 ? null : v;
	}

	public void setValueAsString( String value )
	{
		this.value = value;
		set( );
	}

	public String getValueAsString( )
	{
		return value;
	}
}
