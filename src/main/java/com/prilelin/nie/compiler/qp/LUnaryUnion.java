/*
 * Merges two nested table-valued columns of one input row into a single output column that this
 * operator authors. In the target schema the output takes the left input's place and the right
 * input is dropped. The inherited right-to-left and left-to-right matching maps pair fields of the
 * two inputs, and right fields with no partner are appended to the output schema. In symmetric
 * mode, absorb folds Box operators into the union, lazily caching copies of the nested table
 * schemas in outputToSchema and recording box renamings in IOMap and OIMap. emitBoxes later
 * re-emits those boxes, reorders the right input to the left's column order, rebuilds the matching
 * and clears the caches, while the column-replacement methods keep every map consistent when
 * columns are substituted.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A relational operator to represent a relational union, where at least one 
 * of the arguments is table-valued. The operator can represent either 
 * asymmetrical unions left to right (where 
 * <code>t2</code> is unioned against <code>t1's</code> schema) or symmetric
 * unions, where both input schemas are treated equally.
 */

public final class LUnaryUnion extends IUnionOperator {

    /**
     * Nested table whose schema is the base of the union output; getOutputColumn maps it to
     * leftOutputColumn.
     */
    private Column leftInputColumn;             // <input1 field>
    /**
     * Nested table unioned against the left input; it is removed from the target schema, and only
     * its unmatched fields reach the output schema.
     */
    private Column rightInputColumn;            // <input2 field>
    
    /**
     * Column authored by this operator and named after both inputs; replaceAuthoredColumn can swap
     * it for another column.
     */
    private Column leftOutputColumn;
    /**
     * Symmetric mode only: maps a table column (left output, right input and their nested tables,
     * found recursively) to a private copy of its schema. It stays empty until the first absorb
     * and is null when the union is not symmetric.
     */
    private Map outputToSchema;
    /**
     * Symmetric mode only: maps a box's input column to its output column as recorded by absorb.
     * OIMap holds the inverse, and every update here writes both maps so they stay mutual
     * inverses.
     */
    private Map IOMap;
    private Map OIMap;
    /**
     * Boxing columns of absorbed boxes in absorption order; emitBoxes consumes the list until it
     * is empty.
     */
    private List boxingColumns;                 
    private final boolean symmetric;

    /**
     * Constructor for the <code>LUnaryUnion</code> operation
     * 
     * @param containingExtractProgram refernece to current ExtractProgram
     *        containing this operator
     * @param inputColumn the input column of this operator
     * @param leftInputColumn
     * @param rightInputColumn
     * @param rightToLeftMap mapping from the schema of the right input to the 
     *        left input. '<input1 field> U <input2 field> => [<union  field>]'
     *        <ul>
     *        <li>key - The field from the schema of '<input2 field>' that should
     *        be matched up against a field in the schema of '<input1 field>'
     *        <li>value - The corresponding field in the schema of 
     *        '<input1 field>' 
     *        </ul>
     * @param symmetric whether both input schemas are treated equally
     */

    public LUnaryUnion(ExtractProgram containingExtractProgram,
                       Column inputColumn,
                       Column leftInputColumn,
                       Column rightInputColumn,
                       Map rightToLeftMap,
                       boolean symmetric) 
    {
        // The right-to-left map goes to the superclass, whose rightToLeftMatching and
        // leftToRightMatching fields the rest of this class reads and rewrites.
        super(containingExtractProgram, inputColumn,
              LUNARYUNION,
              rightToLeftMap);
        
        // Both nested inputs are required; a null for either one rejects construction with
        // IllegalArgumentException.
        if (leftInputColumn == null || rightInputColumn == null) {
            throw new IllegalArgumentException("inputs to unary operators "
                                               + "must be nested");
        }
        
        this.rightInputColumn = rightInputColumn;
        this.leftInputColumn = leftInputColumn;
       
        // create a column for the restructred union for left input
        this.leftOutputColumn = new Column("union of " + this.leftInputColumn.getName() +
                                           " and " + this.rightInputColumn.getName(), this);
      
        // A single operand slot: the union has one upstream operator, which absorb later replaces
        // with the absorbed box's operand.
        this.operands = new IExtractOperator[1];
        this.symmetric = symmetric;
        // The symmetric caches are allocated only here, so every method touching them first checks
        // symmetric or runs only on symmetric unions.
        if (this.symmetric) {
            this.outputToSchema = new HashMap(23);
            this.IOMap = new HashMap(23);
            this.OIMap = new HashMap(23);
            this.boxingColumns = new ArrayList(10);
        }
      
        // Uses are attached last, after the input columns and, in symmetric mode, the maps are in
        // place.
        attachUses();
    }

