/*
 * Adds to a function definition read access to its NAP physical store and its runtime parameter
 * map, matching the values given to defineNAPFunction.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;

import java.util.Map;

/**
*  Provides operations for managing NAP function definitions
*/

public interface INAPFunctionDefinition extends IFunctionDefinition
{
	public ObjectName getPhysicalStore() throws LocalizedException;
	public Map getRuntimeParams() throws LocalizedException;
}
