package com.prilelin.ccs.cache;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.prilelin.ccs.BaseConnection;
import com.prilelin.ccs.Server;
import com.prilelin.ccs.batch.NIEQuery;
import com.prilelin.ccs.batch.WorkflowParameters;
import com.prilelin.ccs.batch.WorkflowTransaction;
import com.prilelin.ccs.batch.WorkflowTransactor;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.Transform;
import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.metadata.ddl.CacheDDLGenerator;
import com.prilelin.metadata.mapping.MapUtil;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IPreparedQuery;
import com.prilelin.security.ISecurityToken;
import com.prilelin.shredder.BinaryXMLShredder;
import com.prilelin.shredder.ITupleWriter;
import com.prilelin.shredder.writers.BCPTupleWriter;
import com.prilelin.shredder.writers.BulkInsertTupleWriter;
import com.prilelin.shredder.writers.CLPTupleWriter;
import com.prilelin.shredder.writers.JDBCPrepStmtTupleWriter;
import com.prilelin.shredder.writers.SQLLoaderTupleWriter;
import com.prilelin.sql.SQLColumn;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * An implementation of what happens behind the scenes when a cache is updated.
 *
 * The actual 'cache building' code is in the shredder, which hands the
 * data to a tuple writer for the load method being used.
 *
 */

public final class CacheUpdateV2_X extends WorkflowTransactor {

	/**
	 * These fields belong to the run in progress. execute is synchronized, but user_cancel is not,
	 * so a cancel can reach the shredder while execute holds the lock.
	 */
	private volatile BinaryXMLShredder m_shredder = null;
	private ITupleWriter m_writer = null;

	/**
	 * Constructor.
	 */
	public CacheUpdateV2_X() {
	}

	/**
	 * Executes the cache update transaction in the server, either as a full or an
	 * incremental update, configured as defined by the input parameters.
	 *
	 * @param wt
	 *            the workflow transaction
	 * @param token
	 *            the security token used to run the source query
	 * @exception Exception
	 *                update execution failed
	 */
	@Override
	public synchronized String execute(WorkflowTransaction wt, ISecurityToken token) throws Exception {

		CacheV2_X cache = (CacheV2_X) wt.getDatabase();
		CacheService service = (CacheService) cache.getManager();
		BaseConnection connection = wt.getConnection();
		WorkflowParameters parameters = wt.getParameters();

		CacheDataSourceDefinition definition = cache.getCacheDefinition();

		XML_RDB_Map map = null;
		// An incremental update writes through the live mapping. A full update loads a copy aimed
		// at the shadow schema and prefix, which sqlMakeBufferPrimary later swaps in.
		if (cache.isIncrementalUpdateJob(definition, parameters)) {
			map = cache.getDatabaseMap();
		} else {
			// create a copy of the mapping with the right table names; the prefix is the generator's, which named the
			// load tables (a definition read back from the repository has none)
			map = MapUtil.copyMap(cache.getDatabaseMap(), null, cache.getShadowSchemaName(),
					CacheDDLGenerator.getGenerator(cache.getDatabaseType()).getShadowTablePrefix(), ""); //$NON-NLS-1$
		}

		m_shredder = new BinaryXMLShredder(map, null);
		m_shredder.setTrace(wt);

		m_writer = initializeLoadMethod(wt, cache, connection, parameters);

		if (cache.isIncrementalUpdateJob(definition, parameters)) {
			incrementalUpdateResults(wt, token, cache, definition.getIncrementalUpdateColumn(), service, connection, parameters);
		} else {
			getAndCacheResults(wt, token, cache, service, connection);
		}

		// Both paths end with this commit, including when a cancel check returned early.
		connection.commit();

		return null;
	}

