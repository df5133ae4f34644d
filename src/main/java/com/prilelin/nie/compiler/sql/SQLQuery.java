package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CaseInsensitiveString;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** ISQLQuery - implementation.
 *
 * @see         ISQLQuery
 */

public final class SQLQuery implements ISQLQuery {

    // **********************************************************
    // A list of selects rather than a single select,
    // to support UNION queries.
    //
    private final SQLQuerySelects querySelects;
    private SQLOrderByClause   orderByClause;
    private List               sqlColNameList = new ArrayList();
    // **********************************************************

    /**
     *  Error handler (prepare, query, eu, etc).
     */
    private final ErrorHandler errorHandler;

    private List     declaredParams = new ArrayList();
    private final Map      pragmas        = new HashMap();

    /**
     * The query owns its select list and order-by clause; both are built here with a
     * back-reference to this query, so neither is ever null.
     */
    public SQLQuery(ErrorHandler errorHandler) {
        this.errorHandler = errorHandler;
        this.querySelects = new SQLQuerySelects(this);
        this.orderByClause = new SQLOrderByClause(this);
    }

    /**
     * @return outermost "fragment" of query.
     */
    public SQLQuery getOuterQuery()
    {
        return this;
    }

    /**
     * Needs at least one select: with none, getSelect(0) throws IndexOutOfBoundsException.
     */
    public final Token getToken() {
        return getSelect(0).getToken();
    }

    /**
     * This will always return 'this' for type 'SQLQuery'.
     * Thus it is not overriden.
     *
     * @return innermost "fragment" of query.
     */
    public final ISQLQuery getInnerQuery()
    {
        return this;
    }

    /**
     * Adds the ordered select list.  In other words:
     * the list of selects that form the UNION.  Or a single
     * select, if not a UNION.
     */
    public void addSelects( List selectList ) {
        this.querySelects.addSelects( selectList );
    }

    /**
     * Adds another select to the ordered query select list.
     */
    public void addSelect( SQLSelect select ) {
        this.querySelects.addSelect( select );
    }

    public int numSelects() {
        return this.querySelects.numSelects();
    }

    public SQLSelect getSelect(int i) {
        return this.querySelects.getSelect( i );
    }

    public SQLSelect getDefinitiveSelect() {
        return this.querySelects.getDefinitiveSelect();
    }

    public ISQLClause getParentClause() {
        return null;
    }

    /**
     * Order matters: the selects must build their tables first, because the order-by clause takes
     * the definitive select's output table as its base table.
     */
    public void constructTables(QueryProgram qp, RepositoryContext repCtx)
                                           throws LocalizedException {
        this.querySelects.constructTables( qp, repCtx );
        this.orderByClause.setBaseTable(
                this.querySelects.getDefinitiveSelect().getOutputTable());
        this.orderByClause.constructTables( qp, repCtx );
    }

    /**
     * Column names come from the definitive select's aliases and item kinds, and are assigned
     * before the selects resolve. The order-by clause resolves last.
     */
    public void resolve() throws CompilerException {
    assignASQLColumnNames();
    this.querySelects.resolve();
        this.orderByClause.resolve();
    }
    
