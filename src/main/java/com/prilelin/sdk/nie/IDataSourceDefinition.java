package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;

import java.io.Reader;

/**
*  Provides base operations for managing data source definitions
*/

public interface IDataSourceDefinition extends IDefinition
{
	/**
	 * The schema is handed back as a character stream.
	 */
	public Reader getSchema() throws LocalizedException;
}