	private static ITupleWriter initializeLoadMethod(WorkflowTransaction wt, CacheV2_X cache, BaseConnection connection, WorkflowParameters parameters) throws LocalizedException {
		ITupleWriter writer = null;

		// Any value other than "true" (ignoring case), including null, gives false.
		boolean truncate = Boolean.valueOf(parameters.getParameter("truncate")).booleanValue();

		// These fallbacks apply when a value is missing or not an integer, since parseInt(null)
		// also throws NumberFormatException. They differ from the signature's batchSize default of
		// 50.
		int batchSize = 1;
		int maxErrors = 0;
		// keep the default if the parameter is not a number
		try {
			batchSize = Integer.parseInt(parameters.getParameter("batchSize")); //$NON-NLS-1$
		} catch (NumberFormatException ignore) { /* do not intrude */
		}

		// keep the default if the parameter is not a number
		try {
			maxErrors = Integer.parseInt(parameters.getParameter("maxErrors")); //$NON-NLS-1$
		} catch (NumberFormatException ignore) { /* do not intrude */
		}

		String loadMethod = parameters.getParameter("loadMethod").trim(); //$NON-NLS-1$
		boolean isBulkLoad = false;
		// Any name other than JDBC_INSERT is tried as a bulk method. An unrecognized name resets
		// isBulkLoad and falls through to the JDBC writer.
		if (loadMethod.compareToIgnoreCase(CacheService.CACHE_DATA_LOAD_METHOD_JDBC_INSERT) != 0) {
			isBulkLoad = true;
			Server server = Server.getServer();
			String bulkLoadPath = server.getClientBulkLoadPath();

			// BCP and SQL_LOADER take credentials from the cache's connection parameters.
			// BULK_INSERT uses the open connection and the job's own BulkLoadPath instead of the
			// server path.
			Map cninfo = cache.getConnectionParameters();

			if (loadMethod.compareToIgnoreCase(CacheService.CACHE_DATA_LOAD_METHOD_BCP) == 0) {
				// bcp
				writer =
						new BCPTupleWriter(
								(String) cninfo.get("server"),
								(String) cninfo.get("database"),
								(String) cninfo.get("username"),
								(String) cninfo.get("password"),
								cache.getShadowSchemaName(),
								bulkLoadPath,
								batchSize,
								maxErrors);
			} else if (loadMethod.compareToIgnoreCase(CacheService.CACHE_DATA_LOAD_METHOD_BULK_INSERT) == 0) {
				// BulkInsert
				writer =
						new BulkInsertTupleWriter(connection, cache.getShadowSchemaName(), parameters.getParameter("BulkLoadPath"), batchSize, maxErrors);
			} else if (loadMethod.compareToIgnoreCase(CacheService.CACHE_DATA_LOAD_METHOD_SQL_LOADER) == 0) {
				// SQL Loader
				writer =
						new SQLLoaderTupleWriter(
								(String) cninfo.get("sid"),
								(String) cninfo.get("username"),
								(String) cninfo.get("password"),
								bulkLoadPath,
								cache.getShadowSchemaName(),
								batchSize,
								maxErrors);
			} else if (loadMethod.compareToIgnoreCase(CacheService.CACHE_DATA_LOAD_METHOD_DB2_IMPORT) == 0) {
				// CLP Loader
				writer =
						new CLPTupleWriter(
								cninfo,
								bulkLoadPath,
								cache.getShadowSchemaName(),
								batchSize,
								maxErrors);
			} else {
				isBulkLoad = false;
			}
		}

		// Only the JDBC writer receives the truncate setting.
		if (isBulkLoad == false) {
			// JDBC Statement
			writer = new JDBCPrepStmtTupleWriter(connection, cache.getShadowSchemaName(), batchSize, maxErrors, truncate);
		}

		if (writer == null) {
			throw new IllegalStateException("Unrecognized load method: " + loadMethod);
		}

		writer.setTrace(wt);

		return writer;
	}

