package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;

import java.io.Reader;

/**
*  Represents a function signature including parameter and return type information
*/

public interface ISignature
{
	public int getParamCount() throws LocalizedException;
	/**
	 * Use getParamCount to bound the index passed here.
	 */
	public SigParam getParam(int index) throws LocalizedException;
	public String getReturnType() throws LocalizedException;
	public Reader getSchema() throws LocalizedException;
}
