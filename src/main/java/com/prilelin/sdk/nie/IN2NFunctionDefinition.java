/*
 * Adds to a function definition the remote function it refers to and the physical store it is
 * reached through, both as ObjectName.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;

/**
*  Provides operations for managing N2N function definitions
*/

public interface IN2NFunctionDefinition extends IFunctionDefinition
{
	public ObjectName getRemoteFunction() throws LocalizedException;
	public ObjectName getPhysicalStore() throws LocalizedException;
}
