package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.util.CollectionUtil;
import com.prilelin.nie.DebugHelper;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * This class contains the logic to determine the order LMatches must be performed
 * in a ED given the binding patterns on the LMatches in the ED.
 */
public final class BindingPatterns
{
    private BindingPatterns()
    {
    }

    /**
     * Shared across calls, so it must stay empty. expandKnownBindings only removes entries it
     * matches.
     */
    private static final List emptyList = new ArrayList();

    /**
     * For all ED's in the QQGM graph, reorder LMatches according to binding patterns.
     */
    public static void invoke(QueryProgram qp, boolean compileForQuery) throws LocalizedException
    {
        List eus = qp.getExecutionUnits();
        int len = eus.size();
        for (int i = 0; i < len; i++)
            invoke((ExecutionUnit)eus.get(i), compileForQuery);
        // Checked once, after every execution unit has been rebuilt.
        qp.sanity();
    }

    /**
     * For the specific ED, reorder LMatches according to binding patterns.
     */
    private static void invoke(ExecutionUnit eu, boolean compileForQuery) throws LocalizedException
    {
        if (eu.lep.getRootOperator() == null)
            return;  // nothing to reorder without a root operator.

        // Get the list of LMatches.  If none of them has inputs, we've got nothing to do.
        List originalLMatchOrdering = eu.lep.findOperatorTypeDFS(IExtractOperator.LMATCH);
        boolean hasInputs = false;
        int len = originalLMatchOrdering.size();
        for (int i = 0; i < len; i++) {
            LMatch lmatch = (LMatch) originalLMatchOrdering.get(i);
            if (lmatch.hasInputs()) {
                hasInputs = true;
                break;
            }
        }
        // If no LMatch has inputs, any order satisfies the binding patterns.
        if (!hasInputs)
            return;

        // Collect list of SELECT expressions and LET augments along root branch of ED.
        List exprs = new ArrayList();
        List augments = new ArrayList();
        LJoin origRootJoin = accumulateSelectsAndAugments(eu.lep.getRootOperator(), exprs, augments);
        // Reordering is skipped if any join in the tree carries an algorithm value other than -4,
        // because the rebuilt joins would not keep it.
        if (origRootJoin != null && !verifyNoJoinAlgorithms( origRootJoin ))
            return;  // can't satisfy all algorithm otherwise

        // If algorithm present and ON exprs are present, we should be cool now.
        if (origRootJoin != null) {
           // ON conditions are moved out first so their constants join the Select expressions
           // before the emptiness check below.
           checkForOnConditions(origRootJoin, exprs, origRootJoin, null);
        }

        if (exprs.size() == 0)
            return;  // no constants available for use in chains.

        // The output is captured before the old joins are disconnected. If there is none, the new
        // tree is not attached.
        IExtractOperator output = (origRootJoin == null ? null : origRootJoin.getOutput());

        IExtractOperator newRootJoin =
                invoke(eu.lep, exprs, augments, compileForQuery, origRootJoin, originalLMatchOrdering);

        // put new join back into place as replacement of the old root join.
        if (output != null)
            output.setOperand(newRootJoin, newRootJoin.getRootOutputColumn());
    }

    /*
     * Collect list of LETs and select exprs on the root path of the ED.
     * 
     * @param op                    Join or operator above
     * @param exprs                 Holder for select expressions found
     * @param augments              Holder for LET augments found
     * 
     * returns: First join found, or null if there is none
     */  
    private static LJoin accumulateSelectsAndAugments(IExtractOperator op, List exprs, List augments)
    {
        // Selects are split on AND so each conjunct is analyzed on its own. The walk follows
        // operand 0 only and stops at the first type-13 operator, which is cast to LJoin.
        switch (op.type) {
            case IExtractOperator.AUGMENT:
                augments.add(op);
                break;
            case IExtractOperator.SELECT:
                IExprEntity e = ((Select)op).getExpr();
                exprs.addAll(ExprUtil.breakOnConjunctions(e));
                break;
            case IExtractOperator.LJOIN:
                return ((LJoin)op);
            default:
                break;
        }
        if (op.getNumOperands() > 0)
            return accumulateSelectsAndAugments(op.getOperand(0), exprs, augments);  // keep lookin'
        else
            return null;
    }

