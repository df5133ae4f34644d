/*
 * Holds the mutable state shared while an SQLQuery is turned into an execution unit: the query,
 * the current select with a stack of enclosing selects, an output column array with parallel
 * nullable flags, and several lookup maps. A caller either builds it with the values it already
 * has or calls reinit to start over with empty containers sized to a column count. Apart from the
 * outer-reference helpers, access goes through get/set pairs, so other code can read or replace
 * each container in place. toString renders the state through xmlSerialize.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.util.server.Queue;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.typesystem.IExprEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

final class SQLQueryContext implements XMLSerializable
{
    private ExecutionUnit eu;
    private SQLQuery query;
    private IExtractOperator rootOp;
    private IExtractOperator groupOp;
    /**
     * Parallel to nullable: reinit sizes both arrays to numColumns, so index i in one matches
     * index i in the other; the constructor and setters accept arrays of any length.
     */
    private Column[] columns;
    private boolean[] nullable;
    /**
     * Not touched by reinit, so it keeps the set from earlier use; it is null until the
     * constructor or setNullableColumns supplies one.
     */
    private Set nullableColumns;
    private Map columnMap;
    private Map exprMap;
    private Stack selectStack;
    private SQLSelect select;
    private Queue dups;
    private Map    lreldataMap;
    private Map    projectMap;
    private Column nestColumn;
    /**
     * Maps an outer-reference expression to the column that stands in for it; lookups rely on the
     * expressions' equals and hashCode.
     */
    private Map outerRefMap;

    /**
     * The passed maps, stack and arrays are stored by reference, so changes made through this
     * context are visible to the caller. outerRefMap always starts empty, while exprMap, dups,
     * rootOp, groupOp and nestColumn start null.
     */
    SQLQueryContext(ExecutionUnit eu, SQLQuery query, Stack selectStack,
            SQLSelect select, Column[] columns, boolean[] nullable,
            Set nullableColumns, Map columnMap, Map lreldataMap,
            Map projectMap)
    {
        this.eu = eu;
        this.query = query;
        this.selectStack = selectStack;
        this.select = select;
        this.columns = columns;
        this.nullable = nullable;
        this.nullableColumns = nullableColumns;
        this.columnMap = columnMap;
        this.lreldataMap = lreldataMap;
        this.outerRefMap = new HashMap();
        this.projectMap = projectMap;        
    }

    /**
     * Replaces the stack, column arrays, column map, lreldata map, outer-reference map and project
     * map with new empty ones and clears select. nullableColumns, exprMap, dups, rootOp, groupOp
     * and nestColumn keep their values from the earlier use.
     */
    public void reinit(ExecutionUnit eu, SQLQuery query, int numColumns)
    {
        this.eu = eu;
        this.query = query;
        this.selectStack = new Stack();
        this.select = null;
        this.columns = new Column[numColumns];
        this.nullable = new boolean[numColumns];
        this.columnMap = new HashMap();
        this.lreldataMap = new HashMap();
        this.outerRefMap = new HashMap();
        this.projectMap = new HashMap();
    }

    /**
     * Returns the same field as getLreldataMap; setLRelDataMap and setLreldataMap likewise write
     * the same field.
     */
    public Map getLRelDataMap()
    {
        return this.lreldataMap;
    }    
    
    public Set getNullableColumns()
    {
        return this.nullableColumns;
    }

    public SQLSelect getSelect()
    {
        return this.select;
    }

    public Stack getSelectStack()
    {
        return this.selectStack;
    }

    public void setLRelDataMap(Map lreldataMap)
    {
        this.lreldataMap = lreldataMap;
    }

    public void setNullableColumns(Set nullableColumns)
    {
        this.nullableColumns = nullableColumns;
    }

    public void setSelect(SQLSelect select)
    {
        this.select = select;
    }

    public void setSelectStack(Stack selectStack)
    {
        this.selectStack = selectStack;
    }

    public Map getColumnMap()
    {
        return this.columnMap;
    }

    public ExecutionUnit getEu()
    {
        return this.eu;
    }

    public void setColumnMap(Map columnMap)
    {
        this.columnMap = columnMap;
    }

    public void setEu(ExecutionUnit eu)
    {
        this.eu = eu;
    }

    public SQLQuery getQuery()
    {
        return this.query;
    }

    public void setQuery(SQLQuery query)
    {
        this.query = query;
    }

    public Column[] getColumns()
    {
        return this.columns;
    }

    public boolean[] getNullable()
    {
        return this.nullable;
    }

    public void setColumns(Column[] cols)
    {
        this.columns = cols;
    }

    public void setNullable(boolean[] nullable)
    {
        this.nullable = nullable;
    }

    public Queue getDups()
    {
        return dups;
    }

    /**
     * Null unless setExprMap has been called, since neither the constructor nor reinit assigns it.
     */
    public Map getExprMap()
    {
        return this.exprMap;
    }

    public Map getLreldataMap()
    {
        return this.lreldataMap;
    }

    public void setDups(Queue dups)
    {
        this.dups = dups;
    }

    public void setExprMap(Map exprMap)
    {
        this.exprMap = exprMap;
    }

    public void setLreldataMap(Map map)
    {
        this.lreldataMap = map;
    }

    public IExtractOperator getRootOp()
    {
        return this.rootOp;
    }

    public void setRootOp(IExtractOperator rootOp)
    {
        this.rootOp = rootOp;
    }

    /**
     * Only the query, execution unit, select and root operator are written, each skipped when
     * null; the columns, flags and maps never appear in the output.
     */
    public void xmlSerialize( XMLSerializer serializer ) {
        serializer.startElement( "SQLQueryContext" );
        if ( this.query != null ) {
            this.query.xmlSerialize( serializer );
        }
        if ( this.eu != null ) {
            this.eu.xmlSerialize( serializer );
        }
        if ( this.select != null ) {
            this.select.xmlSerialize( serializer );
        }
        if ( this.rootOp != null ) {
            this.rootOp.xmlSerialize( serializer );
        }
        serializer.endElement();
    }

    public String toString() {
        return XMLUtil.indentingToString( this );
    }

    public Column getNestColumn() 
    {
        return this.nestColumn;
    }

    public void setNestColumn(Column nestColumn) 
    {
        this.nestColumn = nestColumn;
    }

    public Map getOuterRefMap() {
        return outerRefMap;
    }

    /**
     * Returns null when no substitute has been registered for an equal expression.
     */
    public Column getOuterRefSub(IExprEntity outerRefExpr) {
        return (Column)this.outerRefMap.get(outerRefExpr);
    }

    /**
     * Registering a second column for an equal expression replaces the first one.
     */
    public void addOuterRefSub(IExprEntity outerRefExpr, Column sub){
        this.outerRefMap.put(outerRefExpr, sub);
    }

    public IExtractOperator getGroupOp() {
        return groupOp;
    }

    public void setGroupOp(IExtractOperator groupOp) {
        this.groupOp = groupOp;
    }

    public Map getProjectMap() {
        return this.projectMap;
    }
    /**
     * @param projectMap The projectMap to set.
     */
    public void setProjectMap(Map projectMap) {
        this.projectMap = projectMap;
    }
}
