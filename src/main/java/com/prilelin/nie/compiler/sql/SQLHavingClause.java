/*
 * Holds the optional HAVING condition and makes sure that condition is evaluated over a grouped
 * table. constructTables passes the base table through when there is no condition. Otherwise it
 * reuses a base table that GROUP BY has already grouped, or wraps the base table in an
 * SQLGroupedTable that has no grouping columns. resolve resolves the condition against the base
 * table and maps the non-grouping, non-aggregate column error to a GROUP BY violation message.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.IExprEntity;

public class SQLHavingClause extends SQLSelectStmtNode implements ISQLClause {
    /** 
    * Construct an SQLHavingClause set on a SQLSelect.
    * 
    * @param select The SQLSelect instance on which this SQLHavingClause
    * is to be set.
    */
    public SQLHavingClause(SQLSelect select) {
        super(select);
    }

    /**
     * Null means the statement has no HAVING clause.
     */
    private IExprEntity condition = null;

    public void constructTables(QueryProgram qp, RepositoryContext context)
        throws LocalizedException {
        if (condition == null) {
            setOutputTable(getBaseTable());
            return;
        }

        ISQLMultiRangeTable baseTable = getBaseTable();
        // Reuse an already grouped base table; otherwise group the whole base table.
        if (baseTable instanceof SQLGroupedTable) {
            setOutputTable(baseTable);
        } else {
            SQLGroupedTable groupedTable =
                new SQLGroupedTable(baseTable);
            // Replacing the base table as well means resolve, which reads getBaseTable, sees the
            // grouped table. With no grouping columns, every non-aggregate column reference then
            // fails.
            setBaseTable(groupedTable);
            setOutputTable(groupedTable);
        }

        // Subqueries inside the condition get their tables built against the clause's current
        // state.
        constructSubQueryTables(condition, qp, context);      
    }

    public void resolve() throws CompilerException {
        try {
            condition = resolveExpr(condition, getBaseTable());
        } catch (ISQLAbstractTable.ColumnRefException crException) {
        // -5: non-aggregate reference to a non-grouping column
        if (crException.error == ISQLAbstractTable.ColumnRefException.ERR_NONGROUPING_NONAGGREGATE_REF) {
        throw this.generateException("nie.query.GroupByViolationInHaving", crException.columnRef);
        } else {
        // Every other column-resolution error is converted by the generic path.
        this.throwCompilerException(crException);
        }
        }
    }

    public void setCondition(IExprEntity expr) {
        condition = expr;
    }

    public IExprEntity getCondition() {
        return condition;
    }

    public boolean equals(Object o) {
        if (! (o instanceof SQLHavingClause)) {
            return false;
        }

        SQLHavingClause other = (SQLHavingClause) o;
        // Two clauses without a condition are equal; a null and a non-null condition are not.
        if (condition == null) {
            return other.condition == null;
        } else {
            return condition.equals(other.condition);
        }
    }

    public void xmlSerialize( XMLSerializer xs ){
    	xs.startElement( "Having" );
    	if( condition != null ) {
    		condition.xmlSerialize( xs );
    	}
    	xs.endElement();
    }
}
