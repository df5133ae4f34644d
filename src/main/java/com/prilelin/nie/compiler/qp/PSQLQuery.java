/*
 * Wraps one SQLQuery as an extract operator and hands most questions to it: parameter columns,
 * select-item data types, target schema, column types and sanity checks. Where the query gives
 * null for a schema or a data type, the inherited PSQL answer is used instead. The query can be
 * swapped in place, by setQuery or when removeUnusedSOU collapses a one-branch sorted outer union
 * into a BasicSQLQuery. The type tests such as isNative, isSOU and isNullable therefore reflect
 * whichever query is current. Column replacement and clone both rewrite the column uses of that
 * same query object.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.qp.sql.BasicSQLQuery;
import com.prilelin.nie.compiler.qp.sql.DerivedTableRef;
import com.prilelin.nie.compiler.qp.sql.FixedSQLQuery;
import com.prilelin.nie.compiler.qp.sql.NativeQuery;
import com.prilelin.nie.compiler.qp.sql.OuterUnion;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.SortedOuterUnion;
import com.prilelin.nie.compiler.qp.sql.TableQuery;
import com.prilelin.nie.compiler.qp.sql.TableRef;
import com.prilelin.nie.compiler.qp.sql.UnionQuery;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PSQLQuery extends PSQL {
    private SQLQuery query;

    public PSQLQuery(ExtractProgram containingExtractProgram, SQLQuery query, SQLSourceInfo info) {
        super(containingExtractProgram, PSQL_QUERY, info);
        this.query = query;
    }

    
    /* (non-Javadoc)
     * @see com.prilelin.nie.compiler.qp.IExtractOperator#getInputParamColumns(java.util.Collection)
     */
    protected void getInputParamColumns(Collection inputParamColumns) {
        java.util.List paramColumns = new ArrayList();
        query.getParamColumns(paramColumns);
        inputParamColumns.addAll(paramColumns);
    }

    public List getSQLDataTypes() {
        return query.getSelectItemDataTypes();
    }

    public Schema getParams() {
        List params = new ArrayList();
        query.getParamColumns(params);
        return new Schema(params);
    }

    public boolean pushSort() {
        if (getContainingExtractProgram().getQueryProgram().getPragma(
                "pushSort",
                "true").equalsIgnoreCase("false")) {
            return false;
        }
        else {
            return true;
        }
    }

    public void setQuery(SQLQuery query) {
        this.query = query;
    }

    public SQLQuery getQuery() {
        return query;
    }

    public boolean isNative() {
        // Native only when a FixedSQLQuery wraps a NativeQuery; a BasicSQLQuery or an outer union
        // never counts, even if it contains native derived tables.
        return query instanceof FixedSQLQuery &&
                ((FixedSQLQuery) query).getTableQuery() instanceof NativeQuery;
    }


    public boolean isOuterUnion() {
        return query instanceof OuterUnion;
    }

    public boolean isBasicSQLQuery() {
        return query instanceof BasicSQLQuery;
    }

    public boolean isSOU() {
        return query instanceof SortedOuterUnion;
    }

    public boolean isNullable(Column c) {
        // only OUs can be nullable, in which case the actual SQL may
        // have NULL projected in some select items
        return query instanceof OuterUnion &&
                ((OuterUnion)query).isNullableColumn(c);
    }

    public Object clone(ExtractProgram ep, Map m) {
        // The column uses are rewritten on this operator's own query object, which the new
        // operator then shares rather than copies, so the original sees the replaced columns as
        // well.
        query.replaceColumnUses(m);
        return new PSQLQuery(ep, query, getInfo());
    }

    public Schema getTargetSchema() {
        return query.getTargetSchema();
    }

    /**
     * Precondition: the query must be an OuterUnion for the cast to succeed; after projecting, a
     * sorted outer union left with a single branch is collapsed.
     */
    public void setProjectSchema(Column target, Schema projectSchema)
    throws LocalizedException {
        ((OuterUnion)query).setProjectSchema(target, projectSchema);
        removeUnusedSOU();
    }

    public void removeUnusedSOU() throws LocalizedException {
        // The cast comes before the isSOU test, so this also requires an OuterUnion even when
        // nothing gets collapsed.
        OuterUnion outerUnion = (OuterUnion) query;
        // Example: a SortedOuterUnion with one union query becomes a BasicSQLQuery built from the
        // SOU and holding its query at index 0; with two or more union queries the query stays as
        // it is.
        if (isSOU() && outerUnion.getNumUnionQueries() == 1) {
            SortedOuterUnion sou = (SortedOuterUnion) query;
            BasicSQLQuery sqlQuery = new BasicSQLQuery(sou);
            sqlQuery.setQuery(sou.getQueryAt(0));
            query = sqlQuery;
        }
    }

    /* (non-Javadoc)
     * @see com.prilelin.nie.compiler.qp.IExtractOperator#getSchema(com.prilelin.nie.compiler.qp.Column)
     */
    public Schema getSchema(Column column) {
        Schema s = query.getSchema(column); 
        if ( s == null) {
            s = super.getSchema(column);
        }
        return s;
    }

    /**
     * List<QueryParamAttr>
     *
     * Returns the QueryParamAttr objects held by the underlying query.
     */
    public List getQueryParamAttr() {
        return query.getQueryParamAttr();
    }

    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        super.xmlSerializeContents(serializer);
        serializer.startElement("Query");
        // The query is formatted with an empty map, and its text goes as CDATA into a Query
        // element after the common PSQL contents.
        String queryText = query.format(new HashMap()).getText().toString();
        serializer.addCDATA(queryText);

        serializer.endElement();
        serializer.endElement();
    }

    public boolean isNoOp() {
        // A no-op is a BasicSQLQuery whose root query has the literal false as its where clause,
        // so it returns no rows; a non-literal predicate or any other query kind gives false.
        if (!(query instanceof BasicSQLQuery)) {
            return false;
        }
        UnionQuery sql = ((BasicSQLQuery) query).getRootQuery();
        IExprEntity predicate = sql.where();
        if (predicate instanceof Literal) {
            return ((Literal)predicate).getValue().equals(Boolean.FALSE);
        }
        return false;
    }

   /*
    * Support for recording column uses
    *
    * The sources of column uses for PSQLQuery are the parameter columns
    * used in the SQL.
    */
    public Set getColumnUses(Set results) {
        super.getColumnUses(results);
        List params = new ArrayList();
        // Top-level parameters count as column uses only for a native query; for other query kinds
        // only native derived tables found below contribute.
        if (isNative()) {
            query.getParamColumns(params);
        }
        // add params for any derived tables that are native queries
        List allTables = query.getAllTableRefsRecursive();
        Iterator iter = allTables.iterator();
        while (iter.hasNext()) {
            TableRef tableRef = (TableRef) iter.next();
            // Only derived tables carry a subquery that can be native; plain table refs add
            // nothing.
            if ( !(tableRef instanceof DerivedTableRef)) continue;
            DerivedTableRef derivedTableRef = (DerivedTableRef) tableRef;
            TableQuery derivedQuery = derivedTableRef.getSubQuery().getQuery();
            if (derivedQuery instanceof NativeQuery) {
                derivedQuery.getParamColumns(params);
            }
        }
        results.addAll(params);
        return results;
    }

    protected void _replaceColumnUses(Map m) {
        super._replaceColumnUses(m);
        query.replaceColumnUses(m);
    }

    public DataType calculateColumnType(Column column) {
        // The root output column gets no type from this operator, so null is returned for it.
        if (column == getRootOutputColumn()) {
            return null;
        }

        DataType dt = query.calculateColumnType(column);
        if (dt != null) {
            return dt;
        } else {
            return super.calculateColumnType(column);
        }
    }

    public void sanity() {
        super.sanity();
        // The query is checked against the execution unit's parameters only after the inherited
        // checks have run.
        query.sanity(getExecutionUnit().getParams());
    }
}
