/*
 * Metadata for a function. Alongside the inherited runtime parameters it carries the function's
 * signature and the XML schema of its input, all set once in the constructor and exposed through
 * getters.
 */
package com.prilelin.nap;

import com.obvivio.common.xml.schema.XMLSchema;
import com.prilelin.metadata.Signature;

import java.util.Map;

public final class NAPFunctionMetadata extends NAPMetadata
{
	private final Signature signature;

	private final XMLSchema inputSchema;
	
	public NAPFunctionMetadata(final Map runtimeParams, final Signature signature, final XMLSchema inputSchema)
	{
		super(runtimeParams);
		this.signature = signature;
		this.inputSchema = inputSchema;
	}
	
	public Signature getSignature()
	{
		return signature;
	}
	
	public XMLSchema getInputSchema()
	{
		return inputSchema;
	}
}
