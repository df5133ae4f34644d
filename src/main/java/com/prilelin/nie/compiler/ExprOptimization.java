package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.CollectionUtil;
import com.prilelin.nie.DebugHelper;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Attribute;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Conditional;
import com.prilelin.nie.compiler.qp.Element;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.FlatValues;
import com.prilelin.nie.compiler.qp.IColumnAuthor;
import com.prilelin.nie.compiler.qp.IColumnUser;
import com.prilelin.nie.compiler.qp.IConstructStep;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.Invoke;
import com.prilelin.nie.compiler.qp.Iterate;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.MultiAugment;
import com.prilelin.nie.compiler.qp.OneEmptyTuple;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.nie.compiler.qp.Sort;
import com.prilelin.nie.compiler.qp.StepList;
import com.prilelin.nie.compiler.qp.Value;
import com.prilelin.security.ISecurityToken;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class includes all the expression transformation & optimization algorithms.
 * Currently, we have the following algorithms.
 *   1. select merging. two or more adjacent (on the user chain) select operators are merged
 *       into a single select.
 *   2. constant propagation.
 *   3. CSE (common expressio elimination).
 *   4. better placement (namely, to push a sub-expr down as much as possible).
 *   5. expression re-write, namely, re-write columns to label columns
 *       if such columns are halready outputs of some operators. The column
 *       would subquently be used during execution (instead of evaluating the expr)
 *   6. lnest optimization via sub-setting grouping columns
 *
 */

public final class ExprOptimization {

    /**
     * One optimizer is shared by all calls; its rule list is fixed once, when the class loads.
     */
    public static final Optimizer MERGE_SELECT_OPT = new Optimizer();
    public static final Optimizer.IRule MERGE_ADJACENT_SELECTS = new SelectRules.MergeAdjacentSelects();

    static {
        MERGE_SELECT_OPT.addRule(MERGE_ADJACENT_SELECTS);
    }


    /**
     * the entry point. convert a query program into
     * a new query program after applying all the expression
     * transformation rules.
     *
     * @param   qp  the query program
     * @param   token   the security token
     * @throws  LocalizedException
     */
    public static final void invoke(QueryProgram qp, ISecurityToken token) throws LocalizedException {

        // do nothing if disabled for debugging purpose
        if (DebugHelper.getDebugFlag(44))
            return;

        Optimizer optimizer = new Optimizer();

        /*
         * Do select merging and optimization on every execution unit.
         * Three lists are needed to track all the modified exprs,
         * their users, and their corresponding expr dag nodes.
         */
        Iterator eus = qp.getExecutionUnits().iterator();
        while (eus.hasNext()) {
            ExecutionUnit eu = (ExecutionUnit) eus.next();
            ExprDAG exprDAG = new ExprDAG();

            // select merging etc
            MERGE_SELECT_OPT.optimize(eu.lep, token);
            // A sanity check runs after every stage, so a failure names the stage that caused it.
            sanity(eu, exprDAG, "select merging/optimization");

            List exprs = new ArrayList(20);
            List nodes = new ArrayList(10);
            List users = new ArrayList(10);

            ExtractProgram lep = eu.lep;
            // Populate expr DAG. Skip this execution unit if
            // the lep is not NAPIable at all.
            if (!lep.isEmpty()) {
                try {
                    findExprsAndLabels(lep.getRootOperator(),
                            exprDAG, users, exprs, nodes);
                } catch (ContainsNotHandledOp e) {
                    // Any operator this pass does not handle makes it leave the whole execution
                    // unit unchanged.
                    continue;
                }
            }

            addAllExprsInStepList(eu.cp, exprDAG, users, exprs, nodes);
            // An empty DAG means there is nothing to optimize in this unit.
            if (exprDAG.isEmpty())
                continue;

            // Expression level constant propagation
            constantPropagation(exprDAG);
            // Expression level simplification
            simplifyExpressions(exprDAG);
            // Expression level labelling for every subexpr, including CSE and input labels.
            labelCSEandInputs(exprDAG, lep);
            sanity(eu, exprDAG, "expression labelling");

            // Tracks all the augments that can be eliminated
            List discardAugments = resolveMultipleLabelNodes(exprDAG, lep);
            // All labels must be resolved before the rewrite, because rewriting reads
            // node.optLabel and skips discarded augments.
            sanity(eu, exprDAG, "resolving labels");

            // populate the final rewrite results into the original lep and cp.
            rewriteAllModifiedExprs(users, exprs, nodes, discardAugments);

            // optimize lnest operations if any
            optimizeLNest(lep, discardAugments);
            // optimizeLNest skips discarded augments, so the discard list must be final before it
            // runs.
            sanity(eu, exprDAG, "expression rewrite and optimizing LNests");

            // remove redundant and unnecessary augments
            removeAugments(discardAugments, lep, exprDAG);
            // Removal destroys operators, so it runs last, after every expression has its final
            // form.
            sanity(eu, exprDAG, "removing redundant/unnecessary augment(s)");
        }

        // This is reached only when optimization is enabled; the early debug return leaves the
        // state unchanged.
        qp.setCompilationState(QueryCompiler.EXPR_OPTIMIZATION);
    }


    /**
     * Runs the sanity check of the containing query program and rethrows
     * any failure with the stage and the expression DAG attached.
     */
    private static void sanity(ExecutionUnit eu, ExprDAG exprDag,
        String afterStage) {

        try {
            eu.containingQueryProgram.sanity();
        }
        catch (RuntimeException e) {
            // The original message is kept and prefixed to the stage, execution unit and DAG dump.
            String msg = e.getMessage() + "\n\n"
                + "Sanity check failure after " + afterStage
                + " for execution unit " + eu.getId() + "\n\n"
                + "Expression DAG: " + exprDag + "\n\n" ;
            throw new RuntimeException(msg);
        }
    }


    /**
     * perform some boolean optimizations such as factorization, CSE, and reduction.
     */
    public static IExprEntity optimizeBooleanExpr(IExprEntity expr) {

        if (DebugHelper.getDebugFlag(44))
            return expr;

        // A null expression is returned as null, and the debug flag above returns the input
        // unchanged.
        if (expr == null)
            return null;

        List exprs = new ArrayList();
        ExprDAG exprDAG = new ExprDAG();
        ExprDAG.Node node = exprDAG.addExprEntity(expr, null, true);
        
        // Performs expression level constant propagation thus
        // to reduce boolean terms.
        constantPropagation(exprDAG);
        
        // The expression is rebuilt from the DAG after propagation, then split so each conjunct is
        // factorized on its own.
        exprs.addAll(ExprUtil.breakOnConjunctions(node.buildExpr(false)));
        factorizeBooleanExprs(exprs);

        // Factorization can produce the same conjunct from different disjunctions, so duplicates
        // are removed again before gluing.
        eliminateBooleanCSE(exprs);
        return ExprUtil.glueWithConjunctions(exprs);	
    }


    /**
     * This replaces the contents of the given list in place; one input conjunct may expand into
     * several.
     */
    private static void factorizeBooleanExprs(List exprs) {
        List ret = new ArrayList();
        Iterator itr = exprs.iterator();
        while (itr.hasNext()) {
            IExprEntity expr = (IExprEntity)itr.next();
            ret.addAll(factorizeBooleanExpr(expr));
        }
        exprs.clear();
        exprs.addAll(ret);
        return;
    }


