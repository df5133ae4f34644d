/*
 * Translates a logical relation backed by an SQL data source into a physical extract operator
 * inside an ExtractProgram. convertLRelData resolves the data source and its physical store,
 * builds an ODBC or ODA connection description, then takes either a stored-procedure path or a
 * query path. The query path builds a native fixed query for computed tables and a basic
 * single-table SQL query otherwise. Every path shares the caller's columnMap, which maps logical
 * columns to physical ones; getPhysicalColumn fills it on demand, and each converter adds the
 * relation's root output column mapping. The remaining helpers handle table references, column
 * references, casts, projections and primary-key lookup.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.NCName;
import com.prilelin.metadata.CacheDataSourceDefinition;
import com.prilelin.metadata.ExternalProcedureDefinition;
import com.prilelin.metadata.ISQLDefinition;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.LRelData;
import com.prilelin.nie.compiler.qp.OneEmptyTuple;
import com.prilelin.nie.compiler.qp.PSQL;
import com.prilelin.nie.compiler.qp.PSQLQuery;
import com.prilelin.nie.compiler.qp.PSQLStoredProc;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.ResultSet;
import com.prilelin.nie.compiler.qp.SQLSourceInfo;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.connection.MaskedODAProperty;
import com.prilelin.nie.compiler.qp.connection.ODAConnection;
import com.prilelin.nie.compiler.qp.connection.ODAProperty;
import com.prilelin.nie.compiler.qp.connection.ODBCConnection;
import com.prilelin.nie.compiler.qp.connection.QPConnection;
import com.prilelin.nie.compiler.qp.connection.SimpleODAProperty;
import com.prilelin.nie.compiler.qp.sql.BasicSQLQuery;
import com.prilelin.nie.compiler.qp.sql.ColumnRef;
import com.prilelin.nie.compiler.qp.sql.FixedSQLQuery;
import com.prilelin.nie.compiler.qp.sql.NativeQuery;
import com.prilelin.nie.compiler.qp.sql.OuterUnion;
import com.prilelin.nie.compiler.qp.sql.PhysicalTableRef;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.UnionQuery;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLIndex;
import com.prilelin.sql.SQLManager;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no state, so calls share data only through arguments such as
 * columnMap and the ExtractProgram.
 */
public final class SQLCompiler {

