package com.prilelin.ccs.cache;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.DateUtil;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.ccs.BaseConnection;
import com.prilelin.ccs.batch.NIEQuery;
import com.prilelin.ccs.batch.NimbleDatabaseV2_X;
import com.prilelin.ccs.batch.WorkflowParameters;
import com.prilelin.ccs.batch.WorkflowTransaction;
import com.prilelin.ccs.batch.WorkflowTransactor;
import com.prilelin.common.QueryLanguage;
import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.metadata.DataSourceDefinition;
import com.prilelin.metadata.FunctionDefinition;
import com.prilelin.metadata.Signature;
import com.prilelin.metadata.bridge.IODMetadataBridge;
import com.prilelin.metadata.ddl.CacheDDLGenerator;
import com.prilelin.metadata.ddl.DDL;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.ObjectType;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLTable;

import java.sql.SQLException;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * This class implements caching for a single table in a shadow
 * database.  The source for the caching is a data source such as a
 * function or stored procedure which returns a recordset.
 */
public final class CacheV2_X extends NimbleDatabaseV2_X {
	/** the transactor that performs a complete cache update */
	public final WorkflowTransactor UPDATE_TRANSACTOR = new CacheUpdateV2_X();

	/**
	 * Replaced through setCacheDefinition; the query and incremental update methods read it
	 * through getCacheDefinition on every call, so a replacement takes effect on the next call.
	 */
	protected CacheDataSourceDefinition m_cache;
	protected final String m_userDDLStatements;

	/**
	 * Instantiate a cache definition.
	 * 
	 * @param mdid
	 *            the object name of the cache definition.
	 * @param context
	 *            the repository context for accessing metadata.
	 * @param dependencies
	 *            the names of objects upon which this cache definition depends.
	 * @param cache
	 *            the metadata for this cache defintion.
	 */
	public CacheV2_X(ObjectName mdid, RepositoryContext context, Set dependencies, XML_RDB_Map map,
			String userDDLStatements, String primarySchema, String shadowSchema, Map defaults, String dbtype,
			Map cninfo, String uniqueID, CacheService manager, CacheDataSourceDefinition cache) {
		// cache must not be null, because its shadow table prefix is read while the superclass is
		// being built, before m_cache is assigned.
		super(mdid, // mdid
				context, // context
				dependencies, // dependencies
				map, // map
				primarySchema, // primarySchema
				shadowSchema, // shadowSchema
				cache.getShadowTablePrefix(), // shadowTablePrefix
				defaults, // defaults
				dbtype, // dbtype
				uniqueID, // uniqueID
				cninfo, // cninfo
				manager); // manager
		m_cache = cache;
		m_userDDLStatements = userDDLStatements;
	}

	// =============================================================
	// run-time support for caching shadow tables
	// =============================================================

	/**
	 * Return the metadata definition associated with this cache.
	 * 
	 * @return the metadata definition associated with this cache.
	 */
	public CacheDataSourceDefinition getCacheDefinition() {
		return m_cache;
	}

	/**
	 * Assign a cache definition associated with this cache.
	 * 
	 * @param cache
	 *            the values to assign.
	 */
	public void setCacheDefinition(CacheDataSourceDefinition cache) {
		m_cache = cache;
	}

	/**
	 * This method returns the workflow subtask handler for the specified
	 * subtask type for this transactor.
	 * <p>
	 * Implmentations of this method can be uniquely implmented for every
	 * instance of the transactor object.
	 * 
	 * @param type
	 *            the workflow subtask type to invoke.
	 * @return an instance of the object to handle this subtask workflow.
	 * @throws LocalizedException
	 *             if a matching transactor is not available.
	 */
	@Override
	public WorkflowTransactor getTransactor(String type) throws LocalizedException {
		// Only the exact string "update" is accepted. Any other type, including a case variant
		// such as "Update", raises a LocalizedException naming this cache and the type.
		if (type.equals("update")) {
			return UPDATE_TRANSACTOR;
		} else {
			throw new LocalizedException("batch.transactiontype.notfound", m_mdid.getQualifiedName(), type);
		}
	}

