package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;

/**
*  Provides base operations for managing function definitions
*/

public interface IFunctionDefinition extends IDefinition
{
	/**
	 * Functions expose a signature, where data sources expose a schema.
	 */
	public ISignature getSignature() throws LocalizedException;
}