	/**
	 * The data source must resolve to an ISQLDefinition; otherwise diagnostics go to stderr and an
	 * IllegalStateException is thrown. Returns the root operator of the physical plan and updates
	 * columnMap with the mappings the chosen path creates.
	 */
	public static IExtractOperator convertLRelData(LRelData lrel, ExtractProgram pep, Map columnMap, RepositoryContext context) throws LocalizedException {

		QueryProgram qp = lrel.getQueryProgram();
		ObjectName dsname = (ObjectName) lrel.getDataSource();
		IRepositoryObject object = qp.getDefinition(dsname, context);
		if (!(object instanceof ISQLDefinition)) {
			System.err.println("===========");
			System.err.println(dsname);
			System.err.println("===========");
			System.err.println(qp.getDataSource(dsname, context).getObjectType());
			System.err.println("===========");
			System.err.println(qp.getDataSource(dsname, context).getClass().getName());
			System.err.println("===========");
			throw new IllegalStateException();
		}

		ISQLDefinition ds = (ISQLDefinition) object;

		ObjectName psname = ds.getPhysicalStore();

		// Cache definitions get their source column names filled in here, before
		// createBasicSQLQuery reads them through getSourceColumnName.
		if (ds instanceof CacheDataSourceDefinition) {
			populateCacheDataSourceInfo(lrel, (CacheDataSourceDefinition) ds);
		}
		qp.openChildDataSource(dsname, psname);

		PhysicalStoreDefinition ps = qp.getPhysicalStore(psname, context);
		String dbType = ps.getDatabaseType();

		Map cnparams = ps.getMappedConnectionParams(context);
		boolean isStoredProc = ((lrel.getDataSourceType(context) == IExtractSource.DS_TYPE_SQL_STORED_PROC));

		// The result is used without a null check, so the store's database type has to be known to
		// SQLManager at this point.
		SQLManager.DBTypeInfo typeInfo = SQLManager.getDBTypeIfExists(dbType);

		QPConnection qpConn = null;
		int connType = typeInfo.getConnectionTypeForExecution();
		// ODBC needs only the raw connection parameters; ODA gets a JDBC-based connection with
		// driver class, URL and further properties added; any other connection type throws.
		if (connType == SQLManager.CONNECTION_TYPE_ODBC) {
			qpConn = new ODBCConnection(dbType, psname, cnparams);
		} else if (connType == SQLManager.CONNECTION_TYPE_ODA) {
			String dataSetType;
			// Stored procedures use the stored-procedure data set type and everything else uses
			// the plain select data set type.
			if (isStoredProc) {
				dataSetType = "org.eclipse.birt.report.data.oda.jdbc.SPSelectDataSet";
			} else {
				dataSetType = "org.eclipse.birt.report.data.oda.jdbc.JdbcSelectDataSet";
			}
			List driverPath = typeInfo.getJDBCLibraryPaths();
			qpConn = new ODAConnection(psname, "org.eclipse.birt.report.data.oda.jdbc", dataSetType, driverPath);

			ODAProperty driverClass = new SimpleODAProperty("odaDriverClass", typeInfo.getJDBCDriverName());
			// The connection string is built twice, with the last argument false and then true,
			// and both strings are kept in one MaskedODAProperty.
			ODAProperty url = new MaskedODAProperty("odaURL", SQLManager.buildJDBCConnectionString(dbType, cnparams, false), SQLManager.buildJDBCConnectionString(dbType, cnparams, true));
			((ODAConnection) qpConn).addDataSourceProperty(driverClass);
			((ODAConnection) qpConn).addDataSourceProperty(url);

			// Further properties derived from the connection parameters are added after the driver
			// class and URL, in list order.
			List odaPropList = SQLManager.buildConnectionProperties(dbType, cnparams, 22);
			for (int i = 0; i < odaPropList.size(); i++) {
				((ODAConnection) qpConn).addDataSourceProperty((ODAProperty) odaPropList.get(i));
			}
		} else {
			throw new IllegalStateException("Unknown connection type for data source: " + psname);
		}

		SQLSourceInfo info = new SQLSourceInfo(dbType, cnparams, qpConn);

		// A store that translates credentials turns off caching for the whole query program.
		if (ps.isTranslateCredentials()) {
			qp.setQpCachable(false);
		}

		if (isStoredProc) {
			return convertToPSQLStoredProc(info, ds, lrel, pep, columnMap, context);
		} else {
			// The table is copied with the store's catalog and schema only when at least one is
			// set; for example catalog null and schema "SALES" gives copyTable(null, "SALES",
			// null), while both null reuse the definition's table object.
			boolean skipVisit = ps.getCatalogName() == null && ps.getSchemaName() == null;
			SQLTable oldTable = ds.getSQLMetadata().getOnlyTable();

			SQLTable newTable;
			if (skipVisit) {
				newTable = oldTable;
			} else {
				newTable = oldTable.copyTable(ps.getCatalogName(), ps.getSchemaName(), null);
			}

			return convertToPSQLQuery(info, lrel.getNCRColumns(), newTable, lrel, pep, columnMap, context);
		}
	}

	/**
	 * Looks up each Actuate column name of the relation in the cache table and
	 * records the matching table column as the source column name.
	 */
	private static void populateCacheDataSourceInfo(LRelData lrel, CacheDataSourceDefinition ds) throws LocalizedException {

		// Relation column i is matched by its escaped name against the table's ASQL column names;
		// a missing match throws an IllegalStateException naming the column and the table.
		SQLTable sqlTable = ds.getSQLMetadata().getOnlyTable();
		int len = lrel.getNumRelDataColumns();
		for (int i = 0; i < len; i++) {
			String actuateColName = lrel.getRelDataColumn(i).getActuateColumnName();
			SQLColumn column = sqlTable.getColumnByASQLName(NCName.escapeNCName(actuateColName));
			if (column == null) {
				throw new IllegalStateException("Actuate column name " + actuateColName + " not found in table " + sqlTable.getName());
			}
			// The matched table column's name becomes the source column name used later to build
			// the SELECT list.
			lrel.getRelDataColumn(i).setSourceColumnName(column.getName());
		}
	}

