/*
 * Rewrites an expression so that system function calls and non-literal match patterns are read
 * from system columns instead of being computed inline. Each such subexpression is computed by an
 * Augment in a chain under a generated dependent left join, whose chain starts from a
 * one-empty-tuple operator; that join is stored as the execution unit's OET root. oetMap, kept
 * across calls on one instance, maps each replaced subexpression to its system column. The
 * execution unit's pre-computed map links each system column to its Augment's new column.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.OneEmptyTuple;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Replaces system function calls and non-literal match patterns in an
 * expression with system columns computed by augments under a generated
 * one-empty-tuple left join.
 *
 */
public final class SQLExprToOETJoin {
    
    private Map oetMap = new HashMap();
    
    /**
     * Builds the mappings first; ExprUtil.replace then swaps each mapped subexpression for its
     * system column.
     */
    public IExprEntity convertExprToOET(SQLQueryContext sqlContext, IExprEntity expr)
    {
        buildOETForExpr(sqlContext, expr);
        return ExprUtil.replace(expr, oetMap);
    }
    
    /**
     * Non-Expr values, literals and literal casts pass through, and an expression that evaluates
     * to a Literal is folded to it. Anything else gets an Augment whose column is exposed as a new
     * system column.
     */
    public IExprEntity convertExprParamToOET(SQLQueryContext sqlContext, IExprEntity expr) throws LocalizedException
    {
        if (!(expr instanceof Expr)) {
            return expr;
        }
        if (NimbleDomain.isLiteralCastExprOrLiteral(expr)) {
            return expr;
        }
        IExprEntity val = ((Expr)expr).evaluate();
        if (val == null) {
            throw new IllegalStateException("Result is null after evaluation."); //$NON-NLS-1$
        }
        if (val instanceof Literal) {
            return val;
        }
        // Passing true reuses an existing Augment for an equal system function call instead of
        // adding another.
        Augment aug = (Augment) getOETLJoin(sqlContext, sqlContext.getEu().getOETLJoinRootOperator(), val, true);
        Column col = aug.getNewColumn();
        Column sysCol = new Column("SystemColumn", sqlContext.getEu(), col.getDataType(), ""); //$NON-NLS-1$
        sqlContext.getEu().getPreComputedExprMappings().put(sysCol, col);
        LJoin join = (LJoin) sqlContext.getEu().getOETLJoinRootOperator();
        join.addArgument(sysCol);
        return sysCol;
    }

