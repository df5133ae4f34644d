package com.obvivio.common.xml.schema;

/**
 * A constraining facet of a simple type; the type is the index of its name in NAMES.
 */
public class Facet
{
	static final String[] NAMES = { "length", "minLength", "maxLength", "pattern", "enumeration",
			"maxInclusive", "maxExclusive", "minInclusive", "minExclusive", "totalDigits", "fractionDigits",
			"whiteSpace" };

	private final int type;
	private final String value;

	Facet( int type, String value )
	{
		if ( type < 0 || type >= NAMES.length )
			throw new SchemaException( "Unknown facet type: " + type );
		this.type = type;
		this.value = value;
	}

	public static int getIntRepresentation( String name )
	{
		for ( int i = 0; i < NAMES.length; i++ )
			if ( NAMES[i].equals( name ) )
				return i;
		throw new SchemaException( "Unknown facet: " + name );
	}

	public int getType( )
	{
		return type;
	}

	public String getValue( )
	{
		return value;
	}
}