    /**
     * Factors the conjuncts common to all the disjuncts out of a disjunction.
     * The factorized conjuncts come first in the result.
     */
    private static List factorizeBooleanExpr(IExprEntity expr) {
        List ret = new ArrayList();
        List disjuncts = ExprUtil.breakOnDisjunctions(expr);

        eliminateBooleanCSE(disjuncts);

        // With a single disjunct there is nothing to factor out; it is returned after duplicate
        // removal.
        if (disjuncts.size() == 1) {
            ret.add(disjuncts.get(0));
            return ret;
        }

        List nodesList = new ArrayList();
        List commonNodes = new ArrayList();
        int index = 0;
        ExprDAG conjDAG = new ExprDAG();

        // Try to find all conjuncts in every disjunct.
        //
        Iterator disj = disjuncts.iterator();
        while (disj.hasNext()) {

            IExprEntity disjunct = (IExprEntity)disj.next();
            List conjuncts = ExprUtil.breakOnConjunctions(disjunct);
            List nodes = new ArrayList();

            Iterator conj = conjuncts.iterator();
            while (conj.hasNext()) {
                IExprEntity conjunct = (IExprEntity)conj.next();
                ExprDAG.Node node = conjDAG.addExprEntity(conjunct, null, true);
                // Conjuncts that map to the same DAG node are kept once, so duplicates inside one
                // disjunct do not count twice.
                if (nodes.contains(node)) 
                    continue;
                nodes.add(node);
            }

            nodesList.add(nodes);

            // The first disjunct seeds the common set and each later one intersects it, so the
            // common conjuncts keep the order of the first disjunct.
            if (index > 0)
                commonNodes.retainAll(nodes);
            else
                commonNodes.addAll(nodes);

            index++;
        }

        // order of the factorized conjuncts matter.
        // They should come as the head conjunct.
        //
        Iterator iter = commonNodes.iterator();
        while (iter.hasNext()) {
            ExprDAG.Node node = (ExprDAG.Node)iter.next();
            // Each common conjunct may itself be a disjunction and is factorized recursively.
            ret.addAll(factorizeBooleanExpr(node.buildExpr(false)));
        }

        disjuncts.clear();

        // rebuild the disjunction from the remaining conjuncts;
        // a disjunct without any left makes the disjunction redundant
        Iterator iter1 = nodesList.iterator();
        while (iter1.hasNext()) {
            List nodes = (List)iter1.next();
            List conjuncts = new ArrayList();
            nodes.removeAll(commonNodes);
            // A disjunct made only of common conjuncts is always true once those hold, so the
            // disjunction is dropped. For example, "a OR (a AND b)" yields just [a].
            if (nodes.isEmpty())
                return ret;
            Iterator  nodeIter = nodes.iterator();
            while (nodeIter.hasNext()) {
                ExprDAG.Node node = (ExprDAG.Node)nodeIter.next();
                conjuncts.add(node.buildExpr(false));
            }
            disjuncts.add(ExprUtil.glueWithConjunctions(conjuncts));
        }

        // Worked example: "(a AND b) OR (a AND c)" yields [a, b OR c].
        IExprEntity newExpr = ExprUtil.glueWithDisjunctions(disjuncts);
        ret.add(newExpr);
        return ret;
    }


    /**
     * This rewrites the list in place, keeping the first occurrence of each distinct expression
     * and the original order.
     */
    private static void eliminateBooleanCSE(List exprs) {
        ExprDAG exprDAG = new ExprDAG();
        List nodes = new ArrayList();

        Iterator itr = exprs.iterator();

        while (itr.hasNext()) {
            IExprEntity expr = (IExprEntity)itr.next();
            ExprDAG.Node node = exprDAG.addExprEntity(expr, null, true);
            if (nodes.contains(node))
                continue;
            nodes.add(node);
        }

        exprs.clear();
        Iterator itr1 = nodes.iterator();

        while (itr1.hasNext()) {
            ExprDAG.Node node = (ExprDAG.Node)itr1.next();
            exprs.add(node.buildExpr(false));
        }
    }


    /**
     * populate the expression DAG with all the exprs in all the "logical" operators.
     *
     * Three lists are are populated at one time, namely, the target users, the corresponding old expr,
     * and a place holder DAG node. The i-th element in each are corresponding to
     * each other.
     *
     * @param op the current logical operator we are iterating
     * @param exprDAG the expr DAG being populated
     * @param users the target users being populated
     * @param exprs a list of all the target exprs being populated
     * @param nodes a parallel list of all DAG nodes being populated
     */
    private static void findExprsAndLabels(IExtractOperator op,
            ExprDAG exprDAG,
            List users,
            List exprs,
            List nodes) throws ContainsNotHandledOp {

        if (op.isLeaf())
            return;

        int numOperands = op.getNumOperands();
        // Operands are handled first, so expressions of lower operators enter the DAG before those
        // of the operators above them.
        for (int i = 0; i < numOperands; i++) 
            findExprsAndLabels(op.getOperand(i), exprDAG, users, exprs, nodes);
 
        ExprDAG.Node node = null;

        // Add all the exprs
        // (1) From augment
        // (2) From select
        // (3) From sort
        // (4) From multiaugment
        // (5) From lnest etc
        switch (op.type) {

            // the op is not ready for NAPI processing
            //
            case IExtractOperator.DUP:
            // These operator types abort the walk, and invoke then skips the whole execution unit.
            case IExtractOperator.LUNARYUNION:
            case IExtractOperator.LUNION:
                throw new ContainsNotHandledOp();

            case IExtractOperator.LNEST:		// lnest

                LNest nest = (LNest)op;
                Iterator groupCols = nest.getGroupingColumns().iterator();

                while (groupCols.hasNext()) {
                    Column groupCol = (Column)groupCols.next();
                    // it does not have to be a label for scalar columns
                    // but cannot be a parametric column
                    //
                    exprDAG.requiredLabels.add(groupCol);
                }

                break;

                    case IExtractOperator.SELECT:		// select

            Select select = (Select)op;
            // The optimized criteria are stored back into the select, so the tracked expression is
            // the same object the select holds.
            IExprEntity criteria = ExprOptimization.optimizeBooleanExpr(select.getExpr());
            select.setExpr(criteria);

            users.add(select);
            exprs.add(criteria);
            node = exprDAG.addExprEntity(criteria, null, true);
            computeOptAddress(node, select.getInputColumns(), select.getTargetAddress(), select);

            nodes.add(node);
            break;
            
            case IExtractOperator.MULTI_AUGMENT:		// multiaugment
            MultiAugment multiAug = (MultiAugment)op;
            int len = multiAug.getExprEntities().length;
            // There is one tracking entry per expression, with the same multiaugment repeated as
            // the user.
            for (int i = 0; i < len; i++) {
            	IExprEntity entity = multiAug.getExprEntity(i);
            	node = exprDAG.addExprEntity(entity, null, true);
            	computeOptAddress(node, multiAug.getInputColumns(), multiAug.getTargetAddress(), multiAug);
            	
            	nodes.add(node);
            	users.add(multiAug);
            	exprs.add(entity);
            }
            exprDAG.requiredLabels.add(multiAug.getNewColumn());
            break;

            case IExtractOperator.AUGMENT:		// augment

                Augment augment = (Augment)op;
                IExprEntity e = augment.getExprEntity();
                Column newColumn = augment.getNewColumn();

                // Only augments register their new column with the node; removeAugments relies on
                // this when it calls getNode.
                node = exprDAG.addExprEntity(e, newColumn, false);
                computeOptAddress(node, augment.getInputColumns(), augment.getTargetAddress(), augment);

                users.add(augment);
                exprs.add(e);
                nodes.add(node);
                if (augment.isRequriedLabel) {
                    exprDAG.requiredLabels.add(augment.getNewColumn());
                }

                break;

            case IExtractOperator.SORT:		// sort

                Sort sort = (Sort)op;
                Iterator sortCols = sort.getSortColumns().iterator();

                while (sortCols.hasNext()) {
                    Column sortCol = ((Sort.SortColumn)sortCols.next()).column;
                    exprDAG.requiredLabels.add(sortCol);
                }

                break;

            case IExtractOperator.LJOIN:		// join

                LJoin join = (LJoin)op;
                IExprEntity predicate = optimizeBooleanExpr(join.getExpr());
                // Join predicates are only optimized here and are not tracked for rewriting.
                join.setExpr(predicate);
        }
    }


    /**
     * Computes the optimal address and placement of an expression node
     * and returns its scope. Functions used from an outer scope get a label.
     */

    private static int computeOptAddress(ExprDAG.Node node, List inputColumns,
            List targetAddress, IExtractOperator op) {

        List localColumns;
        if (inputColumns == null) {
            localColumns= null;
        }
        else {
            // There is one column set per input, in input order; the position in this list is the
            // scope value.
            localColumns= new ArrayList(inputColumns.size());
            Iterator it = inputColumns.iterator();
            while (it.hasNext()) {
                Column inputColumn = (Column)it.next();
                Set localtmp = inputColumn.getSchema().getAllColumnsAsSet( false );
                localColumns.add(localtmp);
            }
        }

        // Scope is the index, within inputColumns, of the first input whose schema holds a column
        // the expression uses. A value of -1 means no input column is used.
        int scope = computeOptAddressRecursive(node, localColumns, targetAddress, op);

        // A non-boolean function whose scope is above 0 gets a label; boolean functions never do.
        if (scope > 0 && node.type == ExprDAG.TYPE_FUNCTION) {
            Function func = (Function)node.entity;
            if (!func.getReturnType().equals(NimbleDomain.DT_BOOLEAN))
                node.addOptimalLabel("outer-scope uses", func.getReturnType());
        }

        return scope;
    }


