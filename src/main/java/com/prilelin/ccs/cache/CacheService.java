package com.prilelin.ccs.cache;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.ccs.batch.NimbleDatabase;
import com.prilelin.ccs.batch.NimbleDatabaseManager;
import com.prilelin.ccs.batch.WorkflowParameterType;
import com.prilelin.ccs.batch.WorkflowParameters;
import com.prilelin.ccs.batch.WorkflowTransactionSignature;
import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.metadata.CachePhysicalStoreDefinition;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The CacheService supports the construction of R/O copies of data stored in
 * relational tables within another database.
 *
 * The result set of queries to source databases are stored within an appropriate
 * relational engine by a CacheUpdateV2_X transactor that performs the data transfer
 * with the configured load method (JDBC insert, BCP, bulk insert, SQL*Loader or DB2 import).
 */
public final class CacheService extends NimbleDatabaseManager {

	/**
	 * These values are the choices of the "loadMethod" parameter. CacheUpdateV2_X trims the stored
	 * value and matches it against these names ignoring case, so renaming a constant changes which
	 * writer a saved parameter selects.
	 */
	public static final String CACHE_DATA_LOAD_METHOD_JDBC_INSERT = "JDBC_INSERT";
	public static final String CACHE_DATA_LOAD_METHOD_BCP = "BCP";
	public static final String CACHE_DATA_LOAD_METHOD_BULK_INSERT = "BULK_INSERT";
	public static final String CACHE_DATA_LOAD_METHOD_SQL_LOADER = "SQL_LOADER";
	public static final String CACHE_DATA_LOAD_METHOD_DB2_IMPORT = "DB2_IMPORT";

	/**
	 * This is the only transaction a cache supports. The signature and default-parameter methods
	 * reject every other name.
	 */
	public static final String[] TRANSACTIONS = { "update" }; // $NON-NLS-1$
	/**
	 * Keys are the results of getDbKey: "SQL_SERVER", "ORACLE" and "DB2". The constructor fills
	 * the map once, and it is only read afterwards.
	 */
	private final HashMap m_updateSignatures;

	/**
	 * Constructor
	 * 
	 * @param metadata
	 *            repository client holding {@link CacheDataSourceDefinition}s
	 * @param gatewayURL
	 *            URL to the gateway
	 */
	public CacheService(RepositoryClient metadata, String gatewayURL) {
		super(metadata, gatewayURL);
		m_updateSignatures =
				new HashMap();
		// One signature is built per database family up front, so getUpdateSignature only has to
		// look one up.
		m_updateSignatures.put(new String("SQL_SERVER"), createUpdateSignature("SQL_SERVER")); // $NON-NLS-1$  // $NON-NLS-2$
		m_updateSignatures.put(new String("ORACLE"), createUpdateSignature("ORACLE")); // $NON-NLS-1$ // $NON-NLS-2$
		m_updateSignatures.put(new String("DB2"), createUpdateSignature("DB2")); // $NON-NLS-1$ // $NON-NLS-2$
	}

	/**
	 * Maps a free-form database type to a signature key by a case-insensitive substring match,
	 * checked in this order. For example, "Oracle9i" gives "ORACLE", and a type containing both
	 * "SQL_SERVER" and "DB2" gives "SQL_SERVER". A type matching none of them gives null.
	 */
	String getDbKey(String dbType) {
		String key = null;

		if (dbType.toUpperCase().indexOf("SQL_SERVER") != -1) { // $NON-NLS-1$
			key = "SQL_SERVER"; // $NON-NLS-1$
		} else if (dbType.toUpperCase().indexOf("ORACLE") != -1) { // $NON-NLS-1$
			key = "ORACLE"; // $NON-NLS-1$
		} else if (dbType.toUpperCase().indexOf("DB2") != -1) { // $NON-NLS-1$
			key = "DB2"; // $NON-NLS-1$
		}
		return key;
	}

	WorkflowTransactionSignature getUpdateSignature(String dbType) {
		String key = getDbKey(dbType);
		// A null or unmatched key is not in the map, so this returns null.
		return (WorkflowTransactionSignature) m_updateSignatures.get(key);
	}

