package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;

/**
*  Provides operations for managing SQL data source definitions
*/

public interface ISQLDataSourceDefinition extends IDataSourceDefinition
{
	/**
	 * The physical store is readable here but has no setter.
	 */
	public ObjectName getPhysicalStore() throws LocalizedException;
}
