package com.prilelin.ccs.batch;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.ccs.BaseConnection;
import com.prilelin.metadata.ddl.CacheDDLGenerator;
import com.prilelin.metadata.ddl.DDL;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Adds schema names, a unique ID, a database map and an in-memory transaction manager to
 * NimbleDatabase. Transaction state lives only in this object and does not survive a restart.
 */
public abstract class NimbleDatabaseV2_X extends NimbleDatabase {
	// cached schema version
	protected int m_cachedSchemaVersion = 0;

	// the primary schema for this database
	protected final String m_primarySchema;

	// the shadow schema
	protected final String m_shadowSchema;
	
	// the shadow table prefix
	protected final String m_shadowTablePrefix;

	// the unique compound ID within a primary schema used for this ICD
	protected final String m_uniqueID;

	// the ID transaction manager
	private final TransactionManager transManager = new TransactionManager();
	
	// the database meta-data map: a map of object ids to tables and columns
	protected final XML_RDB_Map m_databaseMap;
	
	// the array of SQLTable representing the content of this nimble database
	protected final SQLTable[] m_tables;
	

	protected NimbleDatabaseV2_X(ObjectName mdid, RepositoryContext context, Set dependencies,
			XML_RDB_Map map, String primarySchema, String shadowSchema,
			String shadowTablePrefix, Map defaults, String dbtype, String uniqueID, Map cninfo,
			NimbleDatabaseManager manager) {
		super(mdid, context, dependencies, defaults, dbtype, cninfo, manager);

		// These fields must be assigned before computeTables() runs, since it reads the map and
		// the primary schema name through their getters.
		m_primarySchema = primarySchema;
		m_shadowSchema = shadowSchema;
		m_shadowTablePrefix = shadowTablePrefix;
		m_uniqueID = uniqueID;
		m_databaseMap = map;
		// Computed once, so every load step works on the same table array.
		m_tables = computeTables();
	}
	
	/**
	 * Creates the array of SQLTables that contain this NimbleDatabase metadata
	 * definition and it's associated primary tables.
	 * 
	 * @return the SQLTable array.
	 */
	private SQLTable[] computeTables() {
		try {
			final CacheDDLGenerator ddlGen = CacheDDLGenerator.getGenerator(getDatabaseType());
			final SQLMetadata primaryDictionary = getDatabaseMap().getSQLMetadata();
			
			return ddlGen.getPrimaryTables(getPrimarySchemaName(), primaryDictionary);
		} catch (LocalizedException e) {
			// A constructor path cannot throw the checked LocalizedException, so it is rethrown
			// unchecked with only its message kept.
			throw new IllegalStateException(e.getLocalizedMessage());
		}
	}
	
	/**
	 * Get the primary schema name associated with this NimbleDatabase.
	 * This is the schema where the primary tables are located.
	 */
	public String getPrimarySchemaName() {
		return m_primarySchema;
	}

	/**
	 * Get the shadow schema name associated with this NimbleDatabase.
	 * This is the schema where the shadow tables are located.
	 */
	public String getShadowSchemaName() {
		return m_shadowSchema;
	}
	
	/**
	 * Get the shadow table prefix used by this NimbleDatabase.
	 */
	public String getShadowTablePrefix() {
		return m_shadowTablePrefix;
	}

	// In-memory workflow transaction manager that does not use sequences
	private class TransactionManager {
		private static final int MAX_TRANSACTIONS = 500;
		
		private int current_wtid = 0;
		private int earliest_wtid = 0;
		private final Map transactions = new HashMap();
		
		/**
		 * Synchronized so that the id increment, the eviction and the insert happen as one step.
		 */
		private synchronized WorkflowTransaction createTransaction(BaseConnection conx,
				String type, WorkflowParameters parameters,
				WorkflowTransactor transactor, String requestID, String serverRequestID) {
			int id = current_wtid;
			current_wtid++;
			String wtid = Integer.toString(id);
			long start = (new Date()).getTime();
			WorkflowTransaction wt = new WorkflowTransaction(NimbleDatabaseV2_X.this, wtid,
					"UPDATE", WorkflowTransaction.RUNNING, "", start, -1L, "", "", parameters, transactor, conx,
					requestID, serverRequestID);
			// Eviction runs before the insert, so the map never holds more than MAX_TRANSACTIONS
			// entries. Ids are sequential, so the oldest is always earliest_wtid. For example,
			// creating id 500 drops "0", and the map keeps ids 1 to 500.
			if (transactions.size() == MAX_TRANSACTIONS) {
				transactions.remove(Integer.toString(earliest_wtid));
				earliest_wtid++;
			}
			transactions.put(wtid, wt);
			return wt;
		}
		
		private synchronized WorkflowTransaction getTransaction(String wtid) {
			// Returns null for an id that was never issued or has been evicted.
			return (WorkflowTransaction)transactions.get(wtid);
		}
	}

