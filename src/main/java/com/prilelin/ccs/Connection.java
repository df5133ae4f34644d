/*
 * Serves one client session against a server object: it forwards cache and record-matcher
 * transaction calls to the server's services, and it drives the SQL work for cache tables and
 * matcher schemas itself. Most public methods call methodEntered inside a try and methodExited in
 * its finally. Most also pass the session's repository context on. Reads go through getMetadata,
 * which prefers the client given to the constructor. Many writes call the server's repository
 * client directly. A cache's life runs through updateCache's cacheState property: activation
 * creates its table and its row in the cache management table and links it to its sources, and
 * reset or delete removes them again. startJob records each started transaction in the server's
 * job table under a job number. getJobStatus, cancelJob and releaseJob later take that number.
 */
package com.prilelin.ccs;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.util.ThreadDomain;
import com.obvivio.common.util.ThreadUserid;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;
import com.obvivio.schemas.actuate11.ArrayOfPropertyValue;
import com.obvivio.schemas.actuate11.PropertyValue;
import com.prilelin.ccs.batch.WorkflowParameters;
import com.prilelin.ccs.batch.WorkflowTransaction;
import com.prilelin.ccs.batch.WorkflowTransactionSignature;
import com.prilelin.ccs.batch.WorkflowTransactionStatus;
import com.prilelin.ccs.matcher.MatcherInfo;
import com.prilelin.ccs.matcher.RecordMatcherColumnMap;
import com.prilelin.common.ParamDefinition;
import com.prilelin.common.UniqueIdGenerator;
import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.metadata.CachePhysicalStoreDefinition;
import com.prilelin.metadata.DataSourceDefinition;
import com.prilelin.metadata.DefineOperations;
import com.prilelin.metadata.FunctionDefinition;
import com.prilelin.metadata.ManagedPhysicalStoreDefinition;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.metadata.RecordMatcherDefinition;
import com.prilelin.metadata.SigParam;
import com.prilelin.metadata.Signature;
import com.prilelin.metadata.bridge.IODMetadataBridge;
import com.prilelin.metadata.ddl.CacheDDLGenerator;
import com.prilelin.metadata.ddl.DDL;
import com.prilelin.metadata.ddl.DDLManager;
import com.prilelin.metadata.ddl.RecordMatcherDDLGenerator;
import com.prilelin.metadata.mapping.IndexConstraint;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLJDBCHelper;
import com.prilelin.sql.SQLManager;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;
import com.prilelin.typesystem.DataType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NIE client library connection class.
 */
public final class Connection extends com.prilelin.servers.Connection {

  /**
   * ACS server associated with this connection.
   */
  private final Server m_server;

  /**
   * Active repo connection associated with this connection.
   */
  private final RepositoryClient m_metadata;

  /**
   *<p>Holds the properties of a Cache that are stored as an entry in the
   * system table of the cache.
   *</p>
   */
  public class CacheProperties {

    /**
     * Name of the cached table.
     */
    private final String tableName;

    /**
     * Unique ID attributed by the ACS to this cache.
     */
    private final String uniqueID;

    /**
     * Volume name on which the Cached Data Source is located.
     */
    private final String volumeName;

    /**
     * File path name (qualified name) of the Cached Data Source.
     */
    private final String encycFilePath;

    /**
     * <p>Use this constructor to create the properties of Cache that
     * need to be stored in the system table. The fields set are used
     * to identify an entry of this cache in the system table.
     *</p>
     *
     * @param tableName the name of the cached Table
     * @param uniqueID the unique ID assigned to this cache
     * @param volumeName the name of the volume on which the
     * Cached Data Source is located
     * @param encycFilePath the full path of the cached Data Source on the volume
     */
    public CacheProperties(String tableName, String uniqueID,
                           String volumeName,
                           String encycFilePath) {
      // The values are kept as given, with no checks. createCacheTable passes the fixed label
      // "CompileIOCache" as the path, while createCacheSetup passes the cache's qualified name. So
      // only the rows from createCacheSetup point back at a real repository file.
      this.tableName = tableName;
      this.uniqueID = uniqueID;
      this.volumeName = volumeName;
      this.encycFilePath = encycFilePath;
    }

    /**
     * Return the name of the cached table of this ICD.
     *
     * @return cached table name of this ICD
     */
    public String getTableName() {
      return tableName;
    }

    /**
     * Return a String representation of the uniqueID for this ICD.
     *
     * @return unique ID of this ICD
     */
    public String getUniqueID() {
      return uniqueID;
    }

    /**
     * Return a String representation of the full path (fully qualified name)
     * of this ICD.
     *
     * @return full name/path of this ICD
     */
    public String getEncycFilePath() {
      return encycFilePath;
    }

    /**
     * Return a String representation of volume name attached
     * with this ICD.
     *
     * @return volume name of this ICD
     */
    public String getVolumeName() {
      return this.volumeName;
    }

  }

  /**
   * Construct an ACS connection.
   * @param server ACS server instance
   * @param context repository operation context
   */
  public Connection(Server server, RepositoryContext context)
  throws LocalizedException {
    // With m_metadata left null, getMetadata falls back to the server's repository client on every
    // read.
    super(server, context);
    m_server = server;
    m_metadata = null;
    // The user name and domain from the context are set here and unset again by close. Callers
    // should therefore pair each constructed connection with one close call.
    ThreadUserid.set(context.getUserName());
    ThreadDomain.set(context.getDomain());
  }

  /**
   * Construct an ACS connection with an alternate repository connection.
   * @param server ACS server instance
   * @param metadata repository client that overrides server's repository client
   * @param context repository operation context
   */
  public Connection(Server server, RepositoryClient metadata, RepositoryContext context)
  throws LocalizedException {
    super(server, context);
    m_server = server;
    // Only reads made through getMetadata use this client. Calls such as updateCache, deleteCache
    // and the record-matcher methods still go to the server's own client.
    m_metadata = metadata;
    ThreadUserid.set(context.getUserName());
    ThreadDomain.set(context.getDomain());
  }

  /**
   * This is the same server the constructor received. It is the source of the matching, cache and
   * job services that the methods below use.
   */
  public Server getServer() {
    return m_server;
  }

  public void setUserPreference(String key, String value)
  throws LocalizedException {
    // Every call is rejected, whatever the key or value.
    throw new UnsupportedOperationException();
  }

  public String[] getRecordMatcherTransactionTypes(ObjectName recordMatcher)
  throws LocalizedException {
    // methodEntered sits inside the try, so the finally calls methodExited even when methodEntered
    // itself throws. The other wrapped methods follow the same pattern.
    try {
      methodEntered();
      // The transaction types returned here are the strings that the signature, parameter and
      // start methods below accept as their type argument.
      return m_server.m_matching.getTransactionTypes(recordMatcher, context);
    } finally {
      methodExited();
    }
  }

  public WorkflowTransactionSignature
  getRecordMatcherTransactionSignature(ObjectName recordMatcher, String type)
  throws LocalizedException {
    try {
      methodEntered();
      // Forwards to the matching service with this connection's context. The service decides what
      // happens when the type is unknown for the matcher.
      return m_server.m_matching.getTransactionSignature(recordMatcher,
      type, context);
    } finally {
      methodExited();
    }
  }

  public WorkflowParameters
  getDefaultRecordMatcherTransactionParameters(ObjectName recordMatcher,
                                               String type)
  throws LocalizedException {
    try {
      methodEntered();
      // The defaults returned here are the stored parameters for this matcher and type. setDefault
      // and removeDefault below change them.
      return m_server.m_matching.getDefaultTransactionParameters(recordMatcher,
                       type, context);
    } finally {
      methodExited();
    }
  }

  public void
  setDefaultRecordMatcherTransactionParameters(ObjectName recordMatcher,
                                               String type,
                                               WorkflowParameters parameters)
  throws LocalizedException {
    try {
      methodEntered();
      // Stores the parameters as the defaults for this matcher and type, through the matching
      // service and under this connection's context.
      m_server.m_matching.setDefaultTransactionParameters(recordMatcher, type,
                                                        parameters, context);
    } finally {
      methodExited();
    }
  }

  public void
  removeDefaultRecordMatcherTransactionParameters(ObjectName recordMatcher,
                                                  String type)
  throws LocalizedException {
    try {
      methodEntered();
      // Drops the stored defaults for this matcher and type, through the same matching service.
      m_server.m_matching.removeDefaultTransactionParameters(recordMatcher,
                                                           type, context);
    } finally {
      methodExited();
    }
  }

  public String startRecordMatcherTransaction(ObjectName recordMatcher,
                                              String type,
                                              WorkflowParameters params,
                                              String volume,
                                              String requestID,
                                              String serverRequestID)
  throws LocalizedException {
    try {
      methodEntered();
      // Returns the transaction id that cancel and status calls take as wtid. The volume and both
      // request ids are handed to the service as received. startJob also stores the id in the job
      // table.
      return  m_server.m_matching.startTransaction(recordMatcher, type, params,
                                                  context, volume, requestID,
                                                  serverRequestID);
    } finally {
      methodExited();
    }
  }

  public void cancelRecordMatcherTransaction(ObjectName recordMatcher,
                                             String wtid)
  throws LocalizedException {
    try {
      methodEntered();
      // The wtid must be the id returned by startRecordMatcherTransaction for the same matcher.
      m_server.m_matching.cancelTransaction(recordMatcher, wtid, context);
    } finally {
      methodExited();
    }
  }

  public WorkflowTransactionStatus
  getRecordMatcherTransactionStatus(ObjectName recordMatcher, String wtid)
  throws LocalizedException {
    try {
      methodEntered();
      return m_server.m_matching.getTransactionStatus(recordMatcher, wtid, context);
    } finally {
      methodExited();
    }
  }

  public WorkflowTransactionStatus[] getActiveRecordMatcherTransactions()
  throws LocalizedException {
    try {
      methodEntered();
      // Unlike the neighbouring calls, this one passes neither an object name nor the context to
      // the service.
      return m_server.m_matching.getActiveTransactions();
    } finally {
      methodExited();
    }
  }

  public WorkflowTransactionStatus[]
  getLastRecordMatcherTransactions(ObjectName recordMatcher,
                                   int number)
  throws LocalizedException {
    try {
      methodEntered();
      // number is handed to the service as is, to bound how many recent transactions of this
      // matcher come back.
      return m_server.m_matching.getLastTransactions(recordMatcher, number, context);
    } finally {
      methodExited();
    }
  }

  public WorkflowTransactionSignature getCacheUpdateSignature(ObjectName cache)
  throws LocalizedException {
    try {
      methodEntered();
      // Cache transactions are always of the fixed type "update". So every cache method here
      // hard-codes that type instead of taking a type argument as the matcher methods do.
      return m_server.m_cache.getTransactionSignature(cache, "update", context);
    } finally {
      methodExited();
    }
  }