    /*
     * Verify that all joins in the DAG have no particular algorithm set.
     */
    private static boolean verifyNoJoinAlgorithms(LJoin join)
    {
        if (join.getAlgorithm() != IJoinOperator.NO_ALGORITHM) 
            return false;
        
        IExtractOperator left = join.getOperand(0);
        IExtractOperator right = join.getOperand(1);
        if ( left.type == IExtractOperator.LJOIN && !verifyNoJoinAlgorithms( (LJoin)left ) )
            return false;

        if ( right.type == IExtractOperator.LJOIN && !verifyNoJoinAlgorithms( (LJoin)right ) )
            return false;

        return true;
    }

    /*
     * Move non-Loj join ON conditions out of join.
     */    
    private static void checkForOnConditions(LJoin join, List exprs, IExtractOperator rootOp, List condList)
    {
        boolean isOuter = join.isOuterJoin();
        IExtractOperator left = join.getOperand(0);
        IExtractOperator right = join.getOperand(1);
        if ( left.type == IExtractOperator.LJOIN ) {
            // The left side is visited with the same condition list as this join.
            checkForOnConditions( (LJoin)left, exprs, rootOp, condList );
        }
        if( isOuter ) {   // grab terminating conditions from direct foj or just above it
            List rList = new ArrayList();
            if ( right.type == IExtractOperator.LJOIN ) {
                checkForOnConditions( (LJoin)right, exprs, rootOp, rList );
            }
            ListIterator it = rList.listIterator();
            while( it.hasNext() ) {
                IExprEntity e = (IExprEntity)it.next();
                // Conditions collected from inner joins under this outer join's right side are
                // ANDed into this join's own ON expression rather than hoisted above the root.
                // Each one becomes AND(e, existing).
                if ( join.getExpr() == null ) {
                    join.setExpr(e);
                }
                else {
                    Expr newExpr = new Expr( NimbleDomain.FN_AND );
                    newExpr.addOperand( e );
                    newExpr.addOperand( join.getExpr() );
                    join.setExpr( newExpr );
                }
            }
        }
        else {
            if ( right.type == IExtractOperator.LJOIN )
                checkForOnConditions( (LJoin)right, exprs, rootOp, condList );
            IExprEntity e = join.getExpr();
            if ( e != null ) {
                // Under an outer join's right side, the condition is handed up to that outer join
                // instead of being hoisted.
                if ( condList != null  ) {
                    condList.add(e);
                }
                else {  // non-oj (joins or none terminator or eq), add select above.
                    // Outside any outer join, the ON expression is split into conjuncts that feed
                    // the constant analysis. The whole expression is also re-applied as a Select
                    // above the root, so removing it from the join does not change the result.
                    exprs.addAll(ExprUtil.breakOnConjunctions(e));
                    Select s = new Select(rootOp.getContainingExtractProgram(), null, e );
                    s.putMeAbove( rootOp, rootOp.getRootOutputColumn() );
                    rootOp = s;
                }
                join.setExpr(null);
            }
        }
    }

    /*
     * Order a set of outer join and window operators according to binding patterns.
     */
    private static List getLMatchOrdering( IExtractOperator node, 
            Set constCols, List exprCols, List aug, ExtractProgram lep, boolean compileForQuery )
        throws LocalizedException
    {
        if ( node instanceof LJoin ) {
            LJoin lj = (LJoin)node;
            
            if ( lj.isOuterJoin() ) {
                return orderLOJ( lj, constCols, exprCols, aug, lep, compileForQuery );
            }
            else {  // plain old join
                List a = getLMatchOrdering( lj.getOperand(0), constCols, exprCols,
                        aug, lep, compileForQuery );

                List b = getLMatchOrdering( lj.getOperand(1), constCols, exprCols,
                        aug, lep, compileForQuery );
                // Inner joins impose no order, so the sources of both sides are simply
                // concatenated.
                a.addAll(b);
                return a;
            }
        }
        else {  // search down for a window to return
            // Only operand 0 is followed down to a source. A null result tells invoke to fall back
            // to the original LMatch ordering.
            while ( node != null && !( node instanceof IExtractSource ) )
                node = node.getOperand(0);
            if ( node instanceof IExtractSource ) {
                IExtractSource source = (IExtractSource)node;
                List l = new ArrayList();
                l.add( source );
                return l;
            }
            else
                return null;
        }
    }