    private static int computeOptAddressRecursive(ExprDAG.Node node, List localColumns,
            List targetAddress, IExtractOperator op) {

        int thisScope = -1;
        if (node.literalsOnly()) {
            // Literal-only nodes keep the first placement they were given and report scope -1.
            if (node.optAddress == null) {
                node.optAddress = targetAddress;
                node.optPlacement = op;
            }
            return -1;
        }

        if (node.type == ExprDAG.TYPE_COLUMN
                || node.type == ExprDAG.TYPE_SEQUENCE) {

            // inspect the scope of columns/seqs.
            //
            Column col;
            if (node.type == ExprDAG.TYPE_COLUMN)
                col = (Column)node.entity;
            else {
                Sequence seq = (Sequence)node.entity;
                col = seq.getTable();
            } 
            // The first input whose schema holds the column wins. If none does, the scope stays
            // -1.
            int i = 0;
            Iterator it = localColumns.iterator();
            while(it.hasNext()) {
                Set set = (Set)it.next();
                if (set.contains(col)) {
                    thisScope = i;
                    break;
                }
                i++;
            }
        }
        else if (node.type == ExprDAG.TYPE_FUNCTION) {

            // inspect the minimal scope of kids
            //
            int[] kidScopes = new int[node.kids.size()];
            int i = 0;
            Iterator kids = node.kids.iterator();
            while (kids.hasNext()) {
                ExprDAG.Node kid = (ExprDAG.Node)kids.next();
                kidScopes[i] = computeOptAddressRecursive(kid, localColumns, targetAddress, op);

                // Kids with scope -1 are ignored when taking the minimum. For example, kid scopes
                // {-1, 2, 0} give scope 0.
                if (thisScope == -1) {
                    thisScope = kidScopes[i];
                } else {
                    if (kidScopes[i] != -1)
                        thisScope = Math.min(thisScope, kidScopes[i]);
                }

                i++;
            }

            // Any subexpr which uses outer scope column but
            // its scope is not the min of the its parent then
            // its will have an optimal label
            //
            for (int j = 0; j < kidScopes.length; j++) {
                if (kidScopes[j] != -1 && kidScopes[j] > thisScope) {
                    ExprDAG.Node kid = (ExprDAG.Node)node.kids.get(j);
                    if (kid.type == ExprDAG.TYPE_FUNCTION && kid.optAddress == null) {
                        kid.optAddress = new ArrayList();
                        Iterator addr = targetAddress.iterator();
                        for (int addrIndex = 0;
                                (addr.hasNext()) && (addrIndex <= kidScopes[j]);
                                addrIndex++) {
                            kid.optAddress.add(addr.next());
                        }
                        kid.optPlacement = op;
                        Function kidFunc = (Function)kid.entity;
                        kid.addOptimalLabel("outer-scope uses", kidFunc.getReturnType());
                    }
                }
            }
        } else {
            throw new IllegalStateException("Unrecognized node " + node);
        }

        // Place thie expression at lowest possible point,
        // as higher as possible in an Extract program.
        //
        if (node.optAddress == null) {
            // The address is the first thisScope + 1 entries of targetAddress. For example, [0, 3,
            // 1] with scope 1 gives [0, 3], and scope -1 gives [].
            node.optAddress = new ArrayList();
            Iterator addr = targetAddress.iterator();
            for (int i = 0; (addr.hasNext()) && (i <= thisScope); i++) {
                node.optAddress.add(addr.next());
            }
            node.optPlacement = op;
        } else {
            List newAddress = new ArrayList();
            Iterator addr = targetAddress.iterator();
            for (int i = 0; (addr.hasNext()) && (i <= thisScope); i++) {
                newAddress.add(addr.next());
            }
            // A node shared by several uses only moves to a shorter address, so it keeps the
            // outermost placement seen across all of its users.
            if (newAddress.size() < node.optAddress.size())
                node.optAddress = newAddress;
        }

        return thisScope;
    }


    /**
     * populate the expression DAG with all the exprs in a CP step list.
     *
     * Three lists are are populated at one time, namely, the target users, the corresponding old expr,
     * and a place holder DAG node. The i-th element in each are corresponding to
     * each other.
     *
     * @param   cp the current construct step list we are iterating
     * @param   exprDAG the expr DAG being populated
     * @param   users the target users being populated
     * @param   exprs a list of all the target exprs being populated
     * @param   nodes a parallel list of all DAG nodes being populated
     */
    private static void addAllExprsInStepList(StepList cp,
            ExprDAG exprDAG,
            List users,
            List exprs,
            List nodes) {

        ExecutionUnit eu = cp.getContainingExecutionUnit();

        // Construct is inside the iterate that
        // will land at this execution unit, and
        // thus, heading (almost) nowhere to go.
        //
        List targetColumns = new ArrayList();
        Map columnsToAddresses = getAddressMap(eu);

        addAllExprsInStepList(cp, exprDAG, users, exprs, nodes,
                targetColumns, columnsToAddresses);  
    }


    private static void addAllExprsInStepList(StepList stepList,
            ExprDAG     exprDAG,
            List        users,
            List        exprs,
            List        nodes,
            List        targetColumns,
            Map         columnsToAddresses) {

        Iterator steps = stepList.iterator();

        while (steps.hasNext()) {

            IConstructStep step = (IConstructStep)steps.next();

            switch (step.getType()) {

                // this is save to ignore
                //
                case IConstructStep.COMMENT_STEP:

                    break;

                case IConstructStep.INVOKE_STEP:		// invoke

                    Invoke invoke = (Invoke)step;
                    for (int i=0; i<invoke.size(); i++) {
                        Column arg = invoke.getArgument(i);
                        // no need to add the arg into users/exprs/nodes becuase it does
                        // not have dependent CPs, but, its (potential) labels may still have
                        // dependent CPs
                        exprDAG.requiredLabels.add(arg);
                    }

                    break;

                case IConstructStep.ATTRIBUTE_STEP:		// attribute

                    Attribute attr = (Attribute)step;
                    addAllExprsInStepList(attr.getValue(), exprDAG, users, exprs, nodes, targetColumns, columnsToAddresses);

                    // do not add the attribute itself into users/exprs/nodes becuase it does
                    // not have dependent CPs, but, its labels may unforunately have
                    // dependent CPs.

                    break;

                case IConstructStep.ELEMENT_STEP:		// element

                    Element element = (Element)step;

                    addAllExprsInStepList(element.getAttributes(), exprDAG, users, exprs, nodes, targetColumns, columnsToAddresses);
                    addAllExprsInStepList(element.getBody(), exprDAG, users, exprs, nodes, targetColumns, columnsToAddresses);

                    // do not add the element itself into users/exprs/nodes becuase it does
                    // not have dependent CPs, but, its labels may unforunately have
                    // dependent CPs.

                    break;

                case IConstructStep.ITERATE_STEP:		// iterate

                    Iterate iterate = (Iterate)step;
                    Column iterCol = iterate.getColumn();
                    // targetColumns is a stack with the innermost iterate column at index 0. It is
                    // popped after the body so that sibling steps see the outer target again.
                    targetColumns.add(0, iterCol);

                    addAllExprsInStepList(iterate.getBody(), exprDAG, users, exprs, nodes, targetColumns, columnsToAddresses);

                    // do not add the iterate itself into users/exprs/nodes becuase it does
                    // not have dependent CPs, but, its labels may unforunately have
                    // dependent CPs.

                    targetColumns.remove(0);

                    break;

                case IConstructStep.VALUE_STEP:		// value

                    Value value = (Value)step;
                    IExprEntity entity = value.getExprEntity();

                    addConstructExprEntity(value, entity, users, exprs, nodes, targetColumns, columnsToAddresses, exprDAG);

                    break;

                case IConstructStep.CONDITIONAL_STEP:		// conditional

                    Conditional cond = (Conditional)step;
                    IExprEntity expression = cond.getExpression();

                    addConstructExprEntity(cond, expression, users, exprs, nodes, targetColumns, columnsToAddresses, exprDAG);

                    addAllExprsInStepList(cond.getThenSteps(), exprDAG, users, exprs, nodes, targetColumns, columnsToAddresses);
                    addAllExprsInStepList(cond.getElseSteps(), exprDAG, users, exprs, nodes, targetColumns, columnsToAddresses);

                    break;

                case IConstructStep.FLAT_VALUES_STEP:		// flat values

                    FlatValues flatValues = (FlatValues)step;

                    targetColumns.add(0, flatValues.getColumn());

                    // This op can be optimized into an iterate and
                    // body structure.
                    Iterate iter = flatValues.createEquivalentIterate();
                    addAllExprsInStepList(iter.getBody(), exprDAG, users, exprs, nodes, targetColumns, columnsToAddresses);
                    iter.close();
                    targetColumns.remove(0);
                    break;

                default:

                    throw new IllegalStateException("Encountered unregconized construct step " + step);
            }
        }
    }