    public Column getLeftOutputColumn() {
        return leftOutputColumn;
    }

    public Column getLeftInputColumn() {
        return leftInputColumn;
    }

    public Column getRightInputColumn() {
        return this.rightInputColumn;
    }
    

    /**
     * Only the left input has a distinct output column here; every other column is resolved by the
     * superclass.
     */
    public Column getOutputColumn(Column column) {
        return (column == leftInputColumn) ? leftOutputColumn : super.getOutputColumn(column);
    }

    /**
     * Inverse of getOutputColumn: the union output maps back to the left input, and anything else
     * is delegated.
     */
    public Column getInputColumn(Column column) {
        return ((column == leftOutputColumn) ? leftInputColumn : super.getInputColumn(column));
    }

    /**
     * Clone the functionality of this object.  The map *m* provides
     * a mapping from the column objects required by "this" object to
     * the column objects that will replace them in the cloned object.
     *
     * @param ep the program to which the cloned operator will be added
     * @param m a map from columns required by this operator to the
     *        columns that should be used to replace them in the cloned
     *        operator
     * @return a clone of 'this' operator
     */
     
    public Object clone(ExtractProgram ep, Map m) {
    
        
        // Each of the three columns this operator depends on must have a replacement, otherwise
        // cloning fails with IllegalStateException.
        Column newInputColumn = (Column) m.get(inputColumns[0]);
        if (newInputColumn == null) {
            throw new IllegalStateException("No mapping for inputColumns[0]");
        }
        
        Column newLeftInputColumn = (Column) m.get(leftInputColumn);
        if (newLeftInputColumn == null) {
            throw new IllegalStateException("No mapping for leftInputColumn");
        }
        
        Column newRightInputColumn = (Column) m.get(rightInputColumn);
        if (newRightInputColumn == null) {
            throw new IllegalStateException("No mapping for rightInputColumn");
        }
        
        // Each matched pair is carried over, with each side translated when it has a replacement
        // and kept as is when it does not, so no pair is dropped. Example: r to l where only r
        // maps to r2 yields r2 to l.
        HashMap newRightToLeftMatching = new HashMap();
        for (Iterator rightIter = rightToLeftMatching.keySet().iterator(); rightIter.hasNext(); ) {
            Object right = rightIter.next(),
                newRight = m.get(right),
                left = rightToLeftMatching.get(right),
                newLeft = m.get(left);
            
            if (newRight != null && newLeft != null) {
                newRightToLeftMatching.put(newRight, newLeft);
            } else {
                newRightToLeftMatching.put(newRight != null ? newRight : right,
                                           newLeft != null ? newLeft : left);
            }
        }
                                       
        // The copy is built through the constructor, so its symmetric caches and boxing list start
        // empty rather than carrying over this operator's absorbed boxes.
        LUnaryUnion copy =
            new LUnaryUnion(ep,
                            newInputColumn,
                            newLeftInputColumn,
                            newRightInputColumn,
                            newRightToLeftMatching,
                            symmetric);
                            
        return copy;
    }
    
    /**
     * Copies the input row schema in order, putting leftOutputColumn at the left input's position
     * and skipping the right input. Example: [a, L, b, R] becomes [a, U, b], where U is the union
     * output. Both inputs must be present in the row schema.
     */
    public Schema getTargetSchema() {
        Schema schema = inputColumns[0].getSchema();

        // Replace the left input column with the restructured output column
        // and drop the right input column
        int leftIndex = schema.getIndex(leftInputColumn);
        if (leftIndex < 0) {
            throw new IllegalStateException("Left input column is not found "
                                            + "within the schema of the target column");
        }
        int rightIndex = schema.getIndex(rightInputColumn);
        if (rightIndex < 0) {
            throw new IllegalStateException("Right input column is not found "
                                            + "within the schema of the target column");
        }
      
        Schema newSchema = new Schema();
        int size = schema.size();
        for (int i=0; i < size; i++) {
            if (i != leftIndex && i != rightIndex) {
                newSchema.add(schema.getColumn(i));
            } 
            else if (i == leftIndex) {
                newSchema.add(leftOutputColumn);
            }            
        }

        return newSchema;
    }
    