	/**
	 * Creates the WorkflowTransactionSignature for the update method
	 * 
	 * @return the WorkflowTransactionSignature for the update method
	 */
	WorkflowTransactionSignature createUpdateSignature(String dbType) {

		String[] loadTypes = null;
		// Every database type gets five parameters. SQL Server gets a sixth, BulkLoadPath, so its
		// array length is 6.
		int numParams = 5;

		String key = getDbKey(dbType);
		if (key.equals("SQL_SERVER")) {
			loadTypes =
					new String[] { CACHE_DATA_LOAD_METHOD_JDBC_INSERT, CACHE_DATA_LOAD_METHOD_BCP, CACHE_DATA_LOAD_METHOD_BULK_INSERT };
			numParams = 6;
		} else if (key.equals("ORACLE")) {
			loadTypes =
					new String[] { CACHE_DATA_LOAD_METHOD_JDBC_INSERT, CACHE_DATA_LOAD_METHOD_SQL_LOADER };
		} else if (key.equals("DB2")) {
			loadTypes =
					new String[] { CACHE_DATA_LOAD_METHOD_JDBC_INSERT, CACHE_DATA_LOAD_METHOD_DB2_IMPORT };
		}

		// Slots 0 to 4 are filled for every type. Slot 5 exists only when numParams is 6.
		WorkflowParameterType[] params = new WorkflowParameterType[numParams];

		params[0] =
				new WorkflowParameterType("truncate", "choice", WorkflowParameterType.EXACTLY_ONE, "allow truncation of character data", new String[] { "true", "false" }, "true"); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$ // $NON-NLS-4$ // $NON-NLS-5$ // $NON-NLS-6$ // $NON-NLS-7$
		params[1] =
				new WorkflowParameterType("maxErrors", "integer", WorkflowParameterType.EXACTLY_ONE, "number of row insertion errors allowed", null, "0"); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$ // $NON-NLS-4$ // $NON-NLS-5$
		params[2] =
				new WorkflowParameterType("batchSize", "integer", WorkflowParameterType.EXACTLY_ONE, "number of rows to insert before commit", null, "50"); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$ // $NON-NLS-4$ // $NON-NLS-5$
		// JDBC_INSERT is in every type's list, so the default is always one of the offered
		// choices.
		params[3] =
				new WorkflowParameterType("loadMethod", "choice", WorkflowParameterType.EXACTLY_ONE, "load method to use", loadTypes, CACHE_DATA_LOAD_METHOD_JDBC_INSERT); // $NON-NLS-1$ // $NON-NLS-2$  // $NON-NLS-3$
		params[4] =
				new WorkflowParameterType("IncrementalUpdate", "choice", WorkflowParameterType.EXACTLY_ONE, "incremental update", new String[] { "true", "false" }, "false"); // $NON-NLS-1$ // $NON-NLS-2$ // $NON-NLS-3$ // $NON-NLS-4$ // $NON-NLS-5$

		if (key.equals("SQL_SERVER")) {
			// Used only for SQL Server
			params[5] =
					new WorkflowParameterType("BulkLoadPath", "string", WorkflowParameterType.EXACTLY_ONE, "Bulk Load Path", null, ""); // $NON-NLS-1$  // $NON-NLS-2$
		}

		return new WorkflowTransactionSignature("update", "void", params); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Creates a {@link NimbleDatabase} holding the runtime state for a particular {@link CacheDataSourceDefinition},
	 * using the physical store the cache is assigned to.
	 *
	 * @param mdid
	 *            the object ID for a valid {@link CacheDataSourceDefinition}
	 * @return a {@link CacheV2_X} for the {@link CacheDataSourceDefinition}
	 * @exception LocalizedException
	 *                caching is disabled or error getting {@link CacheDataSourceDefinition} metadata.
	 */
	@Override
	protected NimbleDatabase createDatabase(ObjectName mdid, IRepositoryObject obj, RepositoryContext ctx) throws LocalizedException {

		CacheDataSourceDefinition cache = (CacheDataSourceDefinition) obj;

		// A missing or "DEFAULT" cacheState means caching is disabled. The method rejects it
		// before reading the physical store.
		String state = cache.getProperty("cacheState");
		if (null == state || "DEFAULT".equalsIgnoreCase(state)) {
			throw new LocalizedException("batch.transactions.disabled", mdid.getQualifiedName());
		}

		ObjectName cacheTo = cache.getPhysicalStore();

		// The physical store, not the cache definition, supplies the database type and connection
		// parameters. The type also picks the update signature below.
		CachePhysicalStoreDefinition store = (CachePhysicalStoreDefinition) m_metadata.read(cacheTo, ctx);
		String dbtype = store.getDatabaseType();
		Map cninfo = store.getMappedConnectionParams(ctx);

		String uniqueName = cache.getProperty("uniqueID");
		XML_RDB_Map map = cache.getMapping();
		// The mapping and the uniqueID property are both required to build the runtime database.
		if (map == null || uniqueName == null) {
			throw new IllegalStateException("Illegal format for ICD " + mdid); //$NON-NLS-1$
		}

		String primarySchema = store.getSchema();
		String shadowSchema = store.getSchema();

		HashMap defaults = new HashMap();

		WorkflowParameters wp = cache.getDefaultUpdateParameters();
		// Stored defaults may be absent. Starting from an empty set still lets fillParams run
		// against this store's signature.
		if (wp == null) {
			wp = new WorkflowParameters();
		}
		wp = wp.fillParams(getUpdateSignature(dbtype));
		// Keyed by "update", the only transaction name.
		defaults.put("update", wp); // $NON-NLS-1$

		Set dependencies = cache.getReferencedObjects();

		return new CacheV2_X(mdid, ctx, dependencies, map, cache.getUserDDLStatements(), primarySchema, shadowSchema, defaults, dbtype, cninfo, uniqueName, this, cache);
	}

	/**
	 * Gets the set of transactions supported by a cache data source
	 *
	 * @param mdid
	 *            the object ID for the cache data source
	 * @return an array of transactions supported
	 */
	@Override
	public String[] getTransactionTypes(ObjectName mdid, RepositoryContext ctx) throws LocalizedException {
		// Every cache data source supports the same transactions, so mdid is not consulted.
		return TRANSACTIONS;
	}

	/**
	 * Gets the signature for a particular transaction
	 *
	 * @param mdid
	 *            the object ID for the cache data source
	 * @param name
	 *            the name of the transaction type
	 * @return the WorkflowTransactionSignature for the transaction type.
	 */
	@Override
	public WorkflowTransactionSignature getTransactionSignature(ObjectName mdid, String name, RepositoryContext ctx) throws LocalizedException {
		if (!name.equals("update")) { // $NON-NLS-1$
			throw new LocalizedException(
					"batch.transactiontype.notfound", mdid.getQualifiedName(), name); //$NON-NLS-1$
		}
		// The signature depends on the runtime database's type, so the database must resolve
		// before a signature can be chosen.
		NimbleDatabase db = getDatabase(mdid, ctx);
		if (db == null) {
			throw new LocalizedException(
					"batch.metadata.notfound", mdid.getQualifiedName()); //$NON-NLS-1$
		}
		return getUpdateSignature(db.getDatabaseType());
	}

	/**
	 * Gets the default parameters for a cache data source workflow
	 * transaction
	 *
	 * @param mdid
	 *            the object ID for the cache data source
	 * @param name
	 *            the name of the workflow transaction type method
	 * @return the WorkflowParameters with defaults for the transaction type
	 */
	@Override
	public WorkflowParameters getDefaultTransactionParameters(ObjectName mdid, String name, RepositoryContext ctx) throws LocalizedException {
		if (!name.equals("update")) { // $NON-NLS-1$
			throw new LocalizedException(
					"batch.transactiontype.notfound", mdid.getQualifiedName(), name); //$NON-NLS-1$
		}
		NimbleDatabase db = getDatabase(mdid, ctx);
		if (db == null) {
			throw new LocalizedException(
					"batch.metadata.notfound", mdid.getQualifiedName());
		}
		return db.getDefaultParameters(name);
	}

	/**
	 * Sets the default parameters for a cache data source workflow
	 * transaction
	 *
	 * @param mdid
	 *            the object ID for the cache data source
	 * @param name
	 *            the name of the workflow transaction type method
	 * @param params
	 *            a WorkflowParameters with defaults for the transaction type
	 */
	@Override
	public synchronized void setDefaultTransactionParameters(ObjectName mdid, String name, WorkflowParameters params, RepositoryContext ctx) throws LocalizedException {
		if (!name.equals("update")) { // $NON-NLS-1$
			throw new LocalizedException(
					"batch.transactiontype.notfound", mdid.getQualifiedName(), name); //$NON-NLS-1$
		}
		// This read-modify-write of the definition is synchronized with
		// removeDefaultTransactionParameters, so two calls on this service cannot interleave.
		CacheDataSourceDefinition cache = (CacheDataSourceDefinition) m_metadata.read(mdid, true, ctx);
		cache.setDefaultUpdateParameters(params);
		m_metadata.write(cache, true, ctx);
	}

	/**
	 * Removes default parameters for the cache data source workflow
	 * transaction
	 *
	 * @param mdid
	 *            the object ID for the cache data source
	 * @param name
	 *            the name of the workflow transaction type method
	 */
	@Override
	public synchronized void removeDefaultTransactionParameters(ObjectName mdid, String name, RepositoryContext ctx) throws LocalizedException {
		if (!name.equals("update")) { // $NON-NLS-1$
			throw new LocalizedException(
					"batch.transactiontype.notfound", mdid.getQualifiedName(), name); //$NON-NLS-1$
		}
		// Same read-modify-write pattern as setDefaultTransactionParameters, under the same lock.
		CacheDataSourceDefinition cache = (CacheDataSourceDefinition) m_metadata.read(mdid, true, ctx);
		cache.removeDefaultUpdateParameters();
		m_metadata.write(cache, true, ctx);
	}
}
