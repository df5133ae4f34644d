/*
 * Rewrites an extract-operator tree so that filters (Select operators) run earlier, by moving them
 * below sorts, projects, unions, nests, boxes, flattens, augments, moves and joins, by folding
 * them into join predicates, by merging stacked filters, or by letting an N2N absorb them. Each
 * nested rule is a stateless Optimizer.IRule whose apply inspects the operator it is given and
 * usually that operator's single operand. It returns false when the pattern does not match or a
 * move is blocked, and otherwise rewires the tree and returns true. Predicates are split into
 * conjuncts with ExprUtil.breakOnConjunctions, sorted into pushable and non-pushable lists by the
 * columns each conjunct reads, and rejoined with glueWithConjunctions. One shared instance of each
 * rule is registered in the static OPTIMIZER.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.util.ArraySet;
import com.obvivio.common.util.CollectionUtil;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Box;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.LUnaryJoin;
import com.prilelin.nie.compiler.qp.LUnaryUnion;
import com.prilelin.nie.compiler.qp.MultiAugment;
import com.prilelin.nie.compiler.qp.N2N;
import com.prilelin.nie.compiler.qp.PNest;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.security.ISecurityToken;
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
 * Holds the select rules as private or public nested classes, one public constant per rule, and
 * the Optimizer that bundles them; it keeps no mutable state of its own. Across the rules,
 * operators that are moved are detached with spliceOut(false) and reattached with putMeAbove,
 * while operators that are discarded are detached with spliceOut(true) and then removed from their
 * program with removeOperator.
 */
public final class SelectRules {