    /**
     * A cached symmetric schema wins when one exists. For the union output, the schema is a copy
     * of the left schema followed by the right columns that have no left match, in right order.
     * Example: left [x, y] and right [y2, z] with y2 matched to y give [x, y, z].
     */
    public Schema getSchema(Column column) {
    
        if (this.symmetric) {
            Schema s = (Schema) outputToSchema.get(column);
            if (s != null) {
                return s;
            }
        }
        if (column == leftOutputColumn) {
            Schema left = leftInputColumn.getSchema();
            // A copy is extended so that the left input's own schema is not modified.
            Schema copy = left.copy();
          
            Schema rhs = rightInputColumn.getSchema();
            int len = rhs.size();
          
            for (int i=0; i < len; i++) {
                if (rightToLeftMatching.get(rhs.getColumn(i)) == null) {
                    copy.add(rhs.getColumn(i));
                }
            }       
            return copy;
        } 
        else {
            return super.getSchema(column);
        }   
    }
    
    /**
     * Returns early when the superclass already performed the replacement; in every path the
     * result is true.
     */
    protected boolean _replaceColumnUse(Column orig, Column repl) {

        if (super._replaceColumnUse(orig, repl) == true) {
            return true;      /* Did it already */
        }
        
        if (leftInputColumn == orig) {
            leftInputColumn = repl;
        }
        else if (rightInputColumn == orig) {
            rightInputColumn = repl;
        }
      
        // Whichever side of the matching holds orig is rekeyed, and the partner's entry in the
        // opposite map is repointed to repl so both maps still describe the same pairs.
        Object val;
        if ((val = rightToLeftMatching.get(orig)) != null) {
            rightToLeftMatching.remove(orig);
            rightToLeftMatching.put(repl, val);
            leftToRightMatching.put(val, repl);
        }
        else if ((val = leftToRightMatching.get(orig)) != null) {
            leftToRightMatching.remove(orig);
            leftToRightMatching.put(repl, val);
            rightToLeftMatching.put(val, repl);
        }
      
        // Columns authored by this operator are skipped here, because replaceAuthoredColumn rekeys
        // those.
        if (symmetric && orig.getAuthor() != this) {
            if (!IOMap.isEmpty()) {

                if ( (val = IOMap.get(orig)) != null) {
                    IOMap.remove(orig);
                    IOMap.put(repl, val);
                    OIMap.put(val, repl);
                } 
                else if ( (val = OIMap.get(orig)) != null) {
                    OIMap.remove(orig);
                    OIMap.put(repl, val);
                    IOMap.put(val, repl);
                }
            }
          
            if (! outputToSchema.isEmpty()) {
                if ((val = outputToSchema.get(orig)) != null) {
                    outputToSchema.remove(orig);
                    outputToSchema.put(repl, val);
                }
            
                // Only the first cached schema that directly lists orig is rewritten, and the
                // method returns right after it.
                for (Iterator it = outputToSchema.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry e = (Map.Entry)it.next();
                    Schema s = (Schema)e.getValue();
                    if (s.contains(orig, false)) {
                        s.replace(orig, repl);
                        return true;
                    }                                                         
                }
            }
        }
      
        return true;
    }
    
    /**
     * Bulk form of _replaceColumnUse: it swaps the input fields, rekeys matched pairs and, in
     * symmetric mode, rewrites the caches, then lets the superclass apply the same map.
     */
    protected void _replaceColumnUses(Map map) {
       
        Object o;
        if ((o =  map.get(leftInputColumn)) != null) {
            leftInputColumn = (Column) o;
        }
    
        if ((o = map.get(rightInputColumn)) != null) {
            rightInputColumn = (Column) o;
        }

        List l = new ArrayList(map.keySet());
        int i, len=l.size();
     
        Object val, newKey;
        // Each replaced key found on the right side is rekeyed and its left partner repointed;
        // otherwise the key is looked up on the left side with the roles swapped.
        for (i=0; i < len; i++) {
            o = l.get(i);
            if ((val = rightToLeftMatching.get(o)) != null) {    
                newKey = map.get(o);
                rightToLeftMatching.remove(o);
                rightToLeftMatching.put(newKey, val);
                leftToRightMatching.put(val, newKey);
            }
            else if ((val = leftToRightMatching.get(o)) != null) {
                newKey = map.get(o);
                leftToRightMatching.remove(o);
                leftToRightMatching.put(newKey, val);
                rightToLeftMatching.put(val, newKey);
            }
        }
      
        // Replacements of columns authored here are filtered out into m2, so the caches are only
        // rewritten for columns owned elsewhere.
        if (this.symmetric && ! outputToSchema.isEmpty()) {
            Map m2 = new HashMap(map.size());
            for (Iterator it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry entry = (Map.Entry)it.next();

                Column orig = (Column)entry.getKey();
                if (orig.getAuthor() == this) {
                  // the column in the union has already been replaced
                    continue;
                }
                else {
                  m2.put(orig, entry.getValue());
                }
            }    
            

            for (Iterator it = outputToSchema.values().iterator(); it.hasNext(); ) {
                Schema schema = (Schema)it.next();
            
                schema.replace(m2);
            }    
              
            // The replaced keys are collected into a separate set before rekeying, so the maps are
            // not modified while their own key sets are iterated; the same pattern repeats for
            // OIMap and IOMap.
            Set s = new HashSet(outputToSchema.keySet());
            s.retainAll(m2.keySet());
            for (Iterator it = s.iterator(); it.hasNext(); ) {
                o = it.next();
                val = outputToSchema.get(o);
                outputToSchema.remove(o);  
                outputToSchema.put(m2.get(o), val);
            }
      
            s = new HashSet(OIMap.keySet());
            s.retainAll(m2.keySet());
            for (Iterator it = s.iterator(); it.hasNext(); ) {
                Object repl, orig = it.next();
                repl = m2.get(orig);
                val = OIMap.get(orig);
                OIMap.remove(orig);
                OIMap.put(repl, val);
                IOMap.put(val, repl);
            }
              
            s = new HashSet(IOMap.keySet());
            s.retainAll(m2.keySet());
            for (Iterator it = s.iterator(); it.hasNext(); ) {
                Object repl, orig = it.next();
                repl = m2.get(orig);
                val = IOMap.get(orig);
                IOMap.remove(orig);
                IOMap.put(repl, val);
                OIMap.put(val, repl);
            }    
        }
      
        // The superclass is updated after the local maps so both apply the same replacement map.
        super._replaceColumnUses(map);
    }