    private static void addConstructExprEntity(IConstructStep step, IExprEntity entity,
            List users, List exprs, List nodes,
            List targetColumns, Map columnsToAddresses, ExprDAG exprDAG) {

        ExprDAG.Node node = exprDAG.addExprEntity(entity, null, true);

        Column  targetCol;
        List    targetAddr;

        // without an enclosing target column the address is empty
        if (targetColumns.size() == 0) {
            targetCol = null;
            targetAddr = new ArrayList();
        }
        else {
            targetCol  = (Column)targetColumns.get(0);
            targetAddr = (List) columnsToAddresses.get(targetCol);
        }
        // A missing address is tolerated only when the target column is authored by the execution
        // unit; the address then stays null.
        if ( targetAddr == null && !(targetCol.getAuthor() instanceof ExecutionUnit) ) {
            throw new IllegalStateException("cannot find address for column : " + targetCol);
        }

        // only expressions are tracked for later rewriting
        if (entity instanceof Expr) {	
            users.add(step);
            exprs.add(entity);
            nodes.add(node);
            // Construct expressions pass no operator, so their placement stays null.
            // getOperandForMultiUseAugment then puts any new augment on the root operator.
            computeOptAddress(node, targetColumns, targetAddr, null);
        } else {
            if (node.optAddress == null) {
                node.optAddress = targetAddr;
                node.optPlacement = null;
            }
        }
        node.pullAggregationFunction();
    }


    /**
     * return a map of column to its address for all the columns from the current view.
     *
     */
    private static Map getAddressMap(ExecutionUnit eu) {
        Map map = new HashMap(10);
        IExtractOperator rootOp = eu.lep.getRootOperator();
        if (rootOp != null) {
            getAddressMap(rootOp.getRootSchema(), new ArrayList(), map);
            // add this entry manually because the very output column is always used
            map.put(rootOp.getRootOutputColumn(), new ArrayList());
        }
        return map;
    }


    /**
     * puplate a map of column to its address for all the columns from the current view
     * staring from the current schema.
     *
     */
    private static void getAddressMap(Schema schema, List address, Map map) {

        // The index counts every column, scalar ones included, so an address is a path of column
        // positions. For example, root [a, t1, t2] with t2 = [x, u] gives t1 -> [1], t2 -> [2] and
        // u -> [2, 1].
        int i = 0;
        Iterator columns = schema.getColumns().iterator();
        while (columns.hasNext()) {

            Column col = (Column)columns.next();
            if (col.isTableValued()) {
                List colAddress = new ArrayList(address);
                colAddress.add(Integer.valueOf(i));  // wrap into Integer object
                getAddressMap(col.getSchema(), colAddress, map);
                map.put(col, colAddress);
            }
            i++;
        }
    }


    /**
     * conduct expression level simplification
     *
     *
     */
    private static void simplifyExpressions(ExprDAG exprDAG) throws LocalizedException {

        // Iterate on partial DAGs built for each original list of expressions
        Iterator roots = exprDAG.roots.iterator();
        while (roots.hasNext()) {

            // Simplifies each expression from bottom to top
            ExprDAG.Node oldRoot = (ExprDAG.Node)roots.next();
            Simplifier.LOGICAL_SIMPLIFIER.simplify(oldRoot);
        }
    }


    /**
     * A very conservative constant propagation.
     */
    private static void constantPropagation(ExprDAG exprDAG) {

        // Iterate on partial DAGs built for each original list of expressions
        // Might result in multiple maximum sub dags if the literal 
        // is used in more than one expressons.
        //
        Iterator roots = exprDAG.roots.iterator();
        while (roots.hasNext()) {
            
            Set subDAG = new HashSet(10);
            List litNodes = new ArrayList(5);
            // Find the maxium subDAG for this cp expr, a literal node 
            // not always first met first served.
            locateSubDAG((ExprDAG.Node)roots.next(), subDAG, litNodes);

            // A sub DAG with no variables has nothing to rewrite.
            if (!subDAG.isEmpty()) {
                int size = litNodes.size();
                for (int i = 0; i < size; i++) {
                    ExprDAG.Node litNode = (ExprDAG.Node)litNodes.get(i);
                    constantPropagationOnMaxSubDAG(litNode, subDAG);
                }
            }
        }
    }

    
    private static void locateSubDAG(ExprDAG.Node node, 
        Set subDAG, List litNodes) {
       
        switch (node.type) {
            case ExprDAG.TYPE_LITERAL:		// literal
                // A simple literal alone is potential sub dag.
                litNodes.add(node);
                break;

            case ExprDAG.TYPE_SEQUENCE:		// sequence
                break;
                
            case ExprDAG.TYPE_COLUMN:		// column
                Column col = (Column)node.entity;
                // Columns authored by the execution unit itself act as constants here, like
                // literals; every other column is a variable of the sub DAG.
                if (col.getAuthor() instanceof ExecutionUnit)
                    // A column alone is potential sub dag.
                    litNodes.add(node);
                else
                    subDAG.add(node);
                break;
                
            case ExprDAG.TYPE_FUNCTION:		// function
                Function func = (Function)node.entity;
                if (isLiteralCastNode(node)) {
                // A cast of literal could be in un-casted expr form.
                    litNodes.add(node);
                    // The subDAG does not includes this node.
                    break;
                }

                if ((func == NimbleDomain.FN_AND || NimbleDomain.isValueComparisonFunction(func)) && 
                    ((node.numRequiredUses == 0 || node.parents.isEmpty()) && (!node.hasRequiredLabels() || node.parents.isEmpty()))) {
                    // Only AND and value comparison nodes without required uses
                    // or required labels (unless they are roots) join the sub DAG.
                    
                    subDAG.add(node);
                    
                    // process its subDAG recursively.
                    Iterator kids = node.kids.iterator();
                    while (kids.hasNext()) { 
                        ExprDAG.Node kid = (ExprDAG.Node)kids.next();
                        locateSubDAG(kid, subDAG, litNodes);
                    }
                }
                else {
                
                    // Iterate one kids to find maximum subDAG for each literal node if any.
                    // Each literal could have many subDAGs as long as they are directly dependent
                    // on the literal
                    // The subDAG does not include current node itself.
                    //
                    Iterator kids = node.kids.iterator();
                    while (kids.hasNext()) { 
                        // The subDAG for each kid node will be isolated (can not be visited).
                        Set newSubDAG = new HashSet();
                        List kidLitNodes = new ArrayList(5);
                        ExprDAG.Node kid = (ExprDAG.Node)kids.next();
                        locateSubDAG(kid, newSubDAG, kidLitNodes);

                        if (!newSubDAG.isEmpty()) {
                            int size = kidLitNodes.size();
                            for (int i = 0; i < size; i++) {
                                ExprDAG.Node newLitNode = (ExprDAG.Node)kidLitNodes.get(i);
                                constantPropagationOnMaxSubDAG(newLitNode, newSubDAG);
                            }
                        }
                    }
                }
                break;
                
            default:
                throw new IllegalStateException("Unregconized DAG node\n" + node);
        }
    }
    

