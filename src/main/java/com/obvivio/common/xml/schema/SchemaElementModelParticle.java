package com.obvivio.common.xml.schema;

/**
 * Something that occurs in a content model: an element or a model group. Occurrence bounds use
 * -2 for unbounded and -3 for not given (which means 1).
 */
public abstract class SchemaElementModelParticle extends Annotatable
{
	int minOccurs = -3;
	int maxOccurs = -3;

	SchemaElementModelParticle( XMLSchema schema )
	{
		super( schema );
	}

	public int getMinOccurs( )
	{
		return minOccurs == -3 ? 1 : minOccurs;
	}

	public int getMaxOccurs( )
	{
		return maxOccurs == -3 ? 1 : maxOccurs;
	}

	public void setMinOccurs( int minOccurs )
	{
		this.minOccurs = minOccurs;
	}

	public void setMaxOccurs( int maxOccurs )
	{
		this.maxOccurs = maxOccurs;
	}
}
