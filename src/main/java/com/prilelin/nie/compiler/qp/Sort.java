/*
 * An extract operator that sorts its one input by an ordered list of (column, direction) pairs.
 * Each edit to that list is paired with a call that registers or drops this operator as a user of
 * the column involved. The clone variants and _replaceColumnUses rewrite sort columns through a
 * column map. sanity requires each sort column to be in scope or to be a pre-computed expression
 * of the execution unit, and xmlSerialize writes the operator followed by a SortColumns element.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Sort extract operator
 *
 */
public final class Sort extends IExtractOperator
{
    /**
     * Direction an attribute is sorted in.
     */
    public static final int DIRECTION_ASCENDING = 1;
    /**
     * Only these two values are accepted: the SortColumn constructor rejects any other direction,
     * and serializeSortColumns writes "asc" for 1 and "desc" for anything else.
     */
    public static final int DIRECTION_DESCENDING = 2;

    /**
     * Non-static inner class, so each pair is created through an enclosing Sort; both fields are
     * final, and the clone methods let copies share the same pair objects.
     */
    public final class SortColumn
    {
        public final Column column;
        public final int direction;

        public SortColumn(Column column, int direction) {
            // For example, a direction of 0 or 3 throws here, before any field is set.
            if (direction != DIRECTION_ASCENDING && direction != DIRECTION_DESCENDING) {
                throw new IllegalArgumentException("Invalid value specified for sort direction!");
            }
            this.column = column;
            this.direction = direction;
        }

        /**
         * A column added without a direction sorts ascending.
         */
        public SortColumn(Column column) {
            this(column, DIRECTION_ASCENDING);
        }
    }
    
    /** columns to sort on, cannot be null. */
    private List sortColumns;

    /**
     * Passes no input column and does not call attachUses; the single operand slot is left empty
     * for the caller to fill.
     */
    public Sort(ExtractProgram containingExtractProgram)
    {
        super(containingExtractProgram, SORT, null);
        sortColumns = new ArrayList();
        this.operands = new IExtractOperator[1];
    }

    /**
     * attachUses runs while the sort list is still empty, so only uses known to the base operator
     * are registered at this point.
     */
    public Sort(ExtractProgram containingExtractProgram, Column inputColumn)
    {
        super(containingExtractProgram, SORT, inputColumn);
        sortColumns = new ArrayList();
        this.operands = new IExtractOperator[1];
        attachUses();
    }
    
    /**
     * Read-only view, so callers must go through the add, remove and replace methods, which also
     * update the column's user registration.
     */
    public List getSortColumns() {
        return Collections.unmodifiableList(sortColumns);
    }
    
    public int getNumSortColumns() {
        return sortColumns.size();
    }

    /**
     * Throws from List.get when the index is outside 0..size-1.
     */
    public Column getSortColumn(int index) {
        SortColumn sortColumn = (SortColumn)sortColumns.get(index);
        return sortColumn.column;
    }

    /**
     * Is [c] one of the sort columns?
     * @param c the column to check
     * @return true if [c] has been registered as a sort column.
     */
    public boolean isSortColumn(Column c) {
        for (Iterator itr = sortColumns.iterator(); itr.hasNext();) {
            SortColumn sortColumn = (SortColumn) itr.next();
            // Compares by identity, not equals, so an equal but distinct Column object does not
            // match.
            if (sortColumn.column == c) {
                return true;
            }
        }
        return false;
    }

    /**
     * Duplicates are not checked: adding the same column twice gives two entries and two attachUse
     * calls.
     */
    public void addSortColumn(Column column, int direction) {
        sortColumns.add(new SortColumn(column, direction));
        attachUse(column);
    }
    
    public void addSortColumn(Column column) {
        sortColumns.add(new SortColumn(column));
        attachUse(column);
    }
    
    /**
     * Remove a column from the list of sort columns.  
     * @param col the column to remove  
     * @return  whether the column was removed from the list of sort columns
     */
    public boolean removeSortColumn(Column col) {

        for (Iterator itr = sortColumns.iterator(); itr.hasNext();) {
            SortColumn sortColumn = (SortColumn) itr.next();
            // Only the first identical entry is dropped, and the column stops listing this
            // operator as a user.
            if (sortColumn.column == col) {
                col.removeUser(this);
                itr.remove();
                return true;
            }
        }
        return false;
    }