  public WorkflowParameters getDefaultCacheUpdateParameters(ObjectName cache)
  throws LocalizedException {
    try {
      methodEntered();
      // Same lookup as the matcher variant, but fixed to the "update" transaction type of caches.
      return m_server.m_cache.getDefaultTransactionParameters(cache, "update", context);
    } finally {
      methodExited();
    }
  }

  public void setDefaultCacheUpdateParameters(ObjectName cache,
                                              WorkflowParameters parameters)
  throws LocalizedException {
    try {
      methodEntered();
      // Stores the update defaults for this cache through the cache service, under the "update"
      // type.
      m_server.m_cache.setDefaultTransactionParameters(cache, "update", parameters, context);
    } finally {
      methodExited();
    }
  }

  public void removeDefaultCacheUpdateParameters(ObjectName cache)
  throws LocalizedException {
    try {
      methodEntered();
      // Removes the stored update defaults for this cache.
      m_server.m_cache.removeDefaultTransactionParameters(cache, "update", context);
    } finally {
      methodExited();
    }
  }

  public String startCacheUpdate(ObjectName cache, WorkflowParameters parameters,
                                 String volume, String requestID, String serverRequestID)
  throws LocalizedException {
    try {
      methodEntered();

      // Throws unless the name refers to a cache data source, so matchers or plain sources cannot
      // start a cache update.
      CacheDataSourceDefinition cacheDef = getCacheDataSourceDefinition(cache);

      // isCacheSetup throws IllegalStateException unless cacheState is ACTIVATED or DEACTIVATED,
      // so a cache that was never activated fails here before any transaction starts. A false
      // result means no management row matches the cache's unique ID and table name. The setup is
      // then recreated before the update runs.
      if (!isCacheSetup(cacheDef)) {
        createCacheSetup(cacheDef);
      }

      // Runs only after the table and its management row are known to exist. The returned
      // transaction id is what startJob records.
      return m_server.m_cache.startTransaction(cache, "update", parameters, context, volume, requestID, serverRequestID);
    } finally {
      methodExited();
    }
  }

  public void cancelCacheUpdate(ObjectName cache, String wtid)
  throws LocalizedException {
    try {
      methodEntered();
      // wtid is the id from startCacheUpdate for this cache.
      m_server.m_cache.cancelTransaction(cache, wtid, context);
    } finally {
      methodExited();
    }
  }

  public WorkflowTransactionStatus getCacheUpdateStatus(ObjectName cache, String wtid)
  throws LocalizedException {
    try {
      methodEntered();
      // The returned status is what getJobStatus inspects to decide whether a cache job is still
      // RUNNING.
      return m_server.m_cache.getTransactionStatus(cache, wtid, context);
    } finally {
      methodExited();
    }
  }

  public WorkflowTransactionStatus[] getActiveCacheUpdates()
  throws LocalizedException {
    try {
      methodEntered();
      // As with matchers, no name or context is passed to the service here.
      return m_server.m_cache.getActiveTransactions();
    } finally {
      methodExited();
    }
  }

  public WorkflowTransactionStatus[] getLastCacheUpdates(ObjectName cache, int number)
  throws LocalizedException {
    try {
      methodEntered();
      // number is forwarded unchanged to bound the list of recent updates for this cache.
      return m_server.m_cache.getLastTransactions(cache, number, context);
    } finally {
      methodExited();
    }
  }

  public WorkflowTransactionSignature getSignature(ObjectName name) throws LocalizedException {

    // The type comes from the server's repository client, not from getMetadata, so an override
    // client given to the constructor is not consulted here.
    ObjectType type = m_server.getMetadata().info(name, context).getObjectType();

    // The cache test comes first. An object that counts as both kinds would be treated as a cache.
    if (type.isSubTypeOf(ObjectType.CACHE_DATA_SOURCE)) {
      return getCacheUpdateSignature(name);
    } else if (type.isSubTypeOf(ObjectType.RECORD_MATCHER)) {
      // Record matchers are asked for their "update" transaction, the same type that startJob
      // starts for them.
      return getRecordMatcherTransactionSignature(name, "update");
    } else {
      throw new IllegalStateException(name.toString() + "is not a recognized transaction");
    }

  }

  /**
   * Close the connection.
   */
  @Override
  public void close() {
    // Only the thread user and domain set by the constructor are cleared. Nothing on the server or
    // in the repository is closed.
    ThreadUserid.unset();
    ThreadDomain.unset();
  }

  /**
   * Shutdown the ACS.
   * This call should be used by client applications to shutdown the ACS
   * server. The server is shut down from a separate thread about one
   * second after this method returns.
   */
  @Override
  public void shutdown() {
    // The server object is handed to a new thread so the caller's call can return before the
    // shutdown begins. Any exception from creating or starting that thread is dropped, so the
    // method never reports a failure.
    try {
      class ShutdownThread extends Thread {
        Server m_server;

        @Override
        public void run() {
          // An interrupt only cuts the one-second delay short. The shutdown still follows.
          try { Thread.sleep(1000); } catch (InterruptedException e) {}
          // Runs on the background thread, about one second after shutdown has returned.
          m_server.shutdown();
        }

        public ShutdownThread(Server svr) { m_server = svr; }
      }

      // The thread holds its own reference to the server, independent of this connection and of
      // whether close has been called.
      Thread t = new ShutdownThread(m_server);
      t.start();
    } catch (Exception e) {
    }
  }

  public int startJob(ObjectName name, String volume, WorkflowParameters params,
                      String requestID, String serverRequestID)
  throws LocalizedException {
    // The type is read through the server's repository client, as in getSignature. It decides
    // which kind of transaction is started.
    ObjectType type = m_server.getMetadata().info(name, context).getObjectType();

    int jobType;
    String wtid;

    if (type.isSubTypeOf(ObjectType.CACHE_DATA_SOURCE)) {
      // The job type code stored here is what getJobStatus uses to choose the cache or matcher
      // lookup.
      jobType = JobTable.JobEntry.TYPE_CACHE;
      // startCacheUpdate first recreates a missing cache table and row, so a job on a cache whose
      // table was dropped can still start if the cache is ACTIVATED or DEACTIVATED.
      wtid = startCacheUpdate(name, params, volume, requestID, serverRequestID);
    } else if (type.isSubTypeOf(ObjectType.RECORD_MATCHER)) {
      jobType = JobTable.JobEntry.TYPE_RECORDMATCHER;
      // Matcher jobs always use the "update" transaction type.
      wtid = startRecordMatcherTransaction(name, "update", params, volume, requestID, serverRequestID);
    } else {
      // Objects that are neither caches nor matchers get a localized error naming the object, and
      // no job entry is created.
      throw new LocalizedException("acs.unrecognized.jobtype", name.toString());
    }

    // The table stores the type code, transaction id, object name and volume under the returned
    // job number, which later job calls take.
    return m_server.m_jobs.add(jobType, wtid, name, volume);
  }

  public WorkflowTransactionStatus
    getJobStatus(int job) throws LocalizedException {

    // An unknown or already released job number returns null instead of throwing.
    JobTable.JobEntry entry = m_server.m_jobs.get(job);

    // A null result here means there is no entry for this number, so there is no status to report.
    if (entry == null)
      return null;

    WorkflowTransactionStatus status = null;
    // Any entry not coded as a cache is treated as a matcher job.
    if (entry.type == JobTable.JobEntry.TYPE_CACHE)
      status = getCacheUpdateStatus(entry.objectName, entry.wtid);
    else
      status = getRecordMatcherTransactionStatus(entry.objectName, entry.wtid);

    // Any state other than RUNNING releases the job entry. A later call with the same job number
    // then returns null.
    if (status.getState() != WorkflowTransaction.RUNNING)
      releaseJob(job);

    // The status is returned even when it has just released the entry. The caller sees the final
    // state once, and later calls return null.
    return status;
  }

  public void cancelJob(int job) throws LocalizedException {
    // Unknown or already released jobs have nothing left to cancel; a job whose transaction has
    // ended is refused by the service as not running.
    JobTable.JobEntry entry = m_server.m_jobs.get(job);

    // Cancelling an unknown number is a silent no-op.
    if (entry == null)
      return;

    // The entry is kept after cancelling. It is released by the next getJobStatus call that sees a
    // non-RUNNING state, or by releaseJob.
    if (entry.type == JobTable.JobEntry.TYPE_CACHE)
      cancelCacheUpdate(entry.objectName, entry.wtid);
    else
      cancelRecordMatcherTransaction(entry.objectName, entry.wtid);
  }

  public void releaseJob(int jobid) {
    // Removes the entry so the number no longer resolves. getJobStatus calls this itself once a
    // job stops running.
    m_server.m_jobs.finished(jobid);
  }

  public String[] getDatabaseConnectionTypes()
  throws LocalizedException {
    try {
      methodEntered();
      // Lists the database types the DDL manager supports, which are the values
      // getConnectionParameters and the managed-connection methods expect as a type.
      return DDLManager.getSupportedDatabases();
    } finally {
      methodExited();
    }
  }

  public ParamDefinition[] getConnectionParameters(String type)
  throws LocalizedException {
    try {
      methodEntered();
      // An unsupported type is rejected with a localized error before any parameter lookup.
      if (!SQLManager.isDatabaseSupported(type)) {
        String code = "metadata.NotSQLOrNAPType";
        throw new LocalizedException(code, type);
      }
      // Returns the parameter definitions a client must fill in to build cnparams for this
      // database type.
      return SQLManager.getConnectionParams(type);
    } finally {
      methodExited();
    }
  }

  public DataSourceDefinition getDataSourceDefinition(ObjectName file) throws LocalizedException {
    try {
      methodEntered();
      // Reads through getMetadata, so an override client given to the constructor is used.
      IRepositoryObject sourceObject = getMetadata().read(file, true, context);
      ObjectType viewType = sourceObject.getObjectType();

      // Both the repository type and the Java class must match. An object that passes only one
      // check is still rejected.
      if (!viewType.isSubTypeOf(ObjectType.SOURCE) ||
          !(sourceObject instanceof DataSourceDefinition)) {
        String code;
        // A function definition gets its own message, since a cache cannot be created over a
        // function. Every other mismatch gets the generic "data source expected" code.
        if (sourceObject instanceof FunctionDefinition) {
          code = "metadata.CreateCacheForFunction";
        } else {
          code = "metadata.DataSourceExpected";
        }
        String qname = file.getQualifiedName();
        throw new LocalizedException(code, qname);
      }
      // The cast cannot fail here because of the instanceof check above.
      return (DataSourceDefinition) sourceObject;
    } finally {
      methodExited();
    }
  }

