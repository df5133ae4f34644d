/*
 * Extends a data source definition for caches with the physical store and schema behind the cache,
 * a setter for its schema and table location, and get and set access to its index constraints as
 * an array.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;

/**
*  Provides operations for managing cache data source definitions
*/

public interface ICacheDefinition extends IDataSourceDefinition
{
	public ObjectName getPhysicalStore() throws LocalizedException;
	public String getPhysicalStoreSchema() throws LocalizedException;
	public void setLocation(String schema, String table) throws LocalizedException;
	public IndexConstraint[] getIndexConstraints() throws LocalizedException;
	public void setIndexConstraints(IndexConstraint[] indexes) throws LocalizedException;
}
