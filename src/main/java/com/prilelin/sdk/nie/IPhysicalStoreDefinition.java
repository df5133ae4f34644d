/*
 * Adds to a definition the database type, a connection string, and connection parameters that can
 * be read or replaced as a map, matching the arguments of definePhysicalStore.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;

import java.util.Map;

/**
*  Provides operations for managing physical store definitions
*/

public interface IPhysicalStoreDefinition extends IDefinition
{
	public String getConnectionString() throws LocalizedException;
	public Map getConnectionParams() throws LocalizedException;
	public void setConnectionParams(Map params) throws LocalizedException;
	public String getDatabaseType() throws LocalizedException;
}