  public CacheDataSourceDefinition getCacheDataSourceDefinition(ObjectName file) throws LocalizedException {
    try {
      methodEntered();
      // Like getDataSourceDefinition, this reads through getMetadata with the same flag.
      IRepositoryObject sourceObject = getMetadata().read(file, true, context);
      ObjectType viewType = sourceObject.getObjectType();

      // Both the subtype test and the class test must pass. Otherwise the caller gets
      // "metadata.CCSObjectExpected" with the qualified name.
      if (!viewType.isSubTypeOf(ObjectType.CACHE_DATA_SOURCE) ||
          !(sourceObject instanceof CacheDataSourceDefinition)) {
        String code = "metadata.CCSObjectExpected";
        String qname = file.getQualifiedName();
        throw new LocalizedException(code, qname);
      }
      return (CacheDataSourceDefinition) sourceObject;
    } finally {
      methodExited();
    }
  }

  /**
   * Reads prefer the client given to the second constructor and fall back to the server's client
   * when none was given.
   */
  private RepositoryClient getMetadata() {
    if (m_metadata != null) {
      return m_metadata;
    } else {
      return m_server.getMetadata();
    }
  }

  public PhysicalStoreDefinition getPhysicalStoreDefinition(ObjectName file) throws LocalizedException {
    try {
      methodEntered();
      IRepositoryObject repObject = getMetadata().read(file, true, context);
      // The type must equal PHYSICAL_STORE exactly, not just be a subtype, and the object must be
      // a PhysicalStoreDefinition.
      if ((repObject.getObjectType() != ObjectType.PHYSICAL_STORE) ||
          !(repObject instanceof PhysicalStoreDefinition)) {

        String code = "metadata.PhysicalStoreExpected";
        String qname = file.getQualifiedName();
        throw new LocalizedException(code, qname);
      } else {
        return (PhysicalStoreDefinition) repObject;
      }
    } finally {
      methodExited();
    }
  }

  public CachePhysicalStoreDefinition getCachePhysicalStoreDefinition(ObjectName file) throws LocalizedException {
    try {
      methodEntered();
      IRepositoryObject repObject = getMetadata().read(file, true, context);
      // A cache store must be a PHYSICAL_STORE of the cache-specific class. A plain physical store
      // fails here even though getPhysicalStoreDefinition would accept it.
      if ((repObject.getObjectType() != ObjectType.PHYSICAL_STORE) ||
          !(repObject instanceof CachePhysicalStoreDefinition)) {
        String code = "metadata.CachePhysicalStoreDefinitionExpected";
        String qname = file.getQualifiedName();

        throw new LocalizedException(code, qname);
      } else {
        CachePhysicalStoreDefinition cacheDS = (CachePhysicalStoreDefinition) repObject;
        // Catalog and schema are both required. Every cache table, management table and lookup
        // below is addressed by them, so a missing value stops the caller here with an unchecked
        // exception.
        if (cacheDS.getCatalog() == null) {
          throw new IllegalStateException("Catalog name is not specified in cache connection definition file: " +
                                          file.getQualifiedName());
        }
        if (cacheDS.getSchema() == null) {
          throw new IllegalStateException("Schema name is not specified in cache connection definition file: " +
                                          file.getQualifiedName());
        }
        // Catalog and schema are both known to be non-null from here on.
        return cacheDS;
      }
    } finally {
      methodExited();
    }
  }

  public String[] getCacheCatalogs(ObjectName physicalStore) throws LocalizedException {
    try {
      methodEntered();
      // Any physical store is accepted here, not only cache stores, since only the type and
      // connection parameters are needed.
      PhysicalStoreDefinition ps = getPhysicalStoreDefinition(physicalStore);
      String dbType = ps.getDatabaseType();
      // These are the mapped, non-admin connection parameters resolved under the context. Table
      // creation elsewhere uses the admin parameters from getAdminConnectionParams instead.
      Map cnparams = ps.getMappedConnectionParams(context);

      return SQLManager.getCatalogs(dbType, cnparams);
    } finally {
      methodExited();
    }
  }

  public String[][] getCacheSchemas(ObjectName physicalStore, String catalog) throws LocalizedException {
    try {
      methodEntered();
      PhysicalStoreDefinition ps = getPhysicalStoreDefinition(physicalStore);
      String dbType = ps.getDatabaseType();
      Map cnparams = ps.getMappedConnectionParams(context);

      // A JDBC helper is built only for the schema listing. The catalog and schema lists use
      // SQLManager directly.
      SQLJDBCHelper jdbcHelper = new SQLJDBCHelper(dbType, cnparams);

      // The null second argument is passed so that no schema filter is applied within the catalog.
      return jdbcHelper.getSchemas(catalog, null);
    } finally {
      methodExited();
    }
  }

  public String[][] getCacheTables(ObjectName physicalStore, String catalog,
                                   String schema, SQLTableBase.Type type)
  throws LocalizedException {
    try {
      methodEntered();
      PhysicalStoreDefinition ps = getPhysicalStoreDefinition(physicalStore);
      String dbType = ps.getDatabaseType();
      Map cnparams = ps.getMappedConnectionParams(context);

      // type limits the listing to one kind of table object, such as tables or views, as defined
      // by SQLTableBase.Type.
      return SQLManager.getTables(dbType, cnparams, catalog, schema, type);
    } finally {
      methodExited();
    }
  }

  public LocalizedMessage[]
    createManagedConnection(ObjectName name,
                            String dbType,
                            String configKey,
                            Map cnparams)
  throws LocalizedException {
    try {
      methodEntered();
      // The start time feeds the audit record only. It is taken after methodEntered so the record
      // covers the definition work alone.
      long startTime = System.currentTimeMillis();
      // The store is defined through the server's client with the false flag, an empty description
      // string and an empty property map. Any connection test warnings come back as localized
      // messages instead of exceptions.
      LocalizedMessage[] warnings
        = DefineOperations.defineManagedPhysicalStore(m_server.getMetadata(),
                                                      false, name, "",
                                                      new HashMap(),
                                                      dbType,
                                                      configKey,
                                                      cnparams,
                                                      context);

      long endTime = System.currentTimeMillis();
      // completedNormally is always true here: a failure throws before this point, so no audit
      // record is written for failed calls.
      boolean completedNormally = true;
      // Builds and logs the usage record only when the log level lets audit messages through.
      if (isAuditEnabled()) {
        Map queryStats = Server.buildStats("CacheEngine", completedNormally,
                startTime, endTime, name.getQualifiedName(),
                "CreateCacheDatabaseConnection");
        Log.audit("nie.execution.usage", queryStats);
      }
      return warnings;
    } finally {
      methodExited();
    }
  }

  public LocalizedMessage[]
    updateManagedConnection(ObjectName physicalStore,
                            String dbType,
                            String configKey,
                            Map cnparams)
  throws LocalizedException {
    try {
      methodEntered();
      long startTime = System.currentTimeMillis();
      ManagedPhysicalStoreDefinition ps;
      try {
        // The unchecked cast is checked here: an object that is not a managed store raises
        // ClassCastException, which is turned into an IllegalArgument error naming the file.
        ps = (ManagedPhysicalStoreDefinition) m_server.getMetadata().read(physicalStore, context);
      } catch (ClassCastException e) {
        throw new LocalizedException("IllegalArgument", "FileName",
                                      physicalStore.toString());
      }

      // A null dbType or cnparams leaves the stored value as it is. configKey is written
      // unconditionally, so passing null clears it.
      if (dbType != null)
        ps.setDatabaseType(dbType);
      ps.setConfigKey(configKey);
      if (cnparams != null)
        ps.setConnectionParams(cnparams);

      List warnings = new LinkedList();
      LocalizedMessage w;
      // The user parameters and the admin parameters are tested separately. A failed test becomes
      // a warning rather than an error, and the definition is written back either way.
      w = DefineOperations.testSQLConnection(ps.getDatabaseType(),
                                             ps.getMappedConnectionParams(context));
      if (w != null) { warnings.add(w); }
      w = DefineOperations.testSQLConnection(ps.getDatabaseType(),
                                             ps.getAdminConnectionParams());
      if (w != null) { warnings.add(w); }
      // The updated definition is saved through the server's client whether or not the tests added
      // warnings.
      m_server.getMetadata().write(ps, true, context);

      long endTime = System.currentTimeMillis();
      boolean completedNormally = true;
      if (isAuditEnabled()) {
        Map queryStats = Server.buildStats("CacheEngine", completedNormally,
                startTime, endTime, physicalStore.getQualifiedName(),
                "UpdateCacheDatabaseConnection");
        Log.audit("nie.execution.usage", queryStats);

      }


      if (warnings == null) return null;
      // Copies the warnings into an array in test order: user connection first, then admin. The
      // array is empty when both tests passed.
      LocalizedMessage[] warray = new LocalizedMessage[warnings.size()];
      int i = 0;
      for (Iterator it = warnings.iterator(); it.hasNext(); ) {
        warray[i] = (LocalizedMessage) it.next();
        i++;
      }
      return warray;
    } finally {
      methodExited();
    }
  }

  public void deleteConnection(ObjectName file) throws LocalizedException {
    try {
      methodEntered();
      long startTime = System.currentTimeMillis();
      // The null check comes before any repository call so the error names the argument rather
      // than failing inside the lookup.
      if (file == null) {
        throw new LocalizedException("IllegalArgument", "FileName", "null");
      }

      // The type comes from the catalog entry. Only an exact PHYSICAL_STORE may be deleted here,
      // and other objects get an IllegalArgument error.
      ObjectType type = m_server.getMetadata().info(file, context).getObjectType();

      if (type == null) {
        throw new LocalizedException("repository.NotFound", file.toString());
      } else if (!type.equals(ObjectType.PHYSICAL_STORE)) {
        throw new LocalizedException("IllegalArgument", "FileName", file.toString());
      }

      // Only the repository entry is removed. No database objects are dropped by this method.
      m_server.getMetadata().delete(file, context);

      long endTime = System.currentTimeMillis();
      boolean completedNormally = true;
      if (isAuditEnabled()) {
        Map queryStats = Server.buildStats("CacheEngine", completedNormally,
                startTime, endTime, file.getQualifiedName(),
                "DeleteCacheDatabaseConnection");
        Log.audit("nie.execution.usage", queryStats);

      }
    } finally {
      methodExited();
    }
  }