    private static void constantPropagationOnMaxSubDAG(
            ExprDAG.Node literalNode, Set variableNodes) {
        
        Set constVariables = new HashSet();
        Set rangeVariables = new HashSet();

        Iterator parents = literalNode.parents.iterator();

        /** Iterates on the sub dag to locate equality nodes which use
         * the literal and take the kid variable node that satisfies
         * the condition into a propagation list.
         *
         *  rangeVariables store variable nodes that have inequality comparison
         *  with slow changing literal.
         */
        while (parents.hasNext()) {
            ExprDAG.Node parent = (ExprDAG.Node)parents.next();
            Function func = (Function)parent.entity;
            
            if (NimbleDomain.isEqualityFunction(func)) { 

                // check if the other operand is in a node set.
                // can not be just a variable, could be a sub-expr
                int indexOfLit = parent.kids.indexOf(literalNode);
                // Equality is treated as binary: the other operand is kid 1 when the literal is
                // kid 0, and kid 0 otherwise. That operand may be a sub-expression, not only a
                // column.
                ExprDAG.Node constVariable = (ExprDAG.Node)parent.kids.get( indexOfLit == 0 ? 1 : 0 );

                // And of condition nodes.
                if (variableNodes.contains( constVariable ))
                    constVariables.add( constVariable );

                continue;
            }
            
            if (NimbleDomain.isValueComparisonFunction(func)) { 
                int indexOfLit = parent.kids.indexOf(literalNode);
                // Same binary rule as for equality; the variable on the other side of the
                // comparison is collected for range propagation.
                ExprDAG.Node rangeVariable = (ExprDAG.Node)parent.kids.get( indexOfLit == 0 ? 1 : 0 );
                
                // Collect inequality variable node.
                if (variableNodes.contains( rangeVariable ))
                    rangeVariables.add( rangeVariable );
            }
        } 
        
        Set newConstVariables = new HashSet();
        // equality generation iterator.
        while (!constVariables.isEmpty()) {
            Iterator vars = constVariables.iterator();
            // iterates on the propagation list generated
            // by applying the former "equality" rule to the sub dag.
            while (vars.hasNext()) {
                // v2 = v1, literal =: v2 
                ExprDAG.Node constVar = (ExprDAG.Node)vars.next();

                // all nodes keeps v2 will be repalced by literal.
                for (int i = 0; i < constVar.parents.size(); i++) {
                    ExprDAG.Node parent = (ExprDAG.Node)constVar.parents.get(i);

                    if (variableNodes.contains(parent) ) {
                        Function func = (Function)parent.entity;
                        if (NimbleDomain.isEqualityFunction(func)) {
                            // check if the other operand is in nodeSet.
                            // should not be a generated variable whose parents
                            // replaced already had, which is out of variableNodes.
                            int indexOfVar = parent.kids.indexOf(constVar);
                            ExprDAG.Node constVar2 = (ExprDAG.Node)parent.kids.get( indexOfVar == 0 ? 1 : 0 );
                            
                            // use new literal to replace a variablen node which uses 
                            // the constant.
                            if (variableNodes.contains( constVar2 )) {
                                variableNodes.remove(constVar2);
                                newConstVariables.add(constVar2);
                                parent.replaceOperand( constVar,  literalNode);
                                parent.markAsModified();
                                
                                // renew index since the list is shrinking.
                                i = i - 1;
                            }
                        }
                    }
                }
            }
            
            constVariables.clear();
            constVariables.addAll(newConstVariables);
            newConstVariables.clear(); 
        }

        Set newRangeVariables = new HashSet();
        // Range generation iterator.
        // A range node may be processed twice.
        // rg: A > B,  A =: R, B =: L --> L < R, create and use range node L < R
        // Otherwise, use original range node L < A or A < R 
        Set processedVariables = new HashSet();
        while (!rangeVariables.isEmpty()) {
            Iterator vars = rangeVariables.iterator();
            // iterates on the propagation list generated
            // by applying the former "equality" rule to the sub dag.
            while (vars.hasNext()) {
                // A =: Right, literal > A, literal =: Left --> (Left < Right).
                ExprDAG.Node rangeVar = (ExprDAG.Node)vars.next();
                processedVariables.add(rangeVar);
                Function rangeFunc = null;
                // Treat node with function call.
                int indexOfLit = -1;

                // one function node for a used variable unless one literal
                // is multiple used.
                for (int i = 0; i < rangeVar.parents.size(); i++) {
                    ExprDAG.Node parent = (ExprDAG.Node)rangeVar.parents.get(i);
                    if (literalNode.parents.contains(parent)) {
                        rangeFunc = (Function)parent.entity;
                        indexOfLit = parent.kids.indexOf(literalNode);
                        break;
                    }
                }

                // Process about function when a literal is used multiple times.
                for (int i = 0; i < rangeVar.parents.size(); i++) {
                    ExprDAG.Node parent = (ExprDAG.Node)rangeVar.parents.get(i);
                    if (variableNodes.contains(parent) ) {
                        Function func = (Function)parent.entity;
                        if (NimbleDomain.isEqualityFunction(func)) {
                            // check if the other operand is in nodeSet.
                            // should not be a generated variable whose parents
                            // replaced already had, which is out of variableNodes.
                            int indexOfVar = parent.kids.indexOf(rangeVar);
                            ExprDAG.Node rangeVar2 = (ExprDAG.Node)parent.kids.get( indexOfVar == 0 ? 1 : 0 );
                            
                            // Variables that are already processed, pending, or not in the sub DAG
                            // are skipped, so every variable gets at most one derived range node
                            // and the loop terminates.
                            if (!variableNodes.contains( rangeVar2 ) || processedVariables.contains(rangeVar2) || rangeVariables.contains(rangeVar2))
                                continue;
                            
                            // use new expr to replace a variablen node.
                            newRangeVariables.add(rangeVar2);
                            // Worked example: "5 > a AND a = b" gains "5 > b". The result is AND(a
                            // = b, 5 > b), which takes the place of "a = b" in its parent.
                            addNodeForRangeVariable(parent, literalNode, indexOfLit, rangeFunc, rangeVar2);
                        }
                    }
                } 
            }
            
            // Gather new DAGs generated by processing rangeVariables
            //
            rangeVariables.clear();
            rangeVariables.addAll(newRangeVariables);
            newRangeVariables.clear(); 
        }
    }

    
    private static void addNodeForRangeVariable(ExprDAG.Node parent,
    ExprDAG.Node literal, int indexOfLit, Function func, ExprDAG.Node rangeVar2) {
        List params = new ArrayList(5);
        // The literal goes back in at the index it had in the original comparison, so operand
        // order and the comparison's direction are kept. With indexOfLit 0 the operands are
        // [literal, rangeVar2]; with 1 they are [rangeVar2, literal]. Any other index makes
        // List.add throw.
        params.add(rangeVar2); params.add(indexOfLit, literal);
        ExprDAG.Node rangeNode = (rangeVar2.getContainingDAG()).createNode(func, 
        ExprDAG.TYPE_FUNCTION, params);

        // add new DAGs into containing DAG structure.
        // In order to keep the original node in a high level,
        // An AND function node is added in the f.
        params.clear();
        // The original comparison is kept as the first operand of the new AND, so the derived
        // range only adds a condition and loses none.
        params.add(parent); 
        params.add(rangeNode);
        rangeNode = (rangeVar2.getContainingDAG()).createNode(NimbleDomain.FN_AND, 
            ExprDAG.TYPE_FUNCTION, params);

        // Only the first parent of the original comparison is rewired to the new AND node.
        ExprDAG.Node ancestor = (ExprDAG.Node)parent.parents.get(0);
        ancestor.replaceOperand(parent, rangeNode);
    }
    
    
    /**
     * A single-argument cast of a literal counts as a literal for propagation. A cast with any
     * other kind of argument does not.
     */
    private static boolean isLiteralCastNode(ExprDAG.Node node) {
        if (node.type == ExprDAG.TYPE_FUNCTION) {
            Function func = (Function)node.entity;
            if (NimbleDomain.isCastFunction(func) && node.kids.size() == 1) {
                // cast 
                ExprDAG.Node kid = (ExprDAG.Node) node.kids.get(0);
                if (kid.type == ExprDAG.TYPE_LITERAL)
                    return true;
            }
        }
        return false;	
    }
    

    /**
     * perform labelling over exprDAG for each execution unit
     * including: (1) CSE (2) Aliasing to an input (3) Column mutiple uses 
     *
     */

    private static void labelCSEandInputs(ExprDAG exprDAG, ExtractProgram lep) {

        // collect input columns
        Set NAPI_inputs = locateInputs(lep);

        // collect the processed nodes and process them only once
        Set processedNodes = new HashSet();

        // process each tree in forest
        Iterator roots = exprDAG.roots.iterator();
        while (roots.hasNext()) {
            ExprDAG.Node root = (ExprDAG.Node)roots.next();
            labelCSEandInputs(root, NAPI_inputs, processedNodes);
        }
    }  


