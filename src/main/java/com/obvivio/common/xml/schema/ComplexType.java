package com.obvivio.common.xml.schema;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A complex type definition, named (global) or inline. Content type 1 is simple content and 2 is
 * complex content.
 */
public abstract class ComplexType extends Annotatable
{
	NCName name;
	final List attributes = new ArrayList( );
	boolean anyChild;
	boolean anyAttribute;

	ComplexType( XMLSchema schema )
	{
		super( schema );
	}

	public abstract int getContentType( );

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
		return name == null ? null : new QName( schema.getTargetNamespace( ), name.getName( ), schema.getNamespacePrefix( ) );
	}

	public void addAttributeModelParticle( SchemaAttribute attribute )
	{
		attributes.add( attribute );
	}

	/**
	 * EDescriptors of the child elements the content model allows.
	 */
	public List getAllowedChildren( )
	{
		return Collections.EMPTY_LIST;
	}
}