  public void testCacheConnection(ObjectName cacheDatabaseConnection)
  throws LocalizedException {
    AtomicConnection sqlcn = null;
    try {
      methodEntered();

      // Repository caching is turned off only while the definition is read, so a fresh copy is
      // checked. The finally restores the caller's setting even when the read throws.
      boolean useCache = context.getUseCache();
      context.setUseCache(false);
      CachePhysicalStoreDefinition cps;
      String cacheDBType;
      String catalog;
      String schema;
      try {
        cps = getCachePhysicalStoreDefinition(cacheDatabaseConnection);

        cacheDBType = cps.getDatabaseType();
        catalog = cps.getCatalog();
        schema = cps.getSchema();
        // The mapped parameters are resolved while caching is still off, although the result is
        // not kept.
        cps.getMappedConnectionParams(context);
      } finally {
        context.setUseCache(useCache);
      }

      // The generator matches the store's database type and produces the test and drop DDL below.
      CacheDDLGenerator generator = CacheDDLGenerator.getGenerator(cacheDBType);

      // The connection uses the admin parameters, since creating and dropping a table needs DDL
      // rights.
      sqlcn = getSQLConnection(cps);

      // A millisecond timestamp keeps the probe table name distinct across calls, for example
      // Table_1700000000000.
      String tableName = "Table_" + System.currentTimeMillis();

      // A create followed by a drop shows that the admin account can both create and remove tables
      // in the configured catalog and schema. Either failure reaches the caller as an exception.
      DDL schemaDDL = generator.createTestTableDDL(sqlcn, catalog, schema, tableName);
      sqlcn.executeUpdateStatements(schemaDDL);

      // The drop DDL takes the schema and name only, unlike the create step, which also takes the
      // catalog.
      schemaDDL = generator.dropTableDDL(sqlcn, schema, tableName);
      sqlcn.executeUpdateStatements(schemaDDL);
    } finally {
      if (sqlcn != null) {
        // The finally rolls back and then closes, so the connection is released even when a DDL
        // step throws.
        sqlcn.rollback();
        sqlcn.close();
      }
      methodExited();
    }
  }

  public SQLTable compileCache(ObjectName cacheDatabaseConnectionName,
                               ObjectName sourceName,
                               String suggestedTableName,
                               String[] columnNames,
                               IndexConstraint[]  indexes,
                               String[] primaryKey,
                               String incrementalUpdateColumn,
                               boolean updateColumnIsFilter,
                               ObjectName incrementalUpdateSourceName,
                               String userDDLStatements)
  throws LocalizedException {
    AtomicConnection sqlcn = null;
    SQLTable table = null;
    CachePhysicalStoreDefinition cps = null;
    CacheDDLGenerator generator = null;
    String tableName = null;

    try {
      methodEntered();

      // Each compile takes the store definition anew and opens its own admin connection.
      cps = getCachePhysicalStoreDefinition(cacheDatabaseConnectionName);
      sqlcn = getSQLConnection(cps);

      // The generator must match the store's database type, because all DDL below comes from it.
      generator = CacheDDLGenerator.getGenerator(cps.getDatabaseType());

      // The management tables are created when missing, before the free-name query, which reads
      // them.
      checkCacheMgmtTables(generator, sqlcn, cps.getCatalog(), cps.getSchema());
      // The suggested name may come back with a numeric suffix when it is taken, for example
      // ORDERS becoming ORDERS_1. That suffixed name is the one written into the properties below.
      tableName = getAvailableTableName(sqlcn, generator,
                                        cps.getCatalog(), cps.getSchema(),
                                        suggestedTableName);

      CacheDataSourceDefinition cacheDef;
      // The definition is built in memory only and never written to the repository by this method.
      cacheDef = new CacheDataSourceDefinition(cacheDatabaseConnectionName,
                                               sourceName,
                                               suggestedTableName,
                                               columnNames,
                                               indexes,
                                               primaryKey,
                                               incrementalUpdateColumn,
                                               updateColumnIsFilter,
                                               incrementalUpdateSourceName,
                                               userDDLStatements,
                                               context);

      Map<String, String> props = new HashMap<String, String>();

      // The tableName property overrides the suggested name, so the mapping and the DDL use the
      // free name.
      props.put("tableName", tableName);

      cacheDef.setProperties(props);
      // The definition needs a repository client and domain before getMapping can resolve the
      // cached view.
      cacheDef.setRepositoryClient(this.getMetadata());
      cacheDef.setDomain(cps.getDomain());
      XML_RDB_Map mapping = cacheDef.getMapping();
      // The returned metadata is the single SQL table of the mapping, captured before any database
      // work.
      table = mapping.getSQLMetadata().getOnlyTable();

      // Source checks run after the mapping is built, so an unusable source still fails the
      // compile.
      validateSources(cacheDef);

      String uniqID = getUniqID(cps.getDomain(), tableName);

      // A fixed label goes into the management row instead of a real file path. The row is rolled
      // back in the finally anyway.
      String cacheFileName = "CompileIOCache";

      // Runs the install DDL and the management-row insert on sqlcn, without a commit.
      createCacheTable(sqlcn, cps, generator, cacheDef, uniqID, cacheFileName);
    } finally {
      if (sqlcn != null) {
        // The insert is rolled back, and if the table itself exists it is dropped. So compiling
        // only proves the DDL works and returns the table metadata.
        sqlcn.rollback();

        if (sqlcn.doesTableExist(cps.getCatalog(), cps.getSchema(),
                                 tableName)) {
          DDL dropTableDDL = generator.dropTableDDL(sqlcn, cps.getSchema(),
                                                    tableName);
          sqlcn.executeUpdateStatements(dropTableDDL);
        }

        sqlcn.close();
      }
      methodExited();
    }
    // Returns the table captured from the mapping. Any failure above has already propagated as an
    // exception, so the method does not return null on failure.
    return table;
  }

  public String updateCache(ObjectName cacheFile,
                            ArrayOfPropertyValue props)
  throws LocalizedException {
    try {
    methodEntered();
    // Rejects an empty list, duplicate or unknown keys, and bad values before anything is written.
    // The result holds only tableName, dropCacheTableOnDelete and normalised cacheState entries.
    Map<String, String> propsMap = validateUpdateIOCacheProps(props);

    // The new table name is stored on its own before any state handling, and it is written again
    // with the full map below.
    if (propsMap.containsKey("tableName")) {
      m_server.getMetadata().setObjectProperty(cacheFile, "tableName",
                                               propsMap.get("tableName"), context,
                                               true, false);
    }

    // The state handlers add or overwrite entries in propsMap. Activation adds uniqueID and
    // tableName, and reset sets every cache property back to its blank default. The next call then
    // stores these entries.
    if (propsMap.containsKey("cacheState")) {
      updateCacheState(cacheFile, propsMap);
    }

    // Example: {cacheState=ACTIVATED} on a fresh cache is stored as cacheState, the generated
    // uniqueID and the table name in one call.
    m_server.getMetadata().setObjectProperties(cacheFile, propsMap, context, true, false);
    // A file repository gives its names no id; the file ID is then null.
    ObjectName updated = m_server.getMetadata().info(cacheFile, context).getObjectName();
    return updated.hasId() ? updated.getId() : null;
    } finally {
      methodExited();
    }
  }

  public void deleteCache(ObjectName name, boolean removeDDL)
  throws LocalizedException {
    // The database cleanup and the property reset both run between these enter and exit calls.
    methodEntered();
    long startTime = System.currentTimeMillis();

    // Database cleanup happens only when requested. Otherwise the table and management row stay
    // and only the repository state is reset.
    if (removeDDL) {
      CacheDataSourceDefinition cacheDef = getCacheDataSourceDefinition(name);

      deleteCacheSetup(name, cacheDef);
    }

    // The cache service entry is dropped whether or not the DDL was removed.
    m_server.m_cache.invalidateCache(name, context);

    // These are the same defaults resetCache writes, except that isLocked is left untouched.
    Map<String, String> propsMap = new HashMap<>();
    propsMap.put("cacheState", "DEFAULT");
    propsMap.put("uniqueID", "");
    propsMap.put("tableName", "");
    propsMap.put("dropCacheTableOnDelete", "true");
    propsMap.put("lastUpdate", "");
    m_server.getMetadata().setObjectProperties(name, propsMap, context, true, false);

    Set<ObjectName> dependencies = new HashSet<ObjectName>();
    // An empty set clears all references, so the source no longer lists this cache among its
    // referring objects.
    m_server.getMetadata().setObjectReferences(name, dependencies, context);

    long endTime = System.currentTimeMillis();
    boolean completedNormally = true;
    if (isAuditEnabled()) {
      Map queryStats = Server.buildStats("CacheEngine", completedNormally,
    		  startTime, endTime, name.getQualifiedName(), "DeleteCache");
      Log.audit("nie.execution.usage", queryStats);

    }
    methodExited();
  }

  private void updateCacheState(ObjectName cacheFile,
                                Map<String, String> propsMap)
  throws LocalizedException {
    CacheDataSourceDefinition cacheDef =
      getCacheDataSourceDefinition(cacheFile);

    // The current state is read from the stored definition, and the requested one comes from the
    // validated map.
    String currentState = cacheDef.getProperty("cacheState");
    String futureState = propsMap.get("cacheState");

    // DEFAULT is accepted from any current state and resets the cache.
    if ("DEFAULT".equalsIgnoreCase(futureState)) {

      resetCache(cacheFile, propsMap);
    } else if ("DEACTIVATED".equalsIgnoreCase(futureState)) {

      // Deactivation is allowed only from ACTIVATED. It clears the references and the cache
      // service entry but keeps the table and management row, so reactivation can reuse them.
      if ("ACTIVATED".equalsIgnoreCase(currentState)) {
        Set<ObjectName> dependencies = new HashSet();
        m_server.getMetadata().setObjectReferences(cacheFile, dependencies, context);
        invalidateCacheServiceEntry(cacheFile);
      } else { // we can only deactivate an activated cache
        throw new IllegalStateException("Illegal state change from current state = " +
                                        currentState +
                                        " to state = " +
                                        futureState);
      }
    } else if ("ACTIVATED".equalsIgnoreCase(futureState)) {

      // Activating an already active cache is a localized error. From DEACTIVATED the existing
      // table is reused, and from any other state the table is created anew.
      if ("ACTIVATED".equalsIgnoreCase(currentState)) {
        String code = "acs.CacheIsAlreadyActivated";
        throw new LocalizedException(code, cacheFile.getQualifiedName());
      } else if ("DEACTIVATED".equalsIgnoreCase(currentState)) {
        reActivateCache(cacheFile, propsMap);
      } else { // current state = not set
        activateCache(cacheFile, propsMap);
      }
    } else {
      // Any other requested state value is refused.
      throw new IllegalStateException("Illegal state = " + futureState +
                                      " specified for = " +
                                      cacheFile.getQualifiedName());
    }
  }

