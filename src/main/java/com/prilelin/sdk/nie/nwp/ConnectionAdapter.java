/*
 * Exposes a ConnectionProxy as both an IConnection and an IConfigStorage, and forwards nearly
 * every call to that proxy. The prepare methods get a query id from the proxy and wrap it in a
 * PreparedQueryAdapter bound to the same proxy. The flat variants also pass along the metadata the
 * proxy returned. Configuration is read through the proxy and presented through a ConfigDB built
 * over this object. Config writes and matcher lookups throw UnsupportedOperationException.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.Tree;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.IConfigStorage;
import com.obvivio.config.impl.ConfigDB;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.Transform;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.IPreparedQuery;
import com.prilelin.sdk.nie.MatcherInfo;
import com.prilelin.sdk.nie.PreparedQueryMetadata;
import com.prilelin.sdk.nie.nwp.proxies.ConnectionProxy;

import java.util.HashMap;
import java.util.Map;

public final class ConnectionAdapter implements IConnection, IConfigStorage
{
  // The corresponding remote API each methods delegate to.
  final private ConnectionProxy base;

  public ConnectionAdapter(ConnectionProxy base)
  {
    this.base = base;
  }

  /**
   * Same as the two-argument form with Transform.NONE, so no transform is applied.
   */
  public IPreparedQuery prepareQuery(QueryInfo queryInfo) throws LocalizedException
  {
    return prepareQuery(queryInfo, Transform.NONE);
  }

  /**
   * The proxy prepares the query and returns only its id. The adapter keeps that id together with
   * the proxy, so later operations on it go back through this same connection.
   */
  public IPreparedQuery prepareQuery(QueryInfo queryInfo, Transform transform) throws LocalizedException
  {
    final long id = base.prepareQuery(queryInfo, transform);
    return new PreparedQueryAdapter(base, id);
  }

  public IPreparedQuery prepareQueryFlat(QueryInfo queryInfo) throws LocalizedException
  {
	// The flat form receives a metadata object instead of a bare id. The id is taken from that
	// object, and the object is handed to the adapter as well.
	final PreparedQueryMetadata pQueryMD = base.prepareQueryFlat(queryInfo);
    return new PreparedQueryAdapter(base, pQueryMD.getQueryID(), pQueryMD);
  }

  public IPreparedQuery prepareFunction(ObjectName function) throws LocalizedException
  {
    return prepareFunction(function, Transform.NONE);
  }

  /**
   * Mirrors prepareQuery: the proxy returns an id, which is wrapped with this connection's proxy.
   */
  public IPreparedQuery prepareFunction(ObjectName function, Transform transform) throws LocalizedException
  {
    final long id = base.prepareFunction(function, transform);
    return new PreparedQueryAdapter(base, id);
  }

  public IPreparedQuery prepareFunctionFlat(ObjectName function) throws LocalizedException
  {
	final PreparedQueryMetadata pQueryMD = base.prepareFunctionFlat(function);
    return new PreparedQueryAdapter(base,  pQueryMD.getQueryID(), pQueryMD);
  }

  public long[] listPreparedQueries() throws LocalizedException
  {
    return base.listPreparedQueries();
  }

  /**
   * Makes no call to the proxy here; the given id is simply wrapped as it is.
   */
  public IPreparedQuery getPreparedQuery(long id) throws LocalizedException
  {
    return new PreparedQueryAdapter(base, id);
  }

  public String[] getMatchers() throws LocalizedException
  {
    throw new UnsupportedOperationException();
  }

  public MatcherInfo getMatcherInfo(String matcher) throws LocalizedException
  {
    throw new UnsupportedOperationException();
  }

  public Tree getStats() throws LocalizedException
  {
    return base.getStats();
  }

  public void resetStats() throws LocalizedException
  {
    base.resetStats();
  }

  /**
   * Puts the single pair into a one-entry map, so single and bulk updates both reach the proxy
   * through setConfigParams.
   */
  public void setConfigParam(String key, String value) throws LocalizedException
  {
    final Map params = new HashMap();
    params.put(key, value);
    setConfigParams(params);
  }

  public void setConfigParams(Map params) throws LocalizedException
  {
    base.setConfigParams(params);
  }

  /**
   * Creates a new ConfigDB on each call, with this adapter as its storage. Reads then arrive at
   * readConfig, which asks the proxy, and writeConfig throws.
   */
  public IConfigDB getConfig() throws LocalizedException
  {
    return new ConfigDB(this);
  }

  public IConfigNode readConfig() throws LocalizedException
  {
    return base.getConfig();
  }

  public void writeConfig(IConfigNode root) throws LocalizedException
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Reports false, which matches writeConfig always throwing UnsupportedOperationException.
   */
  public boolean supportsConfigWrites()
  {
    return false;
  }

  public boolean getUseCache() throws LocalizedException
  {
    return base.getUseCache();
  }

  public void setUseCache(boolean value) throws LocalizedException
  {
    base.setUseCache(value);
  }

  /**
   * Each call returns a new metadata adapter sharing this connection's proxy, so the adapters hold
   * no state of their own beyond it.
   */
  public IMetadataOperations getMetadataOperations()
  {
    return new MetadataOperationsAdapter(base);
  }

  public void shutdown() throws LocalizedException
  {
    base.shutdown();
  }

  public void close() throws LocalizedException
  {
    base.close();
  }

  public ObjectName getCurrentWorkingDirectory() throws LocalizedException
  {
    return base.getCurrentWorkingDirectory();
  }

  public void setCurrentWorkingDirectory(ObjectName path) throws LocalizedException
  {
	  base.setCurrentWorkingDirectory(path);
  }

}
