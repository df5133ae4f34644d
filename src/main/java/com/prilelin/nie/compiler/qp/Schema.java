package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.impl.ConfigUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Models a schema.
 * 
 */
public final class Schema 
    implements XMLSerializable, Cloneable
{
    /* Constants */

    /** Maximum number of columns displayed when serializing to XML. */
    private static int maxColsForDebugging = 50;

    /** 
     * Global constant indicating an empty number of columns.
     * We use a static member to save space.
     */
    private static final Column[] NO_COLUMNS = 
        new Column[0];
    
    /** A global constant -- basically, the NULL schema.  Can be used
     * to indicate a generic schema.
     */
    public static final Schema EMPTY_SCHEMA =
        new Schema();

    static {
        // Runs after the field initializers above, so the default of 50 is already set and a
        // config entry only overrides it when present.
        readConfig();
    }


    /* Members */

    /** Columns in this schema. */
    private Column[] columns;


    /* Methods */

  
    /**
     * Create an empty schema with no columns.
     */
    public Schema() 
    {
        // Every empty schema shares NO_COLUMNS. A zero-length array has no slots, so no write can
        // pass between schemas; each size-changing operation swaps in a new array.
        columns = NO_COLUMNS;
    }

    
    /**
     * Create a schema with the specified column.
     */
    public Schema(Column column)
    {
        columns = new Column[] { column };
    }

    
    /**
     * Create a schema with specified columns.
     * NOTE -- the caller should be aware that *NOT* making a copy
     * of the array given them.
     */
    public Schema(Column[] columns)
    {
        // The array is kept by reference: later writes by the caller show up here, and replace()
        // writes back into the caller's array until a size change swaps it out.
        this.columns = columns;
    }
    
    
    /**
     * Create a schema with specified columns.
     * NOTE -- the caller should be aware that *NOT* making a copy
     * of the List given them.
     */
    public Schema(List columns) 
    {
        // toArray fills this exact-size array, so the list itself is not retained and later list
        // changes do not reach the schema; non-Column elements make toArray throw
        // ArrayStoreException.
        this.columns = (Column[]) columns.toArray(new Column[columns.size()]);
    }
    

    /**
     * For internal use only; caller is responsible for filling in the
     * array.
     */
    private Schema(int numColumns) 
    {
        // Slots start null and must all be filled before use, since contains() and the other
        // walkers call methods on every element.
        columns = new Column[numColumns];
    }
    

    /**
     * Get the column at specified index.
     */
    public Column getColumn(int index) 
    {
        return columns[index];
    }

    
    /**
     * Get the column at specified address.
     */
    public Column getColumn(List address) 
    {
        // The address holds one Integer index per nesting level. For example, [2, 0] is column 0
        // of the sub-schema of column 2; an index out of range throws
        // ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
        if (address == null || address.size() == 0)
            throw new IllegalArgumentException(
                "invalid address: " + address);

        int addressLen = address.size();
        Schema schema = this;
        Column col = null;
        for (int addrI = 0; 
             addrI < addressLen; 
             addrI++) {
            int index = ((Integer) address.get(addrI)).intValue();
            col = schema.columns[index];
            // Every column but the last one must lead into a nested schema.
            if (addrI < addressLen - 1) {
                if (!col.isTableValued())
                    throw new IllegalArgumentException(
                        "invalid address: " + address + " against schema " + this);
                schema = col.getSchema();
            }
        }
        return col;
    }

    
    /**
     * Determines whether input object is equal to this Schema; they must
     * be the same physical object or they must have identical columns
     * in the same order.
     */
    public boolean equals(Object object)
    {
        if (object == this) {
            // They are the same physical object.
            return true;
        }
        
        // Columns are compared by reference, not by Column.equals, so distinct but equivalent
        // columns make schemas unequal; isomorphicTo() compares shape instead.
        try {
            if (object == null) {
                return false;
            }
            Schema other = (Schema) object;
            if (this.columns.length != other.columns.length) {
                return false;
            }
        
            for (int i = 0; i < this.columns.length; i++) {
                if (this.columns[i] != other.columns[i]) {
                    return false;
                }
            }
            return true;
        }
        catch (ClassCastException ex) {
            return false;
        }
    }


    /**
     * Hash code consistent with equals(): columns are combined by
     * identity, in order.
     */
    public int hashCode()
    {
        int hash = 1;
        for (int i = 0; i < columns.length; i++) {
            hash = 31 * hash + System.identityHashCode(columns[i]);
        }
        return hash;
    }


    /** 
     * Get a clone of this schema. 
     * This is not a deep copy: sub-schemas will be shared rather than 
     * copied.  For a deep copy, call deepCopy(). 
     */
    public Object clone()
    {
        return copy();
    }

    
    /** 
     * Get a copy of this schema. 
     * This is not a deep copy: sub-schemas will be shared rather than 
     * copied.  For a deep copy, call deepCopy(). 
     */
    public Schema copy() {
        // New array, same Column objects: adding or replacing on the copy leaves this schema
        // alone, but nested schemas reached through getSchema() are shared.
        Schema result = new Schema(columns.length);
        for (int i = 0; i < columns.length; i++) {
            result.columns[i] = columns[i];
        }
        return result;
    }


    /**
     * Get a deep copy of this schema. 
     */
    public Schema deepCopy(IColumnAuthor author) {
        // Does not recurse. Each new column gets only the name, data type and ASQL source name, so
        // "amount" becomes "copy of amount", and the copy is never equals() to this schema.
        Schema copy = new Schema(columns.length);
        for (int i = 0; i < columns.length; i++) {
            Column thisCol = columns[i];
            copy.columns[i] = new Column(
                "copy of " + thisCol.getName(),
                author,
                thisCol.getDataType(),
                thisCol.getASQLSourceName());
        }
        return copy;
    }

    /**
     * Get the number of columns in this schema.
     */
    public int size()
    {
        return columns.length;
    }
    

    /**
     * Are there no columns in this schema?
     */
    public boolean empty()
    {
        return columns.length == 0;
    }


    /* XMLSerializable Operations */


    /** 
     * Returns an XML string representation of this Schema's content, 
     * indentation included.
     *
     * @return An XML representation of this Schema's content.
     */
    public String toString()
    {
        return XMLUtil.indentingToString(this);
    }
    
    
    /**
     * Serialize the schema for xml output 
     */
    public void xmlSerialize(XMLSerializer serializer)
    {
        serializer.startElement("Schema");
        serializer.addAttribute("numColumns", columns.length);
        
        int startIndex = 0;
        // numColumns always gives the full count. With 120 columns and a limit of 50, startIndex
        // is 70 and columns 70..119 are written; a limit of zero or less writes no columns.
        if (columns.length > maxColsForDebugging) {
            startIndex = columns.length - maxColsForDebugging;
            serializer.addComment(
                "Only the last " + maxColsForDebugging + " columns are shown below");
        }
        for (int i = startIndex; i < columns.length; i++) {
            columns[i].xmlSerialize(serializer, true);
        }
        serializer.endElement();
    }


    /* Navigation Operations */


    /**
     * Does this schema reference the column?
     */
    public boolean contains(Column column, boolean recursive)
    {
        // Reference match; with recursive set, nested schemas are searched depth-first in column
        // order.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == column) {
                return true;
            }
            if (recursive && columns[i].isTableValued() &&
                columns[i].getSchema().contains(column, true)) {
                return true;
            }
        }
        return false;
    }
    

    /**
     * Get scalar-valued columns in this schema.
     */
    public List getScalarColumns(boolean recursive) {
        // The capacity is only a sizing hint. Each column is listed before the columns of its own
        // sub-schema.
        List result = new ArrayList(recursive? columns.length * 10: columns.length);
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].isScalar()) {
                result.add(columns[i]);
            }
            if (recursive && columns[i].isTableValued()) {
                result.addAll(columns[i].getSchema().getScalarColumns(true));
            }
        }
        return result;
    }
    

    /**
     * Get table-valued columns in
     * this schema.
     */
    public List getTableColumns(boolean recursive) {
        List result = new ArrayList(recursive? columns.length * 10: columns.length);
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].isTableValued()) {
                result.add(columns[i]);
            }
            if (recursive && columns[i].isTableValued()) {
                result.addAll(columns[i].getSchema().getTableColumns(true));
            }
        }
        return result;
    }    


    /**
     * Get all columns in
     * this schema.
     */
    public List getAllColumns(boolean recursive) {
        // Pre-order listing: for [a, t{b, c}, d] the recursive result is a, t, b, c, d.
        List result = new ArrayList(recursive? columns.length * 10: columns.length);
        for (int i = 0; i < columns.length; i++) {
            result.add(columns[i]);
            if (recursive && columns[i].isTableValued()) {
                result.addAll(columns[i].getSchema().getAllColumns(true));
            }
        }
        return result;
    }    


    /**
     * Get scalar-valued columns in this schema.
     */
    public Set getScalarColumnsAsSet(boolean recursive) {
        List listResult = getScalarColumns(recursive);
        // A column that appears more than once in the list collapses to a single set element.
        Set result = new ArraySet(listResult.size());
        result.addAll(listResult);
        return result;
    }
    

    /**
     * Get table-valued columns in this schema.
     */
    public Set getTableColumnsAsSet(boolean recursive) {
        List listResult = getTableColumns(recursive);
        Set result = new ArraySet(listResult.size());
        result.addAll(listResult);
        return result;
    }    


    /**
     * Get all columns in
     * this schema.
     */
    public Set getAllColumnsAsSet(boolean recursive) {
        List listResult = getAllColumns(recursive);
        Set result = new ArraySet(listResult.size());
        result.addAll(listResult);
        return result;
    }    


    /* Mutation operations. */


    /**
     * Replace one column with another.  NOTE, the remote column
     * must have been used to fill in the schema otherwise this operation
     * has no effect at all.
     */
    public boolean replace(Column source, Column replacement) {
        // Only the first reference match at this level is replaced, and it is written into the
        // current array in place; nested schemas are not searched.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == source) {
                columns[i] = replacement;
                return true;
            }
        }
        return false;
    }

    
    /** 
     * Replace one column with another according to the specified mapping.
     * Note that this does not esacape on the first match.  Blithely replaces
     * columns according to the mapping.  Returns number of columns replaced. 
     */
    public int replace(Map columnMap) {
        // Each slot is looked up once. With a->b and b->c, a becomes b, not c. Key matching
        // follows the map's own equality, and nested schemas are untouched.
        int numReplacements = 0;
        for (int i = 0; i < columns.length; i++) {
            Column replacement = (Column) columnMap.get(columns[i]);
            if (replacement != null) {
                columns[i] = replacement;
                numReplacements++;
            }
        }
        return numReplacements;
    }

    
    /**
     * Replace a single column with multiple columns.  Note that this
     * is different from remove(), remove()ing a column will just
     * remove it.
     *
     * @param removeCol Column to remove.
     * @param replacements Column to replace removeCol with.
     *
     * @return true if successful, false otherwise.
     */
    public boolean replace(Column removeCol, Column[] replacements) {
        // remove() drops only the first occurrence.
        if (replacements.length == 0) {
            // Special case - just remove the column
            return remove(removeCol);
        }

        int index = getIndex(removeCol);
        if (index == -1) {
            // column not in schema.
            return false;
        }

        int curSize = columns.length;
        // For example, 4 columns [a, b, c, d] with b replaced by [x, y, z] gives 6: [a, x, y, z,
        // c, d].
        int newSize = (curSize - 1) + replacements.length;
        Column[] newCols = new Column[newSize];

        // Copy columns in this schema to new columns array,
        // putting the replacements where the removed column was.
        int j = 0;
        for (int i = 0; i < curSize; i++) {
            if (i == index) {
                // The column is in the schema at
                // this location, replace it with the
                // replacement columns.
                int rLen = replacements.length;
                for (int k = 0; k < rLen; k++) {
                    newCols[j] = replacements[k];
                    j++;
                }
            }
            else {
                newCols[j] = columns[i];
                j++;
            }
        }
        
        columns = newCols;
        return true;
    }

    
    /**
     * Add a column.
     */
    public void add(Column column)
    {
        // Copies the array on every call, so n single adds cost O(n^2) copying.
        Column[] newColumns = new Column[columns.length + 1];
        System.arraycopy(columns, 0, newColumns, 0, columns.length);
        newColumns[columns.length] = column;
        columns = newColumns;
    }


    /**
     * Add columns.
     * 
     * @param columns A list of columns to add.
     */
    public void add(List columns)
    {
        // A non-Column element throws ClassCastException before the assignment at the end, leaving
        // the schema unchanged.
        Column[] newColumns = new Column[this.columns.length + columns.size()];
        
        int oldLength = this.columns.length;
        
        System.arraycopy(this.columns, 0, newColumns, 0, oldLength);

        for (int len = columns.size(), i = 0; i < len; ++i) {
            newColumns[i + oldLength] = (Column) columns.get(i);
        }

        this.columns = newColumns;
    }


    /** Add a column at a particular index. */
    public void add(int index, Column column) {
        int len = columns.length;
        // index == len is allowed and appends.
        if (index < 0 || index > len) {
            throw new IllegalArgumentException("index " + index + " + " +
                "out of range [0.." + len + "]");
        }
        Column[] newColumns = new Column[len + 1];
        for (int i = 0; i < index; i++) {
            newColumns[i] = columns[i];
        }
        newColumns[index] = column;
        for (int i = index; i < len; i++) {
            newColumns[i + 1] = columns[i];
        }
        columns = newColumns;
    }


    /**
     * Set all columns.  Careful!!  The array given is not copied but 
     * used directly.
     */
    public void set(Column[] columns) {
        // Kept by reference, as in the array constructor.
        this.columns = columns;
    }
    
    /**
     * Remove a column.
     */
    public boolean remove(Column column)
    {
        int index = -1;
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == column) {
                index = i;
                break;
            }
        }
        
        if (index != -1) {
            remove(index);
            return true;
        }
        return false;
    }


    /**
     * Removes the column at the specified position in this schema
     * (optional operation). Shifts any subsequent columns to the 
     * left (subtracts one from their indices). */
    public void remove(int index)
    {
        // index must lie in [0, size()); otherwise, or on an empty schema, an array exception is
        // thrown. Removing the last column returns to the shared NO_COLUMNS.
        Column[] newColumns =
          (columns.length == 1) ?
            NO_COLUMNS :
            new Column[columns.length - 1];

        for (int i = 0; i < index; ++i) {
            newColumns[i] = columns[i];
        }

        for (int i = index; i < columns.length - 1; ++i) {
            newColumns[i] = columns[i + 1];
        }

        columns = newColumns;
    }


    /**
     * Removes a list of columns.
     * 
     * @param columns The list of columns to remove.
     */
    public void remove(Collection columns)
    {
        // Each element removes one occurrence, so a column listed twice removes two occurrences.
        for (Iterator itr = columns.iterator(); itr.hasNext();) {
            remove((Column) itr.next());
        }
    }


    /**
     * Get the index of the specitied column.
     *
     * @return The index of the column.  If the column is not in the schema
     *          return -1.
     */
    public int getIndex(Column column) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == column) {
                return i;
            }
        }
        return -1;
    }
    

    /**
     * Get the table-valued column at the given index among the
     * table-valued columns of this schema.
     */
    public Column getTableColumn(int index) {
        // This is slow, as the list of table columns is rebuilt each time.
        List result = getTableColumns(false);
        // index counts only table-valued columns: in [a, t1, b, t2], index 1 is t2. With none, the
        // message reads [0..-1].
        if (index < 0 || index >= result.size()) {
            throw new IllegalArgumentException("index " + index + " " +
                "out of range [0.." + (result.size() - 1) + "]");
        }
        return (Column) result.get(index);
    }
    

    /**
     * Get sub schema of a given table-valued column in this schema.
     */
    public Schema getSubSchema(int index) {
        return getTableColumn(index).getSchema();
    }


    /**
     * Get the nesting depth of the specified column.  Returns -1
     * if the column is not a member of this schema.
     */
    public int getDepth(Column column) {
        // This level is scanned fully before descending, so a direct member gives 0. Among
        // sub-schemas, the first in column order that holds the column wins.
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == column) {
                return 0;
            }
        }
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].isTableValued()) {
                int depth = columns[i].getSchema().getDepth(column);
                if (depth != -1) {
                    return 1 + depth;
                }
            }
        }
        return -1;
    }
    

    /**
     * Look up the address path (list of indices) of the column,
     * or null if the column is not in this schema.
     */
    public List getAddress(Column column) {
        // Same search order as getDepth(); the result can be passed to getColumn(List). Column 1
        // inside the table column at index 2 gives [2, 1].
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == column) {
                List result = new ArrayList(1);
                result.add(new Integer(i));
                return result;
            }
        }
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].isTableValued()) {
                List nestedAddr = columns[i].getSchema().getAddress(column);
                if (nestedAddr != null) {
                    List result = new ArrayList(1 + nestedAddr.size());
                    result.add(new Integer(i));
                    result.addAll(nestedAddr);
                    return result;
                }
            }
        }
        return null;
    }

    
    /**
     * Get the address of the column as dot-separated indices, or null
     * if the column is not in this schema.
     */
    public String serializeAddress(Column column) {
        List address = getAddress(column);
        if (address == null) {
            return null;
        }

        // [2, 1] becomes "2.1".
        StringBuffer ret = new StringBuffer();
        for (Iterator i = address.iterator(); i.hasNext(); /**/) {
            ret.append(i.next());
            if (i.hasNext()) {
                ret.append('.');
            }
        }
        return ret.toString();
    }


    /** 
     * Get a list of columns that comprise this schema.
     *
     * @return list of columns.
     */
    public List getColumns() {
        // The view is backed by the current array: in-place replace() shows through, but add() and
        // remove() swap the array, so an older view keeps the old columns.
        if (columns == null) {
            return Collections.unmodifiableList(new ArrayList());
        }
        return Collections.unmodifiableList(Arrays.asList(columns));
    }


    /**
     * Get the set of columns used by this Schema.
     *
     * @param results Set in which all columns used are put.
     * @return Simply returns the results set passed in.
     */
    public Set getColumnUses(Set results) {
        // Only this level; nested schemas are not walked.
        for (int i = 0; i < columns.length; i++) {
            results.add(columns[i]);
        }
        return results;
    }
    
    
    /** 
     * Get a column -> depth/index mapping for this schema.
     *
     * @param depth Nesting depth of this column, should be zero.
     * @param results Map from column to int[] consisting of
     *                depth and index of the column.
     */
    public void getColumnAddressMap(int depth, boolean recurse, Map results) {
        // The index is local to its own schema, not a full path, so columns at the same depth in
        // different sub-schemas can share {depth, index}. A column seen twice keeps its last
        // entry. For example, t at index 1 gives {0,1}, and its first child gives {1,0}.
        for (int i = 0; i < columns.length; i++) {
            // Put the column in the map.
            int[] address = new int[2];
            address[0] = depth;
            address[1] = i;
            results.put(columns[i], address);
            if (recurse && columns[i].isTableValued()) {
                columns[i].getSchema().getColumnAddressMap(depth + 1, true, results);
            }
        }
    }

    
    /**
     * Determines whether two Schema objects are of the same shape.
     *
     * @param other Schema to compare with.
     * @return True if the shapes are identical, false otherwise.
     */
    public boolean isomorphicTo(Schema other) {
        // Compares only kind and scalar data types, never names or identity; a table column's own
        // data type is not compared, only its sub-schema's shape.
        if (this.columns.length != other.columns.length) {
            return false;
        }
        for (int i = 0; i < columns.length; i++) {
            Column mine = columns[i];
            Column his = other.columns[i];
            if (mine.isTableValued()) {
                if (!his.isTableValued()) {
                    return false;
                }
                if (!mine.getSchema().isomorphicTo(
                        his.getSchema())) {
                    return false;
                }
            } else {
                if(!his.isScalar()) {	
                    return false;
                }
                if (!mine.getDataType().equals(
                           his.getDataType())) {
                    return false;
                }
            }
        }
        return true;
    }

    
    /** 
     * Get the parent column of a particular column in this schema.
     *
     * @param column Column to find the parent of.
     * @return parent column or null if the column is not in this schema.
     */
    public Column getParentColumn(Column column) {
        return getParentColumn(column, null);
    }
    
    /**
     * Returns null both for a top-level column and for an absent one; only contains() can tell
     * these apart.
     */
    private Column getParentColumn(Column searchColumn, Column parent) {
        for (int i = 0; i < columns.length; i++) {
            if (columns[i] == searchColumn) {
                return parent;
            }
            if (columns[i].isTableValued()) {
                Column test = columns[i].getSchema().getParentColumn(searchColumn, columns[i]);
                if (test != null) {
                    return test;
                }
            }
        }
        return null;
    }


    /** 
     * Walk along the logical and physical schemas and update a
     * map which maps each column in the logical schema to
     * a column in the physical schema.
     */
    public static void mapSchemas(Schema originalSchema, Schema targetSchema, 
                                  Map columnMap, boolean toplevel) {        
        // Pairs columns by position: at every level the target needs at least as many columns,
        // with table-valued ones at the same positions. Existing map entries for the same keys are
        // overwritten.
        int len = originalSchema.size();
        for (int i = 0; i < len; i++) {
            Column logCol = originalSchema.getColumn(i);
            Column phyCol = targetSchema.getColumn(i);
            columnMap.put(logCol, phyCol);
            if (logCol.isTableValued()) {
                mapSchemas(logCol.getSchema(), phyCol.getSchema(), columnMap,
                           false);
            }
        }
    }
    
    
    /**
     * Read-in configuration options and set them.
     */
    private static void readConfig()
    {
        final String key = 
            "GeneralDataSourceInfo/MaxSchemaColsForDebugging";
        // This runs during class initialization, so an exception here surfaces as
        // ExceptionInInitializerError on first use of Schema.
        IConfigEntry entry = ConfigUtil.getConfigDB().getChildEntry(key);
        
        if (entry != null) {
            maxColsForDebugging = entry.getValueAsInteger();
        }
    }

    
    /**
     * Get maximum number of columns to show when serializing a schema
     * for debugging.
     */
    public static int getMaxColsForDebugging() 
    {
        return maxColsForDebugging;
    }
}