  private void activateCache(ObjectName cacheFile,
                             Map<String, String> propsMap)
  throws LocalizedException {

    long startTime = System.currentTimeMillis();

    // Reads the stored definition that activation builds on.
    CacheDataSourceDefinition cacheDef = getCacheDataSourceDefinition(cacheFile);

    cacheDef.getMapping();

    // Checks that the cached view is a data source with no other cache, and checks the incremental
    // source when one applies.
    validateSources(cacheDef);

    // The unique ID is derived from the domain and table name.
    String uniqID = getUniqID(cacheDef.getDomain(),
                              cacheDef.getTableName());

    // The ID goes into the definition, because createCacheSetup reads it from there when it writes
    // the management row. It also goes into propsMap so that updateCache stores it.
    cacheDef.setProperty("uniqueID", uniqID);
    propsMap.put("uniqueID", uniqID);

    String tableName = cacheDef.getTableName();
    propsMap.put("tableName", tableName);

    // Creates the table, and with it the row whose unique ID and table name isCacheSetup later
    // matches.
    createCacheSetup(cacheDef);

    // References are set only after the table exists, so a failed setup leaves the source
    // unlinked.
    setSourceToDependOnCache(cacheFile, cacheDef);

    long endTime = System.currentTimeMillis();
    boolean completedNormally = true;
    if (isAuditEnabled()) {
      Map queryStats = Server.buildStats("CacheEngine", completedNormally,
              startTime, endTime, cacheFile.getQualifiedName(),
              "ActivateCache");
      Log.audit("nie.execution.usage", queryStats);

    }
  }

  private void reActivateCache(ObjectName cacheFile,
                               Map<String, String> propsMap)
  throws LocalizedException {

    CacheDataSourceDefinition cacheDef =
      getCacheDataSourceDefinition(cacheFile);

    // The incremental source is checked again, as in validateSources, but here against the schema
    // from the definition itself.
    if ((cacheDef.getIncrementalUpdateColumn() != null) &&
        !cacheDef.isUpdateColumnIsFilter()) {
      validateIncrementalSourceObject(cacheDef.getCachedView(),
                                      cacheDef.getSchema(),
                                      cacheDef.getIncrementalUpdateColumn(),
                                      cacheDef.getIncrementalUpdatesSource());
    }

    // Reactivation reuses the old table. When the table is gone, or its row no longer matches the
    // stored unique ID and table name, the call fails instead of rebuilding it.
    if (!isCacheSetup(cacheDef)) {
      throw new LocalizedException("db.sql.NoMatchingCache", cacheFile.getQualifiedName(),
                                   cacheDef.getDomain());
    }

    // Restores the references that deactivation cleared.
    setSourceToDependOnCache(cacheFile, cacheDef);
  }

  private void resetCache(ObjectName cacheFile,
                          Map<String, String> propsMap)
  throws LocalizedException {

    CacheDataSourceDefinition cacheDef =
      getCacheDataSourceDefinition(cacheFile);

    // Management rows are matched by this volume and path pair, which is the pair createCacheSetup
    // writes.
    String encycPath = cacheFile.getQualifiedName();
    String volume = cacheDef.getDomain();

    AtomicConnection sqlcn = null;

    try {
      CachePhysicalStoreDefinition cps =
        getCachePhysicalStoreDefinition(cacheDef.getPhysicalStore());

      CacheDDLGenerator generator =
        CacheDDLGenerator.getGenerator(cps.getDatabaseType());

      // Reset uses the admin parameters, since uninstall DDL drops tables.
      sqlcn = getSQLConnection(cps);

      DDL matchDDL =
        generator.getMatchingVolumeAndMatchingEncycPathEntry(cps.getSchema(),
                                                             volume,
                                                             encycPath);

      BaseConnection.Statement stmt = sqlcn.createStatement();
      // Each row gives the unique ID in column 1 and the table name in column 2.
      BaseConnection.ResultSet rs = sqlcn.executeResultStatements(stmt, matchDDL); // unique ID, table name

      // The query is committed before the row loop, so the per-row rollbacks below only undo a
      // failed uninstall.
      sqlcn.commit();

      while (rs.next()) {
        String uniqID = rs.getObject(1).toString();
        String tableName = rs.getObject(2).toString();
        try {
          // Each matching row is uninstalled with table removal on, whatever
          // dropCacheTableOnDelete says. Each success is committed on its own.
          matchDDL = generator.createUninstallDDL(tableName, cps.getSchema(),
                                                  uniqID, true, sqlcn);
          if (matchDDL != null) {
            sqlcn.executeUpdateStatements(matchDDL);
            sqlcn.commit();
          }
        } catch (Throwable e) {
          // A failed row is rolled back and logged, and the loop moves on to the next row.
          sqlcn.rollback();
          Log.errorMessage("Error encountered when resetting ICD: " +
                           cacheFile.getQualifiedName() +
                           ":\n" +
                           "Error deleting entries corresponding to " +
                           "UniqueID = " +
                           uniqID +
                           " TableName = " + tableName + "\n" +
                           e.getMessage() +
                           "\n\n" +
                           "Error ignored.");
        }
      }
      rs.close();
      stmt.close();
    } catch (Throwable e) {
      // Any other failure, including a missing store, is logged and ignored so the repository
      // state below is still reset.
      Log.errorMessage("Error encountered when resetting ICD: " +
                       cacheFile.getQualifiedName() +
                       ":\n" + e.getMessage() +
                       "\n\n" + "Error ignored.");
    } finally {
      if (sqlcn != null) {
        sqlcn.rollback();
        sqlcn.close();
      }
    }
    // The invalidation and the property reset run even when the database cleanup failed.
    invalidateCacheServiceEntry(cacheFile);

    // These values land in the caller's map, which updateCache then writes to the repository.
    propsMap.put("cacheState", "DEFAULT");
    propsMap.put("uniqueID", "");
    propsMap.put("tableName", "");
    propsMap.put("dropCacheTableOnDelete", "true");
    propsMap.put("lastUpdate", "");
    propsMap.put("isLocked", "false");

    // An empty set clears all of the cache's references.
    Set<ObjectName> dependencies = new HashSet();
    m_server.getMetadata().setObjectReferences(cacheFile, dependencies, context);
  }

  /**
   * Removes an ICD from the cache service's internal cache
   * when the ICD is deleted, reset or deactivated.
   *
   * @param fileName name of the ICD to invalidate
   */
  public void invalidateCacheServiceEntry(ObjectName fileName) {
    // Delegates to the cache service with this connection's context.
    m_server.m_cache.invalidateCache(fileName, context);
  }


  private void validateSources(CacheDataSourceDefinition cacheDef)
  throws LocalizedException
  {
    // Fails when the view is not a data source or another cache already refers to it. Otherwise
    // the view's schema is returned for the incremental check.
    XMLSchema viewSchema =
      validateSourceAndGetSchema(cacheDef.getCachedView());

    // The incremental source is checked only when an update column is set and that column is not
    // used as a filter.
    if ((cacheDef.getIncrementalUpdateColumn() != null) &&
        !cacheDef.isUpdateColumnIsFilter()) {
      validateIncrementalSourceObject(cacheDef.getCachedView(),
                                      viewSchema,
                                      cacheDef.getIncrementalUpdateColumn(),
                                      cacheDef.getIncrementalUpdatesSource());
    }
  }

  private void createCacheTable(AtomicConnection sqlcn,
                                CachePhysicalStoreDefinition cps,
                                CacheDDLGenerator generator,
                                CacheDataSourceDefinition cacheDef,
                                String uniqID,
                                String cacheFileName)
  throws LocalizedException {
    // The install DDL is generated from the mapping for the store's schema.
    DDL ddl = generator.createInstallDDL(cacheDef.getMapping(),
                                         cps.getSchema());

    String userDDLStatements = cacheDef.getUserDDLStatements();

    // User DDL is appended only when it is not blank, so it runs after the generated statements.
    if ((userDDLStatements != null) &&
        !userDDLStatements.trim().equals("")) {
      ddl.addStatement(userDDLStatements);
    }

    // No commit happens here. compileCache rolls the work back, and createCacheSetup has a
    // separate path of its own.
    sqlcn.executeUpdateStatements(ddl);

    CacheProperties cacheProps =
      new CacheProperties(cacheDef.getTableName(), uniqID, cps.getDomain(),
                          cacheFileName);

    // Inserts the management row that ties the unique ID to the table and its location.
    DDL updateDDL = generator.insertUniqueIDEntry(cps.getSchema(),
                                                  cacheProps);
    sqlcn.executeUpdateStatements(updateDDL);
  }

  private boolean isCacheSetup(CacheDataSourceDefinition cacheDef)
  throws LocalizedException {
    boolean result = false;

    String state = cacheDef.getProperty("cacheState");

    // Only ACTIVATED and DEACTIVATED caches can have a setup. Any other state, including null,
    // throws.
    if (!"ACTIVATED".equalsIgnoreCase(state) &&
        !"DEACTIVATED".equalsIgnoreCase(state)) {
      throw new IllegalStateException("ICD is not Activated ");
    }

    CachePhysicalStoreDefinition cps =
      getCachePhysicalStoreDefinition(cacheDef.getPhysicalStore());
    CacheDDLGenerator generator = CacheDDLGenerator.getGenerator(cps.getDatabaseType());
    // Opens an admin connection. Every path below, including the early throw, closes it.
    AtomicConnection sqlcn = getSQLConnection(cps);

    String uniqueID = cacheDef.getProperty("uniqueID");

    String tblName = cacheDef.getProperty("tableName");

    // The connection is closed before throwing, since the try below has not been entered yet.
    if (tblName == null) {
      sqlcn.close();
      throw new IllegalStateException("Table name is not set");
    }

    DDL matchDDL = generator.getMatchingUniqueIDEntry(cps.getSchema(), uniqueID);
    BaseConnection.Statement stmt = null;
    BaseConnection.ResultSet rs = null;

    String storedTableName = null;

    try {
      stmt = sqlcn.createStatement();
      // Column 1 of the result holds the table name stored for the unique ID, and only the first
      // row is read.
      rs = sqlcn.executeResultStatements(stmt, matchDDL); // table name first

      if (rs.next()) {
        if (rs.getObject(1) != null) {
          storedTableName = rs.getObject(1).toString();
        }
      }
    } catch (Exception e) {
      // A query failure is rolled back and not rethrown. The stored name then stays null, and the
      // method reports false.
      sqlcn.rollback();
    } finally {
      if (rs != null) {
        rs.close();
      }
      if (stmt != null) {
        stmt.close();
      }
      if (sqlcn != null) {
        sqlcn.close();
      }
    }

    // A case-sensitive match. For example, a stored ORDERS against a property of orders gives
    // false, and startCacheUpdate would then try to recreate the setup.
    if (tblName.equals(storedTableName)) {
      result = true;
    }
    return result;
  }

