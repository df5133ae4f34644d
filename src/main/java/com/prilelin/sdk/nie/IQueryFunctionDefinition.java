/*
 * Adds to a function definition the query text that implements it and the QueryLanguage that text
 * is written in.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.QueryLanguage;

/**
*  Provides operations for managing query function definitions
*/

public interface IQueryFunctionDefinition extends IFunctionDefinition
{
	public String getQueryText() throws LocalizedException;
	public QueryLanguage getQueryLanguage() throws LocalizedException;
}