    /**
     * Rekeys the union output and, in symmetric mode, the OIMap entry and cached schema of an
     * authored column. When a cached schema was keyed by orig, the first cached schema listing
     * orig is rewritten and the superclass is not called; otherwise the superclass handles the
     * replacement.
     */
    public void replaceAuthoredColumn(Column orig, Column repl) {

        if (orig == leftOutputColumn) {
            leftOutputColumn = repl;
        }   
       
        Object input, schema;
        if (symmetric && (input = OIMap.get(orig)) != null) {
            OIMap.remove(orig);
            OIMap.put(repl, input);
            IOMap.put(input, repl);
        }
        if (symmetric && (schema = outputToSchema.get(orig)) != null) {
            outputToSchema.remove(orig);
            outputToSchema.put(repl, schema);
            for (Iterator it = outputToSchema.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry e = (Map.Entry)it.next();
                Schema s = (Schema)e.getValue();
                if (s.contains(orig, false)) {
                    s.replace(orig, repl);
                    return;
                }   
            }
        }
        else {
            super.replaceAuthoredColumn(orig, repl);
        }
    }

    /**
     * Reports both inputs, matched pairs only when the right column is table-valued, and in
     * symmetric mode the cached table keys owned elsewhere plus every box input in IOMap, before
     * adding the superclass's uses.
     */
    public Set getColumnUses(Set results) {
    
        results.add(leftInputColumn);
        results.add(rightInputColumn);
        for (Iterator entries = rightToLeftMatching.entrySet().iterator(); entries.hasNext(); ) 
        {
            Map.Entry entry = (Map.Entry) entries.next();
            Column key = (Column) entry.getKey();
            if (key.isTableValued() == true) {
                results.add(key);
                results.add(entry.getValue());
            }
        }
        if (this.symmetric) 
        {
            for (Iterator cols = outputToSchema.keySet().iterator(); cols.hasNext(); ) 
            {
                Column c = (Column)cols.next();
                if (c.isTableValued() == true && c.getAuthor() != this) {
                    results.add(c);
                }
            }      
            results.addAll(IOMap.keySet());
        }
        return super.getColumnUses(results);
    }
    
    /**
     * Besides the union output, cached table columns that absorb claimed for this operator count
     * as authored here.
     */
    public ArraySet getAuthoredColumns(ArraySet results) {
        results.add(leftOutputColumn);
    
        if (symmetric && ! outputToSchema.isEmpty()) {
            for (Iterator it = outputToSchema.keySet().iterator(); it.hasNext(); ) {
                Column c = (Column)it.next();
                if (c.getAuthor() == this) {
                    results.add(c);
                }
            }
        }
        return super.getAuthoredColumns(results);
    }
    
