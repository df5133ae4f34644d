package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;

import java.util.Map;

/**
*  Provides operations for managing NAP data source definitions
*/

public interface INAPDataSourceDefinition extends IDataSourceDefinition
{
	public ObjectName getPhysicalStore() throws LocalizedException;
	/**
	 * Mirrors the napPhysicalStoreName and runtimeParams arguments of defineNAPDataSource.
	 */
	public Map getRuntimeParams() throws LocalizedException;
}
