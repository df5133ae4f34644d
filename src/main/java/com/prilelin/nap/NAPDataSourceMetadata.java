/*
 * Metadata for a data source: the inherited runtime parameters plus the XML schema describing its
 * data, both fixed at construction.
 */
package com.prilelin.nap;

import com.obvivio.common.xml.schema.XMLSchema;

import java.util.Map;

public final class NAPDataSourceMetadata extends NAPMetadata
{

	private final XMLSchema schema;
	
	public NAPDataSourceMetadata(final Map runtimeParams, final XMLSchema schema)
	{
		super(runtimeParams);
		this.schema = schema;
	}
	
	public XMLSchema getSchema()
	{
		return schema;
	}
}
