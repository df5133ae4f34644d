package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.SQLDomain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Consists of one or more selects, UNIONED together.
 * Only one is "definitive" - the first.
 *
 * @see         ISQLQuery
 */

public final class SQLQuerySelects extends SQLNode implements ISQLNode {

    /**
     * Order is significant: index 0 is the definitive select, which supplies the column count,
     * column names and output table for the whole UNION.
     */
    private List selects = new ArrayList();
    /**
     * If this SQLQuerySelects is in a subquery, then
     * the query is the subquery.  Else, it is the query.
     */
    private ISQLQuery innerQuery;

    /**
     * The inner query is the query itself.
     * @param query query
     */
    public SQLQuerySelects(SQLQuery query) {
        super(query);
        this.innerQuery = query;
    }

    /**
     * This will be a subquery.  Innerquery WILL be
     * a subquery.
     */
    public SQLQuerySelects(SQLQuery query, SQLSubQuery subQuery) {
        super( query);
        this.innerQuery = subQuery;
    }

    /**
     * @return Innermost query.  May be the query, may be a
     *         subquery (direct parent of "this")
     */
    public final ISQLQuery getInnerQuery()
    {
        return this.innerQuery;
    }

    /**
     * Adds the ordered select list.  In other words:
     * the list of selects that form the UNION.  Or a single
     * select, if not a UNION.
     */
    public void addSelects( List selectList ) {
        for ( int i = 0; i < selectList.size(); i++ ) {
            addSelect( (SQLSelect)selectList.get( i ) );
        }
    }

    /**
     * Adds another select to the ordered query select list.
     */
    public void addSelect( SQLSelect select ) {
        // Selects must go through this method so that, inside a subquery, each one is linked back
        // to that subquery.
        if (this.innerQuery instanceof SQLSubQuery) {
            select.setSubQuery((SQLSubQuery)this.innerQuery);
        }
        this.selects.add( select );
    }

    public int numSelects() {
        return this.selects.size();
    }

    public SQLSelect getSelect(int i) {
        return (SQLSelect)this.selects.get( i );
    }

    public SQLSelect getDefinitiveSelect() {
        // Throws IndexOutOfBoundsException when no select has been added.
        return (SQLSelect)this.selects.get(0);
    }

    public void constructTables(QueryProgram qp, RepositoryContext repCtx)
                                           throws LocalizedException {
        for (int i = 0; i < this.numSelects(); i++) {
            this.getSelect(i).constructTables( qp, repCtx );
        }
    }

    /**
     * The union checks read each item's data type, so every select is resolved before them.
     */
    public void resolve() throws CompilerException {
        for (int i = 0; i < this.numSelects(); i++) {
            SQLSelect select = this.getSelect(i);
            select.resolve();
        }
        
        // A single select needs no cross-select check.
        if (this.numSelects() > 1) {
        this.checkCorrespondingUnionQueryColumns();
        }
    }

    private void checkCorrespondingUnionQueryColumns()
                                  throws CompilerException {
        
        // All counts are verified in a separate first pass, so the per-position loop below never
        // indexes past the end of a shorter select.
        int numInterestingSelItems =
            this.getDefinitiveSelect().getSelectClause().numSelectItems();
    
    Iterator iter = this.selects.iterator();
    SQLSelect select;
        // Every select must have as many select items as the
        // definitive select.
    while (iter.hasNext()) {
        select = (SQLSelect)iter.next();
        this.checkNumSelectItems( select, numInterestingSelItems );
    }
        
        // Compute the highest datatype for each position and
        // cast the select items that differ from it.
    
    for (int selectItemIndex = 0;
             selectItemIndex < numInterestingSelItems;
             selectItemIndex++) {
            
        DataType maxDT = this.getHighestDataType(selectItemIndex);
        
            for (iter = this.selects.iterator(); iter.hasNext(); ) {
        select = (SQLSelect)iter.next();
        SQLSelectClause.Item selItem =
            select.getSelectClause().getSelectItem(selectItemIndex);
        IExprEntity expr = selItem.getExpr();
        // Only items whose type differs from the position's highest type are cast. For types A, B,
        // A with B highest, the first and third selects get a cast to B.
        if (!expr.getDataType().equals(maxDT)) {
            selItem.castExpr(maxDT);
        }
            }
        }
    }

    private void checkNumSelectItems(SQLSelect select,
                     int numInterestingSelItems ) throws CompilerException {
    SQLSelectClause selectClause = select.getSelectClause();
        
    if (numInterestingSelItems != selectClause.numSelectItems()) {
        // This reports the column where the mismatch shows. With a definitive count of 3, a select
        // with 2 items reports its last item (position 1), and a select with 5 items reports its
        // first extra item (position 3).
        int badColPos = (numInterestingSelItems > 
                 selectClause.numSelectItems() ?
                 selectClause.numSelectItems() - 1 :
                 numInterestingSelItems);
        throw this.generateException(
            "nie.query.WrongColumnSize",
        selectClause.getSelectItem(badColPos).getExpr());
    }
    }

    private DataType getHighestDataType(int selectItemPosition)
                        throws CompilerException {

    // Starts from the first select's type. Select 0 is visited again in the loop, which compares
    // it with itself and leaves the maximum unchanged.
    IExprEntity bigDTExpr =
        this.getSelect(0).getSelectItem(selectItemPosition);
    DataType maxDT = bigDTExpr.getDataType();
    
    Iterator iter = this.selects.iterator();
    SQLSelect select;
    while (iter.hasNext()) {
        select = (SQLSelect)iter.next();
        IExprEntity expr = select.getSelectItem(selectItemPosition);
        DataType exprDT = expr.getDataType();
        
        // Unions are not promotable between families.  If you
        // have a set of selects that have different DataType
        // families, then none will qualify.
        if (!SQLDomain.areDataTypesCompatible(exprDT, maxDT)) {
        throw this.generateException("nie.query.UnionDT", expr);
        }
        
        // Only a strictly higher type replaces the maximum, so on a tie the earlier select's type
        // is kept.
        if ( castCompare( exprDT, maxDT ) > 0 ) {
        maxDT = exprDT;
        }
    }
    
    return maxDT;
    
    }

    /**
     * Compares selects pairwise in order, so the same selects in another order are unequal.
     * innerQuery is not compared.
     */
    public boolean equals( Object object )
    {
        if (!(object instanceof SQLQuerySelects)) {
            return false;
        }

        SQLQuerySelects rhs = (SQLQuerySelects)object;
        if (this.numSelects() != rhs.numSelects()) {
            return false;
        }

        for (int i=0; i < this.selects.size(); i++) {
            if (!this.getSelect( i ).equals(rhs.getSelect(i))) {
                return false;
            }
        }
        return true;
    }

    // XMLSerializable:
    public void xmlSerialize( XMLSerializer serializer ) {
        for ( int i = 0; i < this.selects.size(); i++ ) {
            getSelect( i ).xmlSerialize( serializer );
        }
    }

    public String toString() {
        return XMLUtil.indentingToString( this );
    }
}
