package com.obvivio.common.xml.schema;

/**
 * A schema component that belongs to a schema and may carry an annotation.
 */
public abstract class Annotatable
{
	public XMLSchema schema;
	public Annotation annotation;

	Annotatable( XMLSchema schema )
	{
		this.schema = schema;
	}

	public Annotation getAnnotation( )
	{
		return annotation;
	}

	public void addAnnotation( AnnotationItem item )
	{
		if ( annotation == null )
			annotation = new Annotation( );
		annotation.items.add( item );
	}
}
