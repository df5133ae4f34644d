/*
 * Holds the GROUP BY items of a SELECT statement and builds the grouped table that later clauses
 * read from. Items are added through addGroupBy, which skips an expression equal to one already
 * held. constructTables wraps the base table in an SQLGroupedTable whose grouping columns are the
 * items that are plain column references, or passes the base table through when there are no
 * items. resolve resolves column-reference items against the base table. It requires every other
 * item to match a select-list item and marks that item as a grouping expression, turning
 * column-resolution errors into localized compiler messages.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.IExprEntity;

import java.util.ArrayList;
import java.util.List;

public class SQLGroupByClause extends SQLSelectStmtNode implements ISQLClause {
    /**
     * Wraps one GROUP BY expression; equality looks only at that expression, which is what lets
     * addGroupBy drop duplicates.
     */
    public class Item implements XMLSerializable {
        private IExprEntity expr = null;
 
        public Item(IExprEntity expr) {
            this.expr = expr;
        }

        public IExprEntity getExpr() {
            return expr;
        }
        
        public void setExpr(IExprEntity expr) {
            this.expr = expr;
        }

        public boolean isColumnRef() {
            return (expr instanceof SQLColumnRef);
        }

        public void resolve() throws CompilerException {
            if (expr == null) {
                return;
            }

            try {
                // resolveExpr may return a different entity, so the resolved result replaces the
                // stored expression.
                expr = resolveExpr(expr, getBaseTable());
            } catch (ISQLAbstractTable.ColumnRefException e) {
                // -3: no matching column, -4: aggregate in the wrong clause
                if (e.error == ISQLAbstractTable.ColumnRefException.ERR_NO_MATCH) {
                    // A bare name with no range variable that matches a select-list alias is
                    // reported as an alias used in GROUP BY instead of a plain no-match.
                    if (!e.columnRef.hasRangeVariable() &&
                        getSelect().getSelectClause().hasMatchingAlias(e.columnRef.getColumnName())) {
                        throw generateException("nie.query.AliasInGroupByItem",
                            e.columnRef);
                    }
                } else if (e.error == ISQLAbstractTable.ColumnRefException.ERR_MATCHING_TABLE_INVALID_AGGR) {
                    throw generateException("nie.query.AggregatesInWhere", e.columnRef);
                }

                // Every other case, including a no-match that is not an alias, goes through the
                // generic conversion.
                throwCompilerException(e);
            }
        }

        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }

            if (o instanceof Item) {
                return expr.equals(((Item) o).expr);
            }

            return false;
        }

        public void xmlSerialize( XMLSerializer xs ){
        	xs.startElement( "Item" );
        	// Writes the expression nested inside this item's own Item element.
        	expr.xmlSerialize( xs );
        	xs.endElement();
        }
    }

    /** 
    * Construct an SQLGroupByClause set on a SQLSelect.
    * 
    * @param select The SQLSelect instance on which this SQLGroupByClause
    * is to be set.
    */
    public SQLGroupByClause(SQLSelect select) {
        super(select);
     }

    /**
     * Items in insertion order; order matters for equals and serialization.
     */
    private final List groupBy = new ArrayList();
    /**
     * Stays -1 until setBeginGroupByToken is called.
     */
    private int beginToken = -1;

    /**
     * Return the number of GROUP BY items in this clause.
     */
    public int getNumItems() {
        return groupBy.size();
    }

    /**
    * Return the item at index idx.
    */
    public Item getGroupByItem(int idx) {
        return(Item) groupBy.get(idx);
    }

    public void addGroupBy(IExprEntity e) {
        Item item = new Item(e);
        // contains uses Item.equals, so adding the same expression twice keeps only the first
        // item.
        if (!groupBy.contains(item)) {
            groupBy.add(item);
        }
    }

    private void ensureNoEmptyAggrFunction(IExprEntity expr)
        throws CompilerException {
        // The error reuses the aggregates-in-where message key, the same one used when column
        // resolution reports an aggregate in this clause.
        if (containsEmptyAggregateFunctions(expr)) {
            throw generateException("nie.query.AggregatesInWhere", expr);
        }
    }

    public void constructTables(QueryProgram qp, RepositoryContext context)
        throws LocalizedException {
        // No items means no grouping, so the clause passes the base table through unchanged.
        if (getNumItems() == 0) {
            setOutputTable(getBaseTable());
            return;
        }

        List groupingColumnRefs = new ArrayList();

        for (int i = 0; i < getNumItems(); i++) {
            IExprEntity expr = getGroupByItem(i).getExpr();
            ensureNoEmptyAggrFunction(expr);
            // Only plain column references become grouping columns; other expressions only
            // contribute their subquery tables here.
            if (expr instanceof SQLColumnRef) {
                groupingColumnRefs.add(expr);
            } else {
                constructSubQueryTables (expr, qp, context);
            }
        }

        // For GROUP BY a, b+1 the grouped table gets grouping columns {a}, while b+1 is handled
        // later in resolve through select-list matching.
        SQLGroupedTable groupedTable = new SQLGroupedTable(getBaseTable(), groupingColumnRefs);
        setOutputTable(groupedTable);       
    }

    public void resolve() throws CompilerException {
        SQLSelectClause selectClause = getSelect().getSelectClause();

        for (int i = 0; i < getNumItems(); i++) {
            Item gbItem = getGroupByItem(i);
            IExprEntity gbExpr = gbItem.expr;

            if (gbExpr instanceof SQLColumnRef) {
                gbItem.resolve();
            } else {
                // A non-column expression is accepted only if an equal item exists in the select
                // list; otherwise the query is rejected.
                SQLSelectClause.Item selectItem =
                    selectClause.getMatchingItem(gbExpr);
                if (selectItem == null) {
                    throw generateException("nie.query.InvalidGroupByItem",
                        gbExpr);
                } else {
                    gbItem.resolve();
                    // Marks the matched select item so it is treated as the grouping expression
                    // rather than an ordinary output column.
                    selectItem.setAsGroupByExpr(gbItem);
                }
            }
        }
    }

    public int getBeginGroupByToken() {
        return beginToken;
    }

    public void setBeginGroupByToken(int beginToken) {
        this.beginToken = beginToken;
    }

    /**
     * Two clauses are equal only if they hold equal items in the same order.
     */
    public boolean equals(Object o) {
        if (! (o instanceof SQLGroupByClause)) {
            return false;
        }

        SQLGroupByClause other = (SQLGroupByClause) o;
        if (getNumItems() != other.getNumItems()) {
            return false;
        }

        for (int i = 0; i < getNumItems(); i++) {
            if (!getGroupByItem(i).equals(other.getGroupByItem(i))) {
                return false;
            }
        }

        return true;
    }

    public void xmlSerialize( XMLSerializer xs ){
    	xs.startElement( "SQLGroupByClause", true );
    	for( int i = 0; i < groupBy.size(); ++i ) {
    		// Each item gets an extra Item wrapper here on top of the one Item.xmlSerialize
    		// writes, so items appear as nested Item elements.
    		xs.startElement( "Item" );
    		getGroupByItem(i).xmlSerialize( xs );
    		xs.endElement();
    	}
    	xs.endElement();
    }

    public String toString() {
    	return XMLUtil.indentingToString(this);
    }
}