    /**
     * Moves a Select that sits directly on a Sort below that sort, so rows are filtered before
     * they are ordered and the sort ends up on top.
     */
    private static final class PushSelectPastSort implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_PAST_SORT";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            // dop is the operator directly beneath op, the only operand these pattern checks look
            // at.
            IExtractOperator dop = op.getNumOperands() == 0 ? null : op.getOperand( );
            // select (7) over sort (8)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.SORT) ) {
                // The sort's input column is read before the sort is detached; getOutputColumn
                // then maps it to the matching output column of the select, so the sort is
                // reattached above the select on the same data it used to read.
                Column sortTarget = dop.getInputColumn( );
                dop.spliceOut( false );
                dop.putMeAbove( op, op.getOutputColumn( sortTarget ) );
                return true;
            }
            return false;
        }
    }

    /**
     * Swaps a Select with the Project directly beneath it, in the same way the sort rule does,
     * unless the project feeds from a PCALL_EU or the select is correlated.
     */
    private static final class PushSelectPastProject implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_PAST_PROJECT";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            IExtractOperator dop = op.getNumOperands() == 0 ? null : op.getOperand( );
            // select (7) over project (6)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.PROJECT) ) {
                // When the project's own operand is a PCALL_EU operator, the rule stops and the
                // select stays above the project.
                if (dop.getOperand( ).type == IExtractOperator.PCALL_EU)
                    return false;

                Select sel = (Select) op;
                // A correlated select is never moved by this rule.
                if (sel.isCorrelated())
                    return false;
                // As with the sort, the project's input column is captured before splicing and
                // mapped through the select's output column, so the project lands above the select
                // on the same data.
                Column projTarget = dop.getInputColumn( );
                dop.spliceOut( false );
                dop.putMeAbove( op, op.getOutputColumn( projTarget ) );
                return true;
            }
            return false;
        }
    }

    /**
     * Pushes a Select below a unary union (LUnaryUnion). If the filtered column lies inside the
     * union's left output, the select moves to the left side and, when needed, a clone goes to the
     * right side. Otherwise the select simply moves to the union's input column.
     */
    private static final class PushSelectPastUnion implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_PAST_UNION";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            IExtractOperator dop = op.getNumOperands() == 0 ? null : op.getOperand( );
            // select (7) over unary union (12)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.LUNARYUNION) ) {
                LUnaryUnion union = (LUnaryUnion) dop;
                Select select = (Select) op;
                // unioncols holds every column in the schema of the union's left output column,
                // with the true flag passed through to getAllColumns.
                List<Column> unioncols = union.getLeftOutputColumn( ).getSchema( ).getAllColumns( true );
                // target is the column the select filters on, and loc is the union's left output
                // column; most branches below test target == loc.
                Column target = select.getInputColumn( );
                Column loc = union.getLeftOutputColumn( );

                // If the union columns do not contain the target column,
                // there's no point in checking if the left part is residual
                if( unioncols.contains( target ) || target == loc ) {
                    // check if the select uses a left residual column;
                    // if it does, give up on the pushdown here
                    Set columnUses = Column.getColumnUses( select.getExpr( ) );

                    // The residual check applies only to a non-symmetric union filtered on its
                    // whole left output. One left-residual column in the predicate is enough to
                    // abandon the rewrite before anything has been changed.
                    if( !union.isSymmetricUnion( ) && target == loc ) {
                        for( Iterator it = columnUses.iterator( ); it.hasNext( ); ) {
                            Column c = (Column) it.next( );
                            // if it's residual, discontinue pushdown
                            if( union.isLeftResidual( c ) )
                                return false;
                        }
                        // else we push down the select for non symmetric
                        // left union

                    }
                    // rightTarget stays null for a non-symmetric union filtered on loc, so in that
                    // case only the left branch receives the filter.
                    Column rightTarget = null;
                    if( union.isSymmetricUnion( ) || target != loc ) {
                        Map matching = union.getLeftToRightMatching( );
                        // A select on loc maps to the union's right input column; a select on an
                        // inner column uses the left-to-right matching to find that column's
                        // right-side counterpart.
                        rightTarget = target == loc ? union.getRightInputColumn( ) : (Column) matching.get( target );
                    }
                    select.spliceOut( false );
                    // The select is attached above the union's operand at the left input column
                    // when it filtered loc, and at target itself when it filtered an inner union
                    // column.
                    select.putMeAbove( union.getOperand( ), target == loc ? union.getLeftInputColumn( ) : target );
                    if( rightTarget != null ) {
                        // The copy is built with the left-to-right matching passed to clone and is
                        // attached to the same union operand at rightTarget, so each side of the
                        // union gets its own filter.
                        Select rightSelect = (Select) select.clone( select.getProgram( ), union.getLeftToRightMatching( ) );
                        rightSelect.putMeAbove( union.getOperand( ), rightTarget );
                    }
                    return true;
                }
                // The target is outside the union columns, so the whole select moves below the
                // union onto the corresponding input column, and no right-side copy is made.
                select.spliceOut( false );
                select.putMeAbove( union.getOperand( ), union.getInputColumn( target ) );
                return true;
            }
            return false;
        }
    }

    /**
     * Pushes a Select below a logical or physical nest when it filters a grouped-side column and
     * its predicate does not read anything the nest produces.
     */
    private static final class PushSelectPastNest implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_PAST_NEST";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            // select (7) over logical (15) or physical (29) nest
            if( op.type == IExtractOperator.SELECT ) {
                IExtractOperator dop = op.getOperand( );
                Select select = (Select) op;

                // A correlated select is never moved below a nest.
                if (select.isCorrelated())
                    return false;

                // The nest column and grouping columns are read the same way from LNest or PNest;
                // any other operand type ends the rule with no change.
                Column nestColumn = null;
                List<Column> groupingColumns = null;
                if( dop.type == IExtractOperator.LNEST ) {
                    nestColumn = ((LNest) dop).getNestColumn( );
                    groupingColumns = ((LNest) dop).getGroupingColumns( );
                } else if( dop.type == IExtractOperator.PNEST ) {
                    nestColumn = ((PNest) dop).getNestColumn( );
                    groupingColumns = ((PNest) dop).getGroupingColumns( );
                } else {
                    return false;
                }

                // The rule acts only when the select does not filter the nest column itself and
                // the nest groups by at least one column; with an empty grouping list the select
                // stays where it is.
                if( (select.getInputColumn( ) != nestColumn) && !groupingColumns.isEmpty( ) ) {
                    Set columns = Column.getColumnUses( select.getExpr( ) );
                    // A predicate that reads the nest column or the nest's target output column
                    // cannot move, because those columns are produced by the nest and do not exist
                    // below it.
                    if( columns.contains( nestColumn ) )
                        return false;
                    if( columns.contains( dop.getTargetOutputColumn( ) ) )
                        return false;

                    // The new target is mapped through the nest before splicing, while the
                    // select's input column is still connected to the nest's output.
                    Column newTarget = dop.getInputColumn( select.getInputColumn( ) );
                    select.spliceOut( false );
                    select.putMeAbove( dop.getOperand( ), newTarget );
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Moves a Select below a Box after rewriting its predicate so that aggregations over the boxed
     * columns are reduced.
     */
    private static final class PushSelectPastBox implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_PAST_BOX";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            IExtractOperator dop = op.getNumOperands( ) == 0 ? null : op.getOperand( );
            // select (7) over box (0)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.BOX) ) {
                Select select = (Select) op;
                // the Select has to operate on a column
                // different from the boxing column
                // and boxed columns must be aggregated
                // to the scalar
                Box box = (Box) dop;
                // A filter on the boxing column itself stays above the box.
                if( select.getInputColumn( ) == box.getBoxingColumn( ) ) {
                    return false;
                }
                // The predicate is rewritten by ViewComp.reduceBoxAggregations against the boxed
                // columns before the two operators are handed to ViewComp.exchange, so the select
                // carries the rewritten predicate when the two are exchanged.
                select.setExpr( (Expr) ViewComp.reduceBoxAggregations( select.getExpr( ), box.getBoxedColumns( ) ) );
                ViewComp.exchange( box, select );
                return true;
            }
            return false;
        }
    }

    /**
     * Splits a Select over a Flatten into its conjuncts and builds a new Select below the flatten
     * for each conjunct that can move. Conjuncts that cannot move stay in the original select,
     * which is removed if none remain.
     */
    private static final class PushSelectPastFlatten implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_PAST_FLATTEN";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            // Only operators with exactly one operand are considered; this guard comes before the
            // operand is read.
            if( op.getNumOperands( ) != 1 )
                return false;

            ExtractProgram ep = op.getProgram( );
            IExtractOperator dop = op.getOperand( );
            // select (7) over flatten (5)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.FLATTEN) ) {
                Select select = (Select) op;
                Flatten flatten = (Flatten) dop;
                // The flatten itself can forbid any select pushing, in which case nothing is
                // changed.
                if( !flatten.allowSelectPushing( ) ) {
                    // don't allow select pushing
                    return false;

                }
                // op1 is the current top of the chain below the flatten. Each new Select is placed
                // above op1 and then becomes op1, so pushed conjuncts stack in the order they
                // appear. For example, pushable conjuncts a and b give Select(b) over Select(a)
                // over the original operand.
                IExtractOperator op1 = flatten.getOperand( );
                boolean didSomething = false;
                IExprEntity nonPushableExpr = null;
                Set<Column> flattenedColumns = flatten.getFlattenColumn( ).getSchema( ).getAllColumnsAsSet( true );
                Set<Column> rootColumns = flatten.getRootSchema( ).getAllColumnsAsSet( true );
                // otherBindings are the root columns that do not come from the flattened column,
                // such as columns of the outer row.
                Set<Column> otherBindings = CollectionUtil.setDifference( rootColumns, flattenedColumns );
                for( Iterator it=ExprUtil.breakOnConjunctions( select.getExpr( ) ).iterator( ); it.hasNext( ); ) {
                    // origAddr is re-read for every conjunct, but the select is not moved inside
                    // the loop, so the value stays the same.
                    Column origAddr = select.getInputColumn( );
                    IExprEntity expr = (IExprEntity) it.next( );
                    Set<Column> colBindings = Column.getColumnUses( expr );
                    boolean inside = CollectionUtil.setIntersect( colBindings, flattenedColumns );
                    boolean outside = CollectionUtil.setIntersect( colBindings, otherBindings );
                    // A conjunct that reads no flattened column is pushed onto the flatten's input
                    // column that matches the select's input column.
                    if( !inside ) {
                        Select newSelect = new Select( ep, null, expr );
                        newSelect.putMeAbove( op1, flatten.getInputColumn( origAddr ) );
                        op1 = newSelect;
                        didSomething = true;
                    } else if( inside && !outside ) {
                        // Conjuncts calling a null-test function stay in the residual predicate,
                        // so they are still evaluated above the flatten, on its output rows.
                        if( ExprUtil.containsFunction( expr, NimbleDomain.nullTestFunctions, true ) ) {
                            // don't push this, but still do some more
                            if( nonPushableExpr == null )
                                nonPushableExpr = expr;
                            else
                                nonPushableExpr = new Expr( NimbleDomain.FN_AND, nonPushableExpr, expr );
                        } else {
                            // join type 1 becomes join type 2
                            if( flatten.getJoinType( ) == Flatten.OUTER ) {
                                // Pushing a filter on flattened columns switches an OUTER flatten
                                // to INNER before the new select is placed.
                                flatten.setJoinType( Flatten.INNER );
                            }
                            Select newSelect = new Select( ep, null, expr );
                            Column newSelectTarget = select.getInputColumn( );
                            // If the original select filtered the flatten's target output column,
                            // the pushed copy is aimed at the flatten column instead, because that
                            // is where the flattened values live below the flatten.
                            if( flatten.getTargetOutputColumn( ) == select.getInputColumn( ) ) {
                                newSelectTarget = flatten.getFlattenColumn( );
                            }
                            newSelect.putMeAbove( op1, newSelectTarget );
                            op1 = newSelect;
                            didSomething = true;

                        }
                    } else {
                        // A conjunct that mixes flattened and other columns cannot move, so it is
                        // ANDed onto the residual predicate.
                        if( nonPushableExpr == null )
                            nonPushableExpr = expr;
                        else
                            nonPushableExpr = new Expr( NimbleDomain.FN_AND, nonPushableExpr, expr );
                    }
                }
                // If every conjunct was pushed, the original select is detached and removed from
                // the program. Otherwise it keeps only the AND of the residual conjuncts.
                if( nonPushableExpr == null ) {
                    // this select is no longer needed
                    select.spliceOut( true );
                    ep.removeOperator( select );
                } else
                    select.setExpr( nonPushableExpr );
                // When nothing was pushed, the select still receives the residual predicate
                // rebuilt with nested ANDs, yet the rule returns false.
                return didSomething;
            }
            return false;
        }
    }

    /**
     * Pushes a Select below an Augment, either whole or by splitting off the conjuncts that do not
     * read the augment's new column.
     */
    private static final class PushSelectPastAugment implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_PAST_AUGMENT";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            IExtractOperator dop = op.getNumOperands( ) == 0 ? null : op.getOperand( );
            // select (7) over augment (4)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.AUGMENT) ) {
                Select select = (Select) op;
                Augment augment = (Augment) dop;
                // A correlated select is never moved below an augment.
                if (select.isCorrelated())
                    return false;

                // The select's input column is mapped to the augment's input side, which is where
                // any pushed filter will sit.
                Column selectInputColumn = augment.getInputColumn( select.getInputColumn( ) );

                // If the augment's expression reads the column that would be filtered, the rule
                // stops, so the augment still computes over its unfiltered input.
                Set columns = Column.getColumnUses( augment.getExprEntity( ) );
                if( columns.contains( selectInputColumn ) )
                    return false;

                List conjuncts = ExprUtil.breakOnConjunctions( select.getExpr( ) );
                List pushableConjuncts = new ArrayList( );
                List nonpushableConjuncts = new ArrayList( );
                int len = conjuncts.size( );
                for( int i=0; i < len; ++i ) {
                    IExprEntity expr = (IExprEntity) conjuncts.get( i );
                    Set columnUses = Column.getColumnUses( expr );
                    // A conjunct reading the augment's new column must stay above the augment,
                    // because that column does not exist below it.
                    if( columnUses.contains( augment.getNewColumn( ) ) ) {
                        nonpushableConjuncts.add( expr );
                    } else {
                        pushableConjuncts.add( expr );
                    }
                }
                // There are three outcomes: nothing pushable means no change; everything pushable
                // moves the whole select below the augment; a mix keeps the new-column conjuncts
                // in the select and creates a second select below. For example, a > 1 AND new = 2
                // leaves Select(new = 2) above and places Select(a > 1) below.
                if( pushableConjuncts.size( ) == 0 )
                    return false;
                else if( nonpushableConjuncts.size( ) == 0 ) {
                    Column target = select.getInputColumn( );
                    select.spliceOut( false );
                    select.putMeAbove( augment.getOperand( ), augment.getInputColumn( target ) );
                } else {
                    select.setExpr( ExprUtil.glueWithConjunctions( nonpushableConjuncts ) );
                    // The new select is created with the same program as the original and is
                    // attached to the augment's operand at the mapped input column.
                    Select newSelect = new Select( select.getProgram( ), null, ExprUtil.glueWithConjunctions( pushableConjuncts ) );
                    newSelect.putMeAbove( augment.getOperand( ), augment.getInputColumn( select.getInputColumn( ) ) );
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Pushes a Select below a MultiAugment, checking all of its expressions at once. When every
     * conjunct can move, the augment is moved above the select rather than the select being moved
     * below.
     */
    private static final class PushSelectPastMultiAugment implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_PAST_MULTI_AUGMENT";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            IExtractOperator dop = op.getNumOperands( ) == 0 ? null : op.getOperand( );
            // select (7) over multi augment (9)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.MULTI_AUGMENT) ) {
                Select select = (Select) op;
                MultiAugment augment = (MultiAugment) dop;
                // avoid pushing a select on the new table
                if (select.getInputColumn() == augment.getNewTable())
                    return false;

                Column selectInputColumn = augment.getInputColumn( select.getInputColumn( ) );

                // The column uses of all of the augment's expressions are collected into one
                // ArraySet (initial size 5), so the check below rejects the push if any expression
                // reads the filtered column.
                Set<Column> columns = new ArraySet<Column> (5);
                int len = augment.getNumOfExpr( );
                for( int i=0; i < len; ++i ) {
                    Column.getColumnUses(
                            augment.getExprEntity( i ), columns );
                }
                if( columns.contains( selectInputColumn ) )
                    return false;

                List conjuncts = ExprUtil.breakOnConjunctions( 
                        select.getExpr( ) );
                List pushableConjuncts = new ArrayList( );
                List nonpushableConjuncts = new ArrayList( );
                int len1 = conjuncts.size( );
                for( int i=0; i < len1; ++i ) {
                    IExprEntity expr = (IExprEntity) conjuncts.get( i );
                    Set columnUses = Column.getColumnUses( expr );
                    // Conjuncts that read the new column stay above, as in the single Augment
                    // rule.
                    if( columnUses.contains( augment.getNewColumn( ) ) ) {
                        nonpushableConjuncts.add( expr );
                    } else {
                        pushableConjuncts.add( expr );
                    }
                }
                if( pushableConjuncts.size( ) == 0 )
                    return false;
                else if( nonpushableConjuncts.size( ) == 0 ) {
                    // When every conjunct can move, the augment's input column is captured and the
                    // augment is moved above the select on the select's matching output column.
                    // The net effect is the same swap as pushing the select down.
                    Column target = augment.getInputColumn( );
                    augment.spliceOut( false );
                    augment.putMeAbove( select, select.getOutputColumn( target ) );
                } else {
                    // In the mixed case, the select keeps the new-column conjuncts and a fresh
                    // select with the rest is attached to the augment's operand at the mapped
                    // input column.
                    select.setExpr( ExprUtil.glueWithConjunctions( nonpushableConjuncts ) );
                    Select newSelect = new Select( select.getProgram( ), null, ExprUtil.glueWithConjunctions( pushableConjuncts ) );
                    newSelect.putMeAbove( augment.getOperand( ), augment.getInputColumn( select.getInputColumn( ) ) );
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Pushes a Select below a Dup that is a move. A filter on unrelated columns moves below
     * directly. A filter on the moved column has its conjuncts rewritten from copy columns to
     * original columns and moves only when those conjuncts read in-scope columns of the original.
     */
    private static final class PushSelectPastMove implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_PAST_MOVE";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            IExtractOperator dop = op.getNumOperands( ) == 0 ? null : op.getOperand( );
            // select (7) over dup (1)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.DUP) ) {
                // A Dup that is not a move is left alone.
                if( !((Dup) dop).isMove( ) )
                    return false;
                Select select = (Select) op;
                Dup move = (Dup) dop;
                // The simple case applies when the select filters neither the duplicate column nor
                // any column in its schema; the filter then moves below the move on the mapped
                // input column, with its predicate unchanged.
                if( select.getInputColumn( ) != move.getDuplicateColumn( ) && !move.getDuplicateColumn( ).getSchema( ).contains( select.getInputColumn( ), true ) ) {
                    // select is not on the moved column:
                    // push it below the move
                    Column newTarget = move.getInputColumn( select.getInputColumn( ) );
                    select.spliceOut( false );
                    select.putMeAbove( move.getOperand( ), newTarget );
                    return true;
                }
                // Otherwise, each conjunct is tested after mapping copy columns back to their
                // originals with copies2Originals.
                Map copies2Originals = move.getCopies2OriginalsMap( );
                Set inScopeColumns = move.getInScopeScalarColumns_origColumn( );
                List conjuncts = ExprUtil.breakOnConjunctions( select.getExpr( ) );
                List pushable = new ArrayList( conjuncts.size( ) );
                List nonpushable = new ArrayList( conjuncts.size( ) );
                for( Iterator it=conjuncts.iterator( ); it.hasNext( ); ) {
                    Expr conjunct = (Expr) it.next( );
                    // The replacement runs on a clone, so the original conjunct stays intact in
                    // case it lands in the non-pushable list, which must keep referring to the
                    // copy columns.
                    IExprEntity newConjunct = ExprUtil.replace( (Expr) conjunct.clone( ), copies2Originals );
                    Set conjunctColUses = Column.getColumnUses( newConjunct );
                    // A conjunct is pushable only if every column it reads, after the mapping, is
                    // one of the move's in-scope scalar original columns.
                    if( CollectionUtil.isSubset( conjunctColUses, inScopeColumns ) ) {
                        pushable.add( newConjunct );
                    } else {
                        nonpushable.add( conjunct );
                    }
                }
                if( nonpushable.isEmpty( ) ) {
                    // Everything is pushable
                    Column newTarget = (Column) copies2Originals.get( select.getInputColumn( ) );
                    select.spliceOut( false );
                    select.putMeAbove( move.getOperand( ), newTarget );
                    select.replaceColumnUses( copies2Originals );
                    return true;
                }
                if( pushable.isEmpty( ) ) {
                    return false;
                }
                // In the mixed case, the select keeps the non-pushable conjuncts, still on copy
                // columns. A new select holding the rewritten pushable conjuncts is attached below
                // the move at the original of the select's input column.
                select.setExpr( ExprUtil.glueWithConjunctions( nonpushable ) );

                Select newSelect = new Select( select.getProgram( ), null, ExprUtil.glueWithConjunctions( pushable ) );
                {
                    Column newTarget = (Column) copies2Originals.get( select.getInputColumn( ) );
                    newSelect.putMeAbove( move.getOperand( ), newTarget );
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Takes a join's own predicate and moves the conjuncts that read only one side into new
     * Selects above that side's input. Predicates that need both sides stay in the join. Unlike
     * the other rules, it matches on the join operator itself rather than on a select above it.
     */
    private static final class PushJoinPredicates implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_JOIN_PREDICATES";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            // join (13), unary join (11) or logical join (20)
            if( op.type == IExtractOperator.LJOIN || op.type == IExtractOperator.LUNARYJOIN || op.type == IExtractOperator.PNESTED_LOOP_JOIN ) {
                IJoinOperator join = (IJoinOperator) op;
                ExtractProgram ep = join.getProgram( );
                // Only joins whose optional type is NONE_OPTIONAL are rewritten.
                if( join.getOptionalType( ) != IJoinOperator.IJoinOptOptions.NONE_OPTIONAL )
                    return false;
                // For a unary join, the two sides are the schemas of its left and right input
                // columns; for the other join types, they are the root schemas of operands 0 and
                // 1.
                Schema schemaLeft = op.type == IExtractOperator.LUNARYJOIN ? ((LUnaryJoin) join).getLeftInputColumn( ).getSchema( ) : join.getOperand( 0 ).getRootSchema( );
                Schema schemaRight = op.type == IExtractOperator.LUNARYJOIN ? ((LUnaryJoin) join).getRightInputColumn( ).getSchema( ) : join.getOperand( 1 ).getRootSchema( );

                List predicatesLeft = new ArrayList( );
                List predicatesRight = new ArrayList( );
                List predicatesJoin = new ArrayList( );
                // The predicate is first simplified by ExprOptimization.optimizeBooleanExpr, and
                // the conjuncts are taken from that simplified form.
                IExprEntity optiExpr = ExprOptimization.optimizeBooleanExpr( join.getExpr( ) );
                List exprs = ExprUtil.breakOnConjunctions( optiExpr );
                // determine if expr refer to left and/or right side
                boolean isFlatOuter = join.isOuterJoin( ) && !join.isNesting( );
                for( Iterator itr = exprs.iterator( ); itr.hasNext( ); ) {
                    boolean seenLeft = false;
                    boolean seenRight = false;

                    IExprEntity expr = (IExprEntity) itr.next( );

                    for( Iterator itr2 = Column.getColumnUses( expr ).iterator( ); itr2.hasNext( ); ) {
                        Column col = (Column) itr2.next( );

                        if( expr instanceof Expr ) {
                            Expr e = (Expr) expr;
                            // The OR test sits inside the column loop, so an OR conjunct that
                            // reads at least one column stops the whole rule before the join is
                            // modified; an OR conjunct with no column uses is not caught here.
                            if( e.getFunction( ) == NimbleDomain.FN_OR ) {
                                // OR predicates are not pushed
                                return false;
                            }
                        }

                        // determine if the expression refers to the left
                        // or right children schemas
                        if( schemaLeft.contains( col, true ) )
                            seenLeft = true;

                        if( schemaRight.contains( col, true ) )
                            seenRight = true;

                        // Once both sides are seen, the conjunct must stay in the join, so the
                        // column scan can stop.
                        if( seenLeft && seenRight )
                            break;
                    }

                    // add to left, right or new join expr
                    // move pushable outside joins for nesting
                    if( !seenLeft || (!isFlatOuter && !seenRight) ) {
                        if( seenLeft )
                            predicatesLeft.add( expr );
                        else if( seenRight ) {
                            predicatesRight.add( expr );
                        } else if (join.isNesting()) {
                            predicatesJoin.add(expr);
                        } else {
                            // A conjunct that reads no columns is copied to both sides so that
                            // each input is filtered by it.
                            predicatesLeft.add( expr );
                            // An Expr is cloned for the right side so the two new selects do not
                            // share one expression object; other entity kinds are added as they
                            // are.
                            if( expr instanceof Expr )
                                predicatesRight.add( ((Expr) expr).clone( ) );
                            else
                                predicatesRight.add( expr );
                        }
                    } else {
                        predicatesJoin.add( expr );
                    }
                }

                // The join takes the simplified predicate even when nothing ends up being pushed;
                // in that case the method still returns false.
                join.setExpr( optiExpr );
                // nesting joins keep the left predicates in the join
                if( join.isNesting( ) ) {
                    predicatesJoin.addAll( predicatesLeft );
                    predicatesLeft.clear( );
                }

                // create new selects
                if( !predicatesLeft.isEmpty( ) || !predicatesRight.isEmpty( ) ) {
                    // set join expr
                    join.setExpr( ExprUtil.glueWithConjunctions( predicatesJoin ) );
                    // if there are conditions for the left side, create
                    // a select and push it on top of the left
                    if( !predicatesLeft.isEmpty( ) ) {
                        IExprEntity expr = ExprUtil.glueWithConjunctions( predicatesLeft );
                        IExtractOperator sel = new Select( ep, null, expr );
                        // The left select is attached above operand 0, on the unary join's left
                        // input column or on the join's input column for the other join types.
                        Column target = join.type == IExtractOperator.LUNARYJOIN ? ((LUnaryJoin) join).getLeftInputColumn( ) : join.getInputColumn( );
                        sel.putMeAbove( join.getOperand( 0 ), target );
                    }
                    // if there are conditions for the right side, create
                    // a select and push it on top of the right
                    if( !predicatesRight.isEmpty( ) ) {
                        IExprEntity expr = ExprUtil.glueWithConjunctions( predicatesRight );
                        IExtractOperator sel = new Select( ep, null, expr );
                        if( join.type == IExtractOperator.LUNARYJOIN ) {
                            LUnaryJoin ujoin = (LUnaryJoin) join;
                            sel.putMeAbove( ujoin.getOperand( ), ujoin.getRightInputColumn( ) );
                        } else {
                            IExtractOperator input = join.getOperand( 1 );
                            // For binary joins, the right select sits on the root output column of
                            // operand 1.
                            sel.putMeAbove( input, input.getRootOutputColumn( ) );
                        }
                    }
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Handles a Select directly above a join. A filter on the join's output is merged into the
     * join predicate, split between the join and the select, or, for a flat outer join, may turn
     * the join inner or be copied to the left side. A filter on any other column is moved to the
     * join side whose columns it reads.
     */
    private static final class PushSelectPastJoin implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_PAST_JOIN";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            IExtractOperator dop = op.getNumOperands( ) == 0 ? null : op.getOperand( );
            // select (7) over join (13), unary join (11) or logical join (20)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.LJOIN || dop.type == IExtractOperator.LUNARYJOIN || dop.type == IExtractOperator.PNESTED_LOOP_JOIN) ) {
                Select select = (Select) op;
                IJoinOperator join = (IJoinOperator) dop;

                // A correlated select is never moved into or below a join.
                if( select.isCorrelated( ) )
                    return false;

                // Optional joins are left untouched, as in PushJoinPredicates.
                if( join.getOptionalType( ) != IJoinOperator.IJoinOptOptions.NONE_OPTIONAL )
                    return false;
                // For a unary join, the output compared below is its left output column; for the
                // other join types, it is the join's target output column.
                Column joinOutputColumn;
                if( join.type == IExtractOperator.LUNARYJOIN )
                    joinOutputColumn = ((LUnaryJoin) join).getLeftOutputColumn( );
                else
                    joinOutputColumn = join.getTargetOutputColumn( );

                // Because && binds tighter than ||, this reads: a non-nesting join filtered on its
                // output column, or a nesting join filtered on its nesting column.
                if( !join.isNesting( ) && select.getInputColumn( ) == joinOutputColumn || 
                        join.isNesting( ) && select.getInputColumn( ) == join.getNestingColumn( ) ) {
                    // For a flat outer join there are three possibilities. A predicate on right
                    // columns that keeps nulls for all of them blocks the rewrite. Otherwise the
                    // join becomes inner and processing continues. A predicate reading only left
                    // columns is copied above the left input and the original select is removed.
                    if( !join.isNesting( ) && join.isOuterJoin( ) ) {
                        Set columnUses = Column.getColumnUses( select.getExpr( ) );
                        List rightColumns = join.getOperand( 1 ).getRootSchema( ).getAllColumns( 
                                true );
                        rightColumns.retainAll( columnUses );
                        // the select uses columns of the right side of the join
                        if( rightColumns.size( ) > 0 ) {
                            // keep the outer join if nulls from the right side
                            // are retained by the select
                            if( NimbleDomain.isNullRetainedForAllColumnsInExpr( select.getExpr( ), rightColumns ) ) {
                                // Folding a null-retaining predicate into an outer join would
                                // change which rows survive, so the rule stops here.
                                return false;
                            }
                            // The select would reject the null-padded right rows anyway, so the
                            // outer join is made inner before the predicate is merged into it
                            // below.
                            join.setOuterJoin( false );
                        } else {
                            List leftColumns = join.getOperand( 0 ).getRootSchema( ).getAllColumns( true );
                            leftColumns.retainAll( columnUses );
                            if( leftColumns.size( ) > 0 ) {
                                // splice out select
                                IExtractOperator sel = new Select( select.getProgram( ), null, select.getExpr( ) );
                                Column target = join.type == IExtractOperator.LUNARYJOIN ? ((LUnaryJoin) join).getLeftInputColumn( ) : join.getInputColumn( );
                                sel.putMeAbove( join.getOperand( 0 ), target );
                                select.spliceOut( true );
                                select.getProgram( ).removeOperator( select );
                                return true;
                            }
                        }
                    }

                    // For a merge join, only part of the predicate is folded into the join.
                    // Equality conjuncts, and non-equality conjuncts that touch at most one side,
                    // are added to the join. Non-equality conjuncts that read both sides stay in
                    // the select. For example, a.x = b.y AND a.z < b.w pushes the first and keeps
                    // the second.
                    if( join.type == IExtractOperator.LJOIN && join.getAlgorithm( ) == IJoinOperator.MERGE_JOIN ) {

                        IExprEntity predicates = select.getExpr( );
                        List conjuncts = ExprUtil.breakOnConjunctions( predicates );
                        Set leftColumns = join.getOperand( 0 ).getRootSchema( ).getAllColumnsAsSet( true );
                        Set rightColumns = join.getOperand( 1 ).getRootSchema( ).getAllColumnsAsSet( true );
                        List predicatesPushable = new ArrayList( );
                        List predicatesNotPushable = new ArrayList( );
                        for( Iterator it=conjuncts.iterator( ); it.hasNext( ); ) {
                            // Each conjunct is cast to Expr, so this branch expects every conjunct
                            // of the select's predicate to be an Expr.
                            Expr conjunct = (Expr) it.next( );
                            if( !NimbleDomain.isEqualityFunction( conjunct.getFunction( ) ) ) {
                                Set conjunctColumnUses = Column.getColumnUses( conjunct );
                                if( CollectionUtil.setIntersect( leftColumns, conjunctColumnUses ) && CollectionUtil.setIntersect( rightColumns, conjunctColumnUses ) ) {
                                    predicatesNotPushable.add( conjunct );
                                } else {
                                    predicatesPushable.add( conjunct );
                                }
                            } else {
                                predicatesPushable.add( conjunct );
                            }
                        }
                        if( predicatesPushable.size( ) == 0 )
                            return false;
                        else {
                            // construct predicate and add to join
                            IExprEntity pushExpr = ExprUtil.glueWithConjunctions( predicatesPushable );
                            // The pushed predicate is placed first in a new AND, ahead of any
                            // existing join predicate.
                            if( join.getExpr( ) == null )
                                join.setExpr( pushExpr );
                            else {
                                Expr newExpr = new Expr( NimbleDomain.FN_AND );
                                newExpr.addOperand( pushExpr );
                                newExpr.addOperand( join.getExpr( ) );
                                join.setExpr( newExpr );
                            }
                            // predicates that cannot be evaluated: modify select
                            if( predicatesNotPushable.size( ) == 0 ) {
                                // Everything is broken off, so get rid of the
                                // select
                                select.spliceOut( true );
                                select.getProgram( ).removeOperator( select );
                            } else {
                                select.setExpr( ExprUtil.glueWithConjunctions( predicatesNotPushable ) );
                            }
                            return true;
                        }
                    }

                    // For the other join cases, the whole select predicate is ANDed with the
                    // existing join predicate (select's part first), and the select is removed.
                    if( join.getExpr( ) == null ) {
                        join.setExpr( select.getExpr( ) );
                    } else {
                        Expr newExpr = new Expr( NimbleDomain.FN_AND );
                        newExpr.addOperand( select.getExpr( ) );
                        newExpr.addOperand( join.getExpr( ) );
                        join.setExpr( newExpr );
                    }

                    select.spliceOut( true );
                    select.getProgram( ).removeOperator( select );
                    return true;
                }
                // Reached when the select filters a column other than the join output column; the
                // target decides which operand the select can move onto.
                if( select.getInputColumn( ) != joinOutputColumn ) {
                    Column target = select.getInputColumn( );
                    List leftColumns = join.getOperand( 0 ).getRootSchema( ).getAllColumns( true );
                    Set columnUses = Column.getColumnUses( select.getExpr( ) );
                    List rightColumns = join.getOperand( 1 ).getRootSchema( ).getAllColumns( 
                            true );
                    // For a column the join itself authored, the select is mapped through the join
                    // onto whichever side its predicate does not touch, trying the left side
                    // first; a predicate that reads no side columns therefore goes left.
                    if( target.getAuthor( ) == join ) {
                        leftColumns.retainAll(
                                columnUses );
                        rightColumns.retainAll(
                                columnUses );
                        if( rightColumns.size( ) == 0 ) {
                            select.spliceOut( false );
                            select.putMeAbove( join.getOperand( 0 ), join.getInputColumn( target ) );

                            return true;
                        } else if( leftColumns.size( ) == 0 ) {
                            select.spliceOut( false );
                            select.putMeAbove( join.getOperand( 1 ), join.getInputColumn( target ) );
                            return true;
                        } else return false;
                    } else if( leftColumns.contains( target ) ) {
                        rightColumns.retainAll(
                                columnUses );
                        if( rightColumns.size( ) == 0 ) {
                            select.spliceOut( false );
                            select.putMeAbove( join.getOperand( 0 ), target );

                            return true;
                        } else return false;
                    } else {
                        leftColumns.retainAll(
                                columnUses );
                        if( leftColumns.size( ) == 0 ) {

                            select.spliceOut( false );
                            select.putMeAbove( join.getOperand( 1 ), target );
                            return true;
                        } else return false;
                    }
                }
                // Reached for a nesting join whose select filters the join output column rather
                // than the nesting column. Conjuncts reading left columns but no right columns are
                // copied into a new select above the left input; the rest stay.
                if( join.isNesting( ) && select.getInputColumn( ) == joinOutputColumn ) {
                    IExprEntity predicates = select.getExpr( );
                    List conjuncts = ExprUtil.breakOnConjunctions( predicates );
                    Set leftColumns = join.getOperand( 0 ).getRootSchema( ).getAllColumnsAsSet( true );
                    Set rightColumns = join.getOperand( 1 ).getRootSchema( ).getAllColumnsAsSet( true );
                    List predicatesPushable = new ArrayList( );
                    List predicatesNotPushable = new ArrayList( );
                    for( Iterator it=conjuncts.iterator( ); it.hasNext( ); ) {
                        // As in the merge-join branch, each conjunct is cast to Expr.
                        Expr conjunct = (Expr) it.next( );
                        Set conjunctColumnUses = Column.getColumnUses( conjunct );
                        if( CollectionUtil.setIntersect( leftColumns, conjunctColumnUses ) && !CollectionUtil.setIntersect( rightColumns, conjunctColumnUses ) ) {
                            predicatesPushable.add( conjunct );
                        } else {
                            predicatesNotPushable.add( conjunct );
                        }
                    }
                    if( predicatesPushable.size( ) == 0 ) {
                        return false;
                    }
                    IExprEntity pushExpr = ExprUtil.glueWithConjunctions( predicatesPushable );
                    IExtractOperator sel = new Select( select.getProgram( ), null, pushExpr );
                    Column target = join.type == IExtractOperator.LUNARYJOIN ? ((LUnaryJoin) join).getLeftInputColumn( ) : join.getInputColumn( );
                    sel.putMeAbove( join.getOperand( 0 ), target );

                    // predicates that cannot be evaluated: modify select
                    if( predicatesNotPushable.size( ) == 0 ) {
                        // Everything is broken off, so get rid of the select
                        select.spliceOut( true );
                        select.getProgram( ).removeOperator( select );
                    } else {
                        select.setExpr( ExprUtil.glueWithConjunctions( predicatesNotPushable ) );
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
    }

    /**
     * Combines two stacked Selects. Selects with the same target and the same post-filter flag
     * merge into one AND. An ordinary select above a post-filter swaps places with it, so the
     * post-filter ends up on top.
     */
    public static final class MergeAdjacentSelects implements Optimizer.IRule {

        public String getRuleID() {
            return "MERGE_ADJACENT_SELECTS";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            IExtractOperator dop = op.getNumOperands( ) == 0 ? null : op.getOperand( );
            // select (7) over select (7)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.SELECT) ) {
                Select select1 = (Select) op;
                Select select2 = (Select) dop;

                // Only the upper select's correlation is checked; a correlated upper select is
                // never merged.
                if( select1.isCorrelated() )
                    return false;

                if( select1.isSameTarget( select2 ) ) {
                    if( select1.isPostFilter( ) == select2.isPostFilter( ) ) {
                        // The merged predicate lists the upper select's expression before the
                        // lower one, and the upper select survives.
                        Expr newExpr = new Expr( NimbleDomain.FN_AND );
                        newExpr.addOperand( select1.getExpr( ) );
                        newExpr.addOperand( select2.getExpr( ) );
                        select1.setExpr( newExpr );
                        // do NOT preserve columns on dying ops
                        select2.spliceOut( true );
                        select2.getProgram( ).removeOperator( select2 );
                        return true;
                    }
                    else
                    {
                        // With mismatched flags, only an ordinary select over a post-filter
                        // triggers a swap: the lower post-filter moves above the upper select on
                        // its target output column. The reverse order is already correct and
                        // returns false.
                        if( !select1.isPostFilter() && select2.isPostFilter() ) {
                            Column target = select1.getTargetOutputColumn( );
                            select2.spliceOut( false );
                            select2.putMeAbove( select1, target );
                            return true;
                        }
                        
                    }
                }
            }
            return false;
        }
    }

    /**
     * Lets an N2N directly below a Select absorb that select's predicate, and then removes the
     * select, unless the select reads a table-valued column produced by an ExecutionUnit.
     */
    private static final class PushSelectIntoN2N implements Optimizer.IRule {

        public String getRuleID() {
            return "PUSH_SELECT_INTO_N2N";
        }

        public boolean isLocalized() {
            return true;
        }

        public boolean apply( final IExtractOperator op, final ISecurityToken authToken ) {
            IExtractOperator dop = op.getNumOperands( ) == 0 ? null : op.getOperand( );
            // select (7) over N2N (10)
            if( (op.type == IExtractOperator.SELECT) && (dop.type == IExtractOperator.N2N) ) {
                
                Select select = (Select) op;
                N2N n2n = (N2N) dop;
                
                
                // The column uses come from the Select itself, not from its expression; a single
                // table-valued column authored by an ExecutionUnit is enough to refuse.
                Set columnUses = select.getColumnUses( );
                for (Iterator it=columnUses.iterator(); it.hasNext(); ) {
                    Column column = (Column) it.next();
                    if (column.isTableValued() && column.getAuthor() instanceof ExecutionUnit)
                        // see if this is a reference to some sibling N2N
                        return false;
                }
                
                // The N2N absorbs the select while it is still attached; only after that is the
                // select detached and removed from the N2N's program.
                n2n.absorbSelect( select );
                select.spliceOut( true );
                n2n.getProgram( ).removeOperator( select );
                return true;
            }
            return false;
        }
    }

    /**
     * One shared instance of each rule; the rule classes hold no fields, so a single instance can
     * serve every tree.
     */
    public static final Optimizer.IRule PUSH_SELECT_PAST_SORT = new PushSelectPastSort( );
    public static final Optimizer.IRule PUSH_SELECT_PAST_PROJECT = new PushSelectPastProject( );
    public static final Optimizer.IRule PUSH_SELECT_PAST_NEST = new PushSelectPastNest( );
    public static final Optimizer.IRule PUSH_SELECT_PAST_BOX = new PushSelectPastBox( );
    public static final Optimizer.IRule PUSH_SELECT_PAST_FLATTEN = new PushSelectPastFlatten( );
    public static final Optimizer.IRule PUSH_SELECT_PAST_AUGMENT = new PushSelectPastAugment( );
    public static final Optimizer.IRule PUSH_SELECT_PAST_MULTI_AUGMENT = new PushSelectPastMultiAugment( );
    public static final Optimizer.IRule PUSH_SELECT_PAST_MOVE = new PushSelectPastMove( );
    public static final Optimizer.IRule PUSH_SELECT_PAST_UNION = new PushSelectPastUnion( );
    public static final Optimizer.IRule PUSH_JOIN_PREDICATES = new PushJoinPredicates( );
    public static final Optimizer.IRule PUSH_SELECT_PAST_JOIN = new PushSelectPastJoin( );
    public static final Optimizer.IRule MERGE_ADJACENT_SELECTS = new MergeAdjacentSelects( );
    public static final Optimizer.IRule PUSH_SELECT_INTO_N2N = new PushSelectIntoN2N( );

    /**
     * Optimizer preloaded with every rule in this class, built once by the static initializer
     * below.
     */
    public static final Optimizer OPTIMIZER;

    static {
        // Java runs static initializers in textual order, so every rule constant above already
        // exists when it is added here. The rules are registered in the same order as they are
        // declared.
        OPTIMIZER = new Optimizer( );
        OPTIMIZER.addRule( PUSH_SELECT_PAST_SORT );
        OPTIMIZER.addRule( PUSH_SELECT_PAST_PROJECT );
        OPTIMIZER.addRule( PUSH_SELECT_PAST_NEST );
        OPTIMIZER.addRule( PUSH_SELECT_PAST_BOX );
        OPTIMIZER.addRule( PUSH_SELECT_PAST_FLATTEN );
        OPTIMIZER.addRule( PUSH_SELECT_PAST_AUGMENT );
        OPTIMIZER.addRule( PUSH_SELECT_PAST_MULTI_AUGMENT );
        OPTIMIZER.addRule( PUSH_SELECT_PAST_MOVE );
        OPTIMIZER.addRule( PUSH_SELECT_PAST_UNION );
        OPTIMIZER.addRule( PUSH_JOIN_PREDICATES );
        OPTIMIZER.addRule( PUSH_SELECT_PAST_JOIN );
        OPTIMIZER.addRule( MERGE_ADJACENT_SELECTS );
        OPTIMIZER.addRule( PUSH_SELECT_INTO_N2N );
    }
}