    private static boolean labelCSEandInputs(ExprDAG.Node node, Set inputs,
        Set processedNodes) {

        // Label outside-scope use functions,
        // CSEs and mutliple uses
        // (don't un-branch for cast and literal nodes)
        // (assume scope of leaf nodes is always maximal so they get unbranched)
        //
        processedNodes.add(node);

        Column reqLabel = null;

        // Only function nodes get labels, and only their kids are visited.
        if (node.type == ExprDAG.TYPE_FUNCTION) {

            // labelling for inputs
            Function func = ((Function)node.entity);
            if (NimbleDomain.isEqualityFunction(func)) {

                // assume the two inputs are boolean
                ExprDAG.Node operand0 = (ExprDAG.Node)node.kids.get(0);
                ExprDAG.Node operand1 = (ExprDAG.Node)node.kids.get(1);

                // An equality between an input column and a function puts a label on the function
                // expression.
                if (operand0.type == ExprDAG.TYPE_COLUMN && operand1.type == ExprDAG.TYPE_FUNCTION) 
                    reqLabel = labelInputExpression(operand0, operand1, inputs);
                else if (operand1.type == ExprDAG.TYPE_COLUMN && operand0.type == ExprDAG.TYPE_FUNCTION)
                    reqLabel = labelInputExpression(operand1, operand0, inputs);
            }

            // Label CSEs: hard-coded for now, no label for literals
            if ((node.numRequiredUses + node.parents.size()) > 1 && !(NimbleDomain.isSequenceType(func.getReturnType()) || node.literalsOnly()) && 
                !func.getReturnType().equals(NimbleDomain.DT_BOOLEAN))
                reqLabel = node.addOptimalLabel("multiple use of " + node.getName(), node.getDataType());

            // iterate to process each kid recursively
            Iterator kids = node.kids.iterator();
            while (kids.hasNext()) {
                ExprDAG.Node kid = (ExprDAG.Node)kids.next();
                // Shared nodes are labelled once, even when they are reachable from several roots.
                if (processedNodes.contains(kid))
                    continue;

                labelCSEandInputs(kid, inputs, processedNodes);
            }
        }
        return reqLabel==null;
    }


    /**
     *   Labelling for inputs
     *   @param columnNode input node
     *   @param exprNode sub-expression rooted at another input node
     *   @param inputs set of inputs
     *   @return label if any
     */
    private static Column labelInputExpression(ExprDAG.Node columnNode, ExprDAG.Node exprNode, 
        Set inputs) {

        Column col = (Column) columnNode.entity;
        Column label = null;

        if (inputs.contains(col)) {
            Function func = (Function) exprNode.entity;
            label = exprNode.addOptimalLabel("expr of input " + col.getName(), func.getReturnType());    
        }
        return label;
    }


    /**
     * utility function to traverse lep to locate a list of input columns
     *
     */
    private static Set locateInputs(ExtractProgram lep) {

        Set inputs = new HashSet();
        Iterator operators = lep.getOperators().iterator();
        while(operators.hasNext()) {
            IExtractOperator op = (IExtractOperator) operators.next();
            // Operators of type 14 are LMatch; every value column of their nav inputs counts as an
            // input.
            if (op.type == IExtractOperator.LMATCH) {
                LMatch lmatch = (LMatch)op;
                getInputColumnsFromNavs(lmatch.getRootNav(), inputs);
            }
        }

        return inputs;
    }


    /**
     * Utility function for locateInputs. Reursively locate all the
     * input columns in a nav and return them.
     */
    private static void getInputColumnsFromNavs(AbstractNav nav, Set inputs) {

        if (nav.hasInputs()) {
            Iterator it = nav.getInputs().iterator();
            while (it.hasNext()) {
                AbstractNav.Input input = (AbstractNav.Input)it.next();  

                inputs.add(input.inputNav.getValueColumn());
            }
        }

        // Process recursively in every sub-Nav
        Iterator subNavs = nav.getSubNavs().iterator();
        while (subNavs.hasNext()) 
            getInputColumnsFromNavs((AbstractNav) subNavs.next(), inputs);
    }


    /**
     *  resolve multiple uses by considering them all as labels
     *
     *
     */
    private static List resolveMultipleLabelNodes(ExprDAG exprDAG, ExtractProgram lep) {

        // collect all the candidates to be discarded
        List discardAugments = new ArrayList();

        Set processedNodes = new HashSet(10);

        // Inputs and CSEs are each labelled only once
        Iterator roots = exprDAG.roots.iterator();
        while (roots.hasNext()) {
            ExprDAG.Node root = (ExprDAG.Node)roots.next();
            resolveMultipleLabelNodes(root, discardAugments, lep, processedNodes);
        }

        return discardAugments;
    }


    private static void resolveMultipleLabelNodes(ExprDAG.Node node, List discardAugments, 
            ExtractProgram lep, Set processedNodes) {

        processedNodes.add(node);

        // process its kids recursively 
        if (!node.isLeaf()) {
            // iterate to process each kid recursively
            Iterator kids = node.kids.iterator();
            // Kids are resolved before their parent, and a shared node is resolved once across all
            // roots. Discards therefore appear in the list kid-first.
            while (kids.hasNext()) {
                ExprDAG.Node kid = (ExprDAG.Node)kids.next();
                if (processedNodes.contains(kid))
                    continue;

                resolveMultipleLabelNodes(kid, discardAugments, lep, processedNodes);
            }
        }

        ExprDAG exprDAG = node.getContainingDAG();
        if ((node.type == ExprDAG.TYPE_COLUMN && node.literalsOnly())
        || node.type == ExprDAG.TYPE_LITERAL)
            // use whichever label
            resolveMultiUseLiteral(node, discardAugments);

        // for mutli-used columns:
        // only discard augment producing that column
        else if (node.type == ExprDAG.TYPE_COLUMN) resolveMultiUseColumn(node, discardAugments);
        else if (node.type == ExprDAG.TYPE_FUNCTION) resolveMultiUseFunc(node, discardAugments, lep);
    }


    /**
     * The column usage is conidered as a construct step.
     *
     * @return
     *      true if the column is used in CP.
     */
    private static boolean isUsedInCP(Column label) {

        // a label is used in CP, do not optimze it away
        Iterator users = label.getUsers().iterator();
        // Any construct-step user counts, whatever its type.
        while (users.hasNext()) {
            if (users.next() instanceof IConstructStep) {
                return true;
            }
        }
        return false;
    }


    private static void resolveMultiUseLiteral(ExprDAG.Node node, List discardAugments) {

        Iterator labels = node.labels.iterator();
        while (labels.hasNext()) {
            Column label = (Column)labels.next();
            // Literal-only values can be recomputed anywhere, so every label that is not required
            // is dropped along with its augment.
            if (!node.getContainingDAG().isRequiredLabel(label)) {
                discardAugments.add(label.getAuthor());
                labels.remove();
                node.markAsModified();
            }
        }
    }


    /**
     * discard labels whose augment works on the same target as the
     * author of the column (or a renaming of it)
     *
     */
    private static void resolveMultiUseColumn(ExprDAG.Node node, List discardAugments) {

        Column col = (Column)node.entity;
        IExtractOperator nodeAuthor = (IExtractOperator) col.getAuthor();
        Column nodeTarget = nodeAuthor.getTargetOutputColumn();

        Iterator labels = node.labels.iterator();
        while (labels.hasNext()) {
            Column label = (Column)labels.next();
            Augment labelAuthor = (Augment)label.getAuthor();
            Column labelTarget = labelAuthor.getInputColumn();

            // A label is discarded only when its augment works on the column's own target, or on a
            // renaming of it.
            if (!(labelTarget == nodeTarget || labelAuthor.getRenamedColumn(nodeTarget) == labelTarget)) 
                continue;

            discardAugments.add(labelAuthor);
            labels.remove();
            node.markAsModified();
        }

    }