	/**
	 * Returns a query that read the entire data from the cached data source
	 * 
	 * @return a query based on SQL that reads the data from the cache source
	 */
	public NIEQuery getFullUpdateQuery() throws LocalizedException {
		// A full update selects every flattened column of the cached view under its own name. For
		// example, columns A and B of view V give: SELECT "A" AS "A", "B" AS "B" FROM "V".
		ObjectName source = getCacheDefinition().getCachedView();
		DataSourceDefinition sourceDef = (DataSourceDefinition) getManager().getMetadata().read(source, getContext());
		XMLSchema schema = sourceDef.getSchema(m_context.getToken());
		SQLTable sourceTable = IODMetadataBridge.flattenXMLSchema(schema);
		String queryString = constructQueryFromSQLTable(sourceTable, sourceTable, source.getQualifiedName());
		return new NIEQuery(queryString, QueryLanguage.SQL, null);
	}

	/**
	 * Returns a query that can be used to execute an incremental update on the
	 * cache table.
	 * 
	 * @return a query that can be used to execute an incremntal update
	 */
	public NIEQuery getIncrementalUpdateQuery() throws LocalizedException {
		XMLSchema schema = null;
		String sourceName = null;

		// Construct a query using the specified view Object
		ObjectName source = getCacheDefinition().getCachedView();

		DataSourceDefinition sourceDef = (DataSourceDefinition) getManager().getMetadata().read(source, getContext());
		schema = sourceDef.getSchema(m_context.getToken());

		// We Cannot use the DEFAULT doc schema here, since the output schema
		// could have duplicate names for columns since there are no alias'
		// specified. Instead use the Flattened schema to construct the View
		// column name.
		SQLTable aliasTable = IODMetadataBridge.flattenXMLSchema(schema);
		SQLTable sourceTable = null;

		// When the update column is the filter, rows come from the cached view itself. Otherwise
		// they come from a separate function whose output columns are renamed to the view's column
		// names.
		if (getCacheDefinition().isUpdateColumnIsFilter()) {
			sourceTable = aliasTable;
			sourceName = source.getQualifiedName();
		} else {
			if (getCacheDefinition().getIncrementalUpdatesSource() == null) {
				throw new IllegalStateException("Incremental update source is not correctly specified");
			}

			ObjectName incrSource = getCacheDefinition().getIncrementalUpdatesSource();
			IRepositoryObject sourceObject = getManager().getMetadata().read(incrSource, true, getContext());

			ObjectType viewType = sourceObject.getObjectType();
			// Both checks must pass: the object's type must be a SOURCE subtype and the object
			// must be a FunctionDefinition.
			if (viewType.isSubTypeOf(ObjectType.SOURCE) == false || sourceObject instanceof FunctionDefinition == false) {
				throw new LocalizedException("cache.incremental.FunctionRequired", incrSource.getQualifiedName());
			}

			FunctionDefinition func = (FunctionDefinition) sourceObject;
			Signature sig = func.getSignature();
			// The function must take exactly one parameter; any other count is rejected before a
			// query is built.
			if (sig.getParamCount() != 1) {
				throw new LocalizedException("cache.incremental.ParamCountNotExpected", incrSource.getQualifiedName());
			}

			// Only the source side switches to the function's output schema. aliasTable still
			// holds the view's flattened columns, so the output is renamed to the view's names.
			schema = func.getSignature().getSchema();
			sourceTable = IODMetadataBridge.flattenXMLSchema(schema);
			sourceName = incrSource.getQualifiedName();
		}

		String queryString = constructQueryFromSQLTable(sourceTable, aliasTable, sourceName);

		return new NIEQuery(queryString, QueryLanguage.SQL, null);
	}

