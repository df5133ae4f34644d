/*
 * Prepares queries for one repository user context and records each one in the server-wide query
 * map, where later calls look them up by numeric id. Every public operation that wraps its work in
 * methodEntered/methodExited also funnels exceptions through ConfigUtil.handleException, so
 * callers see LocalizedException. The private prepareQuery is the common path: it counts the
 * submission, builds a PreparedQuery, enforces the open-query limit and registers the query with
 * the server terminator under this connection. Other methods read or reset the shared server
 * counters, change configuration, invalidate cached repository objects or shut the process down.
 */
package com.prilelin.nie.server;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.HashTree;
import com.obvivio.common.util.Tree;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.impl.ConfigHelper;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.common.Transform;
import com.prilelin.metadata.FunctionDefinition;
import com.prilelin.metadata.QueryFunctionDefinition;
import com.prilelin.metadata.Signature;
import com.prilelin.metadata.typemapping.TypeMapUtil;
import com.prilelin.nie.compiler.QueryCompiler;
import com.prilelin.nie.compiler.sql.SQLColumnRef;
import com.prilelin.nie.compiler.sql.SQLQuery;
import com.prilelin.nie.compiler.sql.SQLSelect;
import com.prilelin.nie.compiler.sql.SQLSelectClause;
import com.prilelin.nie.compiler.sql.SQLWhereClause;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sdk.nie.PreparedQueryMetadata;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLParamDescriptor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Both the connection and each query it prepares are registered with the server terminator, the
 * queries with this connection as their parent argument, and close() hands this connection to
 * terminator.terminate.
 */
public final class Connection extends Terminator.AbstractDestroyable {

	// =================================================================
	// Fields.

	private final ServerApp server;
	private final RepositoryClient metadata;
	private final RepositoryContext context;
	private static final Map observers = new HashMap();

	// =================================================================
	// Constructor.

	public Connection(ServerApp server, RepositoryClient metadata, RepositoryContext context) {
		this.server = server;
		this.metadata = metadata;
		this.context = context;
		// The connection registers itself with a null parent, so it is a top-level entry in the
		// terminator.
		this.server.terminator.add(this, null);
	}

	// =================================================================
	// Operations.