    /*
     * Handle rebuilding left outer joins that contain them.  ON conditions are
     * always considered part of the left operand so we keep pushing them down as
     * far as possible in the same order as always.
     * 
     */
    private static List orderLOJ( LJoin lj, 
            Set constCols, List exprCols, List aug, ExtractProgram lep, boolean compileForQuery )
        throws LocalizedException
    {
        IExtractOperator lop;
        IExtractOperator rop;
        IExtractOperator left = lj.getOperand(0);
        IExtractOperator right = lj.getOperand(1);
        IExprEntity e = lj.getExpr();
        if ( e != null ) {
            List elst = new ArrayList(1);
            elst.addAll( ExprUtil.breakOnConjunctions( e ) );

            // ON conjuncts are analyzed into fresh sets and merged with the outer ones. Constants
            // and equalities from the ON clause therefore help order both sides of this outer join
            // only, not the caller's level.
            Set constCols2 = new ArraySet();
            List exprCols2 = analyze( elst, constCols2 );
            exprCols2.addAll( exprCols );  // add all ON equalities to column equivalence list
            constCols2.addAll( constCols );  // add all ON constants to constant list

            List a = getLMatchOrdering( left, constCols2, exprCols2, aug, lep, compileForQuery );
            List b = getLMatchOrdering( right, constCols2, exprCols2, aug, lep, compileForQuery );

            lop = rebuild( a, constCols2, exprCols2, aug, lep, compileForQuery );

            rop = rebuild( b, constCols2, exprCols2, aug, lep, compileForQuery );

        }
        else {
            List a = getLMatchOrdering( left, constCols, exprCols, aug, lep, compileForQuery );

            List b = getLMatchOrdering( right, constCols, exprCols, aug, lep, compileForQuery );

            lop = rebuild( a, constCols, exprCols, aug, lep, compileForQuery );

            rop = rebuild( b, constCols, exprCols, aug, lep, compileForQuery );
        }

        // A new outer join is built with the same algorithm and ON expression. The old join is
        // removed later by disconnectJoins.
        LJoin newlj = new LJoin(lep, null, null);
        newlj.setOuterJoin( true );
        newlj.setAlgorithm( lj.getAlgorithm() );
        newlj.setExpr( lj.getExpr() );
        newlj.setOperand( lop, lop.getRootOutputColumn() );
        newlj.setOperand( rop, 1);

        // Returned as one element, so the enclosing ordering treats the whole rebuilt outer join
        // as a single unit with no binding pattern.
        List l = new ArrayList();
        l.add( newlj );
        return l;
    }

    private static IExtractOperator rebuild( List l, Set constCols,
            List exprCols, List aug, ExtractProgram lep, boolean compileForQuery )
        throws LocalizedException
    {
        // Failures are allowed only when not compiling for a query. Query compilation throws on
        // unsatisfiable patterns instead.
        List ordering = orderLMatches( l, aug, exprCols, !compileForQuery, constCols );

        if ( ordering == null )
            return null;

        return reorganizeJoinTree( lep, ordering );
    }

    /*
     * Given a join tree, an ordered list of SELECT expressions (to be used
     * for determining which columns are constant and which are not), and all LET augments,
     * get a new LMatch ordering, rebuild the tree, and return the new root operator.
     */
    private static IExtractOperator invoke(ExtractProgram lep, 
            List exprs, List augments, boolean compileForQuery,
            LJoin root, List originalLMatchOrdering)
        throws LocalizedException
    {
        Set constantColumns = new ArraySet();
        List exprsColumnList = analyze(exprs, constantColumns);
        
        List ordering = getLMatchOrdering( root, constantColumns, exprsColumnList, 
            augments, lep , compileForQuery );
        if ( ordering == null ) {  // error occurred determining binding patterns.
            ordering = originalLMatchOrdering;
        }

        IExtractOperator res = rebuild( ordering, constantColumns, 
            exprsColumnList, augments, lep , compileForQuery );

        if ( root == null )
            return null;

        // remove root join so joins area disconnected for removal from program
        disconnectJoins( root );

        return res;
    }
    