    /**
     * discard labels that are not used in CPs and are dominated by some
     * common label (which is stored as node.optLabel)
     */
    private static void resolveMultiUseFunc(ExprDAG.Node node, List discardAugments, ExtractProgram lep) {

        IExtractOperator augOperand = getOperandForMultiUseAugment(node, lep);

        // The target could be the root of a ctable. Only augment in an
        // operator can be put above the root.
        Column optTarget = getTargetForMultiUseAugment(node, augOperand);

        Iterator labels = node.labels.iterator();
        while (labels.hasNext()) {
            Column label = (Column)labels.next();

            // a label is used in CP, do not optimze it away
            if (isUsedInCP(label))
                continue;

            // keep the label if it is not to be discarded
            if (!resolveMultiUseAugFuncLabel(node, augOperand, optTarget, label))
                continue;

            // discard this label
            discardAugments.add(label.getAuthor());
            labels.remove();
            node.markAsModified();
        }
        insertMultiUseFuncAugment(node, augOperand, optTarget);
    }


    private static IExtractOperator getOperandForMultiUseAugment(ExprDAG.Node node, ExtractProgram lep) {

        IExtractOperator augOperand = null; 		
        if (node.optPlacement == null) {
            IExtractOperator rootOp = lep.getRootOperator();
            // With no placement the augment goes on the root operator. An empty extract program
            // gets a new OneEmptyTuple to sit on.
            augOperand = rootOp==null ? new OneEmptyTuple(lep) : rootOp;
        }
        else
            augOperand = node.optPlacement.getOperand();
        
        return augOperand;
    }

    
    private static Column getTargetForMultiUseAugment(ExprDAG.Node node, IExtractOperator augOperand) {

        Column optTarget;	
        // An empty address means the root output column. Otherwise the address selects a nested
        // table-valued column of the operand's root schema.
        if (node.optAddress == null || node.optAddress.size() == 0)
            optTarget = augOperand.getRootOutputColumn();
        else {
            Schema lastNestedSchema = augOperand.getRootSchema();
            optTarget = lastNestedSchema.getColumn(node.optAddress);
        }

        return optTarget ;
    }
    
    
    /**
     *
     * return true if the label is to be discarded; a label that dominates
     * is recorded as node.optLabel
     */
    private static boolean resolveMultiUseAugFuncLabel(ExprDAG.Node node, IExtractOperator augOperand, Column optTarget, Column label) {
        // A return value of true means discard. A required label is never discarded unless another
        // required label already dominates. A label that is not required survives only if it
        // becomes node.optLabel.
        ExprDAG dag = node.getContainingDAG();
        Augment labelAuthor = (Augment)label.getAuthor();
        Column labelTarget = labelAuthor.getInputColumn();

        // case 1: neither labelled yet nor a required label
        boolean alreadyLabelled = node.optLabel != null;
        boolean labelIsRequired = dag.isRequiredLabel(label);
        if (alreadyLabelled == false && labelIsRequired == false)
            return true;  // discard this label

        // case 2: label dominates
        if (optTarget == labelTarget 
        ||  labelAuthor.getOutputColumnRecursive(augOperand, labelTarget) == optTarget
        ||  augOperand.getOutputColumnRecursive(labelAuthor, optTarget) == labelTarget) {

            if (alreadyLabelled) {        	

                // A label without an author was created by addOptimalLabel and has no augment yet,
                // so the first dominating existing label replaces it. Otherwise
                // insertMultiUseFuncAugment creates an augment for it.
                if (node.optLabel.getAuthor() == null)
                    node.optLabel = label;
                else {
                    // keep the previous label unless only the new label is required
                    if (dag.isRequiredLabel(node.optLabel) || !labelIsRequired)
                        return true;
                    node.optLabel = label;
                }
            }
            else
                node.optLabel = label;
        }
        else if (!labelIsRequired)
            return true;

        return false;
    }
    
        
    /**
     * Inserts a new augment for the label or moves the existing one
     * above the operand.
     */
    private static void insertMultiUseFuncAugment(ExprDAG.Node node, IExtractOperator augOperand, Column optTarget) {
        // A fresh label has no author, so a new augment computes the node's expression into it
        // above the operand.
        if (node.optLabel != null && node.optLabel.getAuthor() == null) {	
            Function func = (Function)node.entity;
            Augment newAug = new Augment(augOperand.getContainingExtractProgram(), 
            null, node.buildExpr(true), node.optLabel);
            newAug.putMeAbove(augOperand, optTarget);
        } else if (node.optLabel != null) {	
            Augment existingAug = (Augment) node.optLabel.getAuthor();
            // The existing augment is moved only when it is not already the operator directly
            // above the chosen operand.
            if (augOperand.getOutput() != existingAug) {
                existingAug.spliceOut(false);
                existingAug.putMeAbove(augOperand, optTarget);
            }
        }
    }


    /**
     * Iterate over all the modified exprs and patch the column
     * to use the final available label. It does not need to be the label column
     * from the original augment
     */
    private static void rewriteAllModifiedExprs(List users, List exprs, List nodes,
            List discardAugments) {

        Iterator uIt = users.iterator();
        Iterator eIt = exprs.iterator();
        Iterator nIt = nodes.iterator();

        // The three lists are parallel and advance in lockstep. Entry i of users, exprs and nodes
        // describe one use, so findExprsAndLabels and addAllExprsInStepList must always add to all
        // three together.
        while (nIt.hasNext()) {

            ExprDAG.Node node = (ExprDAG.Node)nIt.next();
            Object user = uIt.next();
            IExprEntity e = (IExprEntity)eIt.next();

            // Unmodified nodes keep their current expression.
            if (!node.modified)
                continue;

            IExprEntity newEntity = node.buildExpr(false);

            if (user instanceof IConstructStep) {

                IConstructStep step = (IConstructStep) user;
                if (step.getType() == IConstructStep.VALUE_STEP) {

                    Value value = (Value) step;
                    value.setExprEntity(newEntity);
                }
                else if (step.getType() == IConstructStep.CONDITIONAL_STEP) {

                    Conditional cond = (Conditional) step;
                    cond.setExpression(newEntity);
                }
                else {

                    throw new IllegalStateException("don't know how to rewrite expression used in construct step\n" + user);
                }
                continue;
            }

            if (user instanceof IExtractOperator) {

                IExtractOperator op = (IExtractOperator) user;
                if (op.type == IExtractOperator.SELECT) {

                    Select select = (Select) op;
                    select.setExpr(newEntity);
                }
                else if (op.type == IExtractOperator.AUGMENT) {

                    Augment aug = (Augment) op;
                    // Discarded augments are skipped here; removeAugments replaces the uses of
                    // their columns instead.
                    if (discardAugments.contains(aug))
                        continue;

                    Column newColumn = aug.getNewColumn();
                    // The augment that produces the node's chosen label keeps its own definition.
                    // It is rebuilt with buildExpr(true) only when a kid changed.
                    if (newColumn == node.optLabel) {

                        // iterate to put those expr DAG for use as aug expr
                        boolean rebuild = false;
                        Iterator kids = node.kids.iterator();
                        while (kids.hasNext()) {
                            ExprDAG.Node kid = (ExprDAG.Node)kids.next();
                            if (kid.modified) {
                                rebuild = true;
                                break;
                            }
                        }

                        if (rebuild) {
                            aug.setExprEntity(node.buildExpr(true));
                        }
                    }
                    else {
                        aug.setExprEntity(newEntity);
                    } 
                }
                else if (op.type == IExtractOperator.LJOIN) {
                    LJoin join = (LJoin) op;
                    join.setExpr(newEntity);
                } else if (op.type == IExtractOperator.MULTI_AUGMENT) {
                	MultiAugment multiAug = (MultiAugment)op;
                	int len = multiAug.getNumOfExpr();
                	for (int i = 0;  i < len; i++) {
                		IExprEntity seqEntity = multiAug.getExprEntity(i);
                		// A multiaugment has one entry per expression. The identity match finds
                		// which of its expressions this entry belongs to.
                		if (seqEntity == e)
                			multiAug.setExprEntity(newEntity, i);
                	}
                } else
                    throw new IllegalStateException("don't know how to rewrite expression used in operator \n" + user);
            } else
                throw new IllegalStateException("don't know how to rewrite expression used in \n" + user);
        }
    }


