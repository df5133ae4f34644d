package com.obvivio.common.xml.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A model group: all (1), choice (2) or sequence (3) of particles.
 */
public class SchemaElementModelControl extends SchemaElementModelParticle
{
	static final String[] KINDS = { null, "all", "choice", "sequence" };

	final int kind;
	final List particles = new ArrayList( );

	SchemaElementModelControl( XMLSchema schema, int kind )
	{
		super( schema );
		this.kind = kind;
	}

	public void addModelParticle( SchemaElementModelParticle particle )
	{
		particles.add( particle );
	}

	/**
	 * Adds a descriptor for each element the group allows, with bounds multiplied by those of
	 * the enclosing groups.
	 */
	void collectChildren( int min, int max, List result )
	{
		for ( int i = 0; i < particles.size( ); i++ )
		{
			SchemaElementModelParticle p = (SchemaElementModelParticle) particles.get( i );
			int pmin = min * p.getMinOccurs( );
			int pmax = max == -2 || p.getMaxOccurs( ) == -2 ? -2 : max * p.getMaxOccurs( );
			if ( kind == 2 )
				pmin = 0;
			if ( p instanceof SchemaElementModelControl )
				( (SchemaElementModelControl) p ).collectChildren( pmin, pmax, result );
			else
				result.add( new SchemaElement.EDescriptor( ( (SchemaElement) p ).resolveRef( ), pmin, pmax ) );
		}
	}
}
