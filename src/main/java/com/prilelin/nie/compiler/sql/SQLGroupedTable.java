package com.prilelin.nie.compiler.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.CompilerException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Scope produced by grouping. A column ref resolves here only as an aggregate reference or when it
 * is one of the grouping columns.
 */
public class SQLGroupedTable extends SQLMultiRangeTable
    implements ISQLMultiRangeTable {

    private HashSet/*<SQLColumnRef>*/ groupingColumnRefs;
    private ISQLMultiRangeTable inputTable;
    private boolean groupingColumnRefsAreResolved = false;

    public SQLGroupedTable (ISQLMultiRangeTable inputTable,
        List /*<SQLColumnRef>*/ groupingColumnRefs) {
        // Only one level of grouping is allowed.
        if (inputTable instanceof SQLGroupedTable) {
            throw new IllegalArgumentException("A grouped table cannot be grouped.");
        }
        this.inputTable = inputTable;
        if (groupingColumnRefs == null) {
            this.groupingColumnRefs = new HashSet();
        } else {
            // Copying into a set collapses duplicates. Serialization then follows set iteration
            // order, not GROUP BY order.
            this.groupingColumnRefs = new HashSet(groupingColumnRefs);
        }
    }

    /**
     * No grouping columns means the whole input forms one group, so only aggregate references
     * resolve.
     */
    public SQLGroupedTable(ISQLMultiRangeTable inputTable) {
        this(inputTable, null);
    }

    /**
     * Grouping adds no scope level; outer references skip straight to the input's outer scope.
     */
    public ISQLMultiRangeTable getOuterTable() {
        return inputTable.getOuterTable();
    }

    public boolean hasGroupingColumn(SQLColumnRef columnRef) {
        return groupingColumnRefs.contains(columnRef);
    }

    /**
    * Resolve columnRef in the scope of the SQLGroupedTable
    * ensuring that it is either an aggregate reference,
    * or that it equals one of the groupingColumnRefs.
    */
    public int resolveColumnRefLocally(SQLColumnRef columnRef, boolean isAggregate)
        throws ISQLAbstractTable.ColumnRefException, CompilerException {
        // The grouping refs are resolved first so the membership test below compares resolved
        // refs.
        ensureGroupingColumnRefsAreResolved();

        /* First, resolve 'columnRef' in the scope of the input table,
         * always as a non-aggregate reference.
         */
        if (inputTable.resolveColumnRefLocally(columnRef, false) == STATUS_RESOLVE_SUCCESS) {
            /* Once resolved, ensure that either an aggregate reference was requested
             * or a grouping column was referenced.
             */
            if (isAggregate || groupingColumnRefs.contains(columnRef)) {
                return STATUS_RESOLVE_SUCCESS;
            } else {
                /* non-aggregate, non-group by refs */
                throw new ISQLAbstractTable.ColumnRefException(columnRef,
                    ISQLAbstractTable.ColumnRefException.ERR_NONGROUPING_NONAGGREGATE_REF,
                    "Non-aggregate ref on a non-grouping column.");
            }
        }

        // 0 means not found here, and the caller then tries the outer scope.
        return STATUS_UNRESOLVED;
    }

    private void ensureGroupingColumnRefsAreResolved()
        throws ISQLAbstractTable.ColumnRefException, CompilerException {
        if (groupingColumnRefsAreResolved) {
            return;
        }

        for (Iterator iter = groupingColumnRefs.iterator(); iter.hasNext(); ) {
            SQLColumnRef columnRef = (SQLColumnRef) iter.next();
            // Refs that are already resolved are skipped, because resolveColumnRef throws on a
            // second resolve.
            if (!columnRef.isResolved()) {
                /* Grouping columns are resolved against the input table,
                 * including its outer tables.
                 */
                inputTable.resolveColumnRef(columnRef, false);
            }
        }

        // Set only after every ref has resolved. If one throws, the flag stays false and the next
        // call tries again.
        groupingColumnRefsAreResolved = true;
    }

    public void xmlSerialize(XMLSerializer xs) {
        xs.startElement("SQLGroupedTable");
        xs.startElement("GroupingColumns");
        for (Iterator iter = groupingColumnRefs.iterator(); iter.hasNext(); ) {
            SQLColumnRef columnRef = (SQLColumnRef) iter.next();
            xs.startElement("GroupingColumn");
            columnRef.xmlSerialize(xs);
            xs.endElement();
        }
        xs.endElement(); // end GroupingColumns

        xs.startElement("InputTable");
        ((SQLAbstractTable) inputTable).xmlSerializeRef(xs);
        xs.endElement();

        xs.endElement();
    }
}
