/*
 * Base for adapter metadata; stores the runtime parameter map passed to its constructor.
 */
package com.prilelin.nap;

import java.util.Map;

public abstract class NAPMetadata
{
	private final Map runtimeParams;
	
	public NAPMetadata(final Map runtimeParams)
	{
		this.runtimeParams = runtimeParams;
	}

	public Map getRuntimeParams()
	{
		return runtimeParams;
	}
}
