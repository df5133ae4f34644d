package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;

/**
*  Provides operations for managing N2N data source definitions
*/

public interface IN2NDataSourceDefinition extends IDataSourceDefinition
{
	/**
	 * Pairs the remote data source with a local physical store.
	 */
	public ObjectName getRemoteDataSource() throws LocalizedException;
	public ObjectName getPhysicalStore() throws LocalizedException;
}