    /*
     * Given a list of SELECT expressions, analyze it to determine which
     * columns are known to have constant values, and which are constrained to
     * have equal values over all rows (e.g. a = b).
     * 
     * @param exprs            List of SELECT expressions.
     * @param constantColumns  Return value parameter of constant columns.
     * 
     * @return   List of columns that are equal to each other (e.g. a = b)
     */
    private static List analyze(List exprs, Set constantColumns) throws LocalizedException
    {
        List exprColumnList = new ArrayList();
        
        int len = exprs.size();
        for (int i = 0; i < len; i++) {
            IExprEntity ee = (IExprEntity)exprs.get(i);
            if (ee != null) {
                if (ee instanceof Column) {
                    constantColumns.add(ee);
                } else if (ee instanceof Expr) {
                    Expr expr = (Expr)ee;
                    Function f = expr.getFunction();
                    // A bare column or NOT(column) conjunct counts as constant. For NOT, the
                    // operand column is added.
                    if (f == NimbleDomain.FN_NOT && expr.getOperand(0) instanceof Column) {
                        constantColumns.add(expr.getOperand(0));
                    } else if (NimbleDomain.isEqualityFunction(f)) {
                        IExprEntity left = expr.getOperand(0);
                        IExprEntity right = expr.getOperand(1);
                        if (left instanceof Column && right instanceof Column)
                            exprColumnList.add(new Column[] {(Column)left, (Column)right});
                        else if (left instanceof Literal && right instanceof Column)
                            constantColumns.add(right);
                        else if (left instanceof Column && right instanceof Literal)
                            constantColumns.add(left);
                    }
                }
            }
        }
        return exprColumnList;            
    }

    /**
     * For the portion of a schema tree rooted at the specified AbstractNav,
     * return the Columns representing all input variables.
     * @throws LocalizedException 
     */
    private static void getInputs(AbstractNav nav, Set inputColumns)
        throws LocalizedException
    {
        if (nav.hasInputs()) {
            int len = nav.getNumInputs();
            for (int i = 0; i < len; i++) {
                AbstractNav.Input input = nav.getInput(i);
                AbstractNav inputNav = input.inputNav;
                if (inputNav != null && inputNav.getValueColumn() != null)
                    inputColumns.add(inputNav.getValueColumn());
                else if (!input.getOptional()) {
                    Set needed = new ArraySet(nav.getSchemaObject().getInputs());
                    LMatch lm = ((LMatch.Nav)nav).getContainingLMatch();
                    String dataSourceName = lm.getDataSource() instanceof String ? (String)lm.getDataSource() : "";
                    throw new LocalizedException ("query.InconsistentBindingPatternForDataSource",
                            dataSourceName,
                            needed.toString());
                    }
            }
        }
        int len = nav.size();            
        for (int i = 0; i < len; i++)
            getInputs(nav.getSubNav(i), inputColumns);
    }

