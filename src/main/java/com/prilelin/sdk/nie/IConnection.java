/*
 * Extends the base connection with query preparation, matcher lookup, statistics, cache toggling,
 * a working directory and access to metadata operations. Queries and functions are prepared into
 * IPreparedQuery handles in a plain, transformed or flat form. Prepared handles can later be
 * listed as long ids and fetched again by id.
 */
package com.prilelin.sdk.nie;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.Tree;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.Transform;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.IConnectionBase;

/**
*  Represents a connection to a Nimble Enterprise server
*/

public interface IConnection extends IConnectionBase
{
	public IPreparedQuery prepareQuery(QueryInfo query) throws LocalizedException;
	public IPreparedQuery prepareQuery(QueryInfo query, Transform transform) throws LocalizedException;
	public IPreparedQuery prepareQueryFlat(QueryInfo query) throws LocalizedException;
	public IPreparedQuery prepareFunction(ObjectName definition) throws LocalizedException;
	public IPreparedQuery prepareFunction(ObjectName definition, Transform transform) throws LocalizedException;
	public IPreparedQuery prepareFunctionFlat(ObjectName definition) throws LocalizedException;
	/**
	 * These ids have the long type that getPreparedQuery takes to return a handle again.
	 */
	public long[] listPreparedQueries() throws LocalizedException;
	public IPreparedQuery getPreparedQuery(long id) throws LocalizedException;

	public String[] getMatchers() throws LocalizedException;
	public MatcherInfo getMatcherInfo(String name) throws LocalizedException;

	public Tree getStats() throws LocalizedException;
	public void resetStats() throws LocalizedException;

	public boolean getUseCache() throws LocalizedException;
	public void setUseCache(boolean value) throws LocalizedException;

	public ObjectName getCurrentWorkingDirectory() throws LocalizedException;
	public void setCurrentWorkingDirectory(ObjectName directory) throws LocalizedException;

	/**
	 * SetProperty and SetProperties reach repository definitions through this accessor.
	 */
	public IMetadataOperations getMetadataOperations() throws LocalizedException;
}
