/*
 * Groups the rows of one input by a list of grouping columns and packs every other input column
 * into a single nested column that this operator creates. The nest column's own schema is the
 * input schema minus the grouping columns, and the output is the grouping columns followed by the
 * nest column. Grouping columns are kept apart from the operand, so column-use collection, column
 * replacement, scope checks, cloning and XML output each walk the grouping list themselves.
 * Whether this is a DISTINCT aggregate must be set before it is read.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PNest extends IExtractOperator
{
    /**
     * Order is kept and becomes the order of the leading output columns; addGroupingColumn does no
     * duplicate check, so adding the same column twice lists it twice.
     */
    private List groupingColumns = new ArrayList();
    private boolean isDownstreamOfUserSort = false;
    private Column nestColumn;
   
    private boolean isSelectDistinct = false;
    /**
     * Null means not yet decided; isDistinctAggr throws IllegalStateException until
     * setIsDistinctAggr has been called.
     */
    private Boolean isDistinctAggr = null;

    public PNest(ExtractProgram containingExtractProgram, Column inputColumn,
                 String nestColumnName)
    {
        super(containingExtractProgram, PNEST, inputColumn);
        // the nest column is authored by this operator
        nestColumn = new Column(nestColumnName, this);
        // A single operand slot, sized before attachUses registers the use of the input column.
        this.operands = new IExtractOperator[1];
        attachUses();
    }

    public Column getNestColumn()
    {
        return nestColumn;
    }

    public boolean isSelectDistinct()
    {
        return isSelectDistinct;
    }

    public void setSelectDistinct(boolean isSelectDistinct)
    {
        this.isSelectDistinct = isSelectDistinct;
    }

    public boolean isDistinctAggr()
    {
        if ( isDistinctAggr == null ) {
            throw new IllegalStateException("Error: It has not yet been " +
                                            "determined whether this is a " +
                                            "DISTINCT aggr.");
        }
        return isDistinctAggr.booleanValue();
    }

    public void setIsDistinctAggr(boolean isDistinctAggr)
    {
        this.isDistinctAggr = new Boolean(isDistinctAggr);
    }
    
    public List getGroupingColumns()
    {
        // This is a read-only view of the current list; _replaceColumnUses swaps in a new list
        // object, so a view taken earlier keeps showing the old columns.
        return Collections.unmodifiableList(groupingColumns);
    }
    
    public boolean isGroupingColumn(Column column)
    {
        return groupingColumns.contains(column);
    }
    
    public void addGroupingColumn(Column column)
    {
        groupingColumns.add(column);
        // Besides recording it as a grouping column, this registers the column as one used by this
        // operator.
        attachUse(column);
    }
    
    public boolean isDownstreamOfUserSort()
    {
        return isDownstreamOfUserSort;
    }
    
    public void setDownstreamOfUserSort(boolean val)
    {
        isDownstreamOfUserSort = val;
    }

    public Object clone(ExtractProgram ep, Map m)
    {
        traceCloneOperator();

        Column newInputColumn = (Column)m.get(inputColumns[0]);
        if (newInputColumn == null) {
            // The input column must have a mapping; unlike grouping columns, it has no fallback to
            // the original.
            throw new IllegalStateException("No mapping for inputColumns[0]");
        }

        // The copy's nest column is a new column owned by the copy, so a nest column named "n"
        // becomes "n#copy".
        PNest copy =
            new PNest(ep,
                      newInputColumn,
                      nestColumn.getName() + "#copy");

        int len = groupingColumns.size();
        for (int i = 0; i < len; i++) {
            Object newGroupingColumn = m.get(groupingColumns.get(i));
            if (newGroupingColumn != null) {
                copy.addGroupingColumn((Column)newGroupingColumn);
            } else {
                // A grouping column with no mapping is reused as the same Column object in the
                // copy.
                copy.addGroupingColumn((Column)groupingColumns.get(i));
            }
        }

        return copy;
    }

    public Schema getSchema(Column column)
    {
        // Identity comparison, so only this operator's own nest column gets the derived schema:
        // for input columns (a, b, c) and grouping [a], the nest column's schema is (b, c).
        if (column == nestColumn) {
            Schema result = new Schema();
            Schema inputSchema = inputColumns[0].getSchema();
            for (int i = 0, len = inputSchema.size(); i < len; i++) {
                if (!groupingColumns.contains(inputSchema.getColumn(i))) {
                    result.add(inputSchema.getColumn(i));
                }
            }
            return result;
        }

        return super.getSchema(column);
    }

    // The target schema consists of the grouping columns followed by the
    // nest column.
    public Schema getTargetSchema()
    {
        // For grouping columns [a, b] this gives (a, b, nest).
        Schema result = new Schema(groupingColumns);
        result.add(nestColumn);
        return result;
    }


    // Grouping columns are not children of this operator, so they are
    // replaced here before the superclass replaces the remaining uses.
    protected void _replaceColumnUses(Map m)
    {
        // A new list is built, so unmapped columns stay where they were and the column order is
        // unchanged after replacement.
        List newGroupingColumns = new ArrayList(groupingColumns.size());

        Iterator groupingColumns = this.groupingColumns.iterator();
        while ( groupingColumns.hasNext() ) {
            Column groupingColumn = (Column)groupingColumns.next();
            if ( m.get(groupingColumn) != null ) {
                newGroupingColumns.add(m.get(groupingColumn));
            } else {
                newGroupingColumns.add(groupingColumn);
            }
        }
        
        this.groupingColumns = newGroupingColumns;

        super._replaceColumnUses(m);
    }
    

    public Set getColumnUses(Set results)
    {
        // Grouping columns go in first; the superclass then adds its own uses to the same set,
        // which is returned.
        Iterator groupingColumns = this.groupingColumns.iterator();
        while ( groupingColumns.hasNext() ) {
            results.add(groupingColumns.next());
        }

        return super.getColumnUses(results);
    }

    public ArraySet getAuthoredColumns(ArraySet results)
    {
        // The nest column is authored here, and the superclass adds its authored columns to the
        // same set.
        results.add(nestColumn);
        return super.getAuthoredColumns(results);
    }

    public void sanity()
    {
        // The superclass checks run first; after them, every grouping column must be in scope,
        // otherwise the exception names the column and prints this operator.
        super.sanity();

        int n = groupingColumns.size();
        for (int i = 0; i < n; ++i) {
            Column column = (Column)groupingColumns.get(i);
            if (!isColumnInScope(column, true)) {
                throw new IllegalStateException("Grouping column \"" +
                                                column.getName() + "\" is not " +
                                                "in scope.\n" + this
                                                );
            }
        }
    }

    public void xmlSerialize(XMLSerializer serializer)
    {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        serializeIOColumns(serializer);
        // Written as an attribute of the operator element, after the IO columns and before the
        // edges and the nested elements.
        serializer.addAttribute("nestColumn",
                                nestColumn.getName());
        serializeEdges(serializer);

        Schema schema = getRootSchema();
        if ( schema != null ) {
            schema.xmlSerialize(serializer);
        }
        
        // One GroupingColumn child per entry, holding only its name; with no grouping columns the
        // GroupingColumns element is written empty.
        serializer.startElement("GroupingColumns");
        Iterator groupingColumns = this.groupingColumns.iterator();
        while ( groupingColumns.hasNext() ) {
            serializer.startElement("GroupingColumn");
            serializer.
                addAttribute("Name",
                             ((Column)groupingColumns.next()).getName());
            serializer.endElement();
        }
        serializer.endElement();
        
        serializer.endElement();
    }

    public String name()
    {
        return "PNest";
    }
}