	/**
	 * Will throw an UnsupportedOperationException since this method is not supported.
	 */
	@Override
	public String sqlGetLatestTransaction(BaseConnection conx) throws LocalizedException {
		throw new UnsupportedOperationException("sqlGetLatestTransaction: Not supported.");
	}

	@Override
	public WorkflowTransaction sqlGetTransaction(BaseConnection conx, String wtid) throws LocalizedException {
		return transManager.getTransaction(wtid);
	}

	/**
	 * Will throw an UnsupportedOperationException since this method is not supported.
	 */
	@Override
	public WorkflowTransaction[] sqlGetLastTransactions(BaseConnection conx, int n) throws LocalizedException {
		throw new UnsupportedOperationException("sqlGetLastTransactions: Not supported.");
	}

	/**
	 * Start the load transaction: verifies that the stored cache table name
	 * matches the generator's table name, acquires the load lock for the ICD
	 * and records the ICD location in the cache meta-data table.
	 */
	@Override
	public WorkflowTransaction sqlStartTransaction(BaseConnection conx,
			String type, WorkflowParameters parameters,
			WorkflowTransactor transactor, String requestID, String serverRequestID) throws LocalizedException {
		// Verify that the cached map table entry matches the cache generators
		// table name
		String tableName = m_tables[0].getName();
		final CacheDDLGenerator ddlGen = CacheDDLGenerator.getGenerator(getDatabaseType());
		String storedTableName = sqlGetCacheTableNameFromMgmtTable(conx);
		// This check comes before acquireLock, so a mismatch throws without taking the load lock.
		if (!tableName.equals(storedTableName)) {
			throw new IllegalStateException("Table name "
					+ tableName + " did not match"
					+ " associated table name "
					+ storedTableName
					+ " for ICD: " + getMetadataID().toString()
					+ " in Volume: " + getVolume());
		}

		// Only one load at a time strategy:
		acquireLock(requestID);

		// Update the ICD location entry in the cache meta-data table
		DDL updateDDL = ddlGen.updateICDLocation(m_primarySchema, m_uniqueID, 
				getMetadataID().getQualifiedName(), getVolume()); 
		// Zero updated rows means no matching entry exists for this unique ID, and the start
		// fails.
		int numUpdates = conx.executeUpdateStatements(updateDDL);
		if (numUpdates <= 0) {
			throw new IllegalStateException(
					"Could not update cache table entry for ICD: " + getMetadataID().toString() + " in Volume: " + getVolume());
		}

		// The in-memory transaction is created only after the lock and the location update both
		// succeed.
		return transManager.createTransaction(conx, type, parameters, transactor, requestID, serverRequestID);
	}

	/**
	 * Reads isLocked and lockRequestID, and fails if isLocked is "true" in any letter case. A
	 * missing or other value counts as unlocked. Any failure reading or writing the properties
	 * becomes a batch.acquirelock.failed LocalizedException.
	 */
	private void acquireLock(String requestID) throws LocalizedException {
		String[] propNames = new String[2];
		propNames[0] = "isLocked";
		propNames[1] = "lockRequestID";
		Map rProps = null;
		try {
			rProps = (Map) m_manager.getMetadata().getObjectProperties(
					m_mdid, propNames, m_context);
		} catch (Throwable e) {
			throw new LocalizedException("batch.acquirelock.failed",
					m_mdid.getQualifiedName(), requestID, e.toString());
		}
		String strIsLocked = (String) rProps.get("isLocked");
		String lockOwner = (String) rProps.get("lockRequestID");

		boolean isLocked = ((strIsLocked != null) && (strIsLocked
				.equalsIgnoreCase("true")));
		if (isLocked) {
			throw new LocalizedException("batch.haslocked", m_mdid
					.getQualifiedName(), requestID, lockOwner);
		}
		HashMap props = new HashMap();
		props.put("isLocked", "true");
		props.put("lockRequestID", requestID);
		try {
			m_manager.getMetadata().setObjectProperties(m_mdid, props,
					m_context, true, true);
		} catch (Throwable e) {
			throw new LocalizedException("batch.acquirelock.failed", m_mdid
					.getQualifiedName(), requestID, e.toString());
		}
	}

	/**
	 * requestID is used only in the error message. isLocked is reset whatever request took the
	 * lock.
	 */
	private void releaseLock(String requestID) throws LocalizedException {
		try {
			m_manager.getMetadata().setObjectProperty(m_mdid, "isLocked",
					"false", m_context, true, true);
		} catch (Throwable e) {
			throw new LocalizedException("batch.releaselock.failed", m_mdid
					.getQualifiedName(), requestID, e.toString());
		}
	}

	/**
	 * Completing the transaction releases the load lock and returns the end time.
	 */
	@Override
	public long sqlCompleteTransaction(BaseConnection conx, String wtid,
			String value, String requestID) throws LocalizedException {
		// wtid and conx are not used, and the transaction stays in the in-memory map until it is
		// evicted.
		releaseLock(requestID);
		long endTime = (new Date()).getTime();
		return endTime;
	}