    /**
     * Replace a column in the list of sort columns.
     * 
     * @param older the sort column to replace
     * @param newer the replacement column, cannot be null
     * @return true if the column was replaced, false otherwise 
     */
    public boolean replaceSortColumn(Column older, Column newer) {
        if (newer == null) {
            throw new IllegalArgumentException("argument [replacement] cann't be null");
        }

        int i = 0;
        int replaceIndex = -1;
        int direction    = -1;
        // The loop does not break, so the last matching entry wins: in [A asc, B desc, A desc],
        // replacing A rewrites index 2 with direction desc and leaves index 0 as A.
        for (Iterator itr = sortColumns.iterator(); itr.hasNext(); i++) {
            SortColumn sortColumn = (SortColumn) itr.next();

            if (sortColumn.column == older) {
                replaceIndex = i;
                direction = sortColumn.direction;
            }
        }
        
        if (replaceIndex == -1) {
            return false;
        }

        // replace
        older.removeUser(this);
        // The new pair keeps the direction of the entry it replaces.
        sortColumns.set(replaceIndex, new SortColumn(newer, direction));
        newer.addUser(this);

        return true;
    }

    public Sort clone(ExtractProgram ep)
    {
        // The copy shares this operator's input column and SortColumn objects; attachUses runs
        // again once the sort list is filled.
        Sort shallowCopy = new Sort(ep, inputColumns[0]);
        shallowCopy.sortColumns.addAll(this.sortColumns);
        shallowCopy.attachUses();
        return shallowCopy;
    }

    /* Sort columns without a mapping in [m] are kept as they are. */
    public Object clone(ExtractProgram ep, Map m)
    {
        traceCloneOperator();

        // The input column must have a mapping, otherwise cloning stops with an exception.
        Column cloneCol = (Column)m.get(inputColumns[0]);
        if (cloneCol == null)
            throw new IllegalStateException("No mapping for inputColumns[0]");

        Sort copy = new Sort(ep,cloneCol);
        int n = sortColumns.size();
        for (int i = 0; i < n; i++)
        {
           SortColumn sortColumn = (SortColumn)sortColumns.get(i);
           Column col = (Column)m.get(sortColumn.column);
           // Mapped columns get a new pair with the same direction; unmapped ones reuse the
           // original SortColumn object.
           if (col != null)
           {
               SortColumn newSortColumn = new SortColumn(col, sortColumn.direction);
               copy.sortColumns.add(newSortColumn);
           }
           else
               copy.sortColumns.add(sortColumn);
        }
        copy.attachUses();
        return copy;
    }

    /**
     * Remaps sort columns in place, keeping order and direction, then lets the base class remap
     * its own uses.
     */
    protected void _replaceColumnUses(Map m)
    {
        int n = sortColumns.size();
        for (int i = 0; i < n; i++)
        {
            SortColumn sortColumn = (SortColumn)sortColumns.get(i);
            Column newcol = (Column)m.get(sortColumn.column);
            if (newcol != null)
            {
                SortColumn newSortColumn = new SortColumn(newcol, sortColumn.direction);
                sortColumns.set(i, newSortColumn);
            }
        }
        super._replaceColumnUses(m);
    }
    
    public Set getColumnUses(Set results) {
        int len = sortColumns.size();
        for (int i = 0; i < len; i++) {
            // Sort columns are added before the base class adds its uses; a column used twice
            // appears once in the set.
            results.add(((SortColumn) sortColumns.get(i)).column);
        }
        return super.getColumnUses(results);
    }

    public void sanity() {
        super.sanity();
        
        // sort columns must be in scope or be pre-computed expressions of the execution unit
        int n = sortColumns.size();
        for (int i = 0; i < n; i++) {
            Column c = ((SortColumn) sortColumns.get(i)).column;
            // A column fails only if it is neither in scope nor a key of the execution unit's
            // pre-computed expression mappings.
            if (!isColumnInScope(c, true) && !getExecutionUnit().getPreComputedExprMappings().containsKey(c)) {
                throw new IllegalStateException("Sort column \"" + c.getName() + "\" is not " + "in scope.\n" + this);
            }
        }
    }
    
    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        serializeIOColumns(serializer);
        serializeEdges(serializer);

        // The root schema is written only when one exists.
        Schema rootSchema = getRootSchema();
        if (rootSchema != null)
            rootSchema.xmlSerialize(serializer);

        serializeSortColumns(sortColumns, serializer);

        serializer.endElement();
    }

    /**
     * Static, so any list of SortColumn objects can be written in the same layout: one SortColumn
     * element per entry, in list order, carrying the column name, author ID and direction.
     */
    public static void serializeSortColumns(List sortColumns, XMLSerializer serializer) {
        serializer.startElement("SortColumns");
        int len = sortColumns.size();
        for (int i = 0; i < len; i++) {
            SortColumn sortColumn = (SortColumn) sortColumns.get(i);

            serializer.startElement("SortColumn");
            serializer.addAttribute("column", sortColumn.column.getName());
            serializer.addAttribute("author", sortColumn.column.getAuthorID());
            serializer.addAttribute("direction", (sortColumn.direction == DIRECTION_ASCENDING) ? "asc" : "desc");
            serializer.endElement();
        }
        serializer.endElement();
    }

    public String name() { return "Sort"; }
}
