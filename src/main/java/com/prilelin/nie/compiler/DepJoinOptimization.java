package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.util.CollectionUtil;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Optimization algorithm specific to dependent join: moves the conditions
 * that use outer references from within the correlated subquery closer to
 * the D.J.
 * Pre Conditions :
 * 1) The operator is a nesting join with outer refs
 * 2) It cannot be pushed down as a whole
 * 3) The operator's outer refs are not consumed in secondary variables
 */
public final class DepJoinOptimization {

    /**
     * Invokes DepJoinOptimization optimizer
     */
    public static void invoke(ExtractProgram lep, RepositoryContext context) throws LocalizedException {
        // A null program is a no-op.
        if (lep == null) {
            return;
        }
        optimizeDepJoin(lep.getRootOperator(), context);
    }

    /** Recursive call to individually find and optimize D.J. */
    private static void optimizeDepJoin(IExtractOperator op, RepositoryContext context) throws LocalizedException {
        // The rewrite at op runs before its operands are read, so the recursion walks the
        // rewritten subtree, including any Select just inserted below op.
        if (isOptimizationCandidate(op, context)) {
            applyDepJoinOptimization(op, context);
        }
        // recursive call
        for (int i = 0; i < op.getNumOperands(); i++) {
            optimizeDepJoin(op.getOperand(i), context);
        }
    }

