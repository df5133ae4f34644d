package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.IExprEntity;

/**
 * Models a SQL SELECT structure.
 */

public final class SQLSelect implements ISQLNode {

	private SQLSelectClause selectClause;
	private SQLFromClause fromClause;
	private SQLWhereClause whereClause;
	private SQLGroupByClause groupByClause;
	private SQLHavingClause havingClause;

	private ISQLMultiRangeTable outputTable;
	private final SQLQuery outerQuery;

	/**
	 * The SQLSubQuery containing this SELECT. If null, the SELECT is a 
	 * top-level SELECT (subselect within a SQLQuery, rather than a parent 
	 * SQLSubQuery).
	 */
	
	private SQLSubQuery containingSubQuery;


    /**
     * Constructor
     *
     * @param owner The parent SQLQuery structure.
     */

	public SQLSelect(SQLQuery owner) {
		// Must be assigned before the clauses are built, because each clause's constructor reads
		// getOuterQuery() through SQLSelectStmtNode.
		outerQuery = owner;
		fromClause = new SQLFromClause(this);
	    whereClause = new SQLWhereClause(this);
	    groupByClause = new SQLGroupByClause(this);
	    havingClause = new SQLHavingClause(this);
	    selectClause = new SQLSelectClause(this);

	    // Null marks a top-level SELECT until setSubQuery() is called.
	    containingSubQuery = null;
	    outputTable = null;
	}

    /**
     *  Returns the containing subquery, if one exists - otherwise the outer query.
     *
     *  @return The enclosing query structure.
     */

	public final ISQLQuery getInnerQuery() {
		// The nearest enclosing query wins: the wrapping subquery if one is set, otherwise the
		// outer query.
		if (containingSubQuery!= null)
			return containingSubQuery;
		else
			return outerQuery;
	}

    /**
     *  Return the "parent" SQL structure of this structure
     *
     *  @return The parent SQLQuery structure.
     */

	public final SQLQuery getOuterQuery() {
		return outerQuery;
	}

    /**
     * Return a token for the SELECT clause, used for error reporting.
     *
     * @return The token for the SELECT clause.
     */

	public final Token getToken() {
	  return getSelectClause().getToken();
	}

    /**
     * Point to a SQLSubQuery, thus indicating this SELECT is not a top-level SELECT.
     *
     * @param subQuery The SQLSubQuery that wraps around this SELECT.
     */

	public void setSubQuery(SQLSubQuery subQuery) {
		containingSubQuery = subQuery;
	}

    /**
     * Returns true if this SELECT is the whole SQL query. 
     * False if this SELECT is a subselect within another SQL structure.
     *
     * @return Return true if this is a top-level SELECT, otherwise false.
     */

	public boolean isTopLevelSelect() {
		return containingSubQuery == null;
	}

    /**
     * Constructs a specialized SQLTable for each step of expression evaluation, and link them 
     * into a sequence, where the output of one step becomes the input of the next.
     * The order of evaluation is: 
     * - The Cartesian Product ( in the FROM clause)
     * - The WHERE clause
     * - The GROUP By clause
     * - The HAVING Clause
     * - The SELECT clause
     * If the enclosing query has a parent clause, the FROM clause is first given
     * that clause's base table as its outer table.
     *
     * @param qp The query program under construction.
     * @param repositoryContext The RepositoryContext context.
     * @throws LocalizedException If a localized exception occurs.
     */