    /**
     * Redirects downstream users of both inputs to the union output; operators that are not
     * downstream of this one are skipped, while users that are not operators are always
     * redirected.
     */
    public void eclipseDownstreamUses(int start, int end) {
        /* In order to run as a box, downstream users of left and right input
         * columns to this operator must be switched to use the leftOutputColumn.
         */
        for (Iterator users = new ArrayList(leftInputColumn.getUsers()).iterator(); users.hasNext();) {
            IColumnUser user = (IColumnUser)users.next();
            if (user != this) {
                if (user instanceof IExtractOperator &&
                    !this.isDownStream((IExtractOperator) user, false))
                {
                    continue;
                }
                user.replaceColumnUse(leftInputColumn, leftOutputColumn);
            }
        }
        for (Iterator users = new ArrayList(rightInputColumn.getUsers()).iterator(); users.hasNext();) {
            IColumnUser user = (IColumnUser)users.next();
            if (user != this) {
                if (user instanceof IExtractOperator &&
                    !this.isDownStream((IExtractOperator) user, false))
                {
                    continue;
                }
                user.replaceColumnUse(rightInputColumn, leftOutputColumn);
            }
        }

        super.eclipseDownstreamUses(start, end);
    }

    /**
     * Folds a Box into this symmetric union: the first call fills the schema caches, and the box's
     * columns are recorded and claimed before the box is unlinked and removed from the program.
     */
    public void absorb(Box box) {

        if (this.outputToSchema.isEmpty()) {
            instantiation();   
        }
        Column boxingColumn = box.getBoxingColumn();
        // The boxing column is recorded as given, before any renaming lookup, because emitBoxes
        // matches these entries against the matching maps.
        boxingColumns.add(boxingColumn);       
     
        Object renamedBox;
        // When an earlier absorbed box renamed this column, the renamed output is the one present
        // in the caches.
        if ((renamedBox = IOMap.get(boxingColumn)) != null) {
            boxingColumn = (Column)renamedBox;
        }
        
        if (outputToSchema.containsKey(boxingColumn) && boxingColumn.getAuthor() != null) {
            boxingColumn.setAuthor(this);   
        }   
     
        int depth = box.getDepth();
        // At each box level, an output column that has a cached schema becomes authored here and
        // is paired with its input in IOMap and OIMap, and this union becomes a user of the input.
        for (int i=0; i < depth; i++) {

            Column outputCol = box.getOutputColumn(i);
            Column inputCol = box.getInputColumn(i);
        
            if (outputToSchema.containsKey(outputCol)) {
                outputCol.setAuthor(this);    
                IOMap.put(inputCol, outputCol);
                OIMap.put(outputCol, inputCol);   
                inputCol.addUser(this);
            }

            // replace the chaining of table-valued column
            replaceColumnUse(outputCol, inputCol);
        }
      
        // The box's operand is taken before disconnect, so the union is rewired to the operator
        // that fed the box.
        box.detachUses();
        setOperand(box.getOperand(), 0);
        box.disconnect();
        getProgram().removeOperator(box);    
    }
  
    /**
     * The column may be either the right or the left side of a pair: the pair is removed from both
     * maps and this operator stops using either column. A column with no partner leaves everything
     * unchanged.
     */
    public void removeFromRtoLMap(Column column) {

        Column c;
        if ((c = getLeftMatch(column)) != null) { 
            rightToLeftMatching.remove(column);
            leftToRightMatching.remove(c);
            column.removeUser(this);   
            c.removeUser(this);
        }
        else if ((c = getRightMatch(column)) != null) {  
            rightToLeftMatching.remove(c);
            leftToRightMatching.remove(column);
            c.removeUser(this);
            column.removeUser(this);
        }
        else {
            return;
        }  
    }
    
    public void removeFromRtoLMap(Collection columns) {

        for (Iterator it = columns.iterator(); it.hasNext(); ) {
            Column column = (Column)it.next();
            removeFromRtoLMap(column);
        }
    }
      
    public boolean isSymmetricUnion() {
        return this.symmetric;
    }
  
    /**
     * Before any absorb, both input schemas are searched with the true flag; afterwards, only
     * cache keys and recorded box inputs are checked.
     */
    public boolean containsBoxInInput(Column box) {
        if (this.outputToSchema.isEmpty()) {
            return (leftInputColumn.getSchema().contains(box, true) ||
                    rightInputColumn.getSchema().contains(box, true));
        }
        else {
            return (outputToSchema.containsKey(box) || IOMap.containsKey(box));
        }    
    }
    
    /**
     * Seeds the cache at the top level, pairing the right input with the union output.
     */
    private void instantiation() {
        cacheSchema(rightInputColumn, leftOutputColumn);    
    }