	private void getAndCacheResults(WorkflowTransaction wt, ISecurityToken token, CacheV2_X cache, CacheService service, BaseConnection connection) throws Exception {
		NIEQuery query = cache.getFullUpdateQuery();
		wt.trace("cache.query", query.getQuery()); //$NON-NLS-1$

		// Cancel checks sit between stages. A cancel here returns before any table is dropped.
		if (wt.isTransactionCanceled()) {
			return;
		}

		// Load tables are recreated and indexed, then committed before the source query runs, so
		// rows always go into freshly created tables.
		cache.sqlDropLoadTables(connection);
		cache.sqlCreateLoadTables(connection);
		cache.sqlAddLoadIndexes(connection);

		connection.commit();

		if (wt.isTransactionCanceled()) {
			return;
		}

		m_shredder.open(m_writer, null);

		IConnection sourceConnection = null;
		IPreparedQuery pquery = null;
		InputStream results = null;
		try {
			/*
			 * Issue the query to get the data for the cache.
			 */
			sourceConnection = service.createConnection(token);

			if (null != query.getWorkingDirectory()) {
				sourceConnection.setCurrentWorkingDirectory(query.getWorkingDirectory());
			}

			QueryInfo queryInfo = new QueryInfo(query.getQuery(), query.getLanguage());
			queryInfo.setIsCacheUpdateQuery(true);
			pquery = sourceConnection.prepareQuery(queryInfo, Transform.NONE);
			HashMap propertyMap = new HashMap();
			propertyMap.put("ServerRequestId", wt.getServerRequestID());
			pquery.setPropertyMap(propertyMap);

			results = pquery.executeToBinaryStream();

			// dump the results into the shredder
			m_shredder.shred(results);
			LocalizedMessage[] warnings = pquery.getWarnings();
			if (warnings != null && warnings.length > 0) {
				for (int i = 0; i < warnings.length; i++) {
					wt.trace("query.warning", warnings[i]);
				}
			}
		} finally {
			// Everything is closed even when shred throws, with the stream first and the shredder
			// last.
			if (results != null) {
				results.close();
			}
			if (pquery != null) {
				pquery.close();
			}
			if (sourceConnection != null) {
				sourceConnection.close();
			}
			m_shredder.close();
		}

		connection.commit();

		if (wt.isTransactionCanceled()) {
			return;
		}

		/*
		 * The load is complete: replace the load indexes with the read indexes.
		 */
		cache.sqlDropLoadIndexes(connection);
		cache.sqlAddReadIndexes(connection);

		connection.commit();

		if (wt.isTransactionCanceled()) {
			return;
		}

		/*
		 * Make the buffer the primary database where queries go.
		 */
		cache.sqlMakeBufferPrimary(connection);

		// execute any user-defined post processing DDL statements on the new active database
		cache.sqlExecuteUserDDLStmts(connection);
	}

	/**
	 * Perform an incremental Update Result
	 *
	 * @param wt
	 * @param cache
	 * @param incCol
	 * @param service
	 * @param connection
	 * @throws Exception
	 */
	private void incrementalUpdateResults(WorkflowTransaction wt, ISecurityToken token, CacheV2_X cache, SQLColumn incCol, CacheService service, BaseConnection connection, WorkflowParameters parameters)
			throws Exception {
		/*
		 * Build Query for Get the data
		 */
		NIEQuery query = cache.getIncrementalUpdateQuery();
		// A missing or empty value leaves the incremental query unfiltered.
		String incrParam = parameters.getParameter("IncrementalUpdateParam");
		String incrUpdtQuery = addParamToIncrUpdtQuery(query.getQuery(), cache, incCol, incrParam);
		wt.trace("cache.query", incrUpdtQuery); //$NON-NLS-1$

		if (wt.isTransactionCanceled()) {
			return;
		}

		// The incremental path neither drops nor recreates tables. It loads into the existing
		// ones.
		connection.commit();

		if (wt.isTransactionCanceled()) {
			return;
		}

		m_shredder.open(m_writer, null);

		IConnection sourceConnection = null;
		IPreparedQuery pquery = null;
		InputStream results = null;
		try {
			/*
			 * Issue the query to get the data for the cache.
			 */
			sourceConnection = service.createConnection(token);

			if (null != query.getWorkingDirectory()) {
				sourceConnection.setCurrentWorkingDirectory(query.getWorkingDirectory());
			}

			QueryInfo queryInfo = new QueryInfo(incrUpdtQuery, query.getLanguage());
			queryInfo.setIsCacheUpdateQuery(true);
			pquery = sourceConnection.prepareQuery(queryInfo, Transform.NONE);
			HashMap propertyMap = new HashMap();
			propertyMap.put("ServerRequestId", wt.getServerRequestID());
			pquery.setPropertyMap(propertyMap);

			results = pquery.executeToBinaryStream();

			// dump the results into the shredder
			m_shredder.shred(results);
			LocalizedMessage[] warnings = pquery.getWarnings();
			if (warnings != null && warnings.length > 0) {
				for (int i = 0; i < warnings.length; i++) {
					wt.trace("query.warning", warnings[i]);
				}
			}
		} finally {
			if (results != null) {
				results.close();
			}
			if (pquery != null) {
				pquery.close();
			}
			if (sourceConnection != null) {
				sourceConnection.close();
			}
			m_shredder.close();
		}

		connection.commit();

	}

