/*
 * Base for the schema's simple types. Each one may carry a name and reports its derivation method.
 * A named type builds its qualified name from the owning schema's target namespace and the prefix
 * bound to it.
 */
package com.obvivio.common.xml.schema;

import com.obvivio.common.localization.LocalizedException;

/**
 * A simple type definition, named (global) or inline. Derivation method 3 is restriction and 4 is
 * list.
 */
public abstract class SimpleType extends Annotatable
{
	static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";

	public static final QName TYPE_PRIMITIVE_STRING = new QName( XSD_NS, "string", "xsd" );

	NCName name;

	SimpleType( XMLSchema schema )
	{
		super( schema );
	}

	public abstract int getDerivationMethod( );

	public NCName getName( )
	{
		return name;
	}

	public void setName( NCName name )
	{
		this.name = name;
	}

	public void setName( String name ) throws LocalizedException
	{
		this.name = new NCName( name );
	}

	public QName getQName( )
	{
		// An anonymous inline type gives null. With no target namespace, both the URI and the
		// prefix passed on are null.
		return name == null ? null : new QName( schema.getTargetNamespace( ), name.getName( ), schema.getNamespacePrefix( ) );
	}
}