    /**
     * Stores copies of both schemas, resolving a null left column through the right-to-left
     * matching, and recurses on right table columns paired by position. Example: right [p, T] and
     * left [q, S] with T table-valued recurse on T and S.
     */
    private void cacheSchema(Column rightColumn, Column leftColumn) {
    
        if (leftColumn == null) {
            leftColumn = (Column)rightToLeftMatching.get(rightColumn);
        }
        Schema leftSchema = leftColumn.getSchema();
        Schema rightSchema = rightColumn.getSchema();
      
        outputToSchema.put(leftColumn, leftSchema.copy());
        outputToSchema.put(rightColumn, rightSchema.copy());

        int len = rightSchema.size();
      
        for (int i=0; i < len; i++) {
            Column subCol = rightSchema.getColumn(i);
            if (subCol.isTableValued()) {
                cacheSchema(subCol, leftSchema.getColumn(i));
            }
        }
    } 
    
    /**
     * Each output column gets a fresh column authored here, which takes its place in boxingColumns
     * and in the maps. The new box maps the original outputs to these fresh inputs and is inserted
     * relative to this union.
     */
    private Box emitSymmetricBox(Schema boxed, Column boxingColumn, Column[] outputColumns)
    {
        int depth = outputColumns.length;
        Column[] inputColumns = new Column[depth];
        for (int i=0; i < depth; i++) {
            Column input = new Column("renamed output", this);
            inputColumns[i] = input;
        
            int index = boxingColumns.indexOf(outputColumns[i]);
            if (index != -1) { 
                boxingColumns.set(index, input);
            }
            replaceAuthoredColumn(outputColumns[i], input);
        }
      
        int numBoxedCols = boxed.size();
        Column[] boxedColumns = new Column[numBoxedCols];
        for (int i=0; i < numBoxedCols; i++) {
            boxedColumns[i] = boxed.getColumn(i);
        }
    
        Box box = new Box(this.getProgram(), boxingColumn, 
                          boxedColumns, outputColumns, inputColumns);
        box.insert(this);
    
        return box;
    }
   
    /**
     * For each level, a fresh column that has no author stands in for the union's input, found
     * through OIMap or getInputColumn. This union's use of that input is redirected to the fresh
     * column, and the box joins the two. The returned box becomes the insertion point for the next
     * one.
     */
    private Box emitAsymmetricBox(Schema boxed, Column boxingColumn, Column[] outputColumns,
  										 IExtractOperator insertPoint) 
    {
        int depth = outputColumns.length;
        Column[] boxOutputCols = new Column[depth];
        Column[] boxInputCols = new Column[depth];
      
        for (int i=0; i < depth; i++) {
            Column boxOutput = new Column("renamed input", null);
        
            Column unionOutput = outputColumns[i];
            Column unionInput = (Column)this.OIMap.get(unionOutput);
            if (unionInput == null) {
                unionInput = this.getInputColumn(unionOutput);
            }    
        
            // rename the transitive uses of union inputs
            replaceColumnUse(unionInput, boxOutput);          
            boxOutputCols[i] = boxOutput;
            boxInputCols[i] = unionInput;
        }
      
        List boxedList = new ArrayList(boxed.size());
        findBoxedColumns(boxed, boxedList);
      
        Box box = new Box(getProgram(), boxingColumn, boxedList, boxOutputCols, boxInputCols);
        box.insert(insertPoint);
    
        return box;
    } 
    
    /**
     * Flattens a schema: columns authored here are wrapper tables and are expanded recursively,
     * while all others are collected. Example: [a, W] with W holding [b, c] yields [a, b, c].
     */
    private void findBoxedColumns(Schema boxingSchema, List boxedColumns) {

        int size = boxingSchema.size();
        for (int i=0; i < size; i++) {
            Column col = boxingSchema.getColumn(i);
            if (col.getAuthor() == this) {
                findBoxedColumns(col.getSchema(), boxedColumns);
            }
            else {
                boxedColumns.add(col);
            }
        }
    } 
      
