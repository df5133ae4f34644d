package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represents a join between source table and destination table.
 */
public final class LJoin extends IJoinOperator {

    ///////////////////////////////////////////////////////////////////////
    // PRIVATE FIELDS
    ///////////////////////////////////////////////////////////////////////

    /**
     * Arguments for a dependent join. These are
     * columns of the outer side of the join, whose value is
     * referenced on the inner side.
     */
    private Set argColumnUses = new HashSet();

    /**
     * R2LCardinality
     */
    private IJoinOperator.IJoinOptOptions.IJoinCardinality r2lCardinality = null;

    /**
     * L2RCardinality
     */
    private IJoinOperator.IJoinOptOptions.IJoinCardinality l2rCardinality = null;
    
    /**
     * flag to see if the LJoin node is OETL generated.
     */
    private boolean isGeneratedOETLJoin = false;

    ///////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ///////////////////////////////////////////////////////////////////////

    public LJoin(
        ExtractProgram containingExtractProgram,
        Column inputColumn,
        IExprEntity expr) {

        // Note -- modifications in super constructor cannot use any
        // information local to this class.
        super(containingExtractProgram, inputColumn, LJOIN, expr);

        // Slot 0 holds the outer (left) operand and slot 1 the inner (right) operand; getSchema
        // and getTargetSchema read the inner side from index 1.
        operands = new IExtractOperator[2];
        // The cardinalities and uses are set up here and not in the super constructor, because
        // fields of this class are only initialized after super returns.
        l2rCardinality = this.new JoinCardinality();
        r2lCardinality = this.new JoinCardinality();
        attachUses();
    }

    /**
     * This constructor should be used for creating nested LJoin only
     * @param containingExtractProgram
     * @param inputColumn
     * @param expr
     * @param nestColumnName
     */
    public LJoin (
        ExtractProgram containingExtractProgram,
        Column inputColumn,
        IExprEntity expr,
        String nestColumnName) {
        super(
            containingExtractProgram,
            inputColumn, 
            LJOIN, 
            expr,
            nestColumnName);
        operands = new IExtractOperator[2];
        l2rCardinality = this.new JoinCardinality();
        r2lCardinality = this.new JoinCardinality();
        attachUses();       
    }

    ////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ////////////////////////////////////////////////////////////////////////

    public Object clone(ExtractProgram ep, Map m) {

        traceCloneOperator();

        IExprEntity newExpr = null;

        // A condition tree is deep-copied and then remapped, so the original join keeps its own
        // expression nodes.
        if (expr != null && expr instanceof IExprNode) {

            // The conditional node is always a relop or logop,
            // we can cast it to expr so we dont have to override cloneSubtree.
            newExpr = (Expr)((Expr)expr).clone();

            newExpr = ExprUtil.replace(newExpr, m);
        } else if (m.get(expr) != null) {
            newExpr = (IExprEntity) m.get(expr);
        } else if (expr != null) {
            newExpr = expr;
        }

        // The copy needs its input column remapped, so a missing mapping fails here and no LJoin
        // is created.
        Column newInputColumn = (Column)m.get(inputColumns[0]);
        if (newInputColumn == null) {
            throw new IllegalStateException("No mapping for inputColumns[0]");
        }

        // The three-argument constructor is used even for nesting joins; the nesting column is
        // rebuilt afterwards and authored by the copy.
        LJoin copy = new LJoin(ep, newInputColumn, newExpr);

        // Attributes not set in constructor.
        copy.preserveOrder = preserveOrder;

        
        copy.setOuterRefMap(cloneOuterRefMap(copy, m));
        
        // The copy gets a fresh nesting column named with a "#copy" suffix, so each join authors
        // its own nesting column.
        copy.nestingColumn    = nestingColumn == null ? null : new Column(nestingColumn.getName() + "#copy", copy);
        copy.optionalType     = this.optionalType; 
        copy.joinAlgorithm    = this.joinAlgorithm;
        // The copy keeps its own cardinality objects and takes over their values.
        copy.l2rCardinality.joinCardinality = this.l2rCardinality.joinCardinality;
        copy.r2lCardinality.joinCardinality = this.r2lCardinality.joinCardinality;
        copy.isOuter          = this.isOuter;
        copy.setGeneratedOETLJoin(this.isGeneratedOETLJoin());
        copy.options.addAll(this.options);
        // Arguments are rebuilt through addArgument so each one is attached as a use. addArgument
        // throws unless getAlgorithm() is -3, so joinAlgorithm is copied above before this loop
        // runs.
        copy.argColumnUses    = new HashSet(argColumnUses.size());
        
        // Add dependent join arguments.
        if (!argColumnUses.isEmpty()) {
            // Get the new arguments from the replacement map
            for (Iterator args = argColumnUses.iterator(); args.hasNext();) {
                Column arg = (Column)args.next();
                // An argument with no mapping is kept as it is, and a null entry is dropped.
                Column repl = (Column)m.get(arg);
                if (repl != null) {
                    copy.addArgument(repl);
                } else if (arg != null) {
                    copy.addArgument(arg);
                }
            }
        }
        return copy;
    }

