/*
 * Models a nesting step in an extract program over one input column. A list of grouping columns
 * stays at the top level, and the remaining input columns are gathered under one authored nest
 * column. The target schema is the grouping columns followed by the nest column, while the nest
 * column's own schema is the input schema minus the grouping columns. Every change to the grouping
 * list goes through methods that pair the list edit with detachUse/attachUse or
 * detachUses/attachUses. Cloning, column replacement, use collection, scope checking and XML
 * output all walk that same list.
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

public final class LNest extends IExtractOperator {
    /**
     * list of Column objects that form the grouping columns
     */
    private List groupingColumns;
    /**
     * Output-distinct flag; false on construction, changed only through setIsDistinct and carried
     * over by clone.
     */
    private boolean isDistinct;
    
    /**
     * Authored by this operator; identity (==) with this field is how getSchema recognises the
     * nest column.
     */
    private Column nestColumn;

    /**
     * Bare constructor: passes null as the input column, names the nest column "nest" and calls no
     * attachUses, so callers must wire the input and grouping columns afterwards.
     */
    public LNest(ExtractProgram containingExtractProgram) {
        super(containingExtractProgram, LNEST, null);
        groupingColumns = new ArrayList();
        isDistinct = false;
        // One operand slot, matching the single input read through inputColumns[0].
        operands = new IExtractOperator[1];
        this.nestColumn = new Column("nest", this);
    }
    
    /**
     * Creates a nest without grouping columns; they are added afterwards with
     * the addGroupingColumn() method.
     */
    public LNest(ExtractProgram containingExtractProgram, Column inputColumn,
            String nestColumnName) {
        super(containingExtractProgram, LNEST, inputColumn);
        groupingColumns = new ArrayList();
        isDistinct = false;
        this.nestColumn = new Column(nestColumnName, this, null, "");
        operands = new IExtractOperator[1];
        attachUses();
    }
    
    public LNest(ExtractProgram containingExtractProgram, Column inputColumn,
            String nestColumnName, List groupingCols) {
        super(containingExtractProgram, LNEST, inputColumn);
        groupingColumns = new ArrayList();
        isDistinct = false;
        this.nestColumn = new Column(nestColumnName, this, null, "");
        operands = new IExtractOperator[1];
        // Copies the caller's elements into this operator's own list, so later edits to
        // groupingCols do not change the grouping; attachUses then registers them.
        groupingColumns.addAll(groupingCols);
        attachUses();
    }

    public Column getNestColumn() {
        return this.nestColumn;
    }

    /**
     * Returns whether the output for LNest should be distinct.
     */
    public boolean isDistinct() {
        return isDistinct;
    }

    /**
     * Sets whether the output for LNest should be distinct.
     * 
     * @param b
     *            The isDistinct to set.
     */
    public void setIsDistinct(boolean b) {
        isDistinct = b;
    }

    public List getGroupingColumns() {
        // Read-only view: editing the list directly would bypass attachUse/detachUse, so changes
        // must go through addGroupingColumn, removeGroupingColumn or replace.
        return Collections.unmodifiableList(groupingColumns);
    }

    public boolean isGroupingColumn(Column c) {
        return groupingColumns.contains(c);
    }

    public void addGroupingColumn(Column c) {
        // Duplicates are not checked; the same column can be appended more than once.
        groupingColumns.add(c);
        attachUse(c);
    }
    
    public void removeGroupingColumn(Column c) {
        // List.remove drops only the first equal element.
        groupingColumns.remove(c);
        detachUse(c);
    }

    /**
     * Replaces a grouping column with some other columns
     * 
     * @param column
     *            The column to replace.
     * @param replacements
     *            the columns that replace the original grouping column.
     */
    public void replace(Column column, Column[] replacements) {
        // All uses are detached before the list is rebuilt and reattached afterwards, so
        // registrations match whichever list ends up stored.
        detachUses();
        int currentLen = groupingColumns.size();
        List newGroupingColumns = new ArrayList(currentLen - 1
                + replacements.length);

        boolean didIt = false;
        for (int i = 0; i < currentLen; i++) {
            // Matched by identity, not equals; every identical occurrence is expanded, so [a,b,a]
            // with a -> {x,y} gives [x,y,b,x,y].
            if (groupingColumns.get(i) == column) {
                // replace with contents of replacements array
                int rLen = replacements.length;
                for (int j = 0; j < rLen; j++) {
                    newGroupingColumns.add(replacements[j]);
                }

                didIt = true;
            } else {
                // replace with item already in groupingColumns
                newGroupingColumns.add(groupingColumns.get(i));
            }
        }
        // the column to replace must have been among the grouping columns
        if (!didIt) {
            // Reattaches the unchanged list before throwing, leaving the operator as it was.
            attachUses();
            throw new IllegalStateException("column " + column
                    + " not present in LNest's grouping columns: "
                    + groupingColumns);
        }
        groupingColumns = newGroupingColumns;

        attachUses();
    }
    
    /**
     * Modifies an LNest to use a new grouping column in place of the specified
     * old column.
     * 
     * @param oldColumn the column to replace
     * @param newColumn the replacement column
     */
    public boolean replace(Column oldColumn, Column newColumn) {
        // The new column is appended at the end rather than put in the old one's place: [a,b,c]
        // with b -> d yields [a,c,d]. If oldColumn is absent, the new column is still added and
        // false is returned.
        detachUses();
        addGroupingColumn(newColumn);
        boolean removed = groupingColumns.remove(oldColumn);
        attachUses();
        return removed;
    }

    public Object clone(ExtractProgram program, Map map) {
        traceCloneOperator();

        // The input column must have a mapped copy; grouping columns below may fall back to the
        // originals.
        Column newInputColumn = (Column) map.get(inputColumns[0]);
        if (newInputColumn == null) {
            throw new IllegalStateException("No mapping for inputColumns[0]");
        }

        // Built through the constructor that calls attachUses; the nest column gets a fresh name
        // ending in "#copy".
        LNest copy = new LNest(program, newInputColumn, nestColumn.getName()
                + "#copy");
        // map each grouping column to its copy, falling back to the original
        int len = groupingColumns.size();
        for (int i = 0; i < len; i++) {
            Object newGroupingColumn = map.get(groupingColumns.get(i));
            if (newGroupingColumn != null) {
                copy.addGroupingColumn((Column) newGroupingColumn);
            } else {
                copy.addGroupingColumn((Column) groupingColumns.get(i));
            }
        }

        copy.setIsDistinct(this.isDistinct());

        return copy;
    }

    /**
     * The schema of the nest column is the input schema without the grouping
     * columns.
     */
    public Schema getSchema(Column column) {
        // Identity comparison that keeps input order: input [a,b,c] with grouping [b] gives [a,c].
        if (column == nestColumn) {
            Schema result = new Schema();
            Schema inputSchema = inputColumns[0].getSchema();
            int len = inputSchema.size();
            for (int i = 0; i < len; i++) {
                if (!groupingColumns.contains(inputSchema.getColumn(i))) {
                    result.add(inputSchema.getColumn(i));
                }
            }
            return result;
        }

        return super.getSchema(column);
    }

    public Schema getTargetSchema() {
        // Grouping columns first, nest column last: grouping [b] gives [b, nest].
        Schema result = new Schema(groupingColumns);
        result.add(nestColumn);
        return result;
    }

    protected void _replaceColumnUses(Map map) {
        List newGroupingColumns = new ArrayList(this.groupingColumns.size());

        Iterator groupingColumns = this.groupingColumns.iterator();
        while (groupingColumns.hasNext()) {
            Column groupingColumn = (Column) groupingColumns.next();

            // A mapped replacement is kept only if it is neither already a grouping column nor
            // already added, so mapping a to b in [a,b] yields [b] rather than [b,b]; unmapped
            // columns are always kept.
            if (map.get(groupingColumn) != null) {
                if (!this.groupingColumns.contains(map.get(groupingColumn))
                        && !newGroupingColumns.contains(map.get(groupingColumn))) {
                    newGroupingColumns.add(map.get(groupingColumn));
                }
            } else {
                newGroupingColumns.add(groupingColumn);
            }
        }

        this.groupingColumns = newGroupingColumns;

        // The base-class replacement runs after the grouping list is rebuilt.
        super._replaceColumnUses(map);
    }

    public Set getColumnUses(Set results) {
        Iterator groupingColumns = this.groupingColumns.iterator();
        while (groupingColumns.hasNext()) {
            results.add(groupingColumns.next());
        }

        return super.getColumnUses(results);
    }

    public ArraySet getAuthoredColumns(ArraySet results) {
        // The nest column is the one column this class adds to the authored set.
        results.add(nestColumn);
        return super.getAuthoredColumns(results);
    }

    public void sanity() {
        super.sanity();

        int n = groupingColumns.size();
        for (int i = 0; i < n; i++) {
            Column column = (Column) groupingColumns.get(i);

            // Each grouping column must pass isColumnInScope with the second argument true, else
            // the check fails naming that column.
            if (!this.isColumnInScope(column, true)) {
                throw new IllegalStateException("Grouping column \""
                        + column.getName() + "\" is not "
                        + "in scope.\n" + this);
            }
        }
    }

    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        serializeIOColumns(serializer);
        serializer.addAttribute("nestColumn", nestColumn.getName());
        serializeEdges(serializer);
        // The root schema is written only when present.
        Schema rootSchema = this.getRootSchema();
        if (rootSchema != null) {
            rootSchema.xmlSerialize(serializer);
        }
        // One GroupingColumn child per grouping column, in list order, carrying only its name.
        serializer.startElement("GroupingColumns");
        Iterator groupingColumns = this.groupingColumns.iterator();
        while (groupingColumns.hasNext()) {
            serializer.startElement("GroupingColumn");
            serializer.addAttribute("Name", ((Column) groupingColumns.next()).getName());
            serializer.endElement();
        }        
        serializer.endElement();
        serializer.endElement();
    }

    public String name() {
        return "LNest";
    }
}
