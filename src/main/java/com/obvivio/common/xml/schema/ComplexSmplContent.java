package com.obvivio.common.xml.schema;

/**
 * A complex type with simple content: text of a base or inline simple type plus attributes.
 * Derivation method 1 is restriction and 2 is extension.
 */
public class ComplexSmplContent extends ComplexType
{
	QName base;
	SimpleType simpleType;
	int derivationMethod = 2;

	public ComplexSmplContent( XMLSchema schema )
	{
		super( schema );
	}

	public int getContentType( )
	{
		return 1;
	}

	public QName getBase( )
	{
		return base;
	}

	public void setBase( QName base )
	{
		this.base = base;
	}

	public void setDerivationMethod( int derivationMethod )
	{
		this.derivationMethod = derivationMethod;
	}

	public void setInternalSimpleTypeDefinition( SimpleType simpleType )
	{
		this.simpleType = simpleType;
	}

	/**
	 * The inline simple type, or the schema's simple type the base refers to; null for a built-in
	 * base.
	 */
	public SimpleType resolveSimpleType( )
	{
		if ( simpleType != null )
			return simpleType;
		return base == null ? null : schema.getSimpleType( base );
	}
}