    /**
     * Reversing the list makes its tail the earliest absorbed boxing column, so boxes are handled
     * in absorption order.
     */
    public List emitBoxes() {
    
        List symmetricBoxes = new ArrayList(boxingColumns.size());
        List asymmetricBoxes = new ArrayList(boxingColumns.size());
        Collections.reverse(boxingColumns);
        
        while(!boxingColumns.isEmpty()) {
        
            int size = boxingColumns.size();
            Column bCol = (Column)boxingColumns.get(size - 1); 
            // The partner is found through the matching maps; if the partner was not also
            // absorbed, the column gets an asymmetric box later.
            Column sym = (Column)((this.leftToRightMatching.containsKey(bCol)) ? 
                                  this.leftToRightMatching.get(bCol) :
                                  this.rightToLeftMatching.get(bCol));
            if (! boxingColumns.contains(sym)) {
                asymmetricBoxes.add(bCol);
                boxingColumns.remove(size - 1);
                continue;
            }
            
            // For a symmetric pair, the left-side column is kept as the boxing column and the
            // right-side column is discarded.
            Column keep = (leftToRightMatching.containsKey(bCol)) ? bCol : sym;
            Column discard = (sym == keep) ? bCol : sym;

            boxingColumns.remove(discard);
            boxingColumns.remove(keep);

            if (IOMap.containsKey(keep)) {
               keep = (Column)IOMap.get(keep);
            }
 
            if (IOMap.containsKey(discard)) {
                discard = (Column)IOMap.get(discard);
            }

            // The first path entry is the table whose cached schema holds the box. Splicing the
            // box's members into it yields the boxed schema, and the same splice is done on the
            // right side's cache.
            Column[] outputCols = findOutputColumns(keep);
            Column target = outputCols[0];

            Schema boxed = cleanupCachedSchema(target, keep);

            // remove cached rHS schema
            Column rTarget = findContainingTable(discard);
            cleanupCachedSchema(rTarget, discard);    

            Box box = emitSymmetricBox(boxed, keep, outputCols);
            symmetricBoxes.add(box);
        }
      
        // Asymmetric boxes return to absorption order and are chained upward from the current
        // operand.
        Collections.reverse(asymmetricBoxes); 
        IExtractOperator insertPoint = getOperand();
        for (Iterator it = asymmetricBoxes.iterator(); it.hasNext(); ) {
            Column boxingColumn = (Column)it.next();
            Column renamedBoxingColumn = 
                (IOMap.containsKey(boxingColumn)) ? (Column)IOMap.get(boxingColumn) : boxingColumn;
            Column[] outputCols = findOutputColumns(renamedBoxingColumn);
            Column target = outputCols[0];
            
            Schema boxed = (Schema)outputToSchema.get(renamedBoxingColumn);

            insertPoint = emitAsymmetricBox(boxed, boxingColumn, outputCols, insertPoint);
        }
      
        // Teardown: the renamings are reversed and the caches cleared, then the right input is
        // reordered. With uses detached, the matching is rebuilt by position from the now-aligned
        // schemas. Only the symmetric boxes are returned.
        reverseRenaming();
        IOMap.clear();
        OIMap.clear();
        outputToSchema.clear();

        reorderColumns(leftInputColumn, rightInputColumn, getOperand());
        detachUses();
        rightToLeftMatching.clear();
        Schema leftSchema = leftInputColumn.getSchema();
        Schema rightSchema = rightInputColumn.getSchema();
        mapSchemas(leftSchema, rightSchema);
        attachUses();    
      
        return symmetricBoxes;           
    }

    private void reverseRenaming() {

        // Every table in the output schema that is authored here is replaced everywhere by its
        // original input from OIMap.
        List leftTables = leftOutputColumn.getSchema().getTableColumns(true);
        int size = leftTables.size();
      
        for (int i=0; i < size; i++) {
            Column table = (Column)leftTables.get(i);
            if (table.getAuthor() == this) {
                Column repl = (Column)OIMap.get(table);
                Column.replaceColumnUse(table, repl);
            }
        }
      
        Object cachedLeftSchema = outputToSchema.remove(leftOutputColumn);
        outputToSchema.put(leftInputColumn, cachedLeftSchema);
    }   
    
    /**
     * Finds the path of columns from the left output column (or, failing
     * that, from the renamed right input column) down to the given column.
     * The last getDepth() entries of the path are replaced by this
     * operator's output columns.
     */
    private Column[] findOutputColumns(Column c) {

        int initDepth;   
     
        /* Traverse along the spine of the unary union */
        Column start;
       
        initDepth = getDepth();
        start = leftOutputColumn;
        
        Column[] path = start.getPath(c, initDepth, false);
        // When no path from the union output exists, the search restarts at the right input's
        // renamed column from IOMap.
        if (path == null) {
            start = (Column)IOMap.get(rightInputColumn);
            path = start.getPath(c, initDepth, false);
        }
        
        // The last getDepth entries are overwritten with this operator's output columns in order.
        // Example: path length 4 and depth 2 set path[2] to output 0 and path[3] to output 1.
        for (int j=0, i=path.length - initDepth; i < path.length; i++) {
            path[i] = getOutputColumn(j);
            j++;
        }
        
        return path;
    }
    
