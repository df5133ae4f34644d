/*
 * Base for tables that span several range variables; it resolves a column reference first in its
 * own scope and then outward through a chain of enclosing tables. Subclasses supply
 * resolveColumnRefLocally, and EMPTY_TABLE marks the end of the chain by resolving nothing.
 * getOuterTable returns EMPTY_TABLE unless a subclass overrides it.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.CompilerException;

public abstract class SQLMultiRangeTable extends SQLAbstractTable
    implements ISQLMultiRangeTable {

    /**
     * A multi-range table has no single table name, so the identifier is always null.
     */
    public final String getTableIdentifier() {
        return null;
    }

    /**
     * Sentinel compared by identity in resolveColumnRef to detect that there is no outer scope
     * left.
     */
    public static SQLMultiRangeTable EMPTY_TABLE = new SQLMultiRangeTable() {
        public int resolveColumnRefLocally(SQLColumnRef columnRef, boolean isAggregate)
            throws ISQLAbstractTable.ColumnRefException, CompilerException {
            return STATUS_UNRESOLVED;
        }

        public void xmlSerialize(XMLSerializer xs) {
            xs.startElement("EmptyTable");
            xs.endElement();
        }
    };

    protected SQLMultiRangeTable() {
    }

    public ISQLMultiRangeTable getOuterTable() {
        return EMPTY_TABLE;
    }

    public final int resolveColumnRef(SQLColumnRef columnRef, boolean isAggregate)
        throws ISQLAbstractTable.ColumnRefException, CompilerException {
        // A reference may be resolved only once, since each outward step changes its
        // outer-reference level.
        if (columnRef.isResolved()) {
            throw new IllegalStateException("Cannot resolve columnRef twice.");
        }

        /* Resolve locally first */
        if (resolveColumnRefLocally(columnRef, isAggregate) == STATUS_RESOLVE_SUCCESS) {
            return STATUS_RESOLVE_SUCCESS;
        }

        /* Not found locally, try to resolve as an outer-reference */
        ISQLMultiRangeTable outerTable = getOuterTable();
        // With no outer scope left, the reference is reported as ERR_NO_MATCH, the case
        // SQLGroupByClause checks for aliases.
        if (outerTable == EMPTY_TABLE) {
            throw new ISQLAbstractTable.ColumnRefException(columnRef, ISQLAbstractTable.ColumnRefException.ERR_NO_MATCH,
                "No match for the specified column ref.");
        }

        // Each outward hop raises the level before recursing, so a column found two scopes out
        // ends at level 2, and an aggregate reference there is rejected below.
        columnRef.incrementOuterRefLevel();
        int status = outerTable.resolveColumnRef(columnRef, isAggregate);
        if ( (status == STATUS_RESOLVE_SUCCESS) && isAggregate && (columnRef.getOuterRefLevel() > 1) ) {
            // Outer aggregate references cannot be multi-level refs.
            throw new ISQLAbstractTable.ColumnRefException(columnRef, ISQLAbstractTable.ColumnRefException.ERR_MULTILEVEL_AGGREGATE_REF,
                "Aggregate outer references cannot be multi-level.");
        }

        return status;
    }

    public void xmlSerializeContents(XMLSerializer xs) {
        ISQLMultiRangeTable outerTable = getOuterTable();
        xs.startElement("OuterTable");
        // Serializes the outer table, which is the EmptyTable element when there is no enclosing
        // scope.
        outerTable.xmlSerialize(xs);
        xs.endElement();
    }

    public String toString() {
    	return XMLUtil.indentingToString(this);
    }
}