  private void createCacheSetup(CacheDataSourceDefinition cacheDef)
  throws LocalizedException
  {
    AtomicConnection sqlcn = null;

    try {
      CachePhysicalStoreDefinition cps =
        getCachePhysicalStoreDefinition(cacheDef.getPhysicalStore());

      CacheDDLGenerator generator =
        CacheDDLGenerator.getGenerator(cps.getDatabaseType());
      sqlcn = getSQLConnection(cps);

      // The management tables are created when missing, before the name checks, which query them.
      checkCacheMgmtTables(generator, sqlcn,
                           cps.getCatalog(), cps.getSchema());
      // The free name is computed only to detect a clash. The cache keeps its own table name.
      String availableTableName = getAvailableTableName(sqlcn, generator,
                                                        cps.getCatalog(),
                                                        cps.getSchema(),
                                                        cacheDef.getTableName());

      // Throws acs.TableNameInUse when the cache's name differs from the free name, that is, when
      // the name is already taken.
      validateTableName(sqlcn, generator, cps.getSchema(),
                        cacheDef.getTableName(),
                        availableTableName);

      try {
        // The install DDL, the optional user statements and the management row are committed
        // together only once all have run.
        DDL ddl = generator.createInstallDDL(cacheDef.getMapping(),
                                             cps.getSchema());

        String userDDLStatements = cacheDef.getUserDDLStatements();

        if ((userDDLStatements != null) &&
            !userDDLStatements.trim().equals("")) {
          ddl.addStatement(userDDLStatements);
        }

        sqlcn.executeUpdateStatements(ddl);
        // uniqueID must already be on the definition; activateCache sets it just before this call.
        String uniqID = cacheDef.getProperty("uniqueID");

        CacheProperties cacheProps =
          new CacheProperties(cacheDef.getTableName(), uniqID, cps.getDomain(),
              cacheDef.getObjectName().getQualifiedName());

        DDL updateDDL = generator.insertUniqueIDEntry(cps.getSchema(),
                                                      cacheProps);
        sqlcn.executeUpdateStatements(updateDDL);

        sqlcn.commit();
      } catch (LocalizedException e) {
        // On a failed install, the work is rolled back, and any table that survived the rollback
        // is dropped and the drop committed.
        if (sqlcn != null) {
          sqlcn.rollback();
          if (sqlcn.doesTableExist(cps.getCatalog(), cps.getSchema(),
                                   cacheDef.getTableName())) {
            DDL dropTableDDL = generator.dropTableDDL(sqlcn, cps.getSchema(),
                                                      cacheDef.getTableName());
            sqlcn.executeUpdateStatements(dropTableDDL);
            sqlcn.commit();
          }
        }
        throw e;
      }
    } catch (LocalizedException e) {
      // Catches errors from the steps before the install block as well. They only get a rollback,
      // because no table has been created at that point.
      if (sqlcn != null) {
        sqlcn.rollback();
      }
      throw e;
    } finally {
      if (sqlcn != null) {
        // Closes the connection on every path, including exceptions that are not
        // LocalizedExceptions.
        sqlcn.close();
      }
    }
  }

  private void setSourceToDependOnCache(ObjectName cacheFile,
                                        CacheDataSourceDefinition cacheDef)
  throws LocalizedException {
    if (cacheDef == null) {
      throw new IllegalStateException("cacheDef cannot be null");
    }
    // The cache's references are replaced by exactly the cached view, the store and, when set, the
    // incremental source. The view then lists the cache among its referring objects, which
    // getCacheDataSourceDefinitionNameForSource relies on.
    Set<ObjectName> dependencies = new HashSet<>();
    dependencies.add(cacheDef.getCachedView());

    dependencies.add(cacheDef.getPhysicalStore());

    if (cacheDef.getIncrementalUpdatesSource() != null) {
      dependencies.add(cacheDef.getIncrementalUpdatesSource());
    }
    m_server.getMetadata().setObjectReferences(cacheFile, dependencies, context);
  }

  private void deleteCacheSetup(ObjectName objectName,
                                CacheDataSourceDefinition cacheDef)
    throws LocalizedException {

    String state = cacheDef.getProperty("cacheState");
    String uniqID = cacheDef.getProperty("uniqueID");
    String dropCacheTableOnDelete = cacheDef.getProperty("dropCacheTableOnDelete");
    String tblName = cacheDef.getProperty("tableName");

    boolean rmCacheTable = true;

    // Only the value false, in any case, keeps the table. A null or any other value drops it along
    // with the row.
    if ((dropCacheTableOnDelete != null) && dropCacheTableOnDelete.equalsIgnoreCase("false")) {
      rmCacheTable = false;
    }

    // Caches that were never activated have no table or row, so nothing happens for them.
    if ("ACTIVATED".equalsIgnoreCase(state) ||
        "DEACTIVATED".equalsIgnoreCase(state)) {

      ObjectName cpsName = cacheDef.getPhysicalStore();
      // Passes the cache's qualified name, so the audit record, were it on, would name the cache.
      // The false flag means no audit record is written.
      deleteCacheEntry(objectName.getQualifiedName(), tblName,
                        cpsName, uniqID, rmCacheTable, false);
    }
  }

  /**
   * Removes the Cache Entry from the Administration database.
   * If rmCacheTable  = true, also removes the cache table.
   *
   * @param fileName    name of the cache data source
   * @param tableName   name of the cache table
   * @param dcdObjectName  name of the Cache Connection
   * @param uniqueID    the unique ID of the cache entry
   *
   * @param rmCacheTable  true to remove the cache table, false otherwise
   * @param logStats true to log statistics, false otherwise
   *
   * @return true if cache entry was successfully deleted, false otherwise
   */
  public boolean deleteCacheEntry(String fileName,
                                  String tableName,
                                  ObjectName dcdObjectName,
                                  String uniqueID,
                                  boolean rmCacheTable,
                                  boolean logStats) throws LocalizedException {

    methodEntered();
    long startTime = System.currentTimeMillis();
    boolean completedNormally = true;

    CachePhysicalStoreDefinition cps;
    CacheDDLGenerator generator;
    AtomicConnection sqlcn;
    // methodExited must run exactly once. The first finally calls it only when setup failed before
    // the flag was set, and otherwise the finally further down calls it.
    boolean storeReady = false;
    try {
      cps = getCachePhysicalStoreDefinition(dcdObjectName);

      String dbType = cps.getDatabaseType();
      generator = CacheDDLGenerator.getGenerator(dbType);

      sqlcn = getSQLConnection(cps);
      storeReady = true;
    } finally {
      if (!storeReady) {
        methodExited();
      }
    }

    if (sqlcn == null) {
      Log.errorMessage("deleteCacheEntry : Faild to get the SQL connection : " +
                       fileName);
      return false;
    }
    try {
      // The uninstall DDL removes the management row for the unique ID and, when rmCacheTable is
      // true, the table too.
      DDL ddl = generator.createUninstallDDL(tableName,
                                             cps.getSchema(),
                                             uniqueID, rmCacheTable, sqlcn);
      // A null DDL means nothing can be removed. The method reports false, and the finally still
      // runs.
      if (ddl == null) {
        Log.errorMessage("deleteCacheEntry : Error encountered when creating DDL : " +
                         fileName);
        sqlcn.close(); sqlcn = null;
        return false;
      }
      sqlcn.executeUpdateStatements(ddl);
      sqlcn.commit();
    } catch (Throwable e) {
        Log.errorMessage("Error encountered when deleting ICD : " +
                         fileName +
                         ":\n" + e.getMessage() + "\n\n" +
                         "Error ignored.");
        completedNormally = false;
        return completedNormally;
    } finally {
      if (sqlcn != null) {
        sqlcn.close(); sqlcn = null;
      }
      // The audit record is written only when the caller asks for statistics.
      if (logStats==true) {
        if (Connection.isAuditEnabled()) {
          long endTime = System.currentTimeMillis();
          Map queryStats = Server.buildStats("CacheEngine", completedNormally,
                                             startTime, endTime, fileName, "DeleteCacheEntry");
          Log.audit("nie.execution.usage", queryStats);
        }
      }
      methodExited();
    }
    return completedNormally;
  }


  /**
   * Checks if cache management tables need to be created
   * and possibly creates them
   *
   * @param generator a CacheDDLGenerator for the target database type
   * @param sqlcn a connection through which something can be queried
   * @param catalog the catalog in which to do this
   * @param schema the schema in which to do this
   */
  private void checkCacheMgmtTables(CacheDDLGenerator generator,
                                    AtomicConnection sqlcn,
                                    String catalog,
                                    String schema)
  throws LocalizedException {
    // Runs the generator's create DDL for the management tables in the given catalog and schema.
    // The generator receives the connection as well, so it can decide per database what the DDL
    // contains.
    DDL schemaDDL = generator.createCacheSchemaDDL(sqlcn.getDbType(), catalog, schema, sqlcn);
    sqlcn.executeUpdateStatements(schemaDDL);
  }

  public ObjectName getCacheDataSourceDefinitionNameForSource(ObjectName source)
  throws LocalizedException {
    try {
      methodEntered();
      // Each referring object of the source is checked in turn, and the first one that is a cache
      // is returned. The result is null when none is a cache.
      CatalogEntry sourceEntry = getMetadata().info(source, context);
      for (Iterator it = sourceEntry.getReferringObjects().iterator();
      it.hasNext();) {
        ObjectName cacheName = (ObjectName) it.next();
        CatalogEntry cacheEntry = getMetadata().info(cacheName, context);
        if (cacheEntry.getObjectType().isSubTypeOf(ObjectType.CACHE_DATA_SOURCE)) {
          return cacheEntry.getObjectName();
        }
      }
      return null;
    } finally {
      methodExited();
    }
  }

  public String setCacheState(ObjectName cacheName, String state)
  throws LocalizedException {
    try {
      methodEntered();
      // The state is only validated and stored. No table is created or dropped here, unlike the
      // state change through updateCache.
      if (!CacheDataSourceDefinition.validState(state)) {
        throw new LocalizedException("IllegalArgument", "State", state);
      }

      CatalogEntry entry = m_server.getMetadata().info(cacheName, context);
      // Writes the property under the name from the catalog entry.
      m_server.getMetadata().setObjectProperty(entry.getObjectName(), "cacheState",
                                      state, context, true, false);
      // The name is rebuilt from the qualified name alone, so the lookup returns the entry's
      // current id after the write.
      ObjectName updateName = ObjectName.createName(entry.getObjectName().getQualifiedName());
      return m_server.getMetadata().info(updateName, context).getObjectName().getId();
    } finally {
      methodExited();
    }
  }

  public String[] listMatchers() {
    try {
      methodEntered();
      // Lists the matcher names known to the matching service's loader, which are the values
      // createRecordMatcher takes as matcher.
      return m_server.m_matching.getMatcherLoader().getMatchers();
    } finally {
      methodExited();
    }
  }

  public MatcherInfo getMatcherInfo(String matcher) {
    try {
      methodEntered();
      // Looks up one matcher by a name from listMatchers.
      return m_server.m_matching.getMatcherLoader().getInfo(matcher);
    } finally {
      methodExited();
    }
  }