	/**
	 * Creates the PSQLQuery operator, lets the table's type pick a native or basic query builder,
	 * then maps the target schema onto the resulting root schema in columnMap and records the root
	 * output column mapping.
	 */
	private static IExtractOperator convertToPSQLQuery(SQLSourceInfo info, List ncrColumns, SQLTable newTable, LRelData lrel, ExtractProgram pep, Map columnMap, RepositoryContext context)
			throws LocalizedException {

		ISecurityToken token = context.getToken();
		Schema logicalSchema = lrel.getTargetSchema();
		PSQLQuery psql = new PSQLQuery(pep, null, info);
		psql.setCardinality(lrel.getCardinality());
		IExtractOperator rootOp = psql;

		// Computed tables take the native query path; every other table type is queried as a
		// single physical table.
		if (newTable.getType() == SQLTableBase.Type.COMPUTED) {
			rootOp = createNativeQuery(newTable, lrel, pep, columnMap, token, info.getDatabaseType(), psql);
		} else {
			rootOp = createBasicSQLQuery(newTable, pep, columnMap, token, psql, info.getDatabaseType(), lrel);
		}

		// The mapping is made only after the builder has finished, so it sees the final root
		// schema, including any Project added on top of psql.
		Schema.mapSchemas(logicalSchema, rootOp.getRootSchema(), columnMap, true);
		columnMap.put(lrel.getRootOutputColumn(), rootOp.getRootOutputColumn());

		return rootOp;
	}

	/**
	 * Converts a stored procedure data source into a PSQLStoredProc operator.
	 * 
	 * @return PSQLStoredProc operator
	 * @throws LocalizedException
	 */
	private static IExtractOperator convertToPSQLStoredProc(SQLSourceInfo info, ISQLDefinition ds, IExtractSource source, ExtractProgram pep, Map columnMap, RepositoryContext context) throws LocalizedException {
		ExternalProcedureDefinition eprDef = ds.getEprDefinition();
		String statement = eprDef.getStatement();
		// The result set for this source is chosen by the source's data source name, and its id
		// becomes the ResultSet index.
		ExternalProcedureDefinition.ResultSet rs = eprDef.getResultSet((ObjectName) source.getDataSource());
		ResultSet resultSet = new ResultSet(rs.getResultSetId().intValue());
		SQLTable table = ds.getSQLMetadata().getOnlyTable();

		PSQLStoredProc psql = new PSQLStoredProc(statement, resultSet, source.getRootSchema(), table, pep, info);

		ExecutionUnit topEU = pep.getQueryProgram().getTopLevelExecutionUnit();
		List inputParams = PhysicalTranslation.convertExtractSourceParameters(source.getParameters(), topEU);

		Iterator inputParamIter = inputParams.iterator();
		Iterator allParamIter = eprDef.getParameters().iterator();
		int i = 0;
		// Walks the declared parameters in order and consumes one converted source parameter for
		// each input or in/out parameter, so the source parameters must follow the same order and
		// be at least as many, or next() throws NoSuchElementException.
		while (allParamIter.hasNext()) {
			ExternalProcedureDefinition.Param eprParam = (ExternalProcedureDefinition.Param) allParamIter.next();
			Column currentParam;
			if (eprParam.isInputParameter()) {
				currentParam = (Column) inputParamIter.next();
				// In/out parameters have their type widened so that both the passed value and the
				// declared type fit.
				if (eprParam.isOutputParameter()) {
					calculateStoredProcInOutParamFacets(eprParam, currentParam);
				}
			} else {
				// Output-only parameters get a synthetic column named by their declared position;
				// i counts every parameter, so an output-only third parameter becomes
				// "#OutputParam#2".
				currentParam = new Column("#OutputParam#" + Integer.toString(i), psql, eprParam.getDataType(), "");
			}
			psql.addQueryParamAttr(currentParam, false, context.getToken(), eprParam.isInputParameter(), eprParam.isOutputParameter());
			i++;
		}

		columnMap.put(source.getRootOutputColumn(), psql.getRootOutputColumn());
		return psql;
	}