	/**
	 * Constructs a query string from a given source SQLTable object
	 * 
	 * @param sourceTbl
	 *            Source SQLTable object using which the Query has to built
	 * @param aliasTbl
	 *            SQLTable object whose column names are used as aliases
	 * @param sourceName
	 *            Qualified name of the source
	 * @return a Query constructed from the source SQLTable object, or null if
	 *         the source has no columns
	 */
	private String constructQueryFromSQLTable(SQLTable sourceTbl, SQLTable aliasTbl, String sourceName)
			throws LocalizedException {
		// A source with no columns yields null, and the public callers wrap that null unchanged in
		// an NIEQuery.
		int numCols = sourceTbl.getColumnCount();

		if (numCols <= 0) {
			return null;
		}

		// Start constructing the query
		StringBuffer query = new StringBuffer(1024);
		query.append("SELECT ");
		for (int i = 0; i < numCols; i++) {
			SQLColumn col = sourceTbl.getColumn(i);
			// Columns are paired by position: source column i is renamed to alias column i. The
			// alias table therefore needs at least numCols columns, in the same order as the
			// source.
			SQLColumn destCol = aliasTbl.getColumn(i);
			query.append("\"" + col.getActuateSQLName() + "\" AS \"" + destCol.getActuateSQLName() + "\"");
			if (i < (numCols - 1)) {
				query.append(",");
			}
			query.append(" ");
		}

		// The trimmed qualified name is wrapped in one pair of double quotes as a single
		// identifier.
		query.append("FROM " + "\"" + sourceName.trim() + "\" ");

		return query.toString();
	}