    /**
    * Every select item in the definitive select needs an extract column name.
     *
     * <p>
     * If the select item has an alias, use it.
     *
     * <p>
     * If the select item does not have an alias and is a simple column ref,
     * use the column name.  If not, generate one.
     */
    private void assignASQLColumnNames() {
    // Must run only once per query. A second call would insert a second set of entries into
    // sqlColNameList, and the size check below would throw.
    SQLSelect definitiveSelect = getDefinitiveSelect();
    TreeSet alSet = new TreeSet();
        
    // Add the user-assigned names to a sorted set, so that
    // generated names can be checked for collisions.
    for (int ix = 0; ix < definitiveSelect.numSelectItems(); ix++) {
        String name = definitiveSelect.getSelectItemAlias(ix);
        if (name != null) {
            // Aliases are compared case-insensitively, so "Total" and "TOTAL" count as duplicates
            // and throw.
            if (alSet.add( new CaseInsensitiveString(name) ) == false) {
                throw new IllegalStateException(
                        "Item alias in the definitive ASQL select is not unique");
            }
            
            // The list is filled in index order, with null as a placeholder for each unnamed item;
            // the second loop replaces every null.
            this.sqlColNameList.add(ix, new SQLColumnName(name));
        } else {
            this.sqlColNameList.add(ix, null);
        }
    }
    
    // Only non-column expressions advance this counter. For unnamed items [a+1, col, b*2], the
    // generated names are numbered 1 and 3 skips none: a+1 gets 1, b*2 gets 2, and col is named
    // from its column name.
    int unnamedExprCount = 0;  
    // Look for unnamed expressions.
    for (int ix = 0; ix < definitiveSelect.numSelectItems(); ix++) {
        // If it's unnamed, we must generate a name.
        if (definitiveSelect.getSelectItemAlias(ix) == null) {
        String name = null;
        if ( definitiveSelect.getSelectItem(ix) instanceof SQLColumnRef ) {
            String colName = ((SQLColumnRef)definitiveSelect.getSelectItem(ix)).getColumnName();
            name = SQLColumnName.generateUniqueColumnName( colName, alSet );
        } else {
            // No name can be derived from a column reference,
            // so the generated name is numbered.
            unnamedExprCount ++;
            name = SQLColumnName.generateUniqueColumnName( null, alSet, unnamedExprCount);
        }
        // Each generated name joins alSet, so later generations also avoid it. A null result or a
        // collision throws.
        if (name == null  ||
            alSet.add( new CaseInsensitiveString(name) ) == false) {
                throw new IllegalStateException(
                    "Cannot generate unique ASQL column name");
        }

        this.sqlColNameList.set(ix, new SQLColumnName(name));
        }
    }
    
    if (definitiveSelect.numSelectItems() != this.sqlColNameList.size()) {
        throw new IllegalStateException(
            "Number of ASQL column names not equal to "+
            "number of select items");
    }
    }
    
    /**
     * After resolve(), every entry is non-null. Before it, the list is empty and any index throws.
     */
    public final SQLColumnName getSQLColumnName(int ix) {
    return (SQLColumnName)this.sqlColNameList.get(ix);
    }
    
    public int numSQLColumnNames() {
        return this.sqlColNameList.size();
    }
    
    /**
     * Return the single (order by) for 'this'.
     */
    public SQLOrderByClause getOrderByClause() {
        return this.orderByClause;
    }
    
    public int numOrderItems() {
        return this.orderByClause.numOrderItems();
    }
    
    public SQLOrderByClause.Item getOrderByExpr(int i) {
        return this.orderByClause.getOrderByItem(i);
    }
    
    public void addOrderBy(IExprEntity expr, Boolean asc) {
        this.orderByClause.addOrderBy(expr, asc);
    }

    public Param getDeclaredParam(int ix) {
        return (Param)this.declaredParams.get( ix );
    }

    /**
     * Parameters are deduplicated by equals. Returns false when an equal parameter is already
     * declared, otherwise true.
     */
    public boolean addDeclaredParam(Param param ) {
        if ( this.declaredParams.contains( param ) ) {
            return false;
        }
        return this.declaredParams.add( param );
    }

    public int numDeclaredParams() {
        return this.declaredParams.size();
    }

    /**
     * Returns the stored instance equal to the argument, not the argument itself, or null when
     * none matches.
     */
    public Param getMatchingParam( Param param ) {
        int pos = this.declaredParams.indexOf( param );
        if ( pos == -1 ) {
            return null;
        }
        return (Param)this.declaredParams.get( pos );
    }

    // PRAGMAS*****************************************************
    public void addPragma(String name, String value) {
        this.pragmas.put(name, value);
    }

    public String getPragma( String name ) {
        return (String)this.pragmas.get( name );
    }

    public String getPragma( String name, String deflt ) {
        String retval = (String)this.pragmas.get( name );
        // The default is used both when the name is absent and when it was stored with a null
        // value.
        return retval == null ? deflt : retval;
    }

    public Map getPragmaMap() {
        return this.pragmas;
    }
    // PRAGMAS*****************************************************

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    // XMLSerializable:
    public void xmlSerialize( XMLSerializer serializer ) {
        serializer.startElement( "SQLQuery" );
        // The Parameters element is written only when at least one parameter is declared.
        if ( this.declaredParams.size() > 0 ) {
            List params = this.declaredParams;
            serializer.startElement( "Parameters", true );
            for ( int i = 0; i < params.size(); i++ ) {
                Param param = (Param)params.get( i );
                param.xmlSerialize( serializer );
            }
            serializer.endElement(/* Parameters */ );
        }
        this.querySelects.xmlSerialize( serializer );
        this.orderByClause.xmlSerialize( serializer );
        serializer.endElement(/* SQLQuery */ );
    }

    public String toString() {
        return XMLUtil.indentingToString( this );
    }
}