	/**
	 * For string and decimal types, builds the declared type again with the larger of each facet.
	 * For example, actual length 20 and declared 50 give length 50; actual (10,4) and declared
	 * (12,2) give precision 12 and scale 4. Any other type is set to the declared type unchanged.
	 */
	private static void calculateStoredProcInOutParamFacets(ExternalProcedureDefinition.Param eprParam, Column currentParam) {
		DataType dt = eprParam.getDataType();
		if (dt.equals(NimbleDomain.DT_STRING)) {
			int length = currentParam.getDataType().getFacetIntVal("length");
			int eprDefLength = eprParam.getDataType().getFacetIntVal("length");
			dt = NimbleDomain.DOMAIN.getDataType(eprParam.getDataType().getName(), new NimbleDomain.StringFacets(length > eprDefLength ? length : eprDefLength));
		} else if (dt.equals(NimbleDomain.DT_DECIMAL)) {
			int precision = currentParam.getDataType().getFacetIntVal("precision");
			int eprPrecision = eprParam.getDataType().getFacetIntVal("precision");
			int scale = currentParam.getDataType().getFacetIntVal("scale");
			int eprScale = eprParam.getDataType().getFacetIntVal("scale");
			dt = NimbleDomain.DOMAIN.getDataType(eprParam.getDataType().getName(), new NimbleDomain.DecimalFacets(precision > eprPrecision ? precision : eprPrecision, scale > eprScale ? scale : eprScale));
		}
		currentParam.setDataType(dt);
	}

	private static IExtractOperator createBasicSQLQuery(SQLTable table, ExtractProgram pep, Map logicalColumns2physicalColumns, ISecurityToken token, PSQLQuery psql, String dbType, LRelData relData)
			throws LocalizedException {
		// Called only to raise a warning when the table has no key; the key list itself is
		// discarded.
		checkForPrimaryKey(table, pep);

		BasicSQLQuery query = new BasicSQLQuery(dbType, pep.getQueryProgram());
		psql.setQuery(query);

		UnionQuery select = query.createRootQuery(psql.getRootOutputColumn());
		Schema physicalSchema = new Schema();

		// getQuery returns the BasicSQLQuery set just above, so this cast depends on that setQuery
		// call coming first.
		OuterUnion ou = (OuterUnion) psql.getQuery();
		SQLTable newTable = table;
		PhysicalTableRef exprRdbTable = addNewTable(newTable, null, select, ou);

		List ncrColumns = relData.getNCRColumns();
		// Logical column i is paired with relation column i's source column name, so the NCR
		// columns and the relation data columns must line up by index.
		for (int i = 0, len = ncrColumns.size(); i < len; i++) {
			Column logicalColumn = (Column) ncrColumns.get(i);
			Column physicalColumn = getPhysicalColumn(logicalColumn, logicalColumns2physicalColumns, psql);

			String sourceColName = relData.getRelDataColumn(i).getSourceColumnName();
			rdbColumnForNCRcolumn(null, physicalColumn, table.getColumn(sourceColName), exprRdbTable, select, token);
		}

		Schema logicalSchema = relData.getTargetSchema();
		// Runs after the loop, so every mapping created by getPhysicalColumn is present when the
		// physical schema is read from columnMap.
		populatePhysicalSchema(physicalSchema, logicalSchema, logicalColumns2physicalColumns);
		IExtractOperator rootOp = psql;

		// Wraps psql in a Project only when the mapped logical schema differs from psql's root
		// schema.
		rootOp = maybeAddProject(logicalSchema, rootOp.getRootSchema(), rootOp, rootOp.getRootOutputColumn(), logicalColumns2physicalColumns);
		// reorder the columns to match the logical schema
		query.reorderColumns(psql.getRootOutputColumn(), physicalSchema);

		// When the root query ends up with no FROM tables, the PSQL operator is swapped for a
		// OneEmptyTuple.
		if (query.getRootQuery().getTableCount() == 0) {
			rootOp = replacePSQLWithOET(pep, psql, rootOp);
		}
		return rootOp;
	}

