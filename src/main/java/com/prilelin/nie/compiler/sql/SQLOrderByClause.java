/*
 * Keeps a query's ORDER BY items and ties each one to an entry of the query's definitive SELECT
 * list. Items come in through addOrderBy, which skips any item whose expression equals one already
 * held. constructTables hands each item's subqueries this clause as parent and builds their
 * tables. resolve turns each item into either a 1-based position in the select list or a resolved
 * expression matched against that list, and converts column-reference failures into compiler
 * exceptions.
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
import com.prilelin.typesystem.Literal;

import java.util.ArrayList;
import java.util.List;

public class SQLOrderByClause extends SQLNode implements ISQLClause {

    /*=======================================================================
     * Inner classes.
     *=======================================================================*/

    public class Item implements XMLSerializable {

        /*=======================================================================
         * Data members.
         *=======================================================================*/

        private IExprEntity            expr       = null;
        /**
         * Set once the item maps to an entry of the select list; stays null when a resolved
         * expression matches no entry.
         */
        private SQLSelectClause.Item   selectItem = null;
        /**
         * Ascending unless the two-argument constructor passes false.
         */
        private boolean                  asc        = true;

        /*=======================================================================
         * Constructors.
         *=======================================================================*/

        public Item(IExprEntity expr) {
            this.expr = expr;
        }

        public Item(IExprEntity expr, boolean asc) {
            this.expr = expr;
            this.asc = asc;
        }

        /*=======================================================================
         * Public methods.
         *=======================================================================*/

        public boolean isSelectItem() {
            return selectItem != null;
        }

        public SQLSelectClause.Item getSelectItem() {
            return selectItem;
        }

        public IExprEntity getComplexExpr() {
            return expr;
        }

        public boolean getAsc() {
            return asc;
        }

        public void resolve() throws CompilerException,
            ISQLAbstractTable.ColumnRefException {

            // A literal is read as a select-list position; anything else is resolved as an
            // expression or column reference.
            if (expr instanceof Literal) {
                resolveLiteralOrderItem();
            } 
            else {
                resolveComplexExprOrColRef();
            }
            // An item matching no select entry is rejected when the query has more than one select
            // or when the definitive select is not ALL.
            if (selectItem == null &&
                    getOuterQuery().numSelects() > 1) {
                throw generateException("nie.query.BadOrderItem", expr);
            }
            if (selectItem == null && !getOuterQuery().getDefinitiveSelect().all()) {
                throw generateException("nie.query.DistinctOrderByConflict", 
                                        expr);
            }
        }

        public void resolveLiteralOrderItem() throws CompilerException {
            Literal l = (Literal) expr;

            if (! (l.getValue() instanceof Number)) {
                throw generateException("nie.query.BadOrderItem", expr);
            }
            // intValue truncates, so a literal 2.7 is read as position 2; with three select items,
            // idx 2 passes the 1..3 range check and picks the entry at index 1.
            int idx = ((Number)l.getValue()).intValue();
            SQLSelectClause selectClause =
                getOuterQuery().getDefinitiveSelect().getSelectClause();

            if (idx < 1 || idx > selectClause.numSelectItems()) {
                throw generateException("nie.query.BadOrderItem", expr);
            }
            selectItem = selectClause.getSelectItem(idx - 1);
        }

        public void resolveComplexExprOrColRef() throws CompilerException,
            ISQLAbstractTable.ColumnRefException {

            // The resolved expression replaces the stored one, so the select-list match below and
            // later serialization both see the resolved form.
            expr = resolveExpr(expr, getBaseTable());
            SQLSelectClause selectClause =
                getOuterQuery().getDefinitiveSelect().getSelectClause();
            SQLSelectClause.Item selItem =
                selectClause.getMatchingItem(expr);

            // Without a match, selectItem stays null and resolve decides whether that is allowed.
            if (selItem != null) {
                selectItem = selItem;
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Item) {
                // Only the expressions are compared, so after "x ASC" has been added, a later "x
                // DESC" counts as a duplicate and is not added.
                return expr.equals(((Item)o).expr);
            } 
            else {
                return false;
            }
        }

        @Override
        public String toString() { return XMLUtil.indentingToString(this); }

        @Override
        public void xmlSerialize(XMLSerializer serializer) {
            serializer.startElement("Item");
            serializer.addAttribute("direction", asc ? "Ascending" : "Descending");

            // The expression is written whenever present; the select item is written only when
            // there is no expression.
            if (expr != null) {
                if (expr != null) {
                    expr.xmlSerialize(serializer);
                }
            } 
            else {
                if (selectItem != null) {
                    selectItem.xmlSerialize(serializer);
                }
            }
            serializer.endElement();
        }

    }


    /*=======================================================================
     * Data members.
     *=======================================================================*/

    private final List         orderBy        = new ArrayList();
    /**
     * Holds -1 until setBeginOrderByToken is called.
     */
    private       int          beginToken     = -1;


    /*=======================================================================
     * Constructors.
     *=======================================================================*/

    public SQLOrderByClause(SQLQuery query) {
        super(query);
    }

    /*=======================================================================
     * Public methods.
     *=======================================================================*/

    @Override
    public final ISQLQuery getInnerQuery() { 
        // The clause's inner query is the same object as its outer query.
        return getOuterQuery(); 
    }

    @Override
    public void constructTables(QueryProgram qp, RepositoryContext context) throws LocalizedException {
        for (int i = 0; i < numOrderItems(); i++) {
            // Each item's expression is searched for subqueries, which are attached to this clause
            // before their tables are built.
            constructSubQueryTables(getOrderByItem(i).expr, qp, context);
        }
    }

    @Override
    public void resolve() throws CompilerException {
        try {
            for (int i = 0; i < numOrderItems(); i++) {
                getOrderByItem(i).resolve();
            }
        } 
        catch (ISQLAbstractTable.ColumnRefException crException) {
            // Non-aggregate or non-grouping references become an ORDER BY conflict; every other
            // error code goes to throwCompilerException, which throws in each case.
            if (crException.error == ISQLAbstractTable.ColumnRefException.ERR_AGGR_SELECT_NONAGGREGATE_REF ||
                    crException.error == ISQLAbstractTable.ColumnRefException.ERR_NONGROUPING_NONAGGREGATE_REF) {
                throw generateException("nie.query.OrderByConflict",
                                        crException.columnRef);
            }
            throwCompilerException(crException);
        }
    }

    public int numOrderItems() 
    {
        return orderBy.size();
    }

    public Item getOrderByItem(int index) 
    {
        return (Item) orderBy.get(index);
    }

    public void addOrderBy(IExprEntity e, boolean asc) 
    {
        Item item = new Item(e, asc);
        // contains relies on Item.equals, so the first direction given for an expression is the
        // one kept.
        if(!orderBy.contains(item)) {
            orderBy.add(item);
        }
    }

    public int getBeginOrderByToken() 
    {
        return beginToken;
    }

    public void setBeginOrderByToken(int beginToken) {
        this.beginToken = beginToken;
    }

    @Override
    public boolean equals(Object o) 
    {
        if(!(o instanceof SQLOrderByClause))
        {
            return false;
        }
        SQLOrderByClause other = (SQLOrderByClause)o;

        // Clauses are equal only if they hold the same number of items with equal expressions in
        // the same order; directions are not compared.
        if(numOrderItems() != other.numOrderItems())
        {
            return false;
        }
        for(int i = 0; i<numOrderItems(); i++)
        {
            if(!getOrderByItem(i).equals(other.getOrderByItem(i)))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public void xmlSerialize(XMLSerializer serializer) {
        
        serializer.startElement("SQLOrderByClause");
        serializer.startElement("Items");

        for(int i=0; i<numOrderItems(); i++) {
            getOrderByItem(i).xmlSerialize(serializer);
        }
        
        serializer.endElement();
        serializer.endElement();
    }
}
