/*
 * Describes an attribute declaration. A reference redirects type lookups to the global attribute
 * it names, or back to this one when that attribute is not found. The named type and the inline
 * simple type exclude each other: setting one clears the other.
 */
package com.obvivio.common.xml.schema;

import com.obvivio.common.localization.LocalizedException;

/**
 * An attribute declaration with a named or inline simple type and a use of optional (3),
 * prohibited (4) or required (5).
 */
public class SchemaAttribute extends Annotatable
{
	static final int USE_OPTIONAL = 3;
	static final int USE_PROHIBITED = 4;
	static final int USE_REQUIRED = 5;

	NCName name;
	QName ref;
	QName type;
	SimpleType simpleType;
	int use = USE_OPTIONAL;
	String defaultValue;
	String fixedValue;
	/**
	 * -1 until setForm is called. Any form other than 2, including -1, leaves the name
	 * unqualified.
	 */
	int form = -1;

	public SchemaAttribute( XMLSchema schema )
	{
		super( schema );
	}

	public NCName getName( )
	{
		return name;
	}

	public void setName( String name ) throws LocalizedException
	{
		this.name = new NCName( name );
	}

	/**
	 * Attributes are in no namespace unless their form is qualified (2).
	 */
	public QName getQName( )
	{
		String uri = form == 2 ? schema.getTargetNamespace( ) : null;
		// The prefix is set only together with the URI. With form 2 and target namespace "urn:a",
		// the result is (urn:a, name, schema prefix); otherwise it is (null, name, null).
		return new QName( uri, name == null ? null : name.getName( ), uri == null ? null : schema.getNamespacePrefix( ) );
	}

	public void setForm( int form )
	{
		this.form = form;
	}

	/**
	 * The global attribute a reference names, or this attribute.
	 */
	SchemaAttribute resolveRef( )
	{
		SchemaAttribute target = ref == null ? null : schema.getSchemaAttribute( ref );
		return target == null ? this : target;
	}

	public QName getType( )
	{
		return resolveRef( ).type;
	}

	public void setType( QName type )
	{
		this.type = type;
		simpleType = null;
	}

	public int getUse( )
	{
		// Unlike the type, use is read from this declaration and not from the referenced
		// attribute.
		return use;
	}

	public void setUse( int use )
	{
		this.use = use;
	}

	public boolean hasFixedValue( )
	{
		return fixedValue != null;
	}

	public SimpleType resolveSimpleType( )
	{
		// The inline type wins over the named type. With neither set, the result is null;
		// otherwise it is whatever schema.getSimpleType gives for the name.
		SchemaAttribute a = resolveRef( );
		if ( a.simpleType != null )
			return a.simpleType;
		return a.type == null ? null : schema.getSimpleType( a.type );
	}

	public void setInternalSimpleTypeDefinition( SimpleType simpleType )
	{
		this.simpleType = simpleType;
		type = null;
	}

	/**
	 * The new restriction replaces any type name, and it is returned empty for the caller to fill.
	 */
	public SimpleTypeRestriction createInternalSimpleTypeRestrictionDefinition( )
	{
		SimpleTypeRestriction r = new SimpleTypeRestriction( schema );
		setInternalSimpleTypeDefinition( r );
		return r;
	}
}