	public void constructTables(QueryProgram qp, RepositoryContext repositoryContext) throws LocalizedException {
		// This must run before fromClause.constructTables(), so the FROM tables are built already
		// knowing the parent clause's base table.
		if (getInnerQuery().getParentClause()!= null){
			// Setup: wire up the FROM clause, so it knows what to resolve against
			ISQLMultiRangeTable outerTable =
				getInnerQuery().getParentClause().getBaseTable();
			fromClause.setOuterTable(outerTable);
		}

		// FROM CLAUSE
		fromClause.constructTables(qp, repositoryContext);

		// CURRENT STAGE
		ISQLMultiRangeTable currentTable = fromClause.getOutputTable();

		// WHERE CLAUSE EXECUTED NEXT
		if (hasWhereClause()){
			// Each present clause takes the previous stage's output as its input. A missing clause
			// is skipped, so its input passes straight to the next stage.
			whereClause.setBaseTable(currentTable);
			whereClause.constructTables(qp, repositoryContext);
			currentTable = whereClause.getOutputTable();
		}

		// "GROUP BY" CLAUSE NEXT
		if (hasGroupByClause()){
			groupByClause.setBaseTable(currentTable);
			groupByClause.constructTables(qp, repositoryContext);
			currentTable = groupByClause.getOutputTable();
		}
		// "HAVING" CLAUSE NEXT
		if (hasHavingClause()){
			havingClause.setBaseTable(currentTable);
			havingClause.constructTables(qp, repositoryContext);
			currentTable = havingClause.getOutputTable();
		}

		// SELECT CLAUSE LAST
		selectClause.setBaseTable(currentTable);
		selectClause.constructTables(qp, repositoryContext);
		currentTable = selectClause.getOutputTable();

		// This stays null until constructTables() has run.
		outputTable = currentTable;

	}

	/**
	 * Clauses are resolved in the same order they were chained. The SELECT clause resolves against
	 * the table built by constructTables(), so that call must come first.
	 */
	public void resolve() throws CompilerException {

		// FROM CLAUSE
		fromClause.resolve();

		// WHERE CLAUSE
		if (hasWhereClause() )
			whereClause.resolve();

		// GROUP BY CLAUSE
		if (hasGroupByClause())
			groupByClause.resolve();

		// HAVING CLAUSE
		if (hasHavingClause())
			havingClause.resolve();

		// SELECT CLAUSE LAST
		selectClause.resolve();
	}

	/**
	 * Returns the last table in the resolution chain for this SELECT. A query
	 * evaluates to a single table with rows as tuples. Each statement performs 
	 * operations on the current evaluation stage's table to derive the next 
	 * table, until we have the final table.
	 *
	 * @return The final output table of the evaluation sequence of this SELECT
	 */

	public ISQLMultiRangeTable getOutputTable() {
		return outputTable;
	}

	/**
	 * Get the SELECT clause in wrapped up structure, including the items to select 
	 * and the "DISTINCT" or "ALL" predicate.
	 *
	 * @return The SELECT clause structure
	 */

	public SQLSelectClause getSelectClause(){
		return selectClause;
	}

    /**
     * Checks if the select "all" items (vs. "distinct"). 
     *
     * @return True if using "all", false otherwise.
     */

	public boolean all() {
		return selectClause.all();
	}

	/**
     * Set the select to "all" items.
	 */

	public void setAll() {
		selectClause.setAll();
	}

	/**
     * Set the select to only "distinct" items.
	 */

	public void setDistinct() {
		selectClause.setDistinct();
	}

	/**
	 * Check if the select statement contains a WHERE clause.
	 *
	 * @return True if there is a WHERE clause, false otherwise.
	 */

	public boolean hasWhereClause()
	{
		// The clause objects always exist. Presence is judged by content: a non-null WHERE or
		// HAVING condition, or at least one GROUP BY item.
		return whereClause.getCondition() != null;
	}

   /**
	 * Check if the select statement contains a GROUP BY clause.
	 *
	 * @return True if there is a GROUP BY clause, false otherwise.
	 */

	public boolean hasGroupByClause()
	{
		return groupByClause.getNumItems() != 0;
	}

	/**
	 * Check if the select statement contains an HAVING clause.
	 *
	 * @return True if there is an HAVING clause, false otherwise.
	 */

	public boolean hasHavingClause(){
		return havingClause.getCondition() != null;
	}

	/**
	 * Get the number of elements to select.
	 *
	 * @return The number of items to select.
	 */

	public int numSelectItems() {
		return selectClause.numSelectItems();
	}

	/**
	 * Get the item to select from i.
	 *
	 * @param i The index of the item to extract.
	 * @return The item extracted.
	 * @throws IndexOutOfBoundsException If i is outside the range of select items.
	 */

	public IExprEntity getSelectItem(int i) {
		return selectClause.getSelectItem(i).getExpr();
	}