	/**
	 * Wraps the computed table in a NativeQuery inside a FixedSQLQuery, registers one physical
	 * column per target-schema column and adds the source parameters. It then installs either the
	 * fixed query or, for an optimizable table, a BasicSQLQuery built over it. Always returns psql
	 * itself.
	 */
	public static IExtractOperator createNativeQuery(SQLTable nativeQueryTable, IExtractSource source, ExtractProgram pep, Map logicalColumns2physicalColumns, ISecurityToken token, String dbType,
		PSQLQuery psql) throws LocalizedException {
		FixedSQLQuery sqlQuery = new FixedSQLQuery(dbType, pep.getQueryProgram(), psql.getRootOutputColumn());
		NativeQuery nativeQuery = new NativeQuery(nativeQueryTable, sqlQuery);

		List ncrColumns = source.getTargetSchema().getColumns();
		for (int i = 0, len = ncrColumns.size(); i < len; i++) {
			Column logicalColumn = (Column) ncrColumns.get(i);
			Column physicalColumn = getPhysicalColumn(logicalColumn, logicalColumns2physicalColumns, psql);
			sqlQuery.addNcrColumn(physicalColumn);
		}
		// Must be set before the optimizable branch, because convertNativeToBasicSQLQuery reads
		// the native query back through getTableQuery.
		sqlQuery.setTableQuery(nativeQuery);

		addNativeQueryParameters(source, pep, token, psql, nativeQuery);

		if (nativeQueryTable.isOptimizable()) {
			psql.setQuery(convertNativeToBasicSQLQuery(sqlQuery, psql));
		} else {
			psql.setQuery(sqlQuery);
		}
		return psql;
	}

	/**
	 * Installs the new query on psql before building the union over the native query, and calls
	 * attachUses only after the union exists; createNativeQuery then sets the same object on psql
	 * again.
	 */
	public static BasicSQLQuery convertNativeToBasicSQLQuery(FixedSQLQuery sqlQuery, PSQLQuery psql) throws LocalizedException {

		BasicSQLQuery basicQuery = new BasicSQLQuery(sqlQuery.getDatabaseType(), psql.getQueryProgram());
		psql.setQuery(basicQuery);

		NativeQuery nativeQuery = (NativeQuery) sqlQuery.getTableQuery();
		basicQuery.createUnionQueryOverNativeQuery(nativeQuery, psql.getRootOutputColumn(), sqlQuery.getTargetSchema().getColumns());
		psql.attachUses();
		return basicQuery;
	}

	/**
	 * Replaces a PSQL query whose root query has an empty from clause with a
	 * OneEmptyTuple operator.
	 * 
	 * @return the new root operator
	 */
	public static IExtractOperator replacePSQLWithOET(ExtractProgram pep, PSQLQuery psql, IExtractOperator rootOp) {
		// Only a non-SOU PSQL may be replaced; an SOU with an empty FROM clause throws
		// IllegalStateException.
		if (!psql.isSOU()) {
			IExtractOperator parent = psql.getOutput();
			OneEmptyTuple newop = new OneEmptyTuple(pep);
			if (parent != null) {
				// When psql is the parent's first operand, the replacement is passed together with
				// its root output column; otherwise it is put into operand slot 1.
				if (parent.getOperand(0) == psql) {
					parent.setOperand(newop, newop.getRootOutputColumn());
				} else {
					parent.setOperand(newop, 1);
				}
			} else { // the old psql op was root.
				rootOp = newop;
			}
			// psql leaves the program in both cases; the returned root changes only when psql had
			// no parent.
			pep.removeOperator(psql);
			return rootOp;
		} else {
			throw new IllegalStateException("SOU created with empty from clause in outer query. " + "SOU = " + psql);
		}
	}