    /**
     * Returns the key of the first cached schema that directly contains c; having none is an
     * IllegalStateException.
     */
    private Column findContainingTable(Column c) {
        
        for (Iterator it = outputToSchema.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry)it.next();
            Schema s = (Schema)e.getValue();
            if (s.contains(c, false)) {
                return (Column)e.getKey();
            }
        }
        throw new IllegalStateException("Could not find containing table for: " + c);
    }
    
    /**
     * Pairs columns by position and recurses into nested tables, so the right schema needs at
     * least as many columns as the left.
     */
    private void mapSchemas(Schema left, Schema right) {
        int len = left.size();
        for (int i=0; i < len; i++)  {
            Column leftCol = left.getColumn(i),
                rightCol = right.getColumn(i);
                
            rightToLeftMatching.put(rightCol, leftCol);
            leftToRightMatching.put(leftCol, rightCol);
            
            if (leftCol.isTableValued()) {
                mapSchemas(leftCol.getSchema(), rightCol.getSchema());
            }
        }
    }

    /**
     * When the right schema is not in the left's order, a Project emitting the right columns in
     * left order is placed above the insertion point. Example: left [a, b] and right [b2, a2] with
     * b2 matched to b yield [a2, b2]. Nested tables are handled recursively, and the method
     * returns this level's Project or null.
     */
    private IExtractOperator reorderColumns(Column leftTarget,
                                            Column rightTarget,
                                            IExtractOperator insertPoint)
    {
        Schema leftSchema = leftTarget.getSchema();
        Schema rightSchema = rightTarget.getSchema();
        int i, size = leftSchema.size();
        boolean reorder = false;

        for (i=0; i < size; i++) {
            Column leftColumn = leftSchema.getColumn(i);
            Column rightColumn = rightSchema.getColumn(i);

            if (rightToLeftMatching.get(rightColumn) != leftColumn) {
                reorder = true;
                break;
            }
        }

        Project proj = null;
        if (reorder) {
            Column[] rSchemaCols = new Column[size];
            for (i=0; i < size; i++) {
                Column leftColumn = leftSchema.getColumn(i);
                rSchemaCols[i] = (Column)leftToRightMatching.get(leftColumn);
            }

            proj = new Project(getProgram(), 
                               null,
                               new Schema(rSchemaCols));
            proj.putMeAbove(insertPoint, rightTarget);
            insertPoint = proj;
        }
    
        for (i=0; i < size; i++) 
        {
            Column leftColumn = leftSchema.getColumn(i);
          
            if (leftColumn.isTableValued()) 
            {
                IExtractOperator op = 
                    reorderColumns(leftColumn,
                                   (Column)leftToRightMatching.get(leftColumn),
                                   insertPoint);
                if (op != null) {
                    insertPoint = op;
                }
            }
        }
        return proj;
    }

    /**
     * Splices the box's columns into the target's cached schema in place of the box column, drops
     * the box's cache entry and returns its schema. Example: target [x, B] with B holding [y, z]
     * becomes [x, y, z].
     */
    private Schema cleanupCachedSchema(Column target, Column box) 
    {
        Schema newSchema = (Schema)outputToSchema.get(target);
        Schema boxSchema = (Schema)outputToSchema.get(box);
        
        Column[] boxColumns = (Column[])boxSchema.getAllColumns(false).
            toArray(new Column[boxSchema.size()]);

        newSchema.replace(box, boxColumns);
        outputToSchema.remove(box);
        return boxSchema;
    }

    public void xmlSerialize(XMLSerializer serializer) 
    {
        serializer.startElement(name());
    
        serializer.addAttribute("id", getId());
        serializer.addAttribute("hashCode", hashCode());               
        serializer.addAttribute("symmetric", symmetric);
                  
        serializeIOColumns(serializer);
        serializer.addAttribute("leftInputColumn", leftInputColumn.getName());
        serializer.addAttribute("rightInputColumn", rightInputColumn.getName());
      
        serializeEdges(serializer);
      
        // A schema that fails to serialize leaves a marker attribute instead of aborting the
        // output.
        try {
            getRootSchema().xmlSerialize(serializer);
        }
        catch (Exception e) {
            serializer.addAttribute("MY SCHEMA IS", "BOGUS!");
        }

        serializer.startElement("rightToLeftMap");
        
        // Each right column becomes an attribute of the map element; a right column with no left
        // partner is written as RESIDUAL.
        for (Iterator it = rightToLeftMatching.keySet().iterator(); it.hasNext();) {
            Column right = (Column)it.next();
            Column left = (Column)rightToLeftMatching.get(right);
            serializer.addAttribute(right.getName(), 
                    (left == null) ? "RESIDUAL" : left.getName());
        }
        
        serializer.endElement();
        serializer.endElement();
    }

    /**
     * Used as the element name in xmlSerialize.
     */
    public String name() {
        return "LUnaryUnion";
    }

}
