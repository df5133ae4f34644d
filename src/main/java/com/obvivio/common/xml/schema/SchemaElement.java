/*
 * Describes an element declaration as it appears in content models. The name, type, nullability
 * and default are read through resolveRef, so a reference uses the global element it names,
 * falling back to itself when that element is not found. The three type slots exclude each other.
 * The resolved complex type drives canContainText, the allowed children and attributes, and the
 * wildcard checks.
 */
package com.obvivio.common.xml.schema;

import com.obvivio.common.localization.LocalizedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An element declaration. It has a name and either a named type, an inline type or a reference
 * to a global element.
 */
public class SchemaElement extends SchemaElementModelParticle
{
	/**
	 * A child element allowed by a content model, with its occurrence bounds.
	 */
	public static class EDescriptor
	{
		private final SchemaElement element;
		private final int minOccurs;
		private final int maxOccurs;

		EDescriptor( SchemaElement element, int minOccurs, int maxOccurs )
		{
			this.element = element;
			this.minOccurs = minOccurs;
			this.maxOccurs = maxOccurs;
		}

		public SchemaElement getElement( )
		{
			return element;
		}

		public int getMinOccurs( )
		{
			return minOccurs;
		}

		public int getMaxOccurs( )
		{
			return maxOccurs;
		}
	}

	/**
	 * An attribute allowed on an element: 1..1 when required, 0..1 when optional, 0..0 when
	 * prohibited.
	 */
	public static class ADescriptor
	{
		private final SchemaAttribute attribute;

		ADescriptor( SchemaAttribute attribute )
		{
			this.attribute = attribute;
		}

		public SchemaAttribute getAttribute( )
		{
			return attribute;
		}

		public int getMinOccurs( )
		{
			// Use 5 gives min 1 and use 4 gives max 0. Every other use, including the default of
			// 3, gives 0..1.
			return attribute.getUse( ) == SchemaAttribute.USE_REQUIRED ? 1 : 0;
		}

		public int getMaxOccurs( )
		{
			return attribute.getUse( ) == SchemaAttribute.USE_PROHIBITED ? 0 : 1;
		}
	}

	NCName name;
	QName ref;
	QName type;
	SimpleType simpleType;
	ComplexType complexType;
	boolean nullable;
	String defaultValue;
	String fixedValue;
	/**
	 * -1 until setForm is called. Only 2 and 3 change how getQName decides qualification.
	 */
	int form = -1;

	public SchemaElement( XMLSchema schema )
	{
		super( schema );
	}

	/**
	 * The global element a reference names, or this element.
	 */
	SchemaElement resolveRef( )
	{
		if ( ref == null )
			return this;
		SchemaElement target = schema.getSchemaElement( ref );
		return target == null ? this : target;
	}

	public NCName getName( )
	{
		// If the reference does not resolve, resolveRef returns this element, so its own name is
		// returned, which may be null.
		return ref != null ? resolveRef( ).name : name;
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
		// A reference is returned exactly as it was set, prefix included.
		if ( ref != null )
			return ref;
		// Qualified when the form is 2, or when the form is not 3 and this exact object is a
		// global element. With form -1, a global element gets the target namespace and a local one
		// gets none.
		boolean qualified = form == 2 || ( form != 3 && schema.getSchemaElements( ).contains( this ) );
		String uri = qualified ? schema.getTargetNamespace( ) : null;
		return new QName( uri, name == null ? null : name.getName( ), uri == null ? null : schema.getNamespacePrefix( ) );
	}

	public void setForm( int form )
	{
		this.form = form;
	}

	public void setRef( QName ref )
	{
		this.ref = ref;
	}

	public QName getType( )
	{
		return resolveRef( ).type;
	}

	public void setType( QName type )
	{
		// Clearing the inline types keeps only one of the three type slots in use.
		this.type = type;
		simpleType = null;
		complexType = null;
	}

	public void setInternalSimpleTypeDefinition( SimpleType simpleType )
	{
		this.simpleType = simpleType;
		complexType = null;
		type = null;
	}

	public void setInternalComplexTypeDefinition( ComplexType complexType )
	{
		this.complexType = complexType;
		simpleType = null;
		type = null;
	}

	public ComplexCmplxContent createInternalComplexCmplxContentDefinition( )
	{
		ComplexCmplxContent c = new ComplexCmplxContent( schema );
		setInternalComplexTypeDefinition( c );
		return c;
	}

	public ComplexSmplContent createInternalComplexSmplContentDefinition( )
	{
		ComplexSmplContent c = new ComplexSmplContent( schema );
		setInternalComplexTypeDefinition( c );
		return c;
	}

	public boolean isNullable( )
	{
		return resolveRef( ).nullable;
	}

	public void setIsNullable( boolean nullable )
	{
		this.nullable = nullable;
	}

	public String getDefault( )
	{
		return resolveRef( ).defaultValue;
	}

	public boolean isTypeComplex( )
	{
		return resolveComplexType( ) != null;
	}

	/**
	 * The inline complex type, or the schema's complex type the type name refers to.
	 */
	public ComplexType resolveComplexType( )
	{
		SchemaElement e = resolveRef( );
		if ( e.complexType != null )
			return e.complexType;
		// Without an inline complex type, the type name is looked up among the schema's complex
		// types.
		return e.type == null ? null : schema.getComplexType( e.type );
	}

	/**
	 * The inline simple type, or the schema's simple type the type name refers to; null for a
	 * built-in type.
	 */
	public SimpleType resolveSimpleType( )
	{
		SchemaElement e = resolveRef( );
		if ( e.simpleType != null )
			return e.simpleType;
		return e.type == null ? null : schema.getSimpleType( e.type );
	}

	public boolean canContainText( )
	{
		ComplexType c = resolveComplexType( );
		// When no complex type resolves, the element holds text. Simple content (type 1) also
		// holds text. Any other content type is cast to ComplexCmplxContent and its mixed flag
		// decides.
		return c == null || c.getContentType( ) == 1 || ( (ComplexCmplxContent) c ).mixed;
	}

	public List getAllowedChildren( )
	{
		ComplexType c = resolveComplexType( );
		// When no complex type resolves, the result is the shared immutable empty list.
		return c == null ? Collections.EMPTY_LIST : c.getAllowedChildren( );
	}

	public List getAllowedAttributes( )
	{
		ComplexType c = resolveComplexType( );
		// A new list is built on each call, with one ADescriptor per attribute declared directly
		// on the resolved complex type, in declaration order.
		List result = new ArrayList( );
		if ( c != null )
			for ( int i = 0; i < c.attributes.size( ); i++ )
				result.add( new ADescriptor( (SchemaAttribute) c.attributes.get( i ) ) );
		return result;
	}

	public boolean hasChildWildcards( )
	{
		ComplexType c = resolveComplexType( );
		// Wildcards exist only on a resolved complex type. An element with a simple or unresolved
		// type never reports them.
		return c != null && c.anyChild;
	}

	public boolean hasAttributeWildcards( )
	{
		ComplexType c = resolveComplexType( );
		return c != null && c.anyAttribute;
	}
}