  public void deleteRecordMatcher(ObjectName name, boolean removeDDL)
  throws LocalizedException {

    try {
      methodEntered();
      long startTime = System.currentTimeMillis();
      // The DDL is removed only on request. Both reads are unchecked casts, so other object types
      // fail with ClassCastException.
      if (removeDDL) {
        RecordMatcherDefinition cl = (RecordMatcherDefinition) m_server.getMetadata().read(name, true, context);
        PhysicalStoreDefinition ps = (PhysicalStoreDefinition) m_server.getMetadata().read(cl.getTargetPhysicalStore(), true, context);

        String dbType = ps.getDatabaseType();
        RecordMatcherDDLGenerator generator = RecordMatcherDDLGenerator.getGenerator(dbType);
        // Uses the admin parameters, since the uninstall drops schema objects.
        AtomicConnection sqlcn = getSQLConnection(ps);
        try {
          // The uninstall DDL for the matcher's primary schema runs with no install parameters on
          // the raw JDBC connection.
          com.prilelin.metadata.ddl.DDLUtil.executeDDL(generator.createUninstallDDL(cl.getPrimarySchema()), null, sqlcn.con);
          sqlcn.commit();
        } catch (java.sql.SQLException e) {
          // SQL errors are turned into the connection layer's database exception.
          throw BaseConnection.getDbException(e);
        } finally {
          sqlcn.close();
        }
      }

      // The repository entry is deleted only after the DDL succeeded. A failed uninstall leaves
      // the entry in place.
      m_server.getMetadata().delete(name, context);

      long endTime = System.currentTimeMillis();
      boolean completedNormally = true;
      if (isAuditEnabled()) {
        Map queryStats = Server.buildStats("CacheEngine", completedNormally,
                                           startTime, endTime,
                                           name.getQualifiedName(),
                                           "DeleteRecordMatcher");
        Log.audit("nie.execution.usage", queryStats);

      }
    } finally {
      methodExited();
    }
  }

  public RecordMatcherDefinition getRecordMatcherDefinition(ObjectName file) throws LocalizedException {
    try {
      methodEntered();
      // An unchecked cast: a name that is not a record matcher fails with ClassCastException.
      return (RecordMatcherDefinition) m_server.getMetadata().read(file, true, context);
    } finally {
      methodExited();
    }
  }

  public String updateRecordMatcher(ObjectName file,
                                    RecordMatcherColumnMap[] matcherFields,
                                    ObjectName[] sourceFiles)
  throws LocalizedException {

    try {
      methodEntered();
      long startTime = System.currentTimeMillis();
      // This read uses the two-argument form, unlike the reads elsewhere in this method set.
      RecordMatcherDefinition cl = (RecordMatcherDefinition) m_server.getMetadata().read(file, context);

      // A null array leaves the matcher's current fields as they are.
      if (matcherFields != null) {
        Map fieldMap = new HashMap();

        fieldMap = new HashMap();
        // Later entries win when two map the same matcher column.
        for (int i=0; i<matcherFields.length; i++) {
          fieldMap.put(matcherFields[i].getMatcherColumnName(), matcherFields[i].getSourceColumnName());
        }
        cl.setMatcherFields(fieldMap);
      }

      if (sourceFiles != null) {
        Set sources = new HashSet();
        // A set is used, so repeated source names collapse into one entry.
        for (int i=0; i<sourceFiles.length; i++) {
          sources.add(sourceFiles[i]);
        }
        cl.setDataSources(sources);
      }

      // The matcher is written back with the true flag through the server's client.
      m_server.getMetadata().write(cl, true, context);

      long endTime = System.currentTimeMillis();
      boolean completedNormally = true;
      if (isAuditEnabled()) {
        Map queryStats = Server.buildStats("CacheEngine", completedNormally,
                                           startTime, endTime,
                                           file.getQualifiedName(),
                                           "UpdateRecordMatcher");
        Log.audit("nie.execution.usage", queryStats);
      }

      // The name is rebuilt from the qualified name to return the id the repository now holds.
      ObjectName updateName = ObjectName.createName(cl.getObjectName().getQualifiedName());
      return m_server.getMetadata().info(updateName, context).getObjectName().getId();
    } finally {
      methodExited();
    }
  }

  public String createRecordMatcher(String xrdFile, String matcher,
                                    RecordMatcherColumnMap[] matcherFields,
                                    ObjectName[] sourceFiles,
                                    ObjectName psName) throws LocalizedException {

    try {
      methodEntered();
      long startTime = System.currentTimeMillis();
      // The name comes from the string path, and the same string is used for the schema name hint.
      ObjectName name = ObjectName.createName(xrdFile);

      Set sources = new HashSet();
      // sourceFiles is required here, unlike matcherFields, which may be null.
      for (int i=0; i<sourceFiles.length; i++) {
        sources.add(sourceFiles[i]);
      }

      PhysicalStoreDefinition ps = (PhysicalStoreDefinition) m_server.getMetadata().read(psName, true, context);
      String dbType = ps.getDatabaseType();

      RecordMatcherDDLGenerator generator =
        RecordMatcherDDLGenerator.getGenerator(dbType);

      // Asks the store's database for a schema name no schema uses yet, based on the file's local
      // name.
      String schema =
        generateSchemaName(ps, generator, xrdFile);

      // Stays null when no fields are given, and that null is passed on to the definition.
      Map fieldMap = null;
      if (matcherFields != null) {
        fieldMap = new HashMap();
        for (int i=0; i<matcherFields.length; i++) {
          fieldMap.put(matcherFields[i].getMatcherColumnName(), matcherFields[i].getSourceColumnName());
        }
      }

      // Defines the matcher through the server's client, with the false flag, an empty description
      // and an empty property map.
      DefineOperations.defineRecordMatcher(m_server.getMetadata(), false, name, "", new HashMap(),
                                            psName,
                                            sources,
                                            matcher,
                                            fieldMap,
                                            schema,
                                            context);


      // The definition is read back so the stored matcher name, primary schema and shadow table
      // prefix drive the DDL.
      RecordMatcherDefinition cl = (RecordMatcherDefinition) m_server.getMetadata().read(name, true, context);
      // The DDL template depends on both the matcher and the database type.
      String matcherTemplate = m_server.m_matching.getTemplate(cl.getMatcher(), dbType);

      // The install DDL (the shared tables, then the matcher's) runs in the store's database.
      AtomicConnection sqlcn = getSQLConnection(ps);
      try {
        // The install runs with the generator's default install parameters on the raw JDBC
        // connection, and is committed once.
        com.prilelin.metadata.ddl.DDLUtil.executeDDL(generator.createInstallDDL(matcherTemplate,
                                 cl.getPrimarySchema(),
                                 cl.getShadowTablePrefix()),
                                 generator.getDefaultInstallParameters(), sqlcn.con);
        sqlcn.commit();
      } catch (java.sql.SQLException e) {
        // SQL errors become the connection layer's database exception. The repository definition
        // written above stays in place.
        throw BaseConnection.getDbException(e);
      } finally {
        sqlcn.close();
      }

      long endTime = System.currentTimeMillis();
      boolean completedNormally = true;
      if (isAuditEnabled()) {
        Map queryStats = Server.buildStats("CacheEngine", completedNormally,
                                           startTime, endTime,
                                           name.getQualifiedName(),
                                           "CreateRecordMatcher");
        Log.audit("nie.execution.usage", queryStats);

      }
      // A file repository gives its names no id; the file ID is then null.
      return cl.getObjectName().hasId() ? cl.getObjectName().getId() : null;
    } finally {
      methodExited();
    }
  }

  public CatalogEntry getCatalogEntry(ObjectName name) throws LocalizedException {
    // Uses the server's client directly, not getMetadata, and adds no methodEntered bracket.
    return m_server.getMetadata().info(name, context);
  }

  /**
  * Extract a Map of all connection parameters including the administration user id and password.
  * @param ps the physical store definition
  * @return a Map containing all connection parameters
  * @throws LocalizedException
  */
  private Map getAdminConnectionParams(PhysicalStoreDefinition ps)
  throws LocalizedException {
    Map cnparams;
    if (ps instanceof ManagedPhysicalStoreDefinition) {
      // Managed stores carry the DBA connection information.
      cnparams = ((ManagedPhysicalStoreDefinition) ps).getAdminConnectionParams();
    } else {
      // Plain stores have no separate DBA credentials, so their mapped parameters serve for admin
      // work too.
      cnparams = ps.getMappedConnectionParams(context);
    }
    return cnparams;
  }

  private Map<String, String> validateUpdateIOCacheProps(ArrayOfPropertyValue props)
  throws LocalizedException {
    Map<String, String> propsMap = new HashMap<>();
    String tableProp = "tableName";
    String dtondProp = "dropCacheTableOnDelete";
    String stateProp = "cacheState";

    // An empty or absent list is refused before any parsing.
    if ((props == null) ||
        (props.getPropertyValue() == null) ||
        (props.getPropertyValue().length == 0)) {
      throw new IllegalStateException("There are no properties to be set");
    }

    propsMap.clear();

    for (int i = 0; i < props.getPropertyValue().length; i++) {
      PropertyValue p = props.getPropertyValue(i);
      // Keys are trimmed and compared case-insensitively. For example, " CacheState " matches
      // cacheState.
      String key = p.getName().trim();

      if (key.equalsIgnoreCase(tableProp)) {
        // Each key may appear once, and a second occurrence throws even when the value is the
        // same.
        if (propsMap.containsKey(tableProp))
          throw new IllegalStateException(key + " property is specified more than once");

        // The table name is trimmed, and a null or blank value is a localized error.
        String tableName = p.getValue() == null ? null : p.getValue().trim();
        if (tableName == null || tableName.equals("")) {
          String code = "acs.StringIsEmpty";
          throw new LocalizedException(code, key);
        }
        propsMap.put(tableProp, tableName);
      } else if (key.equalsIgnoreCase(dtondProp)) {

        if (propsMap.containsKey(dtondProp))
          throw new IllegalStateException(key + " property is specified more than once");

        // Only true or false, in any case after trimming, is accepted. The trimmed text is stored
        // as given.
        String dtondValue = p.getValue().trim();

        if (!dtondValue.equalsIgnoreCase("true") &&
            !dtondValue.equalsIgnoreCase("false")) {
          throw new IllegalStateException(key +
                                          " property value should be a " +
                                          "boolean (either true or false)");
        }

        propsMap.put(dtondProp, dtondValue);
      } else if (key.equalsIgnoreCase(stateProp)) {
        if (propsMap.containsKey(stateProp))
          throw new IllegalStateException(key + " property is specified more than once");

        String stateValue = p.getValue().trim();

        // The three states are stored in upper case, so "activated" becomes ACTIVATED.
        if (stateValue.equalsIgnoreCase("ACTIVATED")) {
          propsMap.put(stateProp, "ACTIVATED");
        } else if (stateValue.equalsIgnoreCase("DEACTIVATED")) {
          propsMap.put(stateProp, "DEACTIVATED");
        } else if (stateValue.equalsIgnoreCase("DEFAULT")) {
          propsMap.put(stateProp, "DEFAULT");
        } else if (!CacheDataSourceDefinition.validState(stateValue)) {
          throw new IllegalStateException(key + " property value should " +
                                          "either be ACTIVATED or DEACTIVATED");
        }
      } else {
        // Any other key is refused, so the map can only hold the three known keys.
        throw new IllegalStateException("Unrecognized Cache property : " + key);
      }
    }
    return propsMap;
  }