	/**
	 * Quotes the param as a literal based on the column type name
	 *
	 * @param typeName
	 * @param param
	 * @return
	 */
	private String escapeParamForIncrementalUpdateQuery(String typeName, String param) {
		// VARCHAR values are quoted with embedded quotes doubled, so O'Brien becomes 'O''Brien'.
		// TIMESTAMP values get a TIMESTAMP prefix. For other types, numeric text such as 42 or
		// 1.5E3 passes unquoted and anything else is quoted.
		if (typeName.equalsIgnoreCase("VARCHAR")) { //$NON-NLS-1$
			return "'" + param.replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (typeName.equalsIgnoreCase("TIMESTAMP")) { //$NON-NLS-1$
			return "TIMESTAMP '" + param.replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (isNumericLiteral(param)) {
			return param;
		}
		return "'" + param.replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * BigDecimal accepts a sign, decimals and an exponent. It rejects surrounding spaces and
	 * "NaN", which are therefore quoted.
	 */
	private static boolean isNumericLiteral(String param) {
		try {
			new BigDecimal(param);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Adds the param to the incremental update query, either as a WHERE filter on the
	 * incremental column or as a bracketed parameter, depending on the cache definition.
	 * An empty or missing param leaves the query unchanged.
	 *
	 * @param origQuery
	 * @param cache
	 * @param incCol
	 * @param param
	 * @return
	 */
	private String addParamToIncrUpdtQuery(String origQuery, CacheV2_X cache, SQLColumn incCol, String param) throws LocalizedException {

		StringBuffer query = new StringBuffer(1024);
		query.append(origQuery);

		if (param == null || param.length() == 0) {
			return query.toString();
		}

		// For column ID with param 100, this appends ` WHERE ( "ID" >= 100 )`. Otherwise it
		// appends ` [ 100 ]`.
		if (cache.getCacheDefinition().isUpdateColumnIsFilter()) {
			query.append(" WHERE ( \"" //$NON-NLS-1$
				+ incCol.getActuateSQLName()
				+ "\" >= " //$NON-NLS-1$
				+ escapeParamForIncrementalUpdateQuery(incCol.getTypeName(), param)
				+ " )"); //$NON-NLS-1$
		} else {
			query.append(" [ " //$NON-NLS-1$
				+ escapeParamForIncrementalUpdateQuery(incCol.getTypeName(), param)
				+ " ]"); //$NON-NLS-1$
		}

		return query.toString();
	}

	/**
	 * Honors the request to kill the transaction by cancelling the shredder.
	 */
	@Override
	public void user_cancel(String wtid) throws LocalizedException {

		// The shredder is null before the first execute, so a cancel then does nothing.
		if (m_shredder != null) {
			m_shredder.cancel();
		}

	}

}