    /**
     * Both the key and the value are remapped through m. A column missing from m is kept as it is.
     */
    private Map cloneOuterRefMap(IExtractOperator copy, Map m)
    {
        if (outerRefMap == null)
            return null;
        // Get the new target columns from the replacement map.
        Map replaceMap = new HashMap();
        Set keys = outerRefMap.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            Column c = (Column)iter.next();
	        Column replaceCol = m.get(c) != null ? (Column)m.get(c) : c;
	        Column outerRefVal = (Column)outerRefMap.get(c);
	        Column replaceOuterRefVal = m.get(outerRefVal) != null ? (Column)m.get(outerRefVal) : outerRefVal;
	        replaceMap.put(replaceCol, replaceOuterRefVal);
        }
        return replaceMap;
    }

    public Schema getSchema(Column column) {

        // This is an identity check: only the nesting column object itself takes the inner
        // operand's root schema.
        if (column == nestingColumn) {
            // The nesting column is special, because it gets its schema
            // from the inner operand.
            return operands[1].getRootSchema();
        } else {
            // Normal procedure for all other columns.
            return super.getSchema(column); 
        }
    }

    /**
     * The input schema is copied so that adding columns does not change the input operand's
     * schema. A nesting join adds one table-valued column, and any other join adds every column of
     * the inner root schema.
     */
    public Schema getTargetSchema() {

        // The target schema starts as a copy of the input schema.
        Schema result = inputColumns[0].getSchema().copy();
        if (isNesting()) {
            // Add one nested dataset.
            result.add(nestingColumn);
        } else {
            // Add to its target schema all target columns of the
            // input extract program.
            result.add(operands[1].getRootSchema().getAllColumns(false));
        }            

        return result;
    }

    public IJoinOperator.IJoinOptOptions.IJoinCardinality getR2LCardinality() {
        return this.r2lCardinality;
        
    }

    public IJoinOperator.IJoinOptOptions.IJoinCardinality getL2RCardinality() {
        return this.l2rCardinality;
    }

    /**
     * Adds parameter to the join.
     * @param arg
     */
    public void addArgument(Column arg) {

        // Arguments only make sense for a dependent join (algorithm -3), so the algorithm must be
        // set before any argument is added.
        if (getAlgorithm() != DEPENDENT_JOIN) {
            throw new UnsupportedOperationException("addParameter is only valid for dependent join.");
        } else {
            argColumnUses.add(arg);
            attachUse(arg);
        }
    }

    /**
     * Only valid for DepJoin
     */
    public void addArguments(Collection argCols)
    {
        // A table-valued argument also brings in all columns of its schema, recursively. For
        // example, a table column T with columns a and b adds T, a and b.
        for (Iterator it = argCols.iterator(); it.hasNext();) {
            Column arg = (Column)it.next();
            addArgument(arg);
            if (arg.isTableValued()) {
                addArguments(arg.getSchema().getAllColumns(false));
            }
        }
    }

    /**
     * Removes parameter from join.
     * @param col
     */
     public void removeArgument(Column col) {
         // detachUse runs only when the column was an argument, so attach and detach calls stay
         // paired.
         if (argColumnUses.remove(col)) {
             detachUse(col);
         }
     }

    /**
     * Get column uses.
     */
    public Set getColumnUses(Set result) {
        result.addAll(argColumnUses);
        return super.getColumnUses(result);
    }

    /**
     * Get the set of argument columns, may be empty.
     */
    public Set getArgumentColumns() {
        // This is the live set, not a copy. Changes made through it skip attachUse and detachUse.
        return argColumnUses;
    }

    ////////////////////////////////////////////////////////////////////////
    // PROTECTED methods.
    ////////////////////////////////////////////////////////////////////////

    /**
     * Replace column uses.
     */
    protected void _replaceColumnUses(Map m) {

        // A new set is built instead of changing argColumnUses while iterating over it. Two
        // arguments that map to the same replacement collapse into one entry, and unmapped
        // arguments are kept.
        if (!argColumnUses.isEmpty()) {
            // Get the new arguments from the replacement map
            Set replacements = new HashSet();
            for (Iterator args = argColumnUses.iterator(); args.hasNext();) {
                Object arg = args.next();
                Object repl = m.get(arg);
                if (repl != null) {
                    replacements.add(repl);
                } else {
                    replacements.add(arg);
                }
            }
            argColumnUses = replacements;
        }
        super._replaceColumnUses(m);
    }

    /////////////////////////////////////////////////////////////////////////////
    // XML
    /////////////////////////////////////////////////////////////////////////////

    public void xmlSerialize(XMLSerializer serializer) {

        serializer.startElement(name());
        serializer.addAttribute("id", getId());

        serializeIOColumns(serializer);

        if (isNesting()) {
            serializer.addAttribute("nestingColumn", nestingColumn.getName());
        }
        serializer.addAttribute("preserve", this.preserveOrder);

        // -4 is the default algorithm, so it is left out of the output; any other value is written
        // by name.
        if (joinAlgorithm != NO_ALGORITHM) {
            serializer.addAttribute("algorithm", algorithmToString(joinAlgorithm));
        }
        serializeEdges(serializer);

        if (!options.isEmpty()) {
            serializer.startElement("Options");
            for (Iterator iter = options.iterator(); iter.hasNext();) {
                Option option = (Option) iter.next();
                option.xmlSerialize(serializer);
            }
            serializer.endElement();
        }

        // Share the root schema.
        Schema rootSchema = getRootSchema();
        if (rootSchema != null) {
            rootSchema.xmlSerialize(serializer);
        }

        if (expr != null) {
            serializer.startElement("JoinCondition");
            expr.xmlSerialize(serializer);
            serializer.endElement();
        }

        // serialize parameterization settings.
        serializer.startElement("Arguments");
        for (Iterator args = argColumnUses.iterator(); args.hasNext();) {
            Column arg = (Column) args.next();
            arg.xmlSerialize(serializer);
        }
        serializer.endElement();

        if (outerRefMap != null) {
            serializer.startElement("OuterRefs");
            for (Iterator refs = outerRefMap.entrySet().iterator(); refs.hasNext();) {
                Map.Entry entry = (Map.Entry) refs.next();
                serializer.startElement("OuterRef");

                serializer.startElement("Key");
                ((Column) entry.getKey()).xmlSerialize(serializer);
                serializer.endElement();

                serializer.startElement("Value");
                ((Column) entry.getValue()).xmlSerialize(serializer);
                serializer.endElement();

                serializer.endElement();
            }
            serializer.endElement();
        }

        serializer.endElement();
    }


    /////////////////////////////////////////////////////////////////////////////
    // SANITY 
    /////////////////////////////////////////////////////////////////////////////

    public void sanity() {

        super.sanity();

        // Check expr column uses are in scope
        for (Iterator it = ExprUtil.leafIterator(expr); it.hasNext(); ) {
            Object leaf = it.next();
            Column c = null;
            if (leaf instanceof Column) {
                c = (Column)leaf;
            } else if (leaf instanceof Sequence) {
                c = ((Sequence)leaf).getTable();
            }
            // A column that is not in scope is still accepted when it is authored by this join's
            // execution unit. A Sequence leaf is checked through its table column.
            if (c != null  &&
                !isColumnInScope(c, false)  &&
                c.getAuthor() != getExecutionUnit())
            {
                throw new IllegalStateException("Join " + this + " expr references column: " + leaf + " which is not in scope");
            }
        }

        // Check arg column uses are in scope
        for (Iterator it = argColumnUses.iterator(); it.hasNext(); ) {
            Column c = (Column)it.next();
            if (c != null  &&
                !isColumnInScope(c, false)  &&
                c.getAuthor() != getExecutionUnit()) 
            {
                throw new IllegalStateException("Join " + this + " uses arg column: " + c + " which is not in scope");
            }
        }
    }
    
    public String name() {
        return "LJoin";
    }
    
    ////////////////////////////////////////////////////////////////////////
    //  INNER CLASS
    ////////////////////////////////////////////////////////////////////////
    
    public class JoinCardinality extends IJoinOperator.IJoinOptOptions.IJoinCardinality {
        public void setJoinCardinality(int cardinality){
            this.joinCardinality = cardinality;
        }
    }

    /**
     * With a join condition, the estimate is selectivity times left times right. For example, 0.1
     * * 100 * 50 gives 500, while a cross product of the same inputs gives 5000.
     */
    public long getCardinality() {
        // A nesting join keeps the cardinality of the left operand.
        if (!this.isNesting()) {
            long leftCardinality  = this.getOperand().getCardinality();
            long rightCardinality = this.getOperand(1).getCardinality();
            if (expr != null) {
                return Math.round ((double)expr.selectivity() * leftCardinality * rightCardinality);
            } else {
                // Cross product
                return leftCardinality * rightCardinality;
            }
        } else {
            return this.getOperand().getCardinality();
        }
    }
    
    public boolean isGeneratedOETLJoin() {
        return isGeneratedOETLJoin;
    }
    public void setGeneratedOETLJoin(boolean isGeneratedOETLJoin) {
        this.isGeneratedOETLJoin = isGeneratedOETLJoin;
    }
}
