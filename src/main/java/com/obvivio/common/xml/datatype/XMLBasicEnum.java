/*
 * Converts between option names and int codes by scanning a fixed option table from the start, so
 * XMLEnum can read and write its values through it.
 */
package com.obvivio.common.xml.datatype;

import com.obvivio.common.localization.LocalizedException;

/**
 * An enumeration given by a fixed table of options.
 */
public class XMLBasicEnum extends XMLEnum
{
	public static class Option
	{
		final int code;
		final String name;

		public Option( int code, String name )
		{
			this.code = code;
			this.name = name;
		}
	}

	private final String typeName;
	private final Option[] options;

	public XMLBasicEnum( String typeName, Option[] options )
	{
		this.typeName = typeName;
		this.options = options;
	}

	public String getTypeName( )
	{
		return typeName;
	}

	public int stringToOption( String string ) throws LocalizedException
	{
		// The first option whose name matches exactly wins, so a name listed twice always reads as
		// its first code; "Red" does not match "red".
		for ( int i = 0; i < options.length; i++ )
			if ( options[i].name.equals( string ) )
				return options[i].code;
		throw new LocalizedException( "xml.datatype.BadEnumValue", string, typeName );
	}

	public String optionToString( int option )
	{
		for ( int i = 0; i < options.length; i++ )
			if ( options[i].code == option )
				return options[i].name;
		// An unknown code is an error in the calling code, not in the document, so this throws a
		// plain runtime exception rather than a localized one.
		throw new IllegalArgumentException( typeName + " has no option " + option );
	}
}