    /**
     * Determines if the input operator is eligible to be optimized with dep
     * join
     */
    private static boolean isOptimizationCandidate(IExtractOperator op, RepositoryContext context)
            throws LocalizedException {
        // operator type 13 is LJoin
        if (op.type != IExtractOperator.LJOIN) {
            return false;
        }
        // The class preconditions are checked in order, and any failure leaves the join untouched.
        LJoin join = (LJoin) op;
        if (!join.isNesting() || join.getOuterRefMap() == null || join.getOuterRefMap().isEmpty()) {
            return false;
        }
        if (!join.hasOption(IJoinOperator.OPTION_PULL_DEP_JOIN_CONDITIONS)) {
            return false;
        }
        if (isOpPushable(join, context)) {
            return false;
        }
        // outer refs with secondary users disqualify the join
        Set keys = join.getOuterRefMap().keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            Column col = (Column) iter.next();
            Set users = col.getSecUsers();
            if (!users.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** True if all upstream sources are of source type 1 and share one physical store. */
    private static boolean isOpPushable(IExtractOperator op, RepositoryContext context) throws LocalizedException {
        op.getQueryProgram();
        List sources = new ArrayList();
        op.getUpstreamOperators(sources, IExtractOperator.LRELDATA);
        op.getUpstreamOperators(sources, IExtractOperator.LMATCH);
        // At least one upstream operator of either kind is needed, because get(0) on an empty list
        // throws IndexOutOfBoundsException.
        IExtractSource source = (IExtractSource) sources.get(0);
        if (source.getDataSourceType(context) != IExtractSource.DS_TYPE_SQL_TABLE) {
            return false;
        }
        ObjectName psname = source.getPhysicalStoreName(context);
        for (int i = 1; i < sources.size(); i++) {
            IExtractSource next = (IExtractSource) sources.get(i);
            if (next.getDataSourceType(context) != IExtractSource.DS_TYPE_SQL_TABLE) {
                return false;
            }
            if (!psname.equals(next.getPhysicalStoreName(context))) {
                return false;
            }
        }
        return true;
    }

    /** Optimizes a D.J. operator */
    private static void applyDepJoinOptimization(IExtractOperator op, RepositoryContext context)
            throws LocalizedException {
        LJoin join = (LJoin) op;
        Map outerRefMap = join.getOuterRefMap();
        Set keys = outerRefMap.keySet();
        for (Iterator iter = keys.iterator(); iter.hasNext();) {
            Column outerRef = (Column) iter.next();
            // Iterates over a new ArraySet built from the users rather than the live set, because
            // pulling a user rewires operators while this loop runs.
            Set users = new ArraySet(outerRef.getUsers());
            for (Iterator userIter = users.iterator(); userIter.hasNext();) {
                IExtractOperator user = (IExtractOperator) userIter.next();
                pullUserCloseToOp(keys, outerRef, user, op, context);
            }
        }
    }

    /**
     * Pulls a Select or LJoin that consumes the outerRef closer to the target
     * op, as far as the operators in between allow it.
     */
    private static void pullUserCloseToOp(Set outerRefs, Column outerRef, IExtractOperator user, IExtractOperator op,
            RepositoryContext context)
            throws LocalizedException {
        Select moveableOp = null;
        // Only Select and LJoin users carry a condition that can be split, so other users stay in
        // place.
        if (!(user instanceof Select) && !(user instanceof LJoin)) {
            return;
        }
        moveableOp = createMoveableOperator(outerRef, user);
        IExtractOperator output = moveableOp.getOutput();
        boolean cont = true;
        // Each pass that returns true has moved the Select above output, so output is read again
        // from the Select. The walk ends at the top, at op, or at the first pass that refuses.
        while (output != null && output != op && cont) {
            if (output instanceof LJoin) {
                cont = pullSelectPassLJoin(moveableOp, (LJoin) output);
            }
            else if (output instanceof LNest) {
                cont = pullSelectPassLNest(outerRefs, outerRef, moveableOp, (LNest) output, context);
            }
            else if (output instanceof Augment) {
                cont = pullSelectPassAugment(outerRefs, moveableOp, (Augment) output);
            }
            else if (output instanceof Select) {
                cont = pullSelectPassSelect(moveableOp, (Select) output);
            }
            else {
                // any other operator stops the pull
                cont = false;
            }
            output = moveableOp.getOutput();
        }
    }

    /** Decides whether a Select can be pull above a join operator */
    private static boolean pullSelectPassLJoin(Select select, LJoin join) {
        int index = join.getOperandIndex(select);
        // A Select on operand 0 moves only if its renamed output column is the join's input
        // column. Any other operand index moves without this check, except the right side of a
        // nesting join.
        if (index == 0 && select.getRenamedOutputColumn(select.getInputColumn()) != join.getInputColumn()) {
            return false;
        }
        // pull select only on left side of nesting
        if (index == 1 && join.isNesting()) {
            return false;
        }
        select.spliceOut(false);
        select.putMeAbove(join, join.getRootOutputColumn());
        return true;
    }

    /** Decides whether a Select can be pull above an Augment operator */
    private static boolean pullSelectPassAugment(Set outerRefs, Select select, Augment aug) {
        if (select.getRenamedOutputColumn(select.getInputColumn()) != aug.getInputColumn()) {
            return false;
        }
        Set columnUses = aug.getColumnUses();
        // don't pull past an operator that uses any outer ref
        if (CollectionUtil.setIntersect(outerRefs, columnUses)) {
            return false;
        }

        select.spliceOut(false);
        select.putMeAbove(aug, aug.getRootOutputColumn());
        return true;
    }

    /** Decides whether a Select can be pull above a Nest operator */
    private static boolean pullSelectPassLNest(Set outerRefs, Column outerRef, Select select, LNest lnest,
            RepositoryContext context)
            throws LocalizedException {
        Set columnUses = lnest.getColumnUses();
        // don't pull past an operator that uses any outer ref
        if (CollectionUtil.setIntersect(outerRefs, columnUses)) {
            return false;
        }
        // The nest's own subtree must be pushable before a predicate is lifted over it.
        if (!isOpPushable(lnest, context)) {
            return false;
        }

        IExprEntity entity = select.getExpr();
        if (!(entity instanceof Expr)) {
            return false;
        }
        Expr expr = (Expr) entity;
        if (!NimbleDomain.isEqualityFunction(expr.getFunction())) {
            return false;
        }

        IExprEntity lhs = expr.getOperand(0);
        IExprEntity rhs = expr.getOperand(1);
        Set lhsColUses = Column.getColumnUses(lhs);
        Set rhsColUses = Column.getColumnUses(rhs);
        lhsColUses.remove(outerRef);
        rhsColUses.remove(outerRef);

        IExprEntity colOperand;
        // Exactly one side may use columns other than outerRef, and that side must be a bare
        // Column. For c = outerRef, lhs uses {c} and rhs uses {} once outerRef is removed, so c
        // becomes a grouping column of the nest before the Select moves above it.
        if (lhsColUses.isEmpty()) {
            colOperand = rhs;
        }
        else if (rhsColUses.isEmpty()) {
            colOperand = lhs;
        }
        else {
            return false;
        }

        if (!(colOperand instanceof Column)) {
            return false;
        }
        Column col = (Column) colOperand;
        lnest.addGroupingColumn(col);
        select.spliceOut(false);
        select.putMeAbove(lnest, lnest.getRootOutputColumn());
        return true;
    }

    /**
     * Decides whether a Select can be pull above a Select operator; a
     * correlated output Select is merged instead
     */
    private static boolean pullSelectPassSelect(Select select, Select output) {
        if (output.isCorrelated()) {
            // merge both selects into one, so only one correlated select remains
            List conjunctions = new ArrayList();
            // The merged condition puts this Select's expression first. The output Select is
            // spliced out and removed from the program.
            conjunctions.add(select.getExpr());
            conjunctions.add(output.getExpr());
            IExprEntity expr = ExprUtil.glueWithConjunctions(conjunctions);
            select.setExpr(expr);
            output.spliceOut(true);
            select.getContainingExtractProgram().removeOperator(output);
            // stop pulling after the merge
            return false;
        }
        // The target is the Select's root output column as renamed by output, so the Select is
        // attached to that column above output.
        Column target = output.getRenamedColumn(select.getRootOutputColumn());
        select.spliceOut(false);
        select.putMeAbove(output, target);
        return true;
    }

    /**
     * Creates the new pull-able Select operator
     * - Splitting the where clause to two and returns the "pull-able" one
     * (the conjunctions that consume the outer ref)
     */
    private static Select createMoveableOperator(Column outerRef, IExtractOperator op) {
        IExprEntity expr;
        if (op instanceof LJoin) {
            expr = ((LJoin) op).getExpr();
        }
        else if (op instanceof Select) {
            expr = ((Select) op).getExpr();
        }
        else {
            throw new IllegalStateException(
                    "createMoveableOperator is called for non LJoin or non Select operator"
                            + op.toString());
        }

        // Example: a = outerRef AND b > 3 splits into a = outerRef, which goes into a new
        // correlated Select above op, and b > 3, which stays on op.
        List pullableConjunctions = new ArrayList();
        List nonpullableConjunctions = new ArrayList();
        List conjunctions = ExprUtil.breakOnConjunctions(expr);
        for (Iterator iter = conjunctions.iterator(); iter.hasNext();) {
            IExprEntity conjunction = (IExprEntity) iter.next();
            if (Column.getColumnUses(conjunction).contains(outerRef)) {
                pullableConjunctions.add(conjunction);
            }
            else {
                nonpullableConjunctions.add(conjunction);
            }
        }
        // When every conjunction uses the outer ref, no new operator is made for a Select.
        if (nonpullableConjunctions.isEmpty()) {
            if (!(op instanceof LJoin)) {
                // the whole Select is pull-able, reuse it
                Select sel = (Select) op;
                sel.setCorrelated(true);
                return sel;
            }
            // the LJoin stays in place without a condition
            ((LJoin) op).setExpr(null);
        }
        else {
            if (op instanceof LJoin) {
                ((LJoin) op).setExpr(ExprUtil.glueWithConjunctions(nonpullableConjunctions));
            }
            else {
                ((Select) op).setExpr(ExprUtil.glueWithConjunctions(nonpullableConjunctions));
            }
        }

        // The new Select sits directly above op on op's root output column, so its output is where
        // the pull starts.
        Select sel = new Select(op.getContainingExtractProgram(), op.getRootOutputColumn(),
                ExprUtil.glueWithConjunctions(pullableConjunctions));
        sel.putMeAbove(op, op.getRootOutputColumn());
        sel.setCorrelated(true);
        return sel;
    }

}