    /**
     * Given a list of LMatch's and outer joins and a list of constant columns, determine the ordering
     * they must have to satisfy the binding patterns.
     * @throws LocalizedException 
     */
    private static List orderLMatches(
        List lmatches, List augments, List exprsColumnList, boolean allowBindingFailures, 
        Set constantColumns)  throws LocalizedException
    {
        int numLMatches = lmatches.size();
        if (numLMatches == 0)
            return Collections.EMPTY_LIST;
        // Copy the list since we modify it :
        List augmentsCopy = new ArrayList(augments);

        /* For each LMatch, compute a set of the Columns that represent
         * input variables for the LMatch.
         */
        List bindingPatterns = new ArrayList(numLMatches);
        Set boundColumns = new HashSet();
        List result = new ArrayList();
        for (int i = 0; i < numLMatches; i++) {
            if (lmatches.get(i) instanceof LMatch) {
                LMatch lmatch = (LMatch)lmatches.get(i);
                Set inputColumns;
                if (lmatch.hasInputs()) {
                    inputColumns = new ArraySet();
                    getInputs(lmatch.getRootNav(), inputColumns);
                }
                else
                   inputColumns = null;
                bindingPatterns.add(inputColumns);
                DebugHelper.print(42,
                    "Binding pattern for LMatch:\n" + lmatch + "\nis: " +
                    (inputColumns == null? "<nothing>" : inputColumns.toString()));
            }
            else
                bindingPatterns.add(null);
        }
        // The list is non-empty at this point, so the first element supplies the execution unit
        // for all of them.
        ExecutionUnit eu = ((IExtractOperator)lmatches.iterator().next()).getExecutionUnit();
        // Order matters here. EU parameters are widened by column equalities only. Constants are
        // added next, and then LETs whose columns are all bound and column equalities are applied.
        boundColumns.addAll(eu.params.getScalarColumns(false));
        boundColumns = expandKnownBindings(boundColumns, emptyList, exprsColumnList);
        boundColumns.addAll(constantColumns);
        boundColumns = expandKnownBindings(boundColumns, augmentsCopy, exprsColumnList);
        DebugHelper.print(42, "The initial set of bound columns " +
            "(from constants, EU params):\n" + boundColumns + "\n");
        boolean optionalsPresent = true;
        // Each pass moves every operator whose pattern is covered by the bound columns into one
        // group. That group's authored columns then become bound for later passes. If a pass makes
        // no progress, optional inputs are dropped once and the pass is retried. After that, the
        // method either throws or puts all remaining operators into one final group.
        do {
            // Find the LMatches all of whose binding patterns are satisfied by bound columns.
            Set satisfied  = new ArraySet();
            int i = 0;
            ListIterator it = lmatches.listIterator();
            while (it.hasNext()) {
                IExtractOperator lmatchOrOuterJoin = (IExtractOperator)it.next();
                Set bindingPattern = (Set)bindingPatterns.get(i);
                // A null pattern belongs to an operator without inputs, including outer joins, so
                // it is placed in the first group.
                if (bindingPattern == null || CollectionUtil.isSubset(bindingPattern, boundColumns)) {
                    it.remove();
                    // bindingPatterns runs parallel to lmatches. Removing from both keeps their
                    // indexes aligned, and the decrement cancels the increment below so the same
                    // index is checked again.
                    bindingPatterns.remove(i--);
                    satisfied.add(lmatchOrOuterJoin);
                }
                i++;
            }
            if (satisfied.size() != 0) {
                result.add(satisfied);
                Iterator it1 = satisfied.iterator();
                while (it1.hasNext()) {
                    boundColumns.addAll( ((IExtractOperator)it1.next()).getAuthoredColumns());
                    // the columns that the LMatch or OuterJoin outputs become bound.
                    // expand via relationship of all column equivalences known so far.
                    boundColumns = expandKnownBindings(boundColumns, augmentsCopy, exprsColumnList);
                }
                continue;
            }
            else if (optionalsPresent) {
                // Optional inputs are purged at most once per call.
                optionalsPresent = false;
                purgeOptionals(bindingPatterns, lmatches);
                continue;
            }
            else if (!allowBindingFailures)
                throw new LocalizedException("query.UnsatisfiableBindingPatternsForDataSources", 
                    createExceptionReport(lmatches, bindingPatterns, boundColumns));
            else {
                // Only reached when binding failures are allowed. Each input is then marked with
                // whether its column is actually bound, so unsatisfied inputs are known at run
                // time.
                result.add(new ArraySet(lmatches));
                int len = lmatches.size();
                for (int j = 0; j < len; j++) {
                    IExtractOperator op = (IExtractOperator)lmatches.get(j);
                    if (op instanceof LMatch) {
                        LMatch lmatch = (LMatch)op;
                        if (lmatch.hasInputs())
                            recordSatisfaction(lmatch.getRootNav(), boundColumns);
                    }
                }
                break;
            }
        } while (lmatches.size() > 0);
        if (DebugHelper.getDebugFlag(42)) {
            StringBuffer buf = new StringBuffer();
            buf.append("Order of LMatches required by binding patterns:\n");
            int len = result.size();            
            for (int i = 0; i < len; i++) {
                buf.append("GROUP #" + i + ":\n");
                Set s = (Set)result.get(i);
                Iterator it = s.iterator();
                while (it.hasNext()) {
                    buf.append(it.next().toString());
                    buf.append('\n');
                }
                buf.append('\n');
            }
            DebugHelper.print(42, buf.toString());
        }               
        return result;
    }

