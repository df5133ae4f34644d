/*
 * Joins a left and a right operand under an optional join condition, where a null condition means
 * a cross join. When a nesting column is set, the right operand's rows are carried in that one
 * column instead of as flattened columns, and this shapes both the schema lookup and the target
 * schema. Cloning rewrites the condition's columns through the map. The cardinality estimate
 * multiplies the two operand estimates and scales the product by the condition's selectivity.
 */
package com.prilelin.nie.compiler.qp;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;

import java.util.Map;

public final class PNestedLoopJoin extends IJoinOperator
{
    private boolean isUserSpecified = false;
    private boolean isOuter = false;

    public PNestedLoopJoin(ExtractProgram containingExtractProgram, Expr expr)
    {
        super(containingExtractProgram, null, PNESTED_LOOP_JOIN, expr);
        // Two operand slots, left at index 0 and right at index 1, sized before attachUses.
        operands = new IExtractOperator[2];
        attachUses();
    }

    public PNestedLoopJoin(ExtractProgram containingExtractProgram,
                           Expr expr,
                           String nestingColumnName)
    {
        super(containingExtractProgram, null, PNESTED_LOOP_JOIN, expr, nestingColumnName);
        operands = new IExtractOperator[2];
        attachUses();
    }

    public boolean isUserSpecified()
    {
        return isUserSpecified;
    }

    public void setUserSpecified(boolean b)
    {
        isUserSpecified = b;
    }

    public boolean isOuterJoin()
    {
        return isOuter;
    }

    public void setOuterJoin(boolean b)
    {
        isOuter = b;
    }

    public Object clone(ExtractProgram ep, Map m)
    {
        // The condition is cloned before ExprUtil.replace, so the column mapping is applied to a
        // separate expression.
        Expr newExpr = (Expr)((Expr)expr).clone();
        newExpr = (Expr)ExprUtil.replace(newExpr, m);

        PNestedLoopJoin copy = new PNestedLoopJoin(ep, newExpr);
        // The nesting column is recreated with a #copy suffix and is owned by the copy; its ASQL
        // source name is kept.
        copy.nestingColumn =
            (nestingColumn == null) ?
            null :
            new Column(nestingColumn.getName() + "#copy", copy, null,
                       nestingColumn.getASQLSourceName());
        copy.isOuter = isOuter;

        return copy;
    }


    public Schema getSchema(Column column)
    {
        if (column == nestingColumn) {
            // The nesting column's schema is the whole root schema of the right operand.
            return operands[1].getRootSchema();
        }
        return super.getSchema(column);
    }

    public Schema getTargetSchema()
    {
        // The left input's schema, followed by either the nesting column
        // or, when not nesting, all columns of the right operand.
        Schema result = inputColumns[0].getSchema().copy();
        if ( isNesting() ) {
            result.add(nestingColumn);
        } else {
            result.add(operands[1].getRootSchema().getAllColumns(false));
        }
        return result;
    }
    
    public void xmlSerialize(XMLSerializer serializer)
    {
        serializer.startElement(name());
        serializer.addAttribute("id", getId());
        serializeIOColumns(serializer);
        if (isNesting()) {
            serializer.addAttribute("nestingColumn",
                                    nestingColumn.getName());
        }
        serializeEdges(serializer);

        Schema schema = getRootSchema();
        if (schema != null) {
            schema.xmlSerialize(serializer);
        }

        // Serialize the expression object:
        if (expr != null) {
            serializer.startElement("JoinCondition");
            expr.xmlSerialize(serializer);
            serializer.endElement();
        }
        serializer.endElement();
    }

    public String name()
    {
        return "PNLJoin";
    }

    /*
     * Returns an estimation of the number of rows the operation will return.
     *
     * Cross-Join: (Left_Card * Right_Card)
     * Join:       (Left_Card * Right_Card * Selectivity)
     *
     */
    public long getCardinality()
    {
        long leftCardinality = getOperand().getCardinality();   // Left input
        long rightCardinality = getOperand(1).getCardinality(); // Right input

        if (expr != null) { // join
            // Example: a selectivity of 0.1 with 100 left rows and 50 right rows gives
            // Math.round(500.0) = 500.
            return Math.round((double)expr.selectivity() *
                                    leftCardinality * rightCardinality);
        }

        // With no condition, 100 left rows and 50 right rows give 5000.
        return leftCardinality * rightCardinality;
    }
}
