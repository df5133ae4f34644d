package com.obvivio.common.xml.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A complex type with element content, held in one model group, and attributes; mixed content
 * also allows text.
 */
public class ComplexCmplxContent extends ComplexType
{
	boolean mixed;
	SchemaElementModelControl model;

	public ComplexCmplxContent( XMLSchema schema )
	{
		super( schema );
	}

	public int getContentType( )
	{
		return 2;
	}

	public void setContentMixed( boolean mixed )
	{
		this.mixed = mixed;
	}

	/**
	 * Makes a model group of the given kind (1 all, 2 choice, 3 sequence) the content model.
	 */
	public SchemaElementModelControl createModelControl( int kind )
	{
		model = new SchemaElementModelControl( schema, kind );
		return model;
	}

	public SchemaElementModelParticle getModelParticle( )
	{
		return model;
	}

	public void addElementModelParticle( SchemaElement element )
	{
		model.addModelParticle( element );
	}

	/**
	 * The elements directly in the content model.
	 */
	public List getElementModel( )
	{
		List result = new ArrayList( );
		if ( model != null )
			for ( int i = 0; i < model.particles.size( ); i++ )
				if ( model.particles.get( i ) instanceof SchemaElement )
					result.add( model.particles.get( i ) );
		return result;
	}

	public List getAllowedChildren( )
	{
		List result = new ArrayList( );
		if ( model != null )
			model.collectChildren( model.getMinOccurs( ), model.getMaxOccurs( ), result );
		return result;
	}
}