    /*
     * Given a set of bound columns, add the columns that become bound through
     * LET augments and column equalities, and return the resulting set.
     */
    private static Set expandKnownBindings(Set currentBindings, List augments, List exprsColumnList)
    {
        // The caller's set is grown in place and returned, so the caller sees the same object.
        Set newBindings = currentBindings;
        Set orig = new ArraySet(currentBindings);

        int originalSize = 0;
        do {
            originalSize = newBindings.size();
            orig.addAll(newBindings);
            // handle LETs:
            ListIterator it = augments.listIterator();
            while (it.hasNext()) {
                Augment augment = (Augment)it.next();
                Column lhs = augment.getNewColumn();

                Set usedColumns = Column.getColumnUses( augment.getExprEntity() );
                // Membership is tested against a snapshot refreshed at the start of each pass, so
                // the loop keeps extending the bindings until nothing new is added. With {a} bound
                // and pairs (a,b),(b,c), the call returns {a,b,c}.
                if (CollectionUtil.isSubset(usedColumns, orig)) {
                    // A LET that has become bound is removed from the list, so it is added once.
                    // This is why orderLMatches works on a copy of the caller's augments.
                    it.remove();
                    DebugHelper.print(42, "LET-bound column " + lhs +
                        " now supported; added to bound set.");
                    newBindings.add(lhs);
                }
            }
            // handle Exprs:
            ListIterator eit = exprsColumnList.listIterator();
            while (eit.hasNext()) {
                Column[] pair = (Column[])eit.next();
                Column lhs = pair[0];
                Column rhs = pair[1];
                if (orig.contains(lhs))
                    newBindings.add(rhs);
                else if (orig.contains(rhs))
                    newBindings.add(lhs);
            }
        } while (newBindings.size() > originalSize);
        return newBindings;
    }
    
    private static String createExceptionReport(List lmatches, List bindingPatterns, Set boundColumns)
    {
        StringBuffer buf = new StringBuffer();
        int len = lmatches.size();
        for (int i = 0; i < len; i++) {
            if (i > 0)
                buf.append(", ");
            IExtractOperator op = (IExtractOperator)lmatches.get(i);
            if (op instanceof IExtractSource) {
                IExtractSource lmatch = (IExtractSource)op;
                if (lmatch.getDataSource() instanceof String)
                    buf.append(lmatch.getDataSource());
                buf.append(": ");
                // Each entry lists the columns that source still needs: its pattern minus the
                // bound columns.
                buf.append(CollectionUtil.setDifference((Set)bindingPatterns.get(i),
                    boundColumns).toString());
            } else
                buf.append(" <join> ");
        }
        return buf.toString();
    }

    /**
     * Winds back up the tree and rebuilds the join tree with the specified ordering of LMatches.
     * @throws LocalizedException 
     */
    private static IExtractOperator reorganizeJoinTree(ExtractProgram lep, List lmatchOrdering) throws LocalizedException
    {
        int numGroups = lmatchOrdering.size();
        Map localroots = getLocalRoots(lmatchOrdering);
        IExtractOperator rootOp = null;
        // Groups are chained left-deep in dependency order, so each earlier group sits in operand
        // 0 of the join with the next one. Only these inter-group joins get algorithm -3.
        for (int i = 0; i < numGroups; i++) {
            IExtractOperator groupRoot = createJoinTree(lep, (Set)lmatchOrdering.get(i), localroots);
            if (rootOp == null)
                rootOp = groupRoot;  // first group of LMatches       
            else {
                LJoin interGroupJoin = new LJoin(lep, null, null);
                interGroupJoin.setAlgorithm(IJoinOperator.DEPENDENT_JOIN);
                interGroupJoin.setOperand(rootOp, rootOp.getRootOutputColumn());
                interGroupJoin.setOperand(groupRoot, 1);
                rootOp = interGroupJoin;
            }
        }
        return rootOp;
    }