	public static void addNativeQueryParameters(IExtractSource source, ExtractProgram pep, ISecurityToken token, PSQLQuery psql, NativeQuery select) throws LocalizedException {
		// The top-level execution unit is always execution unit 0 of the containing query program.
		ExecutionUnit topEU = pep.containingExecutionUnit.containingQueryProgram.getExecutionUnit(0);

		List paramList = source.getParameters();
		List actualColumns = PhysicalTranslation.convertExtractSourceParameters(paramList, topEU);

		Iterator iter = actualColumns.iterator();
		// Each parameter column gets psql as a user and is mapped to an SQL type by the native
		// query's mapper before being added, so native parameters keep the source's parameter
		// order.
		while (iter.hasNext()) {
			Column actualColumn = (Column) iter.next();
			actualColumn.addUser(psql);
			IDomainMapper.ExprMapParams mapParams = new IDomainMapper.ExprMapParams(select.getSQLQuery(), token);
			DataType sqlDT = select.getSQLQuery().nimble2sqlMap.mapDataType(actualColumn, mapParams);
			select.addNativeParameter(new Param(sqlDT, actualColumn));
		}
	}

	/**
	 * A new PhysicalTableRef is created only when none is passed in; either way the reference is
	 * added to the FROM clause and returned.
	 */
	public static PhysicalTableRef addNewTable(SQLTable table, PhysicalTableRef newTable, UnionQuery currentQuery, SQLQuery query) {
		if (newTable == null) {
			newTable = new PhysicalTableRef(query.sqlHelper, table);
		}
		currentQuery.addFrom(newTable);
		return newTable;
	}

	/**
	 * Returns null when the column's type maps to no SQL type, the converted expression unchanged
	 * when its type already matches exactly, and a cast expression otherwise. The cast is
	 * explicit-only for every non-string column.
	 */
	public static IExprEntity castRDBColumn(Column ncrColumn, IExprEntity convNCRColumn, SQLQuery query, IDomainMapper.ExprMapParams mapParams) throws LocalizedException {
		SQLDataSourceMap.NimbleToSQLDataSourceMapper map = query.nimble2sqlMap;
		ncrColumn.calculateType();
		convNCRColumn.calculateType();
		DataType targetdt = map.mapDataType(ncrColumn, mapParams);
		if (targetdt == null) { // implies we need no mapping for this col
			return null;
		}
		if (!convNCRColumn.getDataType().exactlyEquals(targetdt)) {
			// cast unknown string columns
			boolean explicitOnly = !ncrColumn.getDataType().equals(NimbleDomain.DT_STRING);
			return query.getCastExpr(convNCRColumn, map.mapDataType(ncrColumn, mapParams), explicitOnly);
		}
		return convNCRColumn;
	}

	/**
	 * The column reference is converted through the outer union. With tableColumn set, it is added
	 * as an old nullable column; otherwise, with ncrColumn set, it becomes an output column; with
	 * both null nothing is added. Always returns the unconverted reference.
	 */
	public static ColumnRef rdbColumnForNCRcolumn(Column tableColumn, Column ncrColumn, SQLColumn rdbColumn, PhysicalTableRef newTable, UnionQuery select, ISecurityToken token)
			throws LocalizedException {
		ColumnRef colRef = newTable.getColumnRef(rdbColumn);
		IExprEntity expressionToAdd = select.getOuterUnion().convertExpr(colRef, new IDomainMapper.ExprMapParams(select, token));
		if (tableColumn != null) {
			select.addOldNullableColumn(expressionToAdd, tableColumn, ncrColumn);
		} else if (ncrColumn != null) {
			select.addOutColumn(expressionToAdd, ncrColumn);
		}
		return colRef;

	}

	/**
	 * Columns are added in logical schema order; non-table-valued columns always add their mapped
	 * column, and table-valued ones only when the mapped column was authored by a PSQL operator.
	 */
	public static void populatePhysicalSchema(Schema physicalSchema, Schema logicalSchema, Map logicalColumns2physicalColumns) {
		for (int i = 0; i < logicalSchema.size(); i++) {
			Column logicalColumn = logicalSchema.getColumn(i);
			Column physColumn = (Column) logicalColumns2physicalColumns.get(logicalColumn);
			if (!logicalColumn.isTableValued()) {
				physicalSchema.add(physColumn);
			} else if (physColumn.getAuthor() instanceof PSQL) {
				physicalSchema.add(physColumn);
			}
		}
	}