    private void buildOETForExpr(SQLQueryContext sqlContext, IExprEntity expr) {
        if (!(expr instanceof Expr)) {
            return;
        }
        // The scan uses identity, so a subexpression already mapped by this instance is skipped,
        // while an equal but distinct object is processed again.
        Iterator alreadyHaveOET = oetMap.keySet().iterator();
        while (alreadyHaveOET.hasNext()) {
            if (alreadyHaveOET.next() == expr) {  // use reference equality, not value equality.
                return;
            }
        }
        Expr e = (Expr) expr;
        IExtractOperator joinParentOp = null;
        IExprEntity mapExpr = null;
        // A system call maps the whole call and may reuse an Augment. A match function maps only
        // its second operand, the pattern, and only when it is not a Literal; it always adds a
        // fresh Augment because discardDups is false.
        if (NimbleDomain.systemFunctions.contains(e.getFunction())) {
            joinParentOp = getOETLJoin(sqlContext, sqlContext.getEu().getOETLJoinRootOperator(), expr, true);
            mapExpr = expr;
        } else if (NimbleDomain.matchFunctions.contains(e.getFunction())) {
            IExprEntity pattern = e.getOperand(1);
            if (!(pattern instanceof Literal)) {
                joinParentOp = getOETLJoin(sqlContext, sqlContext.getEu().getOETLJoinRootOperator(), pattern, false);
            }
            mapExpr = pattern;
        }
        if (joinParentOp != null) {
            Augment aug = (Augment) joinParentOp;
            Column col = null;
            Map preComputedMap = sqlContext.getEu().getPreComputedExprMappings();
            // Reverse lookup by identity on the Augment's column: a reused Augment already has a
            // system column, which is mapped instead of creating a second one.
            Iterator iter  = preComputedMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Column key = (Column) entry.getKey();
                Column value = (Column) entry.getValue();
                if (value == aug.getNewColumn()) {  // use reference equality, not value equality.
                    col = key;
                    oetMap.put(mapExpr, key);
                    break;
                }
            }
            // no existing system column maps to the augment's column: create one
            if (col == null) {
                col = new Column("SystemColumn", sqlContext.getEu(), mapExpr.getDataType(), ""); //$NON-NLS-1$
                preComputedMap.put(col, aug.getNewColumn());
                oetMap.put(mapExpr, col);
            }
        }
        // Recursion visits every Expr operand, even inside a replaced call, so nested system calls
        // get their own columns.
        for (Iterator iter = e.getOperands().iterator(); iter.hasNext();) {
            IExprEntity leaf = (IExprEntity) iter.next();
            if (!(leaf instanceof Expr)) {
                continue;
            }
            buildOETForExpr(sqlContext, leaf);
        }
    } 
    
    /**
     * With no root yet, the new Augment creates the join. Under an LJoin root, it walks the
     * Augment chain below operand 0, returning the first matching Augment when discardDups is set,
     * or else inserting a new Augment above the first non-Augment operand. A root that is not an
     * LJoin yields null.
     */
    private IExtractOperator getOETLJoin(SQLQueryContext sqlContext, IExtractOperator rootOp, IExprEntity expr, boolean discardDups) {
        if (rootOp == null) {
            return addAugment(sqlContext, null, expr); 
        }
        IExtractOperator operand = null;
        if (rootOp instanceof LJoin) {
            LJoin join = (LJoin) rootOp;
            operand = join.getOperand(0);
            while (operand != null && operand instanceof Augment ) {
                if (discardDups == true && isMatchingAugment(operand, expr)) {
                    return operand;
                }
                operand = operand.getOperand();
            }
            operand = addAugment(sqlContext, operand, expr);     
        }        
        return operand;
    }
    
    private boolean isMatchingAugment(IExtractOperator op, IExprEntity expr) {
        if (op instanceof Augment) {
            IExprEntity e = ((Augment) op).getExprEntity();
            if (e instanceof Expr) {
                Expr exp = (Expr) e;
                // Only Augments computing a system function call can match, compared with
                // Expr.equals.
                if (NimbleDomain.systemFunctions.contains(exp.getFunction()) && exp.equals((Expr) expr)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * The Augment reads from a new one-empty tuple, a generated dependent left join with the
     * Augment's column as argument goes above it, and that join becomes the OET root.
     */
    private void createOETLJoin(SQLQueryContext sqlContext, Augment aug) {
        ExtractProgram lep = sqlContext.getEu().lep;
		OneEmptyTuple oet = new OneEmptyTuple(lep);
        aug.setOperand(oet,  oet.getRootOutputColumn());
		LJoin join = new LJoin(lep, null , null);
		join.setAlgorithm(IJoinOperator.DEPENDENT_JOIN);
		join.addArgument(aug.getNewColumn());
		join.setGeneratedOETLJoin(true);
		join.putMeAbove(aug, aug.getRootOutputColumn());
        sqlContext.getEu().setOETLJoinRootOperator(join);
    }
    
    private IExtractOperator addAugment(SQLQueryContext sqlContext, IExtractOperator op, IExprEntity e)
    {
        Augment aug = new Augment(sqlContext.getEu().lep, e);
        aug.isRequriedLabel = true;
        if (op != null) {
            aug.putMeAbove(op, op.getRootOutputColumn());
        } else {
            createOETLJoin(sqlContext, aug);
        }
        return aug;
    }
}
