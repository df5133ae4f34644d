/*
 * Holds a simple type built by restriction: a base type name plus facets kept in insertion order,
 * which is the order the schema writer emits them.
 */
package com.obvivio.common.xml.schema;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple type made by restricting a base type with facets.
 */
public class SimpleTypeRestriction extends SimpleType
{
	QName base;
	final List facets = new ArrayList( );

	public SimpleTypeRestriction( XMLSchema schema )
	{
		super( schema );
	}

	public SimpleTypeRestriction( XMLSchema schema, String name, QName base ) throws LocalizedException
	{
		super( schema );
		// If setName rejects the name, the exception leaves the constructor before base is stored.
		setName( name );
		this.base = base;
	}

	public int getDerivationMethod( )
	{
		return 3;
	}

	public QName getBase( )
	{
		return base;
	}

	public void setBase( QName base )
	{
		this.base = base;
	}

	public void addFacet( int type, String value )
	{
		// type is an index into Facet.NAMES, the facet name table that XMLSchema also uses to read
		// and write facets.
		facets.add( new Facet( type, value ) );
	}

	public List getFacets( )
	{
		return facets;
	}
}