    private static Map getLocalRoots(List lmatchOrdering)
    {
        Map result = new HashMap();
        int len = lmatchOrdering.size();
        for (int i = 0; i < len; i++) {
            Set group = (Set)lmatchOrdering.get(i);
            Iterator it = group.iterator();
            while (it.hasNext()) {
                IExtractOperator op = (IExtractOperator)it.next();
                if (op instanceof IExtractSource) {
                    IExtractOperator localroot;
                    // Climbs from a source through its single-output chain until the next output
                    // is a type-13 join or there is none. Operators stacked on a source therefore
                    // move with it when the tree is rebuilt.
                    for (localroot = op; localroot.getOutput() != null &&
                        localroot.getOutput().type != IExtractOperator.LJOIN; localroot = localroot.getOutput());
                    result.put(op, localroot);
                }
                else
                    result.put(op, op);
            }
        }
        return result;
    }

    /*
     * Remove joins from program to prevent us from leaking in
     * during code path use.
     */
    private static void disconnectJoins(LJoin join)
    {
        // Children are removed before their parent. This runs only after rebuild has taken the
        // local roots out of the old tree.
        if( join.getOperand(0).type == IExtractOperator.LJOIN )
            disconnectJoins( (LJoin) join.getOperand(0) );
        if( join.getOperand(1).type == IExtractOperator.LJOIN )
            disconnectJoins( (LJoin) join.getOperand(1) );
        join.disconnect();
        join.getProgram().removeOperator( join );
    }
    
    private static IExtractOperator createJoinTree(ExtractProgram lep, Set lmatches, Map localroots)
    {
        int len = lmatches.size();
        Iterator it = lmatches.iterator();
        // The set must be non-empty. Operators within a group are joined in the set's iteration
        // order, since none depends on another.
        IExtractOperator first = (IExtractOperator)it.next();
        IExtractOperator rootOp = (IExtractOperator)localroots.get(first);
        
        while (it.hasNext()) {
            IExtractOperator op = (IExtractOperator)it.next();
            IExtractOperator localroot = (IExtractOperator)localroots.get(op);
            LJoin join = new LJoin(lep, null, null);
            join.setOperand(rootOp, rootOp.getRootOutputColumn());
            join.setOperand(localroot, 1);
            rootOp = join;
        }
        return rootOp;
    }                

    /**
     * For the portion of a schema tree rooted at the specified AbstractNav, record
     * on each input whether it is expected to be satisfied by the bound columns.
     */
    private static void recordSatisfaction(AbstractNav nav, Set boundColumns)
    {
        if (nav.hasInputs()) {
            int len = nav.getNumInputs();
            for (int i = 0; i < len; i++) {
                AbstractNav.Input input = nav.getInput(i);
                AbstractNav inputNav = input.inputNav;
                DebugHelper.print(42, "Expecting satisfaction for input " + input.getName());
                // True only when the input has a nav whose value column is bound.
                input.expectSatisfaction = inputNav != null && boundColumns.contains(inputNav.getValueColumn());
            }
        }
        
        int len = nav.size();
        for (int i = 0; i < len; i++)
            recordSatisfaction(nav.getSubNav(i), boundColumns);
    }
    
    /**
     * Remove optional inputs from the binding pattern (the first parameter)
     * of each LMatch.
     */
    private static void purgeOptionals(List bindingPatterns, List lmatches) throws LocalizedException
    {
        int len = bindingPatterns.size();
        for (int i = 0; i < len; i++) {
            IExtractOperator op = (IExtractOperator)lmatches.get(i);
            if (op instanceof LMatch) {
                LMatch lmatch = (LMatch)op;
                Set inputs = (Set)bindingPatterns.get(i);
                purgeOptionals(lmatch.getRootNav(), inputs);
            }
        }
    }

    /**
     * Remove optional inputs from the binding pattern (the second parameter),
     * that serve as valid inputs and hence exist in the binding pattern.
     */
    private static void purgeOptionals(AbstractNav nav, Set allInputs)
    {
        if (nav.hasInputs()) {
            int len = nav.getNumInputs();
            for (int i = 0; i < len; i++) {
                AbstractNav.Input input = nav.getInput(i);
                AbstractNav inputNav = input.inputNav;
                // Dropping optional inputs' columns lets operators blocked only by optional inputs
                // proceed on the retry.
                if (input.getOptional() && inputNav != null)
                    allInputs.remove(inputNav.getValueColumn());
            }
        }
        
        int len = nav.size();
        for (int i = 0; i < len; i++)
            purgeOptionals(nav.getSubNav(i), allInputs);
    }
}