	public PreparedQuery prepareQuery(QueryInfo queryInfo, Transform transform) throws LocalizedException {
		try {
			methodEntered();
			// The public entry passes auth as true, whereas prepareFunction passes false; the flag
			// goes straight to the PreparedQuery constructor.
			return prepareQuery(queryInfo, transform, true);
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
		finally {
			methodExited();
		}
	}

	private PreparedQuery prepareQuery(QueryInfo queryInfo, Transform transform, boolean auth)
		throws LocalizedException
	{
		// Statistics counters live on the shared server object, so increments happen under the
		// server lock to keep concurrent connections from losing counts.
		synchronized (server) {
			server.statQueriesSubmitted++;
		}

		// Create new PreparedQuery instance.
		PreparedQuery pquery;
		try {
			pquery = new PreparedQuery(server, metadata, context, queryInfo, transform, auth);
		}
		catch (Exception e) {
			synchronized (server) {
				server.statQueriesFailedComp++;
			}
			if (Log.willLog(Level.DEBUG)) {
				String args[] = new String[] {
					context.getUserName(),
					queryInfo.getQueryText(),
					queryInfo.getQueryLanguage().toString(),
					transform.toString()
				};
				Log.debug("nie.server.QueryFailedPreparation", args);
			}

			// A query that fails preparation is counted as a compile failure and is never added to
			// the query map.
			throw ConfigUtil.convertException(e);
		}

		if (Log.willLog(Level.DEBUG)) {
			String args[] = new String[] {
				String.valueOf(pquery.getQueryID()),
				context.getUserName(),
				queryInfo.getQueryText(),
				queryInfo.getQueryLanguage().toString(),
				transform.toString(),
				pquery.getQueryProgram().getPhysicalProgram(true),
				null
			};
			Log.debug("nie.server.QueryPrepared", args);
		}

		// Register the prepared query.
		int max = server.getMaxQueries();
		synchronized (server.queries) {
			if (max > 0 && server.queries.size() == max) {
				String code = "nie.server.MaxQueriesExceeded";
				throw new LocalizedException(code);
			}
			server.queries.put(new Long(pquery.getQueryID()), pquery);
			// Logs the open-query count at every multiple of 25 (25, 50, 75 and so on).
			if ((server.queries.size() % 25) == 0) {
				Log.debugMessage("Number of open queries = " + server.queries.size());
			}
		}
		// Registration happens after the map insert, so a query is findable by id slightly before
		// it is attached to this connection in the terminator.
		server.terminator.add(pquery, this);
		return pquery;
	}
	/**
	 * Adds a LIKE condition on the preview column (the second select item, or
	 * the only one) so that only values starting with the given prefix are
	 * returned. Queries with more than two select items are rejected.
	 *
	 * @param prefix
	 * @param queryInfo
	 * @return the modified query
	 * @throws LocalizedException
	 */
	public QueryInfo modifyQueryForAutoSuggestPreview(String prefix, QueryInfo queryInfo) throws LocalizedException {

		SQLQuery query = QueryCompiler.parseForAutosuggestPickListQuery(queryInfo);

		SQLSelect select = query.getSelect(0);

		if(select != null && select.getSelectClause().numSelectItems() > 2) {
			throw new LocalizedException("nie.query.PreviewSelectItems");
		}

		SQLSelectClause.Item item = null;

		// With one select item the preview column is item 0; with exactly two it is item 1, since
		// more than two was rejected above.
		if(select.getSelectClause().numSelectItems() < 2 ) {
			item = select.getSelectClause().getSelectItem(0);    		
		}else if(select.getSelectClause().numSelectItems() >= 2) {
			item = select.getSelectClause().getSelectItem(1);    		
		}

		QueryInfo info = null;		
		String queryText = queryInfo.getQueryText();

		/* column references contribute their plain column name,
		 * any other expression its text
		 */
		String colname = (item.getExpr() instanceof SQLColumnRef ) ? 
							((SQLColumnRef)item.getExpr()).getColumnName(): item.getExpr().toString();
		
		
		// Single quotes are doubled so the prefix stays inside the string literal; a prefix of
		// O'Br becomes O''Br and the condition reads NAME LIKE 'O''Br%' for a column NAME.
		String safePrefix = (prefix == null) ? null : prefix.replace("'", "''");
		String autoSuggestCondition = colname  + " LIKE '" + safePrefix + "%' ";

		SQLWhereClause where = select.getWhereClause();    	

		// The condition is inserted at the first matching case: into an existing WHERE, else
		// before GROUP BY, else before ORDER BY, else appended at the end.
		if(where.getCondition() != null){

			// Begin token positions are reduced by one before use as string indexes; adding the
			// length of WHERE to that start skips the keyword, leaving only the existing condition
			// text.
			String whereCondition = queryText.substring(where.getBeginWhereClauseToken() + new String("WHERE").length() - 1,
					where.getEndWhereClauseToken());

			String modifiedWhereCondition = "WHERE ( " + whereCondition + " ) AND " + autoSuggestCondition;

			String regex = queryText.substring(where.getBeginWhereClauseToken() - 1,where.getEndWhereClauseToken());    		

			// String.replace substitutes every literal occurrence of the original WHERE text with
			// the wrapped condition ANDed with the LIKE test.
			queryText = queryText.replace(regex,modifiedWhereCondition);

			info = new QueryInfo(queryText,queryInfo.getQueryLanguage());    		    		

		}else if (select.getGroupByClause().getNumItems() > 0 ){

			// The query is split just before GROUP BY so the new WHERE lands between the FROM part
			// and the grouping, as SQL requires.
			String queryFragment1 = queryText.substring(0,
					select.getGroupByClause().getBeginGroupByToken() - 1);

			String queryFragment2 = queryText.substring(
					select.getGroupByClause().getBeginGroupByToken() -1,
					queryText.length());

			queryText = queryFragment1 + " WHERE " + autoSuggestCondition + queryFragment2;

			info = new QueryInfo(queryText,queryInfo.getQueryLanguage());

		}else if (query.getOrderByClause().numOrderItems() > 0) {

			// ORDER BY is read from the whole query rather than the first select, and the new
			// WHERE is inserted just before it.
			String queryFragment1 = queryText.substring(0,
					query.getOrderByClause().getBeginOrderByToken() - 1);

			String queryFragment2 = queryText.substring(
					query.getOrderByClause().getBeginOrderByToken() -1,
					queryText.length());

			queryText = queryFragment1 + " WHERE " + autoSuggestCondition + queryFragment2;

			info = new QueryInfo(queryText,queryInfo.getQueryLanguage());


		}else{

			queryText = queryText + " WHERE " + autoSuggestCondition;

			info = new QueryInfo(queryText,queryInfo.getQueryLanguage());    		    		
		}

		return info;
	}

	/**
	 * Server side method to prepare a query, flattening it unless it is SQL
	 * 
	 * @param queryInfo
	 * @return
	 * @throws LocalizedException
	 */
	public PreparedQueryMetadata prepareQueryFlat(QueryInfo queryInfo)
	 throws LocalizedException {
		Transform transform = Transform.FLATTEN;
		// SQL queries keep their shape with Transform.NONE; every other language is flattened.
		if(QueryLanguage.SQL == queryInfo.getQueryLanguage()){
			transform = Transform.NONE;
		}
		PreparedQuery query = prepareQuery(queryInfo, transform);
		// Parameter and result-column descriptors are both derived from the compiled query program
		// and returned with the query id, so the caller can later fetch the prepared query by that
		// id.
		SQLParamDescriptor[] paramDescriptors = TypeMapUtil.makeSQLParamDescriptors(query.getQueryProgram());
		SQLColumn[] resultSetColumnDescriptors = TypeMapUtil.makeSQLColumnDescriptors(query.getQueryProgram());

		PreparedQueryMetadata pqmd = new PreparedQueryMetadata(
				query.getQueryID(), paramDescriptors,
				resultSetColumnDescriptors);
		pqmd.setUsesOptional(query.getQueryProgram().usesOptional());
		return pqmd;
	}

	public PreparedQuery prepareFunction(ObjectName function, Transform transform)
		throws LocalizedException
	{
		try {
			methodEntered();

			// The object must be a FunctionDefinition and, more narrowly, a
			// QueryFunctionDefinition; each check throws its own error code with the qualified
			// name.
			IRepositoryObject obj = metadata.read(function, getContext());
			if ( !(obj instanceof FunctionDefinition)) {
				String code = "metadata.FunctionExpected";
				String qname = function.getQualifiedName();
				throw new LocalizedException(code, qname);
			}
			FunctionDefinition fn = (FunctionDefinition)obj;
			Signature signature = fn.getSignature();
			if ( !(fn instanceof QueryFunctionDefinition)) {
				String code = "metadata.QueryFunctionExpected";
				String qname = function.getQualifiedName();
				throw new LocalizedException(code, qname);
			}
			QueryFunctionDefinition qf = (QueryFunctionDefinition)fn;
			String query = qf.getQueryText();
			QueryLanguage language = qf.getQueryLanguage();
			QueryInfo queryInfo = new QueryInfo(query, language);
			// The stored query text and language are prepared like any other query, and the
			// function signature is attached afterwards.
			PreparedQuery pquery = prepareQuery(queryInfo, transform, false);
			pquery.setSignature(signature);
			return pquery;
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
		finally {
			methodExited();
		}
	}

	/**
	 * Server side method to flatten and prepare a query returned from
	 * repository
	 * 
	 * @param function
	 *            The repository object
	 * @return
	 * @throws LocalizedException
	 */
	public PreparedQueryMetadata prepareFunctionFlat(ObjectName function)
	 throws LocalizedException {
		Transform transform = Transform.FLATTEN;
		// Repository functions are always flattened here, whatever their query language.
		PreparedQuery query = prepareFunction(function, transform);
		SQLParamDescriptor[] paramDescriptors = TypeMapUtil.makeSQLParamDescriptors(query.getQueryProgram());
		SQLColumn[] resultSetColumnDescriptors = TypeMapUtil.makeSQLColumnDescriptors(query.getQueryProgram());

		PreparedQueryMetadata pqmd = new PreparedQueryMetadata(
				query.getQueryID(), paramDescriptors,
				resultSetColumnDescriptors);
		pqmd.setUsesOptional(query.getQueryProgram().usesOptional());
		return pqmd;
	}

	public long[] listPreparedQueries()
		throws LocalizedException
	{
		try {
			methodEntered();
			Map queries = server.queries;
			// The size and the key iteration happen under one lock so the array length matches the
			// number of ids read.
			synchronized (queries) {
				long[] ret = new long[queries.size()];
				Iterator itr = queries.keySet().iterator();
				for (int i = 0; i < ret.length; ++i) {
					ret[i] = ((Long)itr.next()).longValue();
				}
				return ret;
			}
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
		finally {
			methodExited();
		}
	}

	public PreparedQuery getPreparedQuery(long id)
		throws LocalizedException
	{
		try {
			methodEntered();

			PreparedQuery pquery = null;

			// Find PreparedQuery instance or throw exception.
			synchronized (server.queries) {
				pquery = (PreparedQuery)server.queries.get(new Long(id));
			}
			// An unknown id becomes nie.InvalidQueryID carrying the id as text.
			if (pquery == null) {
				String code = "nie.InvalidQueryID";
				throw new LocalizedException(code, String.valueOf(id));
			}

			return pquery;
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
		finally {
			methodExited();
		}
	}

	public Tree getStats() throws LocalizedException {
		try {
			methodEntered();

			Tree stats = new HashTree();

			// Executor query statistics form the base tree; the service entries below are added
			// under the Integration Service branch, each key array giving the path of one entry.
			Map queryStats = Executor.getQueryStats(0);
			stats.putAll(queryStats);

			Runtime runtime = Runtime.getRuntime();

			String[] key;

			key = new String[] { "Integration Service", "Server Start Time" };
			stats.put(key, server.statStartTime);

			key = new String[] { "Integration Service", "Failed Authentications" };
			stats.put(key, String.valueOf(server.statFailedAuths));

			key = new String[] { "Integration Service", "Server Name" };
			stats.put(key, Server.APPINFO_MACHINE);

			key = new String[] { "Integration Service", "Queries Submitted" };
			stats.put(key, String.valueOf(server.statQueriesSubmitted));

			key = new String[] { "Integration Service", "Queries Currently Running" };
			// Only the open-query count is read under the map lock; the counters are read without
			// the server lock.
			synchronized (server.queries) {
				stats.put(key, String.valueOf(server.queries.size()));
			}

			key = new String[] { "Integration Service", "Queries Failed In Compilation" };
			stats.put(key, String.valueOf(server.statQueriesFailedComp));

			key = new String[] { "Integration Service", "Queries Failed In Execution" };
			stats.put(key, String.valueOf(server.statQueriesFailedExec));

			key = new String[] { "Integration Service", "VM Total Memory" };
			stats.put(key, String.valueOf(runtime.totalMemory()));

			key = new String[] { "Integration Service", "VM Free Memory" };
			stats.put(key, String.valueOf(runtime.freeMemory()));

			return stats;
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
		finally {
			methodExited();
		}
	}

	/**
	 * Resets the executor statistics and the four server counters, but leaves the start time and
	 * open queries untouched.
	 */
	public void resetStats() throws LocalizedException {
		try {
			methodEntered();
			Executor.resetStats();
			server.statFailedAuths = 0;
			server.statQueriesSubmitted = 0;
			server.statQueriesFailedComp = 0;
			server.statQueriesFailedExec = 0;
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
		finally {
			methodExited();
		}
	}

	public IConfigNode getConfig()
		throws LocalizedException
	{
		try {
			methodEntered();

			return server.config.root();
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
		finally {
			methodExited();
		}
	}

	public void setConfigParams(Map params)
		throws LocalizedException
	{
		try {
			methodEntered();

			for (Iterator itr = params.entrySet().iterator(); itr.hasNext();) {
				Map.Entry entry = (Map.Entry)itr.next();
				// Keys and values are cast to String, so a non-String entry throws
				// ClassCastException, which handleException then converts; entries applied before
				// that point stay set.
				ConfigHelper.setConfigParam((String)entry.getKey(), (String)entry.getValue());
			}
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
		finally {
			methodExited();
		}
	}

	public MetadataOperations getMetadataOperations() throws LocalizedException
	{
		try {
			methodEntered();
			return new MetadataOperations(this, metadata);
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
		finally {
			methodExited();
		}
	}

	public void shutdown()
		throws LocalizedException
	{
		try {
			methodEntered();

			Log.audit("nie.server.SystemShutdownInitiated", context.getUserName());
			System.err.println("\nSystem shutdown initiated by user \"" + context.getUserName() + "\".\n");

			// Exiting on a separate thread after a 100 ms sleep lets this call return to the
			// caller first; an interrupt only cuts the delay short.
			class ShutdownThread extends Thread {
				public void run() {
					try { sleep(100); } catch (InterruptedException e) {}
					System.exit(0);
				}
			} // end class

			(new ShutdownThread()).start();
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
		finally {
			methodExited();
		}
	}

	public void close()
		throws LocalizedException
	{
		try {
			server.terminator.terminate(this);
		}
		catch (Exception e) {
			throw ConfigUtil.handleException(e);
		}
	}

	// =================================================================
	// Accessors.

	public RepositoryContext getContext() {
		return context;
	}

	public String getUserid() {
		return context.getUserId();
	}

	public String getDomain() {
		return context.getDomain();
	}

	public void invalidateCache(ObjectName obj) {
		// The repository invalidation takes a list, so the single name is wrapped in one.
		List list = new LinkedList();
		list.add(obj);
		metadata.invalidate(list, context);
	}
}