	/**
	 * This method notifies the transactor that the associated workflow subtask
	 * has completed. The workflow ID passed as a parameter should match the
	 * workflow ID for the transactor instance.
	 * <p>
	 * Implmentations of this method can be uniquely implmented for every
	 * instance of the transactor object.
	 * 
	 * @param wtid
	 *            the workflow subtask ID.
	 * @param token
	 *            the security token associated with the parent workflow.
	 * @throws LocalizedException
	 *             if the workflow ID does not match.
	 */
	@Override
	public synchronized void signalComplete(String wtid, ISecurityToken token) throws LocalizedException {
		RepositoryContext context = new RepositoryContext(token, true);
		// Only the workflow currently held in m_current may complete. With none running or a
		// different ID, IllegalStateException is thrown and lastUpdate is left unchanged.
		if (m_current != null && m_current.getID().equals(wtid)) {
			// The repository's own timestamp is stored, in XML Schema format.
			// isIncrementalUpdateJob requires lastUpdate, so a cache that never completed an
			// update always runs full updates.
			Date began = m_manager.getMetadata().getRepositoryTimestamp(context);
			m_manager.getMetadata().setObjectProperty(m_mdid, "lastUpdate", DateUtil.formatXML_SCHEMA_FORMAT(began),
					context, true, false);
		} else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Prepares and returns a new WorkflowTransaction object for a new
	 * transaction for the specific transaction request types.
	 * <p>
	 * Overriding this method can be uniquely implmented for every instance of
	 * the transactor object.
	 * 
	 * @param conx
	 *            the transaction connection object.
	 * @param type
	 *            the workflow subtask type to invoke.
	 * @param parameters
	 *            the parameters for this workflow request.
	 * @param requestID
	 *            the requestID for uniquely identifying workflow transactions.
	 *            In case of synchronous subtasks, a new value is assigned to
	 *            wtid, since the task is not performed asynchronously.
	 * @param transactor
	 *            the transactor object associated with the request.
	 * @param serverRequestID
	 *            the local and perisistent requestID associated with the
	 *            instance that eventually performs the subtask.
	 * @return an instance of the object to handle this cache workflow.
	 * @throws LocalizedException
	 *             if a matching transactor is not available.
	 */
	@Override
	public WorkflowTransaction sqlStartTransaction(BaseConnection conx, String type, WorkflowParameters parameters,
			WorkflowTransactor transactor, String requestID, String serverRequestID) throws LocalizedException {
		// This runs before the superclass starts the transaction, so rows holding the current
		// maximum are deleted before the load. Only the first shadow table is examined, and
		// IncrementalUpdateParam is added only when that table has a non-null maximum.
		if (isIncrementalUpdateJob(getCacheDefinition(), parameters)) {
			String maxValue = sqlSetUpIncrementalUpdate(conx, getCacheDefinition().getIncrementalUpdateColumn(),
					m_primarySchema, m_tables[0].getName());
			if (maxValue != null)
				parameters.addParameter("IncrementalUpdateParam", maxValue);
		}

		return super.sqlStartTransaction(conx, type, parameters, transactor, requestID, serverRequestID);
	}

	/**
	 * This method sets up the incremental update, by deleting all rows who have
	 * the "maximum value" of a given user-specified column before doing the
	 * load
	 */
	public String sqlSetUpIncrementalUpdate(BaseConnection conx, SQLColumn incrColumn, String schemaName,
			String tableName) throws LocalizedException {
		// Returns the column's maximum as a string, or null when the table has no rows or only
		// nulls; in that case nothing is deleted.
		CacheDDLGenerator ddlGen = CacheDDLGenerator.getGenerator(getDatabaseType());
		DDL template = ddlGen.getMaxValueOfAColumn(incrColumn.getName(), schemaName, tableName);
		BaseConnection.Statement stmt = null;
		BaseConnection.ResultSet rs = null;
		String maxValue = null;

		try {
			// First get the max value
			stmt = conx.createStatement();
			rs = conx.executeResultStatements(stmt, template);
			if (rs.next()) {
				Object res = rs.getObject(1);
				if (res != null)
					maxValue = res.toString();
			}

			// The result set and statement are closed before the delete runs. Nulling them keeps
			// the finally block from closing them a second time.
			rs.close();
			rs = null;
			stmt.close();
			stmt = null;

			// if there are no rows in the table, do nothing!
			if (maxValue != null) {
				// Now delete rows in the table with the corresponding Max value
				// Only some datatypes can be deleted using a straight string
				// compare
				String datatype = incrColumn.getTypeName();
				// The type name is compared case-insensitively. "INTEGER" parses the maximum as an
				// Integer, so "42" becomes 42. A value that fails to parse throws
				// NumberFormatException, which is rethrown through ConfigUtil.handleException.
				if (datatype.equalsIgnoreCase("INTEGER")) {
					Integer maxValue_int = new Integer(maxValue);

					// we have to treat integers differently, since NUMBER in an
					// oracle database can mean DOUBLE,
					// which has the precision that it wipes out all rouding and
					// therefore fails to compare equally.
					template = ddlGen.deleteRowsFromTable(incrColumn.getName(), schemaName, tableName, maxValue_int);
				} else if (datatype.equalsIgnoreCase("DOUBLE") || datatype.equalsIgnoreCase("DECIMAL")) {
					Double maxValue_dbl = new Double(maxValue);

					template = ddlGen.deleteRowsFromTable(incrColumn.getName(), schemaName, tableName, maxValue_dbl);
				} else {
					template = ddlGen.deleteRowsFromTable(incrColumn.getName(), schemaName, tableName, maxValue);
				}

				int numUpdates = conx.executeUpdateStatements(template);

				// The maximum was read from this same table, so deleting zero rows means the
				// comparison matched nothing; this is treated as an error.
				if (numUpdates <= 0) {
					throw new IllegalStateException("Could not delete rows corresponding to Max value");
				}
			}

		} catch (Exception e) {
			// Every failure here, including the IllegalStateException above, leaves through
			// ConfigUtil.handleException.
			throw ConfigUtil.handleException(e);
		} finally {
			if (stmt != null)
				stmt.close();
			if (rs != null)
				rs.close();
		}
		return maxValue;
	}

	/**
	 * This method runs the user specified DDL statements on the database.
	 */
	public void sqlExecuteUserDDLStmts(BaseConnection conx) throws LocalizedException, SQLException {

		// Null or blank DDL is a no-op. Otherwise the whole string is sent in a single
		// executeStatement call.
		if (m_userDDLStatements == null || m_userDDLStatements.trim().equals(""))
			return; // nothing to do

		conx.executeStatement(m_userDDLStatements);
	}

	/**
	 * This method determines whether the incremental update option has been
	 * indicated in the workflow parameters
	 */
	public boolean isIncrementalUpdateJob(CacheDataSourceDefinition cache, WorkflowParameters parameters) {
		// Returns true only when all three hold: the IncrementalUpdate parameter is "true" in any
		// case, an update column is defined, and the cache has a lastUpdate property.
		if (cache == null || parameters == null)
			return false;

		boolean incrUpdt = Boolean.valueOf(parameters.getParameter("IncrementalUpdate").trim()).booleanValue();
		String lastUpdate = cache.getProperty("lastUpdate");

		try {
			if (incrUpdt == true && cache.getIncrementalUpdateColumn() != null && lastUpdate != null) {
				return true;
			} else {
				return false;
			}
		} catch (LocalizedException le) {
			// The result of handleException is not thrown here, so a failure reading the update
			// column falls through and reports a full update.
			ConfigUtil.handleException(le);
		}

		return false;
	}

}
