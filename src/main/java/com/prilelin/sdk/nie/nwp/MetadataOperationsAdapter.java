/*
 * Implements IMetadataOperations by forwarding each catalog call to a ConnectionProxy. This covers
 * existence and info checks, listing, delete, rename and copy, validation, folder creation, the
 * define calls for physical stores, data sources and functions, and browsing of SQL catalogs,
 * schemas and tables. Overloads without an overwrite flag pass false. getDefinition is the only
 * method that changes the proxy's result before returning it. getSupportedDatabases answers
 * locally without calling the proxy.
 */
package com.prilelin.sdk.nie.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.common.QueryLanguage;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.nwp.proxies.ConnectionProxy;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.Reader;
import java.util.Map;

public final class MetadataOperationsAdapter implements IMetadataOperations
{
  /**
   * Shared with the ConnectionAdapter that created this object; every forwarded call goes over
   * this one connection.
   */
  final private ConnectionProxy base;

  public MetadataOperationsAdapter(ConnectionProxy base)
  {
    this.base = base;
  }

  public boolean exists(ObjectName name) throws LocalizedException
  {
    return base.exists(name);
  }

  public CatalogEntry info(ObjectName name) throws LocalizedException
  {
    return base.info(name);
  }

  public CatalogEntry[] list(ObjectName path, ObjectType type) throws LocalizedException
  {
    return base.list(path, type);
  }

  public void delete(ObjectName name) throws LocalizedException
  {
    base.delete(name);
  }

  /**
   * Passes overwrite as false, the same default that the two-argument copy below uses.
   */
  public void rename(ObjectName src, ObjectName dest) throws LocalizedException
  {
    base.rename(src, dest, false);
  }
  
  public void rename(ObjectName src, ObjectName dest, boolean overwrite) throws LocalizedException
  {
    base.rename(src, dest, overwrite);
  }
  
  public void copy(ObjectName src, ObjectName dest) throws LocalizedException
  {
    base.copy(src, dest, false);
  }
  
  public void copy(ObjectName src, ObjectName dest, boolean overwrite) throws LocalizedException
  {
    base.copy(src, dest, overwrite);
  }
  
  public LocalizedMessage[] validate(ObjectName name) throws LocalizedException
  {
    return base.validate(name);
  }

  public void createFolder(ObjectName name) throws LocalizedException
  {
    base.createFolder(name);
  }


  /**
   * The cast expects the proxy to return a subclass of Definition; any other IDefinition would
   * throw ClassCastException here. Attaching the proxy as cn is what lets setDescription,
   * setProperties, getSchema and FunctionDefinition.getSignature reach the server afterwards.
   */
  public IDefinition	getDefinition(ObjectName name) throws LocalizedException
  {
    final Definition definition = (Definition)base.getDefinition(name);
    definition.cn = base;
    return definition;
  }

  /**
   * All arguments, including the connection parameter map, are passed unchanged, with overwrite
   * first as in every define call.
   */
  public void definePhysicalStore(boolean overwrite, ObjectName name, String description, Map properties, String type, String configKey, Map cnparams) throws LocalizedException
  {
    base.definePhysicalStore(overwrite, name, description, properties, type, configKey, cnparams);
  }

  /**
   * The Reader is handed to the proxy as it is; this method neither reads nor closes it.
   */
  public void defineSQLDataSource(boolean overwrite, ObjectName name, String description, Map properties, ObjectName physicalStore, Reader rxm) throws LocalizedException
  {
    base.defineSQLDataSource(overwrite, name, description, properties, physicalStore, rxm);
  }

  public void defineNAPDataSource(boolean overwrite, ObjectName name, String description, Map properties, ObjectName physicalStore, Map params) throws LocalizedException
  {
    base.defineNAPDataSource(overwrite, name, description, properties, physicalStore, params);
  }

  public void defineN2NDataSource(boolean overwrite, ObjectName name, String description, Map properties, ObjectName physicalStore, ObjectName remoteDataSource) throws LocalizedException
  {
    base.defineN2NDataSource(overwrite, name, description, properties, physicalStore, remoteDataSource);
  }

  public void defineViewDataSource(boolean overwrite, ObjectName name, String description, Map properties, String query, QueryLanguage language) throws LocalizedException
  {
    base.defineViewDataSource(overwrite, name, description, properties, query, language);
  }

  public void defineQueryFunction(boolean overwrite, ObjectName name, String description, Map properties, String query, QueryLanguage language) throws LocalizedException
  {
    base.defineQueryFunction(overwrite, name, description, properties, query, language);
  }

  public void defineNAPFunction(boolean overwrite, ObjectName name, String description, Map properties, ObjectName physicalStore, Map params) throws LocalizedException
  {
    base.defineNAPFunction(overwrite, name, description, properties, physicalStore, params);
  }

  public void defineN2NFunction(boolean overwrite, ObjectName name, String description, Map properties, ObjectName physicalStore, ObjectName remoteFunction) throws LocalizedException
  {
    base.defineN2NFunction(overwrite, name, description, properties, physicalStore, remoteFunction);
  }

  /**
   * Returns an empty array built here, without asking the proxy.
   */
  public String[] getSupportedDatabases() throws LocalizedException
  {
    return new String[0];
  }

  /**
   * Forwards a null adapter type, leaving it to the proxy how to treat an unrestricted request.
   */
  public String[] getSupportedNAPAdapters() throws LocalizedException
  {
    return getSupportedNAPAdapters(null);
  }

  public String[] getSupportedNAPAdapters(NAPAdapterType type) throws LocalizedException
  {
    return base.getSupportedNAPAdapters(type);
  }

  public ParamDefinition[] getConnectionParams(String type) throws LocalizedException
  {
    return base.getConnectionParams(type);
  }

  public ParamDefinition[] getNAPSetupParams(ObjectName physicalStore) throws LocalizedException
  {
    return base.getNAPSetupParams(physicalStore);
  }

  public String[] getSQLCatalogs(ObjectName physicalStore) throws LocalizedException
  {
    return base.getSQLCatalogs(physicalStore);
  }

  /**
   * The two-dimensional arrays are returned exactly as the proxy delivers them, with no reshaping
   * here.
   */
  public String[][] getSQLSchemas(ObjectName physicalStore, String catalog) throws LocalizedException
  {
    return base.getSQLSchemas(physicalStore, catalog);
  }

  public String[][] getSQLTables(ObjectName physicalStore, String catalog, String schema, SQLTableBase.Type type) throws LocalizedException
  {
    return base.getSQLTables(physicalStore, catalog, schema, type);
  }

  public SQLTable getSQLTableInfo(ObjectName physicalStore, String table) throws LocalizedException
  {
    return base.getSQLTableInfo(physicalStore, table);
  }

}
