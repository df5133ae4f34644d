package com.obvivio.common.xml.schema;

/**
 * Thrown when a schema component is given something it cannot hold, such as an unknown facet.
 */
public class SchemaException extends RuntimeException
{
	public SchemaException( String message )
	{
		super( message );
	}
}