  private void validateTableName(AtomicConnection sqlcn,
                                 CacheDDLGenerator generator,
                                 String schema,
                                 String tableName,
                                 String availableTableName)
  throws LocalizedException {
    // A chosen name that differs from the cache's name, ignoring case, means the name is taken.
    if (!availableTableName.equalsIgnoreCase(tableName)) {
      DDL matchDDL = generator.getMatchingTableEntry(schema, tableName);
      BaseConnection.Statement stmt = sqlcn.createStatement();
      // The owning row gives volume in column 3 and path in column 4. Both fall back to "Unknown"
      // when no row is found.
      BaseConnection.ResultSet rs = sqlcn.executeResultStatements(stmt, matchDDL); // uniqueID, tablename, volume, encyc path
      String volume;
      String encycPath;

      if (rs.next()) {
        volume = rs.getObject(3).toString();
        encycPath = rs.getObject(4).toString();
      } else {
        volume = "Unknown";
        encycPath = "Unknown";
      }
      rs.close();
      rs = null;
      stmt.close();
      stmt = null;

      // Reaching this point always throws. The message names the clashing table, its owner and the
      // free name that could be used instead.
      String[] args = {tableName, volume, encycPath, availableTableName};
      String code = "acs.TableNameInUse";
      throw new LocalizedException(code, args);
    }
  }

  private XMLSchema validateSourceAndGetSchema(ObjectName sourceName)
  throws LocalizedException {
    // Fails first when the view is not a data source.
    DataSourceDefinition sourcedef = getDataSourceDefinition(sourceName);

    // A view may have only one cache. Another cache among its referring objects makes the call
    // fail.
    ObjectName existingCacheName =
      getCacheDataSourceDefinitionNameForSource(sourceName);
    if (existingCacheName != null) {
      String code = "acs.SourceAlreadyHasACacheDefined";
      throw new LocalizedException(code, sourceName.getQualifiedName(),
                                   existingCacheName.getQualifiedName());
    }

    return sourcedef.getSchema();
  }

  private void validateTablesAreEquivalent(SQLTable cacheTable,
                                           SQLTable sourceTable,
                                           String viewSourceName,
                                           String sourceObjName)
  throws LocalizedException {
    List cacheColumns = cacheTable.getColumns();
    List sourceColumns = sourceTable.getColumns();

    // Different column counts are a mismatch outright.
    if (cacheColumns.size() != sourceColumns.size()) {
      throw new LocalizedException("cache.incremental.SourceIOBMisMatch",
                                   sourceObjName, viewSourceName);
    } else {
      Iterator iter1 = cacheColumns.iterator();

      // Columns are compared pairwise in order by type code, so the same types in a different
      // order also fail.
      for (Iterator iter = sourceColumns.iterator(); iter.hasNext(); ) {
        SQLColumn cacheCol = (SQLColumn) iter.next();
        SQLColumn sourceCol = (SQLColumn) iter1.next();
        if (cacheCol.getTypeCode() != sourceCol.getTypeCode()) {
          throw new LocalizedException("cache.incremental.SourceIOBMisMatch",
                                       sourceObjName, viewSourceName);
        }
      }
    }
  }

  private void validateIncrementalSourceObject(ObjectName sourceName,
                                               XMLSchema viewSchema,
                                               SQLColumn incrementalUpdateColumn,
                                               ObjectName file)
  throws LocalizedException {
    try {
    methodEntered();
    IRepositoryObject sourceObject = m_server.getMetadata().read(file, true, context);
    ObjectType viewType = sourceObject.getObjectType();

    String qname = file.getQualifiedName();

    // The incremental source must be a function source. Anything else gets the FunctionRequired
    // error.
    if (viewType.isSubTypeOf(ObjectType.SOURCE) &&
        (sourceObject instanceof FunctionDefinition)) {

      FunctionDefinition func = (FunctionDefinition) sourceObject;

      Signature sig = func.getSignature();

      // The function takes exactly one parameter, the last update value.
      if (sig.getParamCount() != 1) {
        throw new LocalizedException("cache.incremental.ParamCountNotExpected", qname);
      }

      SigParam param = sig.getParam(0);

      // The parameter's XML type is turned into the SQL type that is compared below.
      DataType paramType =
        IODMetadataBridge.getSQLTypeFromXMLType(param.getType());


      XMLSchema sourceObjSchema =
        func.getSignature().getSchema();

      SQLTable cacheTable =
        IODMetadataBridge.flattenXMLSchema(viewSchema);

      SQLTable sourceTable =
        IODMetadataBridge.flattenXMLSchema(sourceObjSchema);

      // Finds the data type of the update column in the view schema, by its SQL name.
      DataType xmlDataTypeForCol =
        IODMetadataBridge.getXMLDataType(viewSchema,
                                         incrementalUpdateColumn.getActuateSQLName());

      if (xmlDataTypeForCol == null) {
        throw new IllegalStateException("Could not derive XML datatype for " +
                                        "incrementalUpdateColumn " +
                                        incrementalUpdateColumn.getActuateSQLName());
      }

      // The column type must equal the parameter type. The error names both.
      if (!xmlDataTypeForCol.equals(paramType)) {
        throw new LocalizedException("cache.incremental.ParameterTypeMismatch",
                                     paramType.getName(),
                                     incrementalUpdateColumn.getTypeName());
      }

      // The function must return rows shaped like the cached view, so its flattened table is
      // compared column by column.
      validateTablesAreEquivalent(cacheTable, sourceTable,
                                  sourceName.getQualifiedName(), qname);
    } else {
      throw new LocalizedException("cache.incremental.FunctionRequired", qname);
    }
    } finally {
      methodExited();
    }
  }

  private String getAvailableTableName(AtomicConnection sqlcn,
                                       CacheDDLGenerator generator,
                                       String catalogName,
                                       String schemaName,
                                       String hintTableName)
  throws LocalizedException {
    // Lists the table names like the hint that are recorded in the management data. Only the first
    // column is used.
    DDL idDDL =
      generator.getSimilarTableNames(schemaName, hintTableName);
    BaseConnection.Statement stmt = sqlcn.createStatement();
    BaseConnection.ResultSet rs = null;
    List tableNamesInUse = null;
    try {
      rs = sqlcn.executeResultStatements(stmt, idDDL); // Table Name
      tableNamesInUse = rs.getFirstColumnAsList();
    } finally {
      if (rs != null) {
        rs.close();
      }
      rs = null;
      stmt.close();
      stmt = null;
    }
    // Example: with ORDERS and ORDERS_1 taken, the loop tries ORDERS, then ORDERS_1, and returns
    // ORDERS_2. A name counts as taken when it is in the list, ignoring case, or when the table
    // exists in the database.
    String tableName = hintTableName;
    int i = 1;
    while (isTableNameInUse(tableName, tableNamesInUse) ||
           sqlcn.doesTableExist(catalogName, schemaName,
                                tableName)) {
      tableName = hintTableName + "_" + i;
      i++;
    }
    return tableName;
  }

  private String getUniqID(String volumeName,
                           String tableName) {
    // The ID depends on the volume name and table name passed in. activateCache passes the cache's
    // domain and table name.
    return UniqueIdGenerator.getUniqueID(volumeName, tableName);
  }

  private boolean isTableNameInUse(final String tableName,
                                   final List tableNamesInUse) {
    // Case-insensitive, so ORDERS and orders count as the same name.
    Iterator iter = tableNamesInUse.iterator();

    while (iter.hasNext()) {
      String nameInUse = (String) iter.next();
      if (nameInUse.equalsIgnoreCase(tableName)) {
        return true;
      }
    }
    return false;
  }

  private void lockCacheListTable(AtomicConnection sqlcn,
                                  CacheDDLGenerator generator,
                                  String schemaName)
  throws LocalizedException {
    DDL lockDDL = generator.lockCacheListTable(schemaName);
    BaseConnection.Statement stmt = sqlcn.createStatement();
    try {
      sqlcn.executeResultStatements(stmt, lockDDL);
    } finally {
      stmt.close();
      stmt = null;
    }
  }

  private String getSuggestedTableName(ObjectName name) {
    String localName;
    // Uses the local name when the name is qualified. Otherwise the whole string is used.
    if (name.hasQualifiedName()) {
      localName = (name.hasQualifiedName() ? name.getLocalName() : name.toString());
    } else {
      localName = name.toString();
    }
    // Keep only the part before the first dot
    String[] parts = localName.split("\\.");
    // For example, Orders.sma becomes Orders. A name with no dot is returned unchanged.
    return (parts.length > 1 ? parts[0] : localName);
  }

  private String generateSchemaName(PhysicalStoreDefinition ps,
                                    RecordMatcherDDLGenerator generator,
                                    String hint)
  throws LocalizedException {
    // A schema name made from the file's local name that no schema of the store has yet.
    AtomicConnection sqlcn = getSQLConnection(ps);
    try {
      // The generator checks existing schemas on the raw JDBC connection to pick a free name.
      return generator.createUniqueSchemaName(sqlcn.con, getSuggestedTableName(ObjectName.createName(hint)));
    } catch (java.sql.SQLException e) {
      // SQL errors become a metadata retrieval error carrying the driver's message.
      throw new LocalizedException("sql.FailedRetrievingMetadata", e.getMessage());
    } finally {
      sqlcn.close();
    }
  }

  private AtomicConnection getSQLConnection(PhysicalStoreDefinition ps)
  throws LocalizedException {
    String dbType = ps.getDatabaseType();
    // Always uses the admin parameters, so the DDL methods here run with the managed store's DBA
    // account.
    Map cnparams = getAdminConnectionParams(ps);
    // A new connection on each call. The caller owns it and must close it.
    return new AtomicConnection(dbType, cnparams);
  }

  private static boolean isAuditEnabled() {
    // Audit records are written only when the minimum log level code is at or below the audit
    // level code.
    if (Log.getMinLevel().getCode() <= Level.AUDIT.getCode()) {
      return true;
    } else {
      return false;
    }
  }
}
