/*
 * Adapts an in-process server Connection to the client IConnection interface, so SDK code can
 * drive a local server with the same calls it uses for a remote one. Query and function
 * preparation goes to the server connection. Each result is wrapped in a PreparedQueryAdapter that
 * keeps only the connection and the query ID; the flat variants also pass along the returned
 * PreparedQueryMetadata. Metadata operations are wrapped in a MetadataOperationsAdapter.
 * Configuration is read through a ConfigDB that uses this object as its IConfigStorage, and that
 * storage reports no write support.
 */
package com.prilelin.sdk.nie.local;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.Tree;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.IConfigStorage;
import com.obvivio.config.impl.ConfigDB;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.Transform;
import com.prilelin.nie.server.Connection;
import com.prilelin.nie.server.PreparedQuery;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.IPreparedQuery;
import com.prilelin.sdk.nie.MatcherInfo;
import com.prilelin.sdk.nie.PreparedQueryMetadata;

import java.util.HashMap;
import java.util.Map;

/**
 * Client-side class that manages NIE Server server-side connections.
 */
final public class ConnectionAdapter implements IConnection, IConfigStorage
{
	/**
	 * The server connection that every method delegates to; it is set once in the constructor and
	 * never reassigned.
	 */
	private Connection base;

	public ConnectionAdapter(Connection base) {
		this.base = base;
	}
	
	/**
	 * Delegates to the two-argument form, passing Transform.NONE as the transform.
	 */
	public IPreparedQuery prepareQuery( QueryInfo queryInfo )
		throws LocalizedException {
		return prepareQuery(queryInfo, Transform.NONE);
	}

	public IPreparedQuery prepareQuery( QueryInfo queryInfo, Transform transform )
		throws LocalizedException {
		// Only the query ID is kept from the server-side PreparedQuery, and the adapter looks the
		// query up again by that ID on every later call.
		PreparedQuery pquery = base.prepareQuery(queryInfo, transform);
		return new PreparedQueryAdapter(base, pquery.getQueryID());
	}
	
	public IPreparedQuery prepareQueryFlat( QueryInfo queryInfo )
	throws LocalizedException {
		// The flat form returns metadata along with the ID, and it is handed to the adapter so
		// getQueryMetadata can return it without another server call.
		PreparedQueryMetadata pQueryMD = base.prepareQueryFlat(queryInfo);
		return new PreparedQueryAdapter(base, pQueryMD.getQueryID(), pQueryMD);
	}
		
	public IPreparedQuery prepareFunction( ObjectName function )
		throws LocalizedException {
		return prepareFunction( function, Transform.NONE );
	}

	public IPreparedQuery prepareFunction( ObjectName function, Transform transform )
		throws LocalizedException {
		PreparedQuery pquery = base.prepareFunction(function, transform);
		return new PreparedQueryAdapter(base, pquery.getQueryID());
	}

	public IPreparedQuery prepareFunctionFlat(ObjectName function)
	throws LocalizedException {
		PreparedQueryMetadata pQueryMD = base.prepareFunctionFlat(function);
		return new PreparedQueryAdapter(base, pQueryMD.getQueryID(), pQueryMD);
	}
	
	public long[] listPreparedQueries() throws LocalizedException {
		return base.listPreparedQueries();
	}
	
	/**
	 * No server call or check happens here, so an unknown ID is only noticed when a method of the
	 * returned adapter looks the query up.
	 */
	public IPreparedQuery getPreparedQuery(long id)
		throws LocalizedException {
		return new PreparedQueryAdapter(base, id);
	}

	/**
	 * The local adapter does not list matchers; this method and getMatcherInfo throw
	 * UnsupportedOperationException rather than a LocalizedException.
	 */
	public String[] getMatchers() throws LocalizedException {
		throw new UnsupportedOperationException();
	}

	public MatcherInfo getMatcherInfo(String matcher) throws LocalizedException {
		throw new UnsupportedOperationException();
	}

	public Tree getStats() throws LocalizedException {
		return base.getStats();
	}
	
	public void resetStats() throws LocalizedException {
		base.resetStats();
	}
		
	/**
	 * Wraps the single pair in a one-entry map, so both setters reach the server through
	 * setConfigParams.
	 */
	public void setConfigParam(String key, String value) throws LocalizedException {
		Map params = new HashMap();
		params.put(key,value);
		setConfigParams(params);
	}

	public void setConfigParams(Map params) throws LocalizedException {
		base.setConfigParams(params);
	}
	
	/**
	 * A new ConfigDB is built on each call with this object as its storage, so it reads through
	 * readConfig.
	 */
	public IConfigDB getConfig() throws LocalizedException {
		return new ConfigDB(this);
	}

	public IConfigNode readConfig() throws LocalizedException {
		return base.getConfig();
	}

	/**
	 * Writes are refused, which matches supportsConfigWrites returning false.
	 */
	public void writeConfig(IConfigNode root) throws LocalizedException {
		throw new UnsupportedOperationException();
	}

	public boolean supportsConfigWrites() {
		return false;
	}

	/**
	 * Cache use and the working directory are held on the server connection's context, not on this
	 * adapter.
	 */
	public boolean getUseCache() throws LocalizedException {
		return base.getContext().getUseCache();
	}
	
	public void setUseCache(boolean value) throws LocalizedException {
		base.getContext().setUseCache(value);
	}

	public IMetadataOperations getMetadataOperations() throws LocalizedException {
		return new MetadataOperationsAdapter(base.getMetadataOperations());
	}
	
	public void shutdown() throws LocalizedException {
		base.shutdown();
	}
	
	public void close() throws LocalizedException {
		base.close();
	}

	public ObjectName getCurrentWorkingDirectory() throws LocalizedException {
		return base.getContext().getWorkingDirectory();
	}
	
	public void setCurrentWorkingDirectory(ObjectName path) throws LocalizedException {
		base.getContext().setWorkingDirectory(path);
	}
}