    /**
     * optimize Lnests by sub-setting grouping columns if possible.
     *
     */
    private static void optimizeLNest(ExtractProgram lep, List discardAugments) {

        /**
         * Parameters of the containing execution unit
         *
         */
        List euParams = lep.containingExecutionUnit.getParams().getAllColumns( false );

        Iterator operators = lep.getOperators().iterator();

        while(operators.hasNext()) {
            IExtractOperator op = (IExtractOperator) operators.next();
            if (op.type == IExtractOperator.LNEST) {

                LNest nest = (LNest) op;

                // grouping only on top level
                List nonGroupingColumns = nest.getNestColumn().getSchema().getAllColumns(false);

                // a set of all column used as bodyins + params (all grouping cols are selected as bodyins)
                Set nestedColsAndParams = new HashSet(nonGroupingColumns);
                // Parameters of the execution unit count as available, the same as columns already
                // in the nest.
                nestedColsAndParams.addAll(euParams);

                Iterator it = nonGroupingColumns.iterator();

                while (it.hasNext()) {

                    Column col = (Column)it.next();
                    IColumnAuthor author = col.getAuthor();

                    // only optimize augments with inputs not already used as columns or parameters
                    if (!(author instanceof Augment) || !col.isScalar())
                        continue;

                    Augment aug = (Augment) author;
                    if (discardAugments.contains(aug))
                        continue;

                    Set exprColumnUses = Column.getColumnUses(aug.getExprEntity());

                    // If every column used by the augment is already nested or a parameter, its
                    // column is not added to the grouping.
                    if (CollectionUtil.isSubset(exprColumnUses, nestedColsAndParams)) 
                        continue;

                    // aug acan be moved after nest, don't track grouping columns though
                    Column newCol = aug.getNewColumn();

                    // iterate through all use of a col to check whether it's used as
                    // a column in some sequence expression or not
                    Iterator users = newCol.getUsers().iterator();

                    // Leaving this block with a break skips addGroupingColumn, because the column
                    // is used by some sequence.
                    find_seq: {

                        while (users.hasNext()) {

                            Object user = users.next();

                            if (!(user instanceof IExtractOperator))
                                continue;

                            IExprEntity expr;
                            IExtractOperator userOp = (IExtractOperator)user;

                            if (userOp.type == IExtractOperator.SELECT) {

                                Select sel = (Select)userOp;
                                expr = sel.getExpr();
                            }
                            else if (userOp.type == IExtractOperator.AUGMENT) {

                                Augment userAug = (Augment)userOp;
                                expr = userAug.getExprEntity();
                            }
                            else if (userOp.type == IExtractOperator.LJOIN) {
                                LJoin join = (LJoin)userOp;
                                expr = join.getExpr();
                            }
                            else if (userOp.type == IExtractOperator.MULTI_AUGMENT) {
                            	MultiAugment multiAug = (MultiAugment)userOp;
                            	int arity = multiAug.getNumOfExpr();
                            	for (int i = 0; i < arity; i++) {
                            		IExprEntity e = multiAug.getExprEntity(i);
                            		if (isSequenceColumn(newCol, e))
                            			break find_seq;
                            	}
                            	expr = null;
                            }
                            else
                                continue;

                            if (expr != null && isSequenceColumn(newCol, expr))
                                break find_seq;
                        }

                        // do not add to grouping list if it's on some sequence
                        nest.addGroupingColumn(newCol);
                        // Once grouped, the column counts as available for later augments in the
                        // same nest that use it.
                        nestedColsAndParams.add(newCol);					
                    }
                }
            }
        }
    }


    /**
     * Check if a new column aliases with one of the sequence columns.
     *
     */
    private static boolean isSequenceColumn(Column c, IExprEntity expr) {

        // This returns true when some Sequence leaf of the expression is over column c.
        Iterator leaves = ExprUtil.leafIterator(expr);

        while (leaves.hasNext()) {

            Object leaf = leaves.next();
            if (leaf instanceof Sequence) {

                Sequence seq = (Sequence)leaf;					
                if (seq.getColumn() == c)
                    return true;
            }
        }

        return false;
    }


    /**
     * Removes the discarded augments after rewriting the users
     * of their new columns.
     *
     */
    private static void removeAugments(List discardAugments, ExtractProgram lep, ExprDAG exprDAG) {

        // process the augments in reverse order of discovery
        Collections.reverse(discardAugments);

        Iterator augments = discardAugments.iterator();
        while (augments.hasNext()) {

            Augment augment = (Augment)augments.next();
            Column newColumn = augment.getNewColumn();

            // The node is found through the augment's new column, which the augment case of
            // findExprsAndLabels registered with the DAG.
            ExprDAG.Node node = exprDAG.getNode(newColumn);
            IExprEntity replacement = node.buildExpr(false);

            Map replaceMap = new HashMap(1,1);
            replaceMap.put(newColumn, replacement);

            // the augment will be destroyed so make a copy of  new column's users
            List augUsers = new ArrayList(augment.getNewColumn().getUsers());

            Iterator users = augUsers.iterator();
            while (users.hasNext()) {

                IColumnUser user = (IColumnUser)users.next();
                if (user instanceof IExtractOperator) {

                    IExtractOperator op = (IExtractOperator) user;
                    if (op.type == IExtractOperator.SORT) {

                        Sort sort = (Sort)op;
                        // Sorting on a literal-only value orders nothing, so the column is
                        // dropped. A sort on that column alone is removed entirely.
                        if (node.literalsOnly()) {
                            if (sort.getSortColumns().size() == 1) {
                                sort.spliceOut(false);
                                lep.removeOperator(sort);
                            }
                            else
                                sort.removeSortColumn(newColumn);
                        }                        
                        else if (replacement instanceof Column)
                            sort.replaceSortColumn(newColumn, (Column)replacement);
                        else
                            throw new IllegalStateException("About to remove \n"+augment+" and \n"+sort+
                                    " is sorting on the new column but the replacement is not a column. " +
                                    " The computed replacement is\n" + replacement);
                    } else if (op.type == IExtractOperator.LNEST) {
                        LNest nest = (LNest)op;
                        if (replacement instanceof Column)
                            nest.replace(newColumn, (Column)replacement);
                        else
                            throw new IllegalStateException("About to remove \n"+augment+" and \n"+nest+
                                    " is grouping on the new column but the replacement is not a column. " +
                                    " The computed replacement is\n" + replacement);
                    } else if (op.type == IExtractOperator.MULTI_AUGMENT) {
                    	MultiAugment multiAug = (MultiAugment)op;
                    	// Uses are detached before the in-place replacement and reattached after
                    	// it, so the column-use records match the rewritten expressions.
                    	multiAug.detachUses();
                    	int len = multiAug.getNumOfExpr();
                    	for (int i = 0; i < len; i++) {
                    		IExprEntity seqEntity = multiAug.getExprEntity(i);
                    		multiAug.setExprEntity(ExprUtil.replace(seqEntity, replaceMap), i);
                    	}
                    	multiAug.attachUses();
                    }
                        
                    else if (op.type == IExtractOperator.AUGMENT) {
                        // Replace the expr using the new column with a
                        // replacement
                        Augment aug = (Augment)op;
                        aug.setExprEntity(ExprUtil.replace(aug.getExprEntity(), replaceMap));
                    }
                    else
                        throw new IllegalStateException("About to remove \n "+augment+" but found user \n"+user);
                } else if (user instanceof IConstructStep) {

                    IConstructStep step = (IConstructStep)user;
                    if (step.getType() == IConstructStep.VALUE_STEP) {

                        Value value = (Value)step;
                        value.setExprEntity(ExprUtil.replace(value.getExprEntity(), replaceMap));                          
                    }
                    else if (step.getType() == IConstructStep.CONDITIONAL_STEP) {

                        Conditional cond = (Conditional)step;
                        cond.setExpression(ExprUtil.replace(cond.getExpression(), replaceMap));
                    }
                    else if (step.getType() == IConstructStep.INVOKE_STEP) {

                        // Here, the new column should always be a column
                        //
                        Invoke invoke = (Invoke)step;
                        if (replacement instanceof Column)
                            invoke.replaceColumnUse(newColumn, (Column)replacement);
                        else
                            throw new IllegalStateException("About to remove \n"+augment+" and the new column is an argument in "+invoke+" \n" +
                                    " but the replacement is not a column. " +
                                    " The computed replacement is\n" + replacement);
                    }
                    else
                        throw new IllegalStateException("About to remove \n "+augment+" but found user \n"+user);
                } else
                    throw new IllegalStateException("Unrecognized column user \n" + user);
            }

            // the new column is no longer used so I can remove this augment
            augment.spliceOut(true);
            lep.removeOperator(augment);
        }
    }


    /**
     * This is used only to abandon the walk of an extract program with an operator that is not
     * handled.
     */
    private static class ContainsNotHandledOp extends Exception {}
	
}
