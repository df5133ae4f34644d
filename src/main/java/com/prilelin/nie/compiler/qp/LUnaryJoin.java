/*
 * Models a join whose two sides are both columns of one input, combining the left and right input
 * columns into a single authored left output column. In the target schema that output column takes
 * the left input's position, and the right input is dropped. The output column's schema is the
 * left schema followed either by the nesting column, whose schema is the right input's, or by the
 * right input's columns. eclipseDownstreamUses redirects downstream users of either input column
 * to the output column. Cloning needs map entries for the input, left and right columns.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class LUnaryJoin extends IJoinOperator {
    /**
     * Left input column. Joins left input columns and right input column. Right
     * corresponding outputColumn is not used for unary join.
     */
    private Column leftInputColumn;

    /**
     * Right input column in nested form.
     */
    private Column rightInputColumn;

    /**
     * Output column of nested type.
     */
    private Column leftOutputColumn;
    
    /**
     * Rejects a null left or right column before any field is set; the output column's name is
     * built from the two columns' string forms.
     */
    public LUnaryJoin(ExtractProgram containingExtractProgram,
            Column inputColumn, Column leftInputColumn,
            Column rightInputColumn, IExprEntity expr) {
        super(containingExtractProgram, inputColumn, LUNARYJOIN, expr);
        if ((leftInputColumn == null) || (rightInputColumn == null)) {
            throw new IllegalArgumentException(
                    "inputs to unary operators must be "
                            + "nested");
        }
        this.leftInputColumn = leftInputColumn;
        this.rightInputColumn = rightInputColumn;
        leftOutputColumn =  new Column("join of "
            + this.leftInputColumn
            + " and "
            + this.rightInputColumn, this);
        // One operand slot: both sides are read from the same input.
        operands = new IExtractOperator[1];
        attachUses();
    }
    
    public LUnaryJoin(ExtractProgram containingExtractProgram,
            Column inputColumn, Column leftInputColumn,
            Column rightInputColumn, IExprEntity expr,
            String nestingColumnPrefix) {
        // Same as the five-argument constructor except that the nesting column prefix is passed to
        // the base class.
        super(containingExtractProgram, inputColumn, LUNARYJOIN, expr,
                nestingColumnPrefix);
        if ((leftInputColumn == null) || (rightInputColumn == null)) {
            throw new IllegalArgumentException(
                    "inputs to unary operators must be "
                            + "nested");
        }
        this.leftInputColumn = leftInputColumn;
        this.rightInputColumn = rightInputColumn;
        leftOutputColumn =  new Column("join of "
            + this.leftInputColumn
            + " and "
            + this.rightInputColumn, this);
        operands = new IExtractOperator[1];
        attachUses();
    }

    /**
     * Returns the output column for the left input column.
     */
    public Column getLeftOutputColumn() {
        return this.leftOutputColumn;
    }
    
    public Column getLeftInputColumn() {
        return this.leftInputColumn;
    }

    public Column getRightInputColumn() {
        return this.rightInputColumn;
    }

    /**
     * Set left input column.
     * 
     * @param leftIC
     *            new column.
     */
    public void setLeftInputColumn(Column leftIC) {
        // Detaches the old column's use before the swap and attaches the new one after, keeping
        // use registration in step with the field; setRightInputColumn follows the same order.
        detachUse(this.leftInputColumn);
        this.leftInputColumn = leftIC;
        attachUse(this.leftInputColumn);
    }

    /**
     * Set right input column.
     * 
     * @param rightIC
     *            new column.
     */
    public void setRightInputColumn(Column rightIC) {
        detachUse(this.rightInputColumn);
        this.rightInputColumn = rightIC;
        attachUse(this.rightInputColumn);
    }

    public Column getOutputColumn(Column column) {
        // Only the left input maps to the authored output; the right input and all other columns
        // are resolved by the base class.
        return (column == leftInputColumn ? leftOutputColumn :
            super.getOutputColumn(column));
    }

    public Object clone(ExtractProgram program, Map map) {
        if (map == null) {
            throw new IllegalArgumentException("null Map");
        }
        
        IExprEntity newExpr = null;
        
        // copy the expr over to the other plan...if it's an unanalyzed Expr,
        // then it is certain it needs replacement
        if (expr != null && expr instanceof Expr) {
            newExpr = (Expr) ((Expr)expr).clone();
            newExpr = ExprUtil.replace(newExpr, map);
        }
        else if (map.get(expr) != null) {
            newExpr = (IExprEntity) map.get(expr);
        }
        else if (expr != null) {
            newExpr = expr;
        }
        
        // A missing mapping for any of the three columns raises IllegalStateException instead of
        // producing a copy that points at the original plan.
        Column newInputColumn = (Column) map.get(inputColumns[0]);
        if (newInputColumn == null) {
            throw new IllegalStateException("No mapping for inputColumns[0]");
        }

        Column newLeftInputColumn = (Column) map.get(leftInputColumn);
        if (newLeftInputColumn == null) {
            throw new IllegalStateException("No mapping for leftInputColumn");
        }
        
        Column newRightInputColumn = (Column) map.get(rightInputColumn);
        if (newRightInputColumn == null) {
            throw new IllegalStateException("No mapping for rightInputColumn");
        }

        // Built with the five-argument constructor, so no nesting prefix is passed; the nesting
        // column is instead copied directly below with a "#copy" name, the copy as owner and the
        // same source name.
        LUnaryJoin copy = new LUnaryJoin(program, newInputColumn, 
            newLeftInputColumn, newRightInputColumn, newExpr);

        copy.preserveOrder = preserveOrder;
        copy.nestingColumn =
            nestingColumn == null ? null
                    : new Column(nestingColumn.getName()
                            + "#copy", copy,
                            null, nestingColumn.getASQLSourceName());
                            copy.joinAlgorithm = this.joinAlgorithm;
                            return copy;
    }

    /**
     * The input schema with the left input column replaced by its output
     * column and the right input column left out.
     */
    public Schema getTargetSchema() {
        // Example: input [a, L, b, R] gives [a, out, b]; both indices must exist or
        // IllegalStateException is raised.
        Schema inputSchema = inputColumns[0].getSchema();

        int leftIndex = inputSchema.getIndex(leftInputColumn);
        if (leftIndex < 0) {
            throw new IllegalStateException("Left input column is not found "
                    + "within the schema of the target " + "column");
        }
        int rightIndex = inputSchema.getIndex(rightInputColumn);
        if (rightIndex < 0) {
            throw new IllegalStateException("Right input column is not found "
                    + "within the schema of the target column");
        }

        Schema result = new Schema();
        int size = inputSchema.size();
        for (int i = 0; i < size; i++) {
            // If left and right resolve to the same index, only the output column is emitted
            // there.
            if ((i == leftIndex) || (i == rightIndex)) {
                if (i == leftIndex) {
                    result.add(leftOutputColumn);
                }
            } else {
                result.add(inputSchema.getColumn(i));
            }
        }
        return result;
    }

    /**
     * The schema of the left output column is: 1) the schema of the left input
     * column 2) if not nesting, the columns of the right input column's schema
     * 3) if nesting, the nesting column
     */
    public Schema getSchema(Column column) {
        if (column == leftOutputColumn) {
            // Example: left schema [x, y] and right schema [p, q] give [x, y, nestingColumn] when
            // nesting, and [x, y] followed by the right schema's columns otherwise.
            Schema result = leftInputColumn.getSchema().copy();

            if (isNesting()) {
                result.add(nestingColumn);
            } else {
                result.add(rightInputColumn.getSchema().getAllColumns(false));
            }

            return result;
        }
        
        // The nesting column stands for the whole right input, so it reports the right input's
        // schema.
        if (column == nestingColumn) {
            return rightInputColumn.getSchema();
        }

        return super.getSchema(column);
    }

    protected void _replaceColumnUses(Map map) {
        // Each of the three fields is swapped only when the map holds an entry for it; unmapped
        // fields stay as they are, and the base class then handles its own columns.
        if (map.get(leftInputColumn) != null) {
            this.leftInputColumn = (Column) map.get(leftInputColumn);
        }
        if (map.get(rightInputColumn) != null) {
            this.rightInputColumn = (Column) map.get(rightInputColumn);
        }
        if (map.get(leftOutputColumn) != null) {
            this.leftOutputColumn = (Column) map.get(leftOutputColumn);
        }
        
        super._replaceColumnUses(map);
    }

    public Set getColumnUses(Set results) {
        // Both sides count as uses, alongside the base class's own.
        results.add(leftInputColumn);
        results.add(rightInputColumn);
        return super.getColumnUses(results);
    }

    public ArraySet getAuthoredColumns(ArraySet results) {
        // The output column is what this operator adds to the authored set.
        results.add(leftOutputColumn);
        return super.getAuthoredColumns(results);
    }

    public void eclipseDownstreamUses(int start, int end) {
        // Iterates over a snapshot of the users, so replaceColumnUse can change the live list
        // without disturbing the loop. This operator is skipped; users that are not operators are
        // always redirected, while operators are redirected only when isDownStream reports them
        // downstream.
        Iterator users = new ArrayList(leftInputColumn.getUsers()).iterator();
        while (users.hasNext()) {
            IColumnUser user = (IColumnUser) users.next();
            if ((user != this)
                    && ((!(user instanceof IExtractOperator)) || (isDownStream(
                            (IExtractOperator) user, false)))) {
                user.replaceColumnUse(leftInputColumn, leftOutputColumn);
            }
        }
        
        // Users of the right input are redirected to the left output column too, since the right
        // input is folded into it and absent from the target schema.
        users = new ArrayList(rightInputColumn.getUsers()).iterator();
        while (users.hasNext()) {
            IColumnUser user = (IColumnUser) users.next();
            if ((user != this)
                    && ((!(user instanceof IExtractOperator)) || (isDownStream(
                            (IExtractOperator) user, false)))) {
                user.replaceColumnUse(rightInputColumn, leftOutputColumn);
            }
        }
        
        super.eclipseDownstreamUses(start, end);
    }

    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        serializeIOColumns(serializer);
        serializer.addAttribute("leftInputColumn", leftInputColumn.getName());
        serializer
                .addAttribute("rightInputColumn", rightInputColumn.getName());
        // Optional parts are written only when set: the nesting column when non-null, and the
        // algorithm when not NO_ALGORITHM, named through LJoin.algorithmToString.
        if (nestingColumn != null) {
            serializer.addAttribute("nestingColumn", nestingColumn.getName());
        }
        serializer.addAttribute("preserve", preserveOrder);
        serializer.addAttribute("nest", isNesting());
        if (joinAlgorithm != NO_ALGORITHM) {
            serializer.addAttribute("algorithm", LJoin
                    .algorithmToString(this.joinAlgorithm));
        }

        serializeEdges(serializer);

        // An exception while writing the root schema is caught and recorded as a marker attribute,
        // so the rest of the element is still written.
        try {
            getRootSchema().xmlSerialize(serializer);
        }
        catch (Exception e) {
            serializer.addAttribute("MY SCHEMA IS", "BOGUS!");
        }
        
        // The join condition becomes a JoinCondition child only when an expression is present.
        if (expr != null) {
            serializer.startElement("JoinCondition");
            expr.xmlSerialize(serializer); 
            serializer.endElement();
        }
        serializer.endElement();
    }

    public String name() {
        return "LUnaryJoin";
    }
}