	/**
	 * Returns null for null input, otherwise the cached mapping. When there is none, it creates a
	 * column authored by currentPSQL, for example "PSQL copy of Orders column Id", that copies the
	 * type, ASQL source name and cost info, and stores it so later calls return the same column.
	 */
	public static Column getPhysicalColumn(Column logicalColumn, Map logicalColumns2physicalColumns, PSQL currentPSQL) {
		if (logicalColumn == null) {
			return null;
		}
		Column result = (Column) logicalColumns2physicalColumns.get(logicalColumn);
		if (result == null) {
			result = new Column("PSQL copy of " + logicalColumn.getAuthorName() + " column " + logicalColumn.getName(), currentPSQL, logicalColumn.getDataType(), logicalColumn.getASQLSourceName());
			result.setCostInfo(logicalColumn.getCostInfo());
			logicalColumns2physicalColumns.put(logicalColumn, result);
		}
		return result;
	}

	/**
	 * Builds the expected schema from the logical one through columnMap; table-valued columns are
	 * replaced by the operator's output for their renamed column. When this equals physicalSchema
	 * no Project is needed; otherwise a Project over currentRootOp, fed through target, becomes
	 * the new root.
	 */
	public static IExtractOperator maybeAddProject(Schema logicalSchema, Schema physicalSchema, IExtractOperator currentRootOp, Column target, Map logicalColumns2physicalColumns) {
		Schema copy = logicalSchema.copy();
		copy.replace(logicalColumns2physicalColumns);
		for (int i = 0; i < copy.size(); ++i) {
			Column orig = copy.getColumn(i);
			if (orig.isTableValued()) {
				Column repl = currentRootOp.getOutputColumn(currentRootOp.getRenamedColumn(orig));
				copy.replace(orig, repl);
			}
		}

		if (physicalSchema.equals(copy)) {
			return currentRootOp;
		}

		Project pproject = new Project(currentRootOp.getContainingExtractProgram(), null, copy);
		pproject.setOperand(currentRootOp, target);
		return pproject;
	}

	/**
	 * Passing an empty alternate list means that, when no key is found, the warning lists no
	 * columns.
	 */
	private static void checkForPrimaryKey(SQLTable table, ExtractProgram pep) {
		/*
		 * if this table has no unique key, generate a warning.
		 */
		getPrimaryKey(pep.getQueryProgram(), table, new ArrayList());
	}

	/**
	 * Looks first for declared primary key columns, then for the first unique index in index
	 * order. With neither, it warns with the alternate column names joined by ", ", for example
	 * "A, B", and returns the alternate list. A null table returns null with no warning.
	 */
	static List getPrimaryKey(QueryProgram qp, SQLTable table, List alternate) {
		if (table == null) {
			return null;
		}
		List pkey = new ArrayList();
		if (table.getPrimaryKeyColumnCount() > 0) {
			int n = table.getPrimaryKeyColumnCount();
			for (int i = 0; i < n; ++i) {
				pkey.add(table.getColumn(table.getPrimaryKeyColumn(i)));
			}
			return pkey;
		}

		int n = table.getIndexCount();
		for (int i = 0; i < n; ++i) {
			SQLIndex index = table.getIndex(i);
			if (index.isUnique()) {
				int m = index.getColumnCount();
				for (int j = 0; j < m; ++j) {
					pkey.add(table.getColumn(index.getColumn(j)));
				}
				return pkey;
			}
		}

		StringBuffer keystr = new StringBuffer();
		int n1 = alternate.size();
		for (int i = 0; i < n1; ++i) {
			SQLColumn col = (SQLColumn) alternate.get(i);
			if (i > 0) {
				keystr.append(", ");
			}
			keystr.append(col.getName());
		}

		qp.addWarning("nie.metadata.PrimaryKeyNotFound", table.getQualifiedName(), keystr.toString());
		return alternate;
	}

}