	/**
	 * Aborting the transaction releases the load lock and returns the end time.
	 */
	@Override
	public long sqlAbortTransaction(BaseConnection conx, String wtid, String requestID)
			throws LocalizedException {
		releaseLock(requestID);
		long endTime = (new Date()).getTime();
		return endTime;
	}

	/**
	 * Cancelling the transaction releases the load lock and returns the end time.
	 */
	@Override
	public long sqlCancelTransaction(BaseConnection conx, String wtid, String requestID)
			throws LocalizedException {
		releaseLock(requestID);
		long endTime = (new Date()).getTime();
		return endTime;
	}

	/**
	 * No check is performed.
	 */
	@Override
	public void sqlCheckIncomplete(BaseConnection conx) throws LocalizedException {
	}

	/**
	 * Nested transactions are unsupported.
	 */
	@Override
	public WorkflowTransaction sqlStartNestedTransaction(WorkflowTransaction parent,
			String type, WorkflowParameters parameters,
			WorkflowTransactor transactor) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Transaction annotations are unsupported.
	 */
	@Override
	public void sqlSetTransactionAnnotation(BaseConnection conx, String wtid,
			String value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Transaction progress is unsupported.
	 */
	@Override
	public void sqlSetTransactionProgress(BaseConnection conx, String wtid,
			String value) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Drops the existing load (shadow) tables.
	 */
	public void sqlDropLoadTables(BaseConnection conx) throws LocalizedException, SQLException {
		final CacheDDLGenerator ddlGen = CacheDDLGenerator.getGenerator(getDatabaseType());
		DDL ddl = ddlGen.dropExistingShadowTables(m_tables, conx);
		conx.executeUpdateStatements(ddl);
	}

	/**
	 * Does nothing, since no load indexes are used.
	 */
	public void sqlDropLoadIndexes(BaseConnection conx) throws LocalizedException, SQLException {
	}

	/**
	 * Creates a set of load tables needed a cache.  Note that these may already
	 * exist from a prior load.
	 */
	public void sqlCreateLoadTables(BaseConnection conx) throws LocalizedException, SQLException {
		final CacheDDLGenerator ddlGen = CacheDDLGenerator.getGenerator(getDatabaseType());
		DDL ddl = ddlGen.createNewShadowTables(m_tables);
		conx.executeUpdateStatements(ddl);
	}

	/**
	 * Does nothing, since no load indexes are used.
	 */
	public void sqlAddLoadIndexes(BaseConnection conx) throws LocalizedException, SQLException {
	}

	public void sqlAddReadIndexes(BaseConnection conx) throws LocalizedException {
		final CacheDDLGenerator ddlGen = CacheDDLGenerator.getGenerator(getDatabaseType());
		DDL ddl = ddlGen.addReadIndexes(m_tables);
		conx.executeUpdateStatements(ddl);
	}

	public void sqlMakeBufferPrimary(BaseConnection conx) throws LocalizedException {
		final CacheDDLGenerator ddlGen = CacheDDLGenerator.getGenerator(getDatabaseType());
		DDL ddl = ddlGen.makeBufferTablesPrimary(getPrimarySchemaName(), m_tables, conx);
		conx.executeUpdateStatements(ddl);
	}
	
	/**
	 * Reads only the first row's first column. No row, or a null value, throws
	 * db.sql.NoMatchingCache, and that exception also passes through ConfigUtil.handleException.
	 */
	public String sqlGetCacheTableNameFromMgmtTable(BaseConnection conx)
			throws LocalizedException {
		// Look up the cache table name stored for this unique ID
		final CacheDDLGenerator ddlGen = CacheDDLGenerator.getGenerator(getDatabaseType());
		DDL matchDDL = ddlGen.getMatchingUniqueIDEntry(m_primarySchema, m_uniqueID);
		BaseConnection.Statement stmt = null;
		BaseConnection.ResultSet rs = null;
		String storedTableName = null;

		try {
			stmt = conx.createStatement();
			rs = conx.executeResultStatements(stmt, matchDDL);
			if (rs.next()) {
				storedTableName = (String)rs.getObject(1);
			}
			rs.close();
			// Nulling after a normal close keeps the finally block from closing them a second
			// time. The finally block only closes what an exception left open.
			rs = null;
			stmt.close();
			stmt = null;
			
			if (storedTableName == null) {
				throw new LocalizedException("db.sql.NoMatchingCache",
						getMetadataID().toString(), getVolume());
			}
		} catch (Exception e) {
			throw ConfigUtil.handleException(e);
		} finally {
			if (stmt != null) {
				stmt.close();
			}
			if (rs != null) {
				rs.close();
			}
		}
		
		return storedTableName;
	}

	/**
	 * Schema version is always 1 for CacheDatabase.
	 */
	protected int checkSchemaVersion(BaseConnection conx) {
		// No database query is made.
		return 1;
	}

	public XML_RDB_Map getDatabaseMap() throws LocalizedException {
		// Return the map that was passed into us
		return m_databaseMap;
	}

}