	/**
	 * Get the alias to an item to select, or null
	 * if it doesn't have an alias.
	 *
	 * @param i The index of the item whose alias we want.
	 * @return The alias, if it exists, otherwise null.
	 * @throws IndexOutOfBoundsException if i is outside the range of select items.
	 */

	public String getSelectItemAlias(int i) {
		return selectClause.getSelectItem(i).getAlias();
	}

	/**
	 * Get the FROM clause in wrapped up structure, 
	 * including the tables to select from.
	 *
	 * @return The FROM structure clause.
	 */

	public SQLFromClause getFromClause() {
		return fromClause;
	}

	/**
	 * Get the ith SQLTable from the FROM clause of the select statement.
	 *
	 * @param i The index of the table to extract
	 * @return the table snagged from the FROM clause.
	 */

	public ISQLSingleRangeTable getTable(int i) {
		return fromClause.getTable(i);
	}

	/**
	 * Get the number of tables in this select statement.
	 *
	 * @return The number of tables in this select statement.
	 */

	public int getNumTables() {
		return fromClause.getNumTables();
	}

	/**
	 * Get the WHERE condition of the select statement.
	 *
	 * @return the WHERE condition.
	 */

	public IExprEntity getWhere() {
		return whereClause.getCondition();
	}

	/**
	 * Get the WHERE Clause in wrapped up structure.
	 *
	 * @return the WHERE clause.
	 */

	public SQLWhereClause getWhereClause() {
		return whereClause;
	}

	/**
	 * Get the HAVING Clause in wrapped up structure.
	 *
	 * @return HAVING clause.
	 */

	public SQLHavingClause getHavingClause()  {
		return havingClause;
	}

	/**
	 * Get the HAVING expression from the underlying HAVING clause.
	 *
	 * @return The HAVING expression.
	 */

	public IExprEntity getHaving()  {
		return havingClause.getCondition();
	}

	/**
	 * Get the select statement's GROUP BY clause in wrapped up structure.
	 *
	 * @return The GROUP BY clause.
	 */

	public SQLGroupByClause getGroupByClause(){
		return groupByClause;
	}

	/**
	 * Determines if the query is itself a "grouping" query, 
	 * meaning, whether it has a GROUP BY or HAVING clause,
	 * or whether the SELECT-item table is "grouped" (which also 
	 * indicates that the SELECT-item list contains at least one 
	 * aggregate operator).
	 *
	 * @return True if a grouping query, false otherwise.
	 */

	public boolean isGroupingQuery() {
		// The last check reads the SELECT table's type. That type is fixed either when
		// constructTables() builds the table or by the first column reference resolved against it.
		if(hasGroupByClause()) return true;
		if(hasHavingClause()) return true;
		if(selectClause.isGroupingSelect()) return true;
		return false;
	}

	public String toString() {
		return XMLUtil.indentingToString(this);
	}

	/**
	 * Only the five clauses are compared. The outer query, containing subquery and output table
	 * are ignored.
	 */
	public boolean equals(Object o) {
		if(!(o instanceof SQLSelect)) return false;

		SQLSelect other = (SQLSelect)o;
		if(!fromClause.equals(other.fromClause)) return false;
		if(!whereClause.equals(other.whereClause)) return false;
		if(!groupByClause.equals(other.groupByClause)) return false;
		if(!havingClause.equals(other.havingClause)) return false;
		if(!selectClause.equals(other.selectClause)) return false;

		return true;
	}

	/**
	 * Lets an object be serialized.
	 *
	 * @param serializer The XMLSerializer
	 */

	public void xmlSerialize(XMLSerializer serializer) {

		// SELECT is written before FROM, unlike the evaluation order. Absent WHERE, GROUP BY and
		// HAVING clauses are left out entirely.
		serializer.startElement("SQLSelect");

		// SELECT
		selectClause.xmlSerialize(serializer);

		// FROM
		fromClause.xmlSerialize(serializer);

		// WHERE
		if(hasWhereClause()) whereClause.xmlSerialize(serializer);

		// GROUP BY
		if(hasGroupByClause()) groupByClause.xmlSerialize(serializer);

		// HAVING
		if(hasHavingClause()) havingClause.xmlSerialize(serializer);

		serializer.endElement();
	}

}
