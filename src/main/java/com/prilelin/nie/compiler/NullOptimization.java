package com.prilelin.nie.compiler;

import com.obvivio.common.util.CollectionUtil;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Attribute;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Box;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Conditional;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.Element;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IColumnAuthor;
import com.prilelin.nie.compiler.qp.IConstructStep;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IExtractSource;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.Iterate;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.LNest;
import com.prilelin.nie.compiler.qp.LUnaryJoin;
import com.prilelin.nie.compiler.qp.MultiAugment;
import com.prilelin.nie.compiler.qp.Project;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.nie.compiler.qp.StepList;
import com.prilelin.nie.compiler.qp.Value;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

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
 * Looks for optional table columns whose value may be null, replaces the tables with their
 * value columns and rewrites the expressions using them with null tests.
 */
public final class NullOptimization {

    /** Result flags of the optimization checks */
    public static final int NO_OPT = 0;
    /**
     * Bit flags that canOptimize ORs together: 17 means apply and add a flatten. DONT_KNOW is
     * returned only by canOptimizeFormalParam and is never tested with the bit masks.
     */
    public static final int APPLY_OPT = 1;
    public static final int ADD_FLATTEN = 16;
    public static final int DONT_KNOW = -1;

    /**
     * Optimizes optional as-columns if possible
     */
    public static void invoke( QueryProgram qp ) {
        IExtractOperator startOp = qp.getTopLevelExecutionUnit().lep.getRootOperator();
        if( startOp == null ) {
            return;
        }
        // A List of table columns that have optional values and a corresponding list of outer
        // flatten target columns (or null if no flatten is to be added).
        List optTables = new ArrayList( 10 );
        List targets = new ArrayList( 10 );
        // Fills both lists in lockstep: one target per table, null meaning no outer flatten is
        // added.
        findOptLMatchTables( startOp, optTables, targets );

        // Optimize referenced parameters
        Map actual2Uses = new HashMap(); //Table -> Set{Expr}
        Set remaining = optimizeOptionalParams( qp.getTopLevelExecutionUnit(), optTables,
                                                actual2Uses );
        // Nothing left to optimize, so the compilation state is not advanced.
        if( remaining.isEmpty() ) {
            qp.sanity();
            return;
        }
        else if( remaining.size() != optTables.size() ) {
            // One or more optTables have been optimized away. The remaining columns need to
            // be moved to temporary holders.
            int numOptTables = optTables.size();
            int resultSize = numOptTables - remaining.size();
            List tempOptTables = new ArrayList( resultSize );
            List tempTargets = new ArrayList( resultSize );
            Object c;
            for( int i = 0; i < numOptTables; i++ ) {
                c = optTables.get( i );
                if( remaining.contains( c ) ) {
                    tempOptTables.add( c );
                    tempTargets.add( targets.get( i ) );
                }
            }
            optTables = tempOptTables;
            targets = tempTargets;
        }
        optimizeOptLMatchTables( optTables, targets, actual2Uses );
        qp.sanity();
        qp.setCompilationState( QueryCompiler.NULL_OPTIMIZATION );
    }

    /**
     * Finds all optional parameters of the given ExecutionUnit and optimizes them if the
     * optimization criteria are met.
     *
     * @param eu ExecutionUnit to optimize
     * @param lmatchOptTables Table Columns from lmatch expressions that have an associated
     *                        attribute column which could be optional
     * @param actual2Users Map of actual parameters to their use in the given ExecutionUnit
     * @return a Set of optimizable columns
     */
    private static Set optimizeOptionalParams( ExecutionUnit eu, List lmatchOptTables,
                                               Map actual2Users ) {

        // With no parameters to reduce, a copy of all LMatch tables is returned and actual2Users
        // is left empty.
        if( !eu.hasFormalParameters() && eu.getEUParamsOnly().size() == 0 ) {
            return new HashSet( lmatchOptTables );
        }
        Set optionalActuals = new HashSet( lmatchOptTables );
        // Find EU Parameters
        Column p;
        // Column 0 of a table's schema is taken as its value column throughout this class.
        for( Iterator pIt = eu.getEUParamsOnly().getTableColumns( false ).iterator();
             pIt.hasNext(); ) {
            p = (Column) pIt.next();
            if( canOptimizeParam( p, p.getSchema().getColumn( 0 ) ) ) {
                optionalActuals.add( p );
            }
        }

        //Initialize to the actual arguments as they may not all be optimizable
        Map formal2Users = new HashMap(); // Formal -> Set{Actual}
        Map formals2Actuals = new HashMap( eu.getFormal2ActualMap() );
        // Any table read through item-at in any actual is excluded from both actuals and formals.
        Set noOptTables = findNonOptimizableActuals( formals2Actuals.values() );
        optionalActuals = CollectionUtil.setDifference( optionalActuals, noOptTables );

        // Have to find all the formals because some may not have an actual
        // (for example if all the callers use the default value)
        Set optFormalTables = new HashSet();
        // All table-valued formals become candidates, even those with no actual.
        Iterator entries = formals2Actuals.entrySet().iterator();
        Map.Entry entry;
        while( entries.hasNext() ) {
            entry = (Map.Entry) entries.next();
            Column formal = (Column) entry.getKey();
            IExprEntity actual = (IExprEntity) entry.getValue();
            if( formal.isTableValued() ) {
                optFormalTables.add( formal );
            }
            // An OPT_PARAM actual has no column uses, so only the formal is recorded.
            if( actual == IExtractSource.OPT_PARAM ) {
                continue;
            }
            Iterator uses = Column.getColumnUses( actual ).iterator();
            while( uses.hasNext() ) {
                Column useCol = (Column) uses.next();
                Set users = null;
                // Uses of a candidate actual go into the caller's map. Uses of a column authored
                // by this eu go into formal2Users for the formals pass.
                if( optionalActuals.contains( useCol ) ) {
                    users = (Set) actual2Users.get( useCol );
                    if( users == null ) {
                        users = new HashSet( 5 );
                    }
                    users.add( actual );
                    actual2Users.put( useCol, users );
                }
                else if( useCol.getAuthor() == eu ) {
                    users = (Set) formal2Users.get( useCol );
                    if( users == null ) {
                        users = new HashSet( 5 );
                    }
                    users.add( actual );
                    formal2Users.put( useCol, users );
                }
            }
        }
        // Filter out bad formal parameters to optimize
        if( !optFormalTables.isEmpty() ) {
            // Item-at tables are filtered out before the per-formal checks.
            optFormalTables = CollectionUtil.setDifference( optFormalTables, noOptTables );
        }
        for( Iterator fIt = optFormalTables.iterator(); fIt.hasNext(); ) {
            Column formal = (Column) fIt.next();
            Column fValCol = formal.getSchema().getColumn( 0 );
            if( !canOptimizeParam( formal, fValCol ) ) {
                fIt.remove();
            }
        }
        // 'formals' is updated while iterating because a previously valid formal may now be
        // invalid because one of its actuals is not optimizable.
        Map optActuals2Formals = new HashMap();
        for( Iterator formals = optFormalTables.iterator(); formals.hasNext(); ) {
            Column formal = (Column) formals.next();
            IExprEntity actual = eu.getActualParameter( formal );
            // APPLY_OPT reduces the formal now. NO_OPT removes it through the iterator, which also
            // removes it from optFormalTables, the set the recursive checks read. DONT_KNOW keeps
            // it for the actuals pass.
            int canOpt = canOptimizeFormalParam( formal, actual, eu, optFormalTables,
                                                 optionalActuals, optActuals2Formals );
            if( canOpt == APPLY_OPT ) {
                Column fValueCol = formal.getSchema().getColumn( 0 );
                reduceOptionalParam( formal, fValueCol, (Set) formal2Users.get( formal ) );
            }
            else if( canOpt == NO_OPT ) {
                formals.remove();
            }
        }
        // Now do the same thing for the actuals
        // 1. Create the final list of optActuals2Formals
        // 2. Optimize the actuals
        formals2Actuals = new HashMap( eu.getFormal2ActualMap() );
        Iterator entries1 = optActuals2Formals.entrySet().iterator();
        List formals1;
        while( entries1.hasNext() ) {
            entry = (Map.Entry) entries1.next();
            Column origActual = (Column) entry.getKey();
            formals1 = (List) entry.getValue();
            boolean optimize = false;
            // An actual is reduced only if it is still a candidate and every formal it feeds
            // survived. Otherwise it is dropped and none of its formals are reduced here.
            if( optionalActuals.contains( origActual ) ) {
                // Verify every formal for the current actual is still a valid formal
                // optimize.
                optimize = true;
                int size = formals1.size();
                for( int i = 0; i < size; i++ ) {
                    Column formal = (Column) formals1.get( i );
                    if( !optFormalTables.contains( formal ) ) {
                        optimize = false;
                    }
                }
            }
            if( !optimize ) {
                optionalActuals.remove( origActual );
            }
            else {
                int size = formals1.size();
                for( int i = 0; i < size; i++ ) {
                    Column formal = (Column) formals1.get( i );
                    Column fValCol = formal.getSchema().getColumn( 0 );
                    reduceOptionalParam( formal, fValCol, (Set) formal2Users.get( formal ) );
                }
            }
        }
        // Optimize ExecutionUnit Parameters
        optimizeOptionalEUParams( eu, optionalActuals, actual2Users );
        return optionalActuals;
    }

    /**
     * Optimizes the optional ExecutionUnit parameters contained in the given Set.
     *
     * @param eu ExecutionUnit containing optional parameters
     * @param optionalActuals a Set of Columns to optimize
     * @param actual2Users Map of actual parameters to their use
     */
    private static void optimizeOptionalEUParams( ExecutionUnit eu, Set optionalActuals,
                                                  Map actual2Users ) {
        // Find ExecutionUnit Parameters
        Column p;
        Column pValueCol;
        for( Iterator pIt = eu.getEUParamsOnly().getTableColumns( false ).iterator();
             pIt.hasNext(); ) {
            p = (Column) pIt.next();
            if( optionalActuals.contains( p ) ) {
                pValueCol = p.getSchema().getColumn( 0 );
                reduceOptionalParam( p, pValueCol, (Set) actual2Users.get( p ) );
                optionalActuals.remove( p );
            }
        }
    }

    /**
     * Finds Columns that aren't optimizable as actual parameters.
     *
     * @param actuals IExprEntities to search for table columns or expressions with item-at
     *                functions
     * @return a Set of Columns that should not be optimized away
     */
    private static Set findNonOptimizableActuals( Collection actuals ) {
        Set results = new HashSet();
        Iterator aIt = actuals.iterator();
        IExprEntity e;
        while( aIt.hasNext() ) {
            e = (IExprEntity) aIt.next();
            findItemAtTables( e, results );
        }
        return results;
    }

    /**
     * Finds all table columns that are being accessed via the item-at function. These columns
     * cannot be safely optimized away.
     *
     * @param e IExprEntity to search for table columns
     * @param results Set to add table columns to, cannot be null
     * @return the passed in results Set
     */
    private static Set findItemAtTables( IExprEntity e, Set results ) {

        if( e instanceof Expr ) {
            Expr expr = (Expr) e;
            // Table columns under an item-at are recorded as their first occurrence, and operands
            // beneath the item-at are not searched separately.
            if( NimbleDomain.isItemAtFunction( expr.getFunction() ) ) {
                Set columnUses = Column.getColumnUses( expr );
                Iterator uIt = columnUses.iterator();
                Column c;
                while( uIt.hasNext() ) {
                    c = (Column) uIt.next();
                    if( c.isTableValued() ) {
                        results.add( findFirstOccur( c ) );
                    }
                }
            }
            else {
                int arity = expr.getArity();
                for( int i = 0; i < arity; i++ ) {
                    findItemAtTables( expr.getOperand( i ), results );
                }
            }
        }
        return results;
    }

    /**
     * Finds the first occurrence of the column on the way to the execution unit.
     *
     * @param c table column
     * @return the first occurrence of the column given
     */
    private static Column findFirstOccur( Column c ) {
        IColumnAuthor author = c.getAuthor();
        // A column authored by the eu itself is already its first occurrence. Any other author is
        // taken to be an operator.
        if( author == author.getExecutionUnit() ) {
            return c;
        }
        IExtractOperator opAuthor = (IExtractOperator) author;
        // The walk goes upstream through input columns until the introducing operator or a leaf.
        while( !opAuthor.isLeaf() ) {
            if( opAuthor.introducedColumn( c ) ) {
                // Found first occurrence in this operator
                break;
            }
            else {
                c = opAuthor.getInputColumn( c );
                opAuthor = (IExtractOperator) c.getAuthor();
            }
        }
        return c;
    }

    /**
     * Determines if a formal parameter should be optimized or not. A parameter should be
     * optimized if the corresponding actual parameter is optional.
     *
     * @param formal The formal parmeter
     * @param actual The corresponding actual parameter
     * @param eu ExecutionUnit to optimize
     * @param optFormalTables Set of formal parameters that are optimizable
     * @param setOptionalActual Set to remove actual parameters from if their formal parameter
     *                          cannot be optimized
     * @param optActuals2Formals Map containing actual parameters that are currently optimizable
     * @return APPLY_OPT if the optimization should be applied, NO_OPT if not, DONT_KNOW if
     *         it cannot be decided here
     */
    private static int canOptimizeFormalParam( Column formal, IExprEntity actual,
                                               ExecutionUnit eu, Set optFormalTables,
                                               Set setOptionalActual, Map optActuals2Formals ) {
        boolean isFormalOpt = formal.isTableValued();
        // OPT_PARAM (no actual supplied) has no data type and counts as optional.
        DataType actualType = actual == IExtractSource.OPT_PARAM ? null :
                              actual.getDataType();
        boolean isActualOpt = actualType == null ? true :
                              NimbleDomain.isSequenceType( actualType );
        if( isActualOpt ) {
            if( actual == IExtractSource.OPT_PARAM ) {
                if( optFormalTables.contains( formal ) ) {
                    return APPLY_OPT;
                }
                return NO_OPT;
            }
            // Any sequence-typed actual is cast to Sequence, so other sequence-typed entities
            // would fail here.
            Sequence aSeq = (Sequence) actual;
            Column table = aSeq.getTable();
            int canOpt;
            Column orig;
            // When the actual reads another formal's table, that formal is decided first,
            // recursively. A NO_OPT there forbids this one too.
            if( eu.isFormalParameter( table ) ) {
                orig = table;
                canOpt = canOptimizeFormalParam( table, eu.getActualParameter( table ), eu,
                                                 optFormalTables, setOptionalActual,
                                                 optActuals2Formals );
                if( canOpt == NO_OPT ) {
                    return NO_OPT;
                }
            }
            else {
                orig = findFirstOccur( table );
            }
            // A table-valued formal is registered under the originating column, and the actuals
            // pass decides it later. A scalar formal fed from a sequence makes the originating
            // column unoptimizable.
            if( isFormalOpt ) {
                List formals = (List) optActuals2Formals.get( orig );
                if( formals == null ) {
                    formals = new ArrayList( 2 );
                }
                formals.add( formal );
                optActuals2Formals.put( orig, formals );
            }
            else {
                setOptionalActual.remove( orig );
            }
            // Undetermined, can't make the decision here.
            return DONT_KNOW;
        }
        else if( optFormalTables.contains( formal ) ) {
            return APPLY_OPT;
        }
        return NO_OPT;
    }

    /**
     * Determines if a table Column's value column should be optimized for null or not.
     * Queries the ExtractPrograms as well as the ConstructProgram to do the determination.
     *
     * @param optTable a Column representing an optional table containing an optional value
     * @param optValue the value in the optTable that could have a null
     * @returns true if the optTable containing an optional value can be optimized, false
     *          otherwise
     */
    private static boolean canOptimizeParam( Column optTable, Column optValue ) {
        ExecutionUnit eu = (ExecutionUnit) optTable.getAuthor();
        Set scannedOp = new HashSet( eu.lep.size() );
        boolean scannedCP = false;
        Set tableUsers = optTable.getUsers();
        Iterator users = tableUsers.iterator();
        Object user;
        while( users.hasNext() ) {
            user = users.next();
            if( user instanceof IExtractOperator && !scannedOp.contains( user ) ) {
                IExtractOperator op = (IExtractOperator) user;
                // scannedOp is shared across users so each operator is walked once. Only the first
                // operator user checks eu.cp, because epOnly becomes true after it.
                int result = canOptimize( optTable, optValue, op, scannedOp, scannedCP );
                if( result == NO_OPT ) {
                    return false;
                }
                scannedCP = true;
            }
        }
        // With no operator user, each construct-step user triggers the full eu.cp check.
        if( !scannedCP ) {
            // No operator user has checked the ConstructProgram, so check it directly
            Iterator users1 = tableUsers.iterator();
            while( users1.hasNext() ) {
                user = users1.next();
                if( user instanceof IConstructStep ) {
                    if( !canOptimizeCP( optTable, optValue, eu.cp, true ) ) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Walks over the ExtractPrograms looking for LMatch operators with table columns that represent
     * optional V0 schema object types.
     *
     * @param op ExtractProgram Operator to start walking from
     * @param optTables List to hold optional table Columns
     * @param targets List to hold optional target columns
     */
    private static void findOptLMatchTables( IExtractOperator op, List optTables, List targets ) {

        // Post-order traversal: operands first.
        int size = op.getNumOperands();
        for( int i = 0; i < size; i++ ) {
            findOptLMatchTables( op.getOperand( i ), optTables, targets );
        }
        // Operator type 14 is cast to LMatch, and only V0 schemas are examined.
        if( op.type == IExtractOperator.LMATCH ) {
            LMatch lmatch = (LMatch) op;
            LMatch.Nav rootNav = lmatch.getRootNav();
            if( rootNav.getCompilerSchema().isV0Schema ) {
                findOptLMatchTables( rootNav, lmatch.getRootOutputColumn(), null, optTables,
                                     targets );
            }
        }
    }

    /**
     * Finds optional tables in the given LMatch.Nav and adds them to the passed in Lists.
     *
     * @param nav Navigation object containing a table column
     * @param target the table Column to add all downstream columns to
     * @param optTable most recently found optional table column to use as the target
     * @param optTables List to hold optional table Columns
     * @param targets List to hold optional target columns
     */
    private static void findOptLMatchTables( LMatch.Nav nav, Column target, Column optTable,
                                             List optTables, List targets ) {

        Column navTable = nav.getTableColumn();
        // Nav type 3 starts a new target: optional tables found beneath it are flattened onto this
        // nav's table, and no optional table is pending.
        if( nav.getType() == AbstractNav.TYPE_NESTED_SELF ) {
            target = navTable;
            optTable = null;
        }
        else if( nav.getType() == AbstractNav.TYPE_CHILD_ELEMENT || nav.getType() == AbstractNav.TYPE_ATTRIBUTE ) {
            // A path navigation is optional if the table column is optional or the value is
            // optional.
            CompilerSchema.SchemaObject obj = nav.getSchemaObject();
            // Nested optional tables chain their targets. For a root output R with optional T1
            // containing optional T2, T1 is recorded with target R and T2 with target T1.
            if( navTable != null && nav.getOptional() ) {
                if( optTable != null ) {
                    target = optTable;
                }
                optTable = navTable;
            }
            if( obj.optional ) {
                Column optValue = nav.getValueColumn();
                if( optValue != null && optTable != null ) {
                    IExtractSource source = (IExtractSource) optTable.getAuthor();
                    // No scanned op Set is passed, so no cycle check is made.
                    int result = canOptimize( optTable, optValue, source.getOutput(), null,
                                              false );
                    if( ( result & APPLY_OPT ) > 0 ) {
                        optTables.add( optTable );
                        // Set to null if added flatten is false.
                        targets.add( ( result & ADD_FLATTEN ) > 0 ? target : null );
                    }
                }
            }
        }
        List subNavs = nav.getSubNavs();
        int size = subNavs.size();
        for( int i = 0; i < size; i++ ) {
            LMatch.Nav subNav = (LMatch.Nav) subNavs.get( i );
            // target and optTable are passed by value, so siblings see the parent's values, not
            // each other's.
            findOptLMatchTables( subNav, target, optTable, optTables, targets );
        }
    }

    /**
     * Optimizes the table columns given in the appropriate operator Lists. The ConstructProgram
     * is modified if necessary.
     *
     * @param optTables a List of table columns to optimize
     * @param targets a List of target columns corresponding to the given optTables
     * @param actual2Uses a Map of actual parameters to their use
     */
    private static void optimizeOptLMatchTables( List optTables, List targets, Map actual2Uses ) {

        Column optTable;
        Column optValue;
        Column target;
        IExtractSource source;
        ExecutionUnit eu = null;

        int size = optTables.size();
        for( int i = 0; i < size; i++ ) {
            optTable = (Column) optTables.get( i );
            optValue = optTable.getSchema().getColumn( 0 );
            target = (Column) targets.get( i );
            source = (IExtractSource) optTable.getAuthor();
            // eu is taken from the first table's source and used for every table in the list.
            if( eu == null ) {
                eu = source.getExecutionUnit();
            }
            boolean addFlatten = target != null;
            // The existing flatten is spliced out only when an outer flatten will replace it. With
            // null scannedOp and epOnly false, eu.cp is rewritten too.
            reduceOptionalTable( optTable, optValue, source.getOutput(), addFlatten, null,
                                 false );
            Set users = (Set) actual2Uses.get( optTable );
            if( users != null ) {
                Iterator uIt = users.iterator();
                while( uIt.hasNext() ) {
                    IExprEntity e = (IExprEntity) uIt.next();
                    // Formals are looked up by the original expression before it is rewritten,
                    // then each gets the rewritten one.
                    List keys = eu.getFormalParameters( e );
                    IExprEntity updated = reduceSequence( e, optTable, optValue );
                    Iterator kIt = keys.iterator();
                    while( kIt.hasNext() ) {
                        Column key = (Column) kIt.next();
                        eu.setActualArgument( key, updated );
                    }
                }
            }
            if( addFlatten ) {
                // Inserted after the reduction, which walks from source.getOutput() and splices
                // out flattens of optTable when addFlatten is true.
                insertOuterFlatten( source, target, optTable );
            }
        }
    }

    /**
     * Checks the table column given to see if optimization on the optional value is possible.
     * The downstream operators are checked to verify that the optValue is valid at every point.
     * A dup operator's output is similarly checked. There is no cut-off in terms of the
     * number of columns or operators. If optimization is not possible, NO_OPT is returned.
     * Otherwise APPLY_OPT is returned and depending upon whether a flatten needs to be added,
     * ADD_FLATTEN is ORed with APPLY_OPT.
     *
     * @param optTable the table column to optimize
     * @param optValue the value in optTable to optimize
     * @param start the operator to start checking from
     * @param scannedOp Operators previously checked. This is to prevent cycles. Can be
     *                  null in which case no check is made
     * @param epOnly if true, the CP will not be checked
     * @returns NO_OPT if no optimization could be applied to the given columns, a non-zero
     *          number of APPLY_OPT if optimization could be applied.
     */
    private static int canOptimize( Column optTable, Column optValue, IExtractOperator start,
                                    Set scannedOp, boolean epOnly ) {

        // Table and value columns for dups that should be checked along the way to all dup paths
        List tables = new ArrayList();
        List values = new ArrayList();

        IExtractOperator op = start;
        boolean done = false;
        boolean onlyOuterFlatten = true;
        boolean alreadyFlattened = false;
        StepList cp;
        IExprEntity entity;
        while( op != null && !done ) {
            IExtractOperator next = op.getOutput();
            if( scannedOp != null ) {
                if( scannedOp.contains( op ) ) {
                    // An operator already scanned ends the walk with the same flag rule as the
                    // normal end, but without the eu.cp check and without the dup checks below.
                    return ( alreadyFlattened && onlyOuterFlatten ) ? APPLY_OPT :
                           APPLY_OPT | ADD_FLATTEN;
                }
                scannedOp.add( op );
            }
            if( op.type != IExtractOperator.FLATTEN ) {
                onlyOuterFlatten = false;
            }
            else if( ( (Flatten) op ).getJoinType() != Flatten.OUTER ) {
                onlyOuterFlatten = false;
            }
            // When optTable is only a secondary input column, nothing is checked; the walk just
            // follows its output name.
            if( op.usesColumn( optTable ) ) {
                if( op.getInputColumn() != optTable &&
                    op.getInputColumns().contains( optTable ) ) {
                    // Not the main input column, just follow the column downstream.
                    optTable = op.getOutputColumn( optTable );
                    op = next;
                    continue;
                }
                switch( op.type ) {
                    case IExtractOperator.DUP: {
                        Dup dup = (Dup) op;
                        // Dup images are checked after the main walk, on the dup's other branch.
                        tables.add( dup.getImage( optTable ) );
                        values.add( dup.getImage( optValue ) );
                    }
                    break;
                    case IExtractOperator.AUGMENT: {
                        Augment aug = (Augment) op;
                        entity = aug.getExprEntity();
                        if( cannotOptimizeExpression( entity, optValue ) ) {
                            return NO_OPT;
                        }
                    }
                    break;
                    case IExtractOperator.FLATTEN: {
                        Flatten flatten = (Flatten) op;
                        if( flatten.getFlattenColumn() == optTable ) {
                            // The table is flattened here, so the search stops.
                            alreadyFlattened = true;
                            done = true;
                        }
                    }
                    break;
                    case IExtractOperator.SELECT: {
                        Select select = (Select) op;
                        // Need to make sure the value is the only column of the select table.
                        if( op.getInputColumn() == optTable ) {
                            // The select's table must consist of exactly optValue, since the
                            // select is later rewritten into a value-or-null augment.
                            List cols = optTable.getSchema().getAllColumns( false );
                            if( cols.size() != 1 || cols.get( 0 ) != optValue ) {
                                return NO_OPT;
                            }
                        }
                        entity = select.getExpr();
                        if( entity != null && cannotOptimizeExpression( entity, optValue ) ) {
                            return NO_OPT;
                        }
                    }
                    break;
                    case IExtractOperator.PROJECT: {
                        Project project = (Project) op;
                        // The table is projected out here, so the search stops.
                        if( project.getProjectedOutColumns().contains( optTable ) ) {
                            done = true;
                        }
                    }
                    break;
                    case IExtractOperator.LUNARYUNION:
                        return NO_OPT;
                    case IExtractOperator.LUNARYJOIN: {
                        LUnaryJoin uJoin = (LUnaryJoin) op;
                        if( uJoin.getLeftInputColumn() == optTable ||
                            uJoin.getRightInputColumn() == optTable ) {
                            // An optional table used as a join input cannot be optimized.
                            return NO_OPT;
                        }
                        entity = uJoin.getExpr();
                        if( entity != null && cannotOptimizeExpression( entity, optValue ) ) {
                            return NO_OPT;
                        }
                    }
                    break;
                    case IExtractOperator.LJOIN: {
                        LJoin join = (LJoin) op;
                        if( op.getInputColumn() == optTable ) {
                            return NO_OPT;
                        }
                        entity = join.getExpr();
                        if( entity != null && cannotOptimizeExpression( entity, optValue ) ) {
                            return NO_OPT;
                        }
                    }
                    break;
                    case IExtractOperator.MULTI_AUGMENT: {
                    }
                    break;
                    case IExtractOperator.LNEST: {
                        LNest nest = (LNest) op;
                        if( nest.getInputColumn() == optTable ) {
                            return NO_OPT;
                        }
                    }
                    break;
                }
                optTable = op.getOutputColumn( optTable );
                op = next;
            }
            else {
                op = next;
            }
        }
        //Check the CP too.
        cp = optTable.getAuthor().getExecutionUnit().cp;
        if( !epOnly && cp != null && !canOptimizeCP( optTable, optValue, cp, true ) ) {
            return NO_OPT;
        }
        //For every single dup in tables and values, check the number of tables it reaches.
        int size = tables.size();
        Column dupTable;
        Column dupValue;
        IExtractOperator dupOutput;
        for( int i = 0; i < size; i++ ) {
            dupTable = (Column)tables.get( i );
            dupValue = (Column)values.get( i );
            dupOutput = ( (IExtractOperator)dupTable.getAuthor() ).getOutput();
            // Only NO_OPT from a dup branch matters; its ADD_FLATTEN bit does not change this
            // result.
            if( canOptimize( dupTable, dupValue, dupOutput, scannedOp, false ) == NO_OPT ) {
                return NO_OPT;
            }
            //Must also check the CP.
            if( cp != null && !canOptimizeCP( dupTable, dupValue, cp, true ) ) {
                return NO_OPT;
            }
        }
        // 1 (APPLY_OPT alone) only when the walk ended at a flatten of optTable and every operator
        // passed was a Flatten of join type 1, the type insertOuterFlatten creates. Otherwise the
        // result is 17 (APPLY_OPT | ADD_FLATTEN). For example, a Select before the flatten clears
        // onlyOuterFlatten and gives 17.
        return ( alreadyFlattened && onlyOuterFlatten ) ? APPLY_OPT : APPLY_OPT | ADD_FLATTEN;
    }

    /**
     * Checks the construct program to determine if optimization is possible on the given
     * optTable and optValue. optValue should not be used inside an if condition and the
     * flow of the table should be structured such that expressions that use optValue should
     * appear within the iterate which contains optTable.
     *
     * @param optTable the table column to optimize
     * @param optValue the value in optTable to optimize
     * @param stepList either the ConstructProgram or a substep which could use optValue or
     *                 optTable optimize
     * @param recurse true if the body of iterate steps should be checked, false if not.
     */
    private static boolean canOptimizeCP( Column optTable, Column optValue, StepList stepList,
                                          boolean recurse ) {

        int size = stepList.size();
        IConstructStep step;
        Conditional conditional;
        Iterate iterate;
        Value value;
        Element element;
        Attribute attribute;
        StepList body;
        IExprEntity entity;
        IExprEntity condition;
        for( int i = 0; i < size; i++ ) {
            step = stepList.get( i );
            switch( step.getType() ) {
                case IConstructStep.ATTRIBUTE_STEP:
                    attribute = (Attribute) step;
                    if( canOptimizeCP( optTable, optValue, attribute.getValue(), recurse ) ) {
                        break;
                    }
                    return false;
                case IConstructStep.CONDITIONAL_STEP:
                    conditional = (Conditional) step;
                    condition = conditional.getExpression();
                    if( cannotOptimizeExpression( condition, optValue ) ) {
                        return false;
                    }
                    if( canOptimizeCP( optTable, optValue, conditional.getElseSteps(),
                                       recurse ) &&
                        canOptimizeCP( optTable, optValue, conditional.getThenSteps(), recurse ) ) {
                        break;
                    }
                    return false;
                case IConstructStep.ELEMENT_STEP:
                    element = (Element) step;
                    if( canOptimizeCP( optTable, optValue, element.getBody(), recurse ) &&
                        canOptimizeCP( optTable, optValue, element.getAttributes(), recurse ) ) {
                        break;
                    }
                    return false;
                case IConstructStep.ITERATE_STEP:
                    iterate = (Iterate) step;
                    body = iterate.getBody();
                    if( !recurse ) {
                        break;
                    }
                    else if( iterate.getColumn() == optTable ) {
                        // recurse is local. Once cleared by an iterate over optTable, nested
                        // iterates inside its body are not entered. It also stays cleared for the
                        // later steps of this same list.
                        recurse = false;
                    }
                    if( canOptimizeCP( optTable, optValue, body, recurse ) ) {
                        break;
                    }
                    return false;
                case IConstructStep.CHUNK_MARKER_STEP:
                    break;
                case IConstructStep.FLAT_VALUES_STEP:
                    // Step type 8 always blocks the optimization. Step type 6 never does.
                    return false;
                case IConstructStep.VALUE_STEP:
                    value = (Value) step;
                    entity = value.getExprEntity();
                    if( cannotOptimizeExpression( entity, optValue ) ) {
                        return false;
                    }
                    break;
                default:
                    throw new IllegalStateException( "Unknown construct step: " + step );
            }
        }
        return true;
    }

    /**
     * Checks the expression at the given operator to see if it contains any item-at
     * expressions.
     *
     * @param entity an Expression entity to search for optValue
     * @param optValue the value in optTable to optimize
     * @returns true if item-at appears in an expression that contains the column we're looking at
     */
    private static boolean cannotOptimizeExpression( IExprEntity entity, Column optValue ) {

        if( entity instanceof Expr ) {
            Expr expr = (Expr) entity;
            Function func = expr.getFunction();
            // Only an item-at whose column uses include optValue blocks; all operands are still
            // searched below.
            if( NimbleDomain.isItemAtFunction( func ) ) {
                Set columnUses = Column.getColumnUses( expr );
                if( columnUses.contains( optValue ) ) {
                    return true;
                }
            }
            int arity = expr.getArity();
            for( int i = 0; i < arity; i++ ) {
                if( cannotOptimizeExpression( expr.getOperand( i ), optValue ) ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Creates an outer flatten above the given IExtractSource.
     *
     * @param source The Extract Source the flatten will be above.
     * @param target the column the flatten is based upon
     * @param tableColumn the table column that should be flattened
     * @return Flatten the flatten operator inserted
     */
    private static Flatten insertOuterFlatten( IExtractSource source, Column target,
                                               Column tableColumn ) {
        Flatten flatten = new Flatten( source.getProgram(), null, tableColumn, Flatten.OUTER );
        flatten.putMeAbove( source, target );
        // Select pushing is disabled on the new flatten.
        flatten.setSelectPushing( false );
        return flatten;
    }

    /**
     * Deletes an optional table with null indicator and replaces references to that table with
     * conditional expressions.
     *
     * @param optTable The Column headed by the table schema to optimize
     * @param optValue The value to check for null in the optTable.
     * @param euUsers the actual parameter expressions using the optional table, may be null
     */
    private static void reduceOptionalParam( Column optTable, Column optValue, Set euUsers ) {

        ExecutionUnit eu = (ExecutionUnit) optTable.getAuthor();
        Set scannedOp = new HashSet( optTable.getAuthor().getExecutionUnit().lep.size() );
        boolean processedCP = false;
        // Copied because the reductions below change optTable's users while this loop runs.
        List users = new ArrayList( optTable.getUsers() );
        Object user;
        int size = users.size();
        for( int i = 0; i < size; i++ ) {
            user = users.get( i );
            if( user instanceof IExtractOperator ) {
                reduceOptionalTable( optTable, optValue, (IExtractOperator) user, false,
                                     scannedOp, processedCP );
                processedCP = true;
            }
            else {
                reduceOptionalTable( optTable, optValue, eu.cp );
                processedCP = true;
            }
        }
        // Actual expressions are rewritten as in optimizeOptLMatchTables.
        if( euUsers != null ) {
            Iterator uIt = euUsers.iterator();
            while( uIt.hasNext() ) {
                IExprEntity e = (IExprEntity) uIt.next();
                List keys = eu.getFormalParameters( e );
                IExprEntity updated = reduceSequence( e, optTable, optValue );
                Iterator kIt = keys.iterator();
                while( kIt.hasNext() ) {
                    Column key = (Column) kIt.next();
                    eu.setActualArgument( key, updated );
                }
            }
        }
        if( eu.isFormalParameter( optTable ) ) {
            // Done last, after every operator, eu.cp step and actual that used optTable has been
            // rewritten.
            eu.replaceFormalParam( optTable, optValue );
        }
        else {
            eu.replaceParam( optTable, optValue );
        }

    }

    /**
     * Returns true if the given table Column has users in the ExtractPrograms, false if not.
     *
     * @param optTable a Column headed by a valid table schema
     * @return true if the given table column has operator users, false if not
     */
    private static boolean hasOperatorUsers( Column optTable ) {
        Iterator users = optTable.getUsers().iterator();
        Object user;
        while( users.hasNext() ) {
            user = users.next();
            if( user instanceof IExtractOperator ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Deletes an optional table with null indicator and replaces references to that table with
     * conditional expressions.
     *
     * @param optTable The Column headed by the table schema to optimize
     * @param optValue The value to check for null in the optTable.
     * @param start the IExtractOperator to optimize the given optTable at and all its
     *              downstream operators
     * @param spliceOutFlatten if true, a flatten of the optional table that is not replaced by
     *                         a null filter is spliced out.
     * @param scannedOp Operators previously processed, can be null
     * @param epOnly if true, the ConstructProgram is not modified
     */
    private static void reduceOptionalTable( Column optTable, Column optValue,
                                             IExtractOperator start, boolean spliceOutFlatten,
                                             Set scannedOp, boolean epOnly ) {

        // Captured first, since optTable is renamed while the walk proceeds.
        ExtractProgram lep = optTable.getAuthor().getExecutionUnit().lep;
        if( hasOperatorUsers( optTable ) ) {
            // Optimize operators
            IExtractOperator op = start;
            Column renamed = null;
            boolean done = false;
            List dups = new ArrayList();
            List dupTables = new ArrayList();
            List dupValues = new ArrayList();
            while( op != null && !done ) {
                IExtractOperator next = op.getOutput();
                if( scannedOp != null ) {
                    if( scannedOp.contains( op ) ) {
                        return;
                    }
                    scannedOp.add( op );
                }
                if( !op.usesColumn( optTable ) ) {
                    op = next;
                    continue;
                }
                // Taken before the operator is changed or removed below.
                renamed = op.getOutputColumn( optTable );
                if( op.type == IExtractOperator.AUGMENT ) {
                    Augment aug = (Augment) op;
                    IExprEntity entity = aug.getExprEntity();
                    IExprEntity newEntity;
                    // When the table is the augment's main input, the whole computation is
                    // null-guarded. Otherwise only the sequence uses are reduced.
                    if( aug.getInputColumn() == optTable ) {
                        newEntity = rewriteComputation( entity, optValue );
                    }
                    else {
                        newEntity = reduceSequence( entity, optTable, optValue );
                    }
                    if( newEntity != entity ) {
                        aug.setExprEntity( newEntity );
                    }
                    aug.removeTableValueColumn( optTable );
                }
                else if( op.type == IExtractOperator.LJOIN ) {
                    LJoin join = (LJoin) op;
                    join.removeArgument( optTable );
                    IExprEntity predicate = join.getExpr();
                    if( predicate != null ) {
                        IExprEntity updated = reduceSequence( predicate, optTable, optValue );
                        if( updated != predicate ) {
                            join.setExpr( updated );
                        }
                    }
                }
                else if( op.type == IExtractOperator.LUNARYJOIN || op.type == IExtractOperator.LJOIN ) {
                    IJoinOperator join = (IJoinOperator) op;
                    IExprEntity predicate = join.getExpr();
                    if( predicate != null ) {
                        IExprEntity updated = reduceSequence( predicate, optTable, optValue );
                        if( updated != predicate ) {
                            join.setExpr( updated );
                        }
                    }
                }
                else if( op.type == IExtractOperator.MULTI_AUGMENT ) {
                    MultiAugment multiAug = (MultiAugment) op;
                    IExprEntity newEntities[] = new IExprEntity[multiAug.getNumOfExpr()];
                    boolean updated = false;
                    boolean sameTarget = multiAug.getInputColumn() == optTable;
                    IExprEntity entity;
                    for( int i = 0, size = multiAug.getNumOfExpr(); i < size; i++ ) {
                        entity = multiAug.getExprEntity( i );
                        if( sameTarget ) {
                            newEntities[i] = rewriteComputation( entity, optValue );
                        }
                        else {
                            newEntities[i] = reduceSequence( entity, optTable, optValue );
                        }
                        if( newEntities[i] != entity ) {
                            updated = true;
                        }
                    }
                    if( updated ) {
                        // Uses are detached before and reattached after the swap so the column use
                        // bookkeeping matches the new expressions.
                        multiAug.detachUses();
                        multiAug.setExprEntities( newEntities );
                        multiAug.attachUses();
                    }
                    multiAug.removeTableValueColumn( optTable );
                }
                else if( op.type == IExtractOperator.SELECT ) {
                    Select select = (Select) op;
                    if( select.getInputColumn() == optTable ) {
                        Augment selAug = rewriteToAugment( select, optValue );
                        // Downstream operators must now read the augment's value-or-null column,
                        // so optValue is switched for the rest of this walk.
                        optValue = selAug.getNewColumn();
                        //Remove the select
                        select.spliceOut( true );
                        select.getProgram().removeOperator( select );
                    }
                    else {
                        IExprEntity criteria = select.getExpr();
                        IExprEntity updated = reduceSequence( criteria, optTable, optValue );
                        if( updated != criteria ) {
                            select.setExpr( updated );
                        }
                        cleanup( select, optTable );
                    }
                }
                else if( op.type == IExtractOperator.BOX ) {
                    Box box = (Box) op;
                    if( box.isBoxed( optTable ) ) {
                        List contents = optTable.getSchema().getAllColumns( false );
                        Column[] boxed = box.getBoxedColumns();
                        // The boxed table is replaced in place by its columns. For example, boxed
                        // [a, T, b] with T = [v, w] becomes [a, v, w, b], size 2 + 3 - 1 = 4.
                        int size = contents.size() + boxed.length - 1;
                        List newBoxedList2 = new ArrayList( contents.size() +
                                                                     box.getBoxedColumns().length -
                                                                     1 );
                        Column col;
                        for( int i = 0; i < boxed.length; i++ ) {
                            col = boxed[i];
                            if( col == optTable ) {
                                newBoxedList2.addAll( contents );
                            }
                            else {
                                newBoxedList2.add( col );
                            }
                        }
                        box.setBoxedColumns( (Column[])
                                             newBoxedList2.toArray( new Column[size] ) );
                    }
                    else {
                        cleanup( op, optTable );
                    }
                }
                else if( op.type == IExtractOperator.DUP ) {
                    // A dup that only carries the table as an input column just drops it.
                    if( !cleanup( op, optTable ) ) {
                        Dup dup = (Dup) op;
                        if( dup.getOrigColumn() == optTable ) {
                            // Copy the contents of the table into their images above the
                            // dup's operand, since the table itself no longer exists.
                            Column target = dup.getInputColumn();
                            List copied = optTable.getSchema().getAllColumns( false );
                            Column col;
                            IExtractOperator insertPoint = dup.getOperand();
                            for( int i = 0, size = copied.size(); i < size; i++ ) {
                                col = (Column) copied.get( i );
                                if( col.isScalar() ) {
                                    // Scalars are copied by an augment into their images, and
                                    // nested tables by a new Dup. Each new operator is stacked on
                                    // the previous one so the copies chain.
                                    Augment copyAug = new Augment( dup.getProgram(), null, col,
                                                                   dup.getImage( col ) );
                                    copyAug.putMeAbove( insertPoint, target );
                                    insertPoint = copyAug;
                                    target = copyAug.getTargetOutputColumn();
                                }
                                else {
                                    List duppedColumns = col.getSchema().getAllColumns( true );
                                    Map imageMap =
                                            new HashMap( (int)( duppedColumns.size() / 0.75 + 1 ) );
                                    for( int j = 0, size2 = duppedColumns.size(); j < size2; j++ ) {
                                        Column c = (Column) duppedColumns.get( j );
                                        Column c2 = dup.getImage( c );
                                        imageMap.put( c, c2 );
                                    }
                                    Dup newDup = new Dup( dup.getProgram(), null, col, dup.isMove(),
                                                          imageMap );
                                    newDup.putMeAbove( insertPoint, target );
                                    insertPoint = newDup;
                                    target = newDup.getTargetOutputColumn();
                                }
                            }
                        }
                        dups.add( dup );
                        dupTables.add( dup.getImage( optTable ) );
                        dupValues.add( dup.getImage( optValue ) );
                    }
                }
                else if( op.type == IExtractOperator.FLATTEN ) {
                    Flatten flatten = (Flatten) op;
                    if( flatten.getFlattenColumn() == optTable ) {
                        // Other join types are spliced out only when spliceOutFlatten is set;
                        // either way the walk stops here.
                        if( flatten.getJoinType() == Flatten.INNER ) {
                            // Create a null test expression and use it as a SELECT filter to
                            // prevent the null rows from appearing once the flatten is
                            // removed.
                            Expr notNullTest = new Expr( NimbleDomain.FN_NOT,
                                                         new Expr( getNullTest( optValue.getDataType() ),
                                                                   optValue ) );
                            Select nullFilter = new Select( flatten.getProgram(), null,
                                                            notNullTest );
                            nullFilter.putMeAbove( op.getOperand(), op.getInputColumn() );
                            flatten.spliceOut( true );
                            flatten.getProgram().removeOperator( flatten );
                        }
                        else if( spliceOutFlatten ) {
                            // Splice out the flatten, an outer flatten is added instead.
                            flatten.spliceOut( true );
                            flatten.getProgram().removeOperator( flatten );
                        }
                        done = true;
                    }
                    else {
                        // Reached another flatten operation.
                        cleanup( op, optTable );
                    }
                }
                else if( op.type == IExtractOperator.LNEST ||
                         op.type == IExtractOperator.LUNARYUNION ) {
                    op.removeTableValueColumn( optTable );
                }
                else if( op.type == IExtractOperator.SORT ) {
                    if( op.getInputColumn() == optTable ) {
                        // The operator is removed, so the table keeps its current name downstream.
                        renamed = optTable;
                        op.spliceOut( true );
                        op.getProgram().removeOperator( op );
                    }
                    else {
                        op.removeTableValueColumn( optTable );
                    }
                }
                else if( op.type == IExtractOperator.PROJECT ) {
                    Project project = (Project) op;
                    if( project.getInputColumn() == optTable ) {
                        if( project.isReordering() ) {
                            // Reordering projections are left unchanged
                        }
                        else {
                            IExtractOperator output = project.getOutput();
                            Set projectedOutColumns = project.getProjectedOutColumns();
                            if( projectedOutColumns.contains( optValue ) ) {
                                // If the value is the only column projected out, the project is
                                // removed. Otherwise the value is kept by adding it back.
                                // Downstream projections of the table then get the value too.
                                if( projectedOutColumns.size() == 1 ) {
                                    renamed = optTable;
                                    //Remove the project
                                    project.spliceOut( true );
                                    project.getProgram().removeOperator( project );
                                }
                                else {
                                    project.addColumn( optValue );
                                }
                                // Runs from the project's former output, so it works even when the
                                // project was removed.
                                cleanupDownstreamProject( renamed, optValue, output );
                            }
                        }
                    }
                    else if( project.getTargetSchema().contains( optTable, false ) ) {
                        // Insert the table's contents directly into the project.
                        Schema projSchema = project.getTargetSchema().copy();
                        List contents = optTable.getSchema().getAllColumns( false );
                        // The table column in the target schema is replaced by its own columns on
                        // a copy, which is then installed.
                        projSchema.replace( optTable, (Column[]) contents.toArray(
                                            new Column[contents.size()] ) );
                        project.resetSchema( projSchema );
                    }
                    project.removeTableValueColumn( optTable );
                }
                else {
                    throw new IllegalStateException( "Encountered unexpected operator: " + op );
                }
                optTable = renamed;
                op = next;
            }
            int numDups = dups.size();
            for( int i = 0; i < numDups; i++ ) {
                Dup dup = (Dup) dups.get( i );
                Column dupTable = (Column) dupTables.get( i );
                // Dup branches are reduced after the main walk with the same scannedOp. A dup that
                // duplicated the whole table is removed once its branch is done.
                reduceOptionalTable( dupTable, (Column) dupValues.get( i ), dup.getOutput(),
                                     spliceOutFlatten, scannedOp, false );
                if( dupTable == dup.getDuplicateColumn() ) {
                    dup.spliceOut( true );
                    dup.getProgram().removeOperator( dup );
                }
            }
        }
        if( !epOnly ) {
            // Uses the final name optTable reached in the walk.
            reduceOptionalTable( optTable, optValue, lep.getExecutionUnit().cp );
        }
    }

    /**
     * Deletes an optional table with null indicator and replaces references to that table with
     * conditional expressions.
     *
     * @param optTable The Column headed by the table schema to optimize
     * @param optValue The value to check for null in the optTable.
     * @param stepList The construct program body to iterate over
     */
    private static void reduceOptionalTable( Column optTable, Column optValue,
                                             StepList stepList ) {

        IConstructStep step;
        Conditional conditional;
        Iterate iterate;
        StepList body;
        Value value;
        Element element;
        Attribute attribute;
        IExprEntity entity;
        IExprEntity condition;
        for( int i = 0; i < stepList.size(); i++ ) {
            step = stepList.get( i );
            switch( step.getType() ) {
                case IConstructStep.ATTRIBUTE_STEP:
                    attribute = (Attribute) step;
                    reduceOptionalTable( optTable, optValue, attribute.getValue() );
                    break;
                case IConstructStep.CONDITIONAL_STEP:
                    conditional = (Conditional) step;
                    condition = conditional.getExpression();
                    // The condition is rewritten only when it reads optTable; both branches are
                    // always walked.
                    if( Column.getColumnUses( condition ).contains( optTable ) ) {
                        IExprEntity updated = reduceSequence( condition, optTable, optValue );
                        if( updated != condition ) {
                            conditional.setExpression( updated );
                        }
                    }
                    reduceOptionalTable( optTable, optValue, conditional.getElseSteps() );
                    reduceOptionalTable( optTable, optValue, conditional.getThenSteps() );
                    break;
                case IConstructStep.ELEMENT_STEP:
                    element = (Element) step;
                    reduceOptionalTable( optTable, optValue, element.getBody() );
                    reduceOptionalTable( optTable, optValue, element.getAttributes() );
                    break;
                case IConstructStep.ITERATE_STEP:
                    iterate = (Iterate) step;
                    body = iterate.getBody();
                    if( iterate.getColumn() == optTable ) {
                        if( hasValueStepsOnly( body ) ) {
                            //We can eliminate the iterate and splice in the body
                            stepList.remove( i );
                            stepList.add( i, body );
                            // The spliced steps are skipped. For example, a 3-step body spliced at
                            // i = 2 fills 2..4 and i becomes 4, so the loop resumes at 5. For an
                            // empty body i drops by one, so the step that shifted into slot i is
                            // visited next.
                            i += body.size() - 1;
                        }
                        else {
                            conditional =
                                    new Conditional( iterate.getContainingExecutionUnit() );
                            // A body with other than value steps is kept and guarded by
                            // not(isnull(value)), so it still runs at most once.
                            Expr nullTest = new Expr( getNullTest( optValue.getDataType() ),
                                                      optValue );
                            conditional.setExpression(
                                    new Expr( NimbleDomain.FN_NOT, nullTest ) );
                            conditional.setThenSteps( body );
                            stepList.remove( i );
                            stepList.add( i, conditional );
                        }
                    }
                    else {
                        reduceOptionalTable( optTable, optValue, body );
                    }
                    break;
                case IConstructStep.CHUNK_MARKER_STEP:
                case IConstructStep.FLAT_VALUES_STEP:
                    break;
                case IConstructStep.VALUE_STEP:
                    value = (Value) step;
                    entity = value.getExprEntity();
                    if( Column.getColumnUses( entity ).contains( optTable ) ) {
                        IExprEntity updated = reduceSequence( entity, optTable, optValue );
                        if( updated != entity ) {
                            value.setExprEntity( updated );
                        }
                    }
                    break;
                default:
                    throw new IllegalStateException( "Unknown construct step: " + step );
            }
        }
    }

    /**
     * Removes the table column from the operator if it is one of the operator's input columns.
     *
     * @param op IExtractOperator to clean up
     * @param optTable the table column to remove
     * @return true if the column was removed, false if not
     */
    private static boolean cleanup( IExtractOperator op, Column optTable ) {

        // Only input columns are removed; other uses are left unchanged.
        if( op.getInputColumns().contains( optTable ) ) {
            op.removeTableValueColumn( optTable );
            return true;
        }
        return false;
    }

    /**
     * Checks if the given stepList only contains value steps. If the stepList is empty, this returns
     * true.
     *
     * @param stepList to check
     * @return true if stepList only contains value steps, false if not
     */
    private static boolean hasValueStepsOnly( StepList stepList ) {

        for( int i = 0; i < stepList.size(); i++ ) {
            IConstructStep step = stepList.get( i );
            if( step.getType() != IConstructStep.VALUE_STEP ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Follows the given table Column downstream and adds the value column to projections whose
     * input is the table. Dups of the table are followed as well.
     *
     * @param table Downstream Column of the table column
     * @param value the value column of the table
     * @param start IExtractOperator to start from
     */
    private static void cleanupDownstreamProject( Column table, Column value,
                                                  IExtractOperator start ) {

        IExtractOperator op = start;
        Column dTable;
        Column dValue;
        while( op != null ) {
            if( op.usesColumn( table ) ) {
                if( op.type == IExtractOperator.PROJECT ) {
                    Project project = (Project) op;
                    table = project.getRenamedColumn( table );
                    // The value is added only where the project's main input is the renamed table.
                    if( project.getInputColumn() == table ) {
                        project.addColumn( value );
                    }
                }
                else if( op.type == IExtractOperator.DUP ) {
                    Dup dup = (Dup) op;
                    table = dup.getRenamedColumn( table );
                    if( dup.getOrigColumn() == table ||
                        dup.getOrigColumn().getSchema().contains( table, true ) ) {
                        dTable = dup.getImage( table );
                        dValue = dup.getImage( value );
                        // Dup branches are followed recursively with the images of both table and
                        // value.
                        cleanupDownstreamProject( dTable, dValue, dup );
                    }
                }
                table = op.getOutputColumn( table );
            }
            op = op.getOutput();
        }
    }

    /**
     * Inserts a withcolumns operator below the given select operator and redirects the
     * downstream uses of optValue to its new column.
     *
     * @param select Select operator to perform replacement on
     * @param optValue the value column that will be checked for null values
     * @returns the new Augment operator
     */
    private static Augment rewriteToAugment( Select select, Column optValue) {
        IExprEntity entity = select.getExpr();
        // The new column holds optValue where the select criteria hold and null otherwise.
        DataType type = optValue.getDataType();
        Function ifFunc = getIfFunction( type );
        Literal nullLit = NimbleDomain.getNullLiteral( type );
        IExprEntity augExpr;
        // A Column criterion is tested the same way as any other criterion expression.
        if( entity instanceof Column || entity instanceof Expr ) {
            // The result is if(isnull(v), null, if(criteria, v, null)), so the new column is null
            // both when the value is null and when the select criteria fail.
            Expr entityTest = new Expr( ifFunc );
            entityTest.addOperand( entity );
            entityTest.addOperand( optValue );
            entityTest.addOperand( nullLit );
            Expr ifThenElse = new Expr( ifFunc );
            Expr nullTest = new Expr( getNullTest( type ), optValue );
            ifThenElse.addOperand( nullTest );
            ifThenElse.addOperand( NimbleDomain.getNullLiteral( type ) );
            ifThenElse.addOperand( entityTest );
            augExpr = ifThenElse;
        }
        else {
            throw new IllegalStateException( "Cannot compute " + entity + " with an augment" );
        }
        Augment augment = new Augment( select.getProgram(), null, augExpr, "selToAug" );
        // The augment goes above the select's operand, that is below the select, so it sees the
        // same rows the select did.
        augment.putMeAbove( select.getOperand(), select.getInputColumn() );
        Column newCol = augment.getNewColumn();
        // Take care of columns being used in downstream operators or CP
        ExecutionUnit eu = select.getProgram().getExecutionUnit();
        // Uses of optValue from the augment's output downstream, including eu.cp, are redirected
        // to the new column.
        eu.replaceLogicalDownstreamColumnUses( augment.getOutput(),
                                               Collections.singletonMap( optValue, newCol ) );
        return augment;
    }

    /**
     * Transforms the expression entity using the optValue given such that any null value will
     * result in a null value.
     *
     * @param entity the expression to execute using the optValue
     * @param optVal the column that must have a non-null value in order for the expression to
     *               execute.
     * @returns an expression entity
     */
    private static IExprEntity rewriteComputation( IExprEntity entity, Column optVal ) {
        IExprEntity newEntity = entity;
        if( entity instanceof Expr ) {
            // Assuming data type is the same
            DataType type = optVal.getDataType();
            Expr ifThenElse = new Expr( getIfFunction( type ) );
            Expr nullTest = new Expr( getNullTest( type ), optVal );
            ifThenElse.addOperand( nullTest );
            ifThenElse.addOperand( NimbleDomain.getNullLiteral( type ) );
            ifThenElse.addOperand( entity );
            newEntity = ifThenElse;
        }
        return newEntity;
    }

    /**
     * Removes sequences from the expressions and replaces the table dependent parts with the
     * value stored on the optTable.
     *
     * @param entity the expression to reduce
     * @param optTable the table that should be replaced
     * @param optValue the value of the optTable
     * @return an expression without sequence constructs
     */
    private static IExprEntity reduceSequence( IExprEntity entity, Column optTable,
                                               Column optValue ) {
        if( !( entity instanceof Expr ) ) {
            return entity;
        }
        Expr expr = (Expr) entity;
        List operands = new ArrayList( expr.getArity() );
        // Operands are reduced first, bottom up, so the tests below see operands that are already
        // reduced. That is why a Sequence operand is looked for in the operands list and not in
        // expr.
        for( int i = 0, arity = expr.getArity(); i < arity; i++ ) {
            operands.add( reduceSequence( expr.getOperand( i ), optTable, optValue ) );
        }

        Function func = expr.getFunction();
        // Typical cases:
        // empty(sequence) -> if(isnull(value)) then true else false
        // count(sequence) -> if(isnull(value)) then 0 else 1
        if( NimbleDomain.isEmptyFunction( func ) ) {
            Object operand = operands.get( 0 );
            if( operand instanceof Sequence ) {
                Sequence seq = (Sequence) operand;
                if( seq.getTable() == optTable ) {
                    Function nullTest = getNullTest( optValue.getDataType() );
                    Function ifFunc = NimbleDomain.FN_IF_BOOLEAN;
                    expr = new Expr( ifFunc );
                    expr.addOperand( new Expr( nullTest, optValue ) );
                    expr.addOperand( NimbleDomain.TRUE );
                    expr.addOperand( NimbleDomain.FALSE );
                    return expr;
                }
            }
        }
        else if( NimbleDomain.isAggregateFunction( func ) ) {
            Object operand0 = operands.get( 0 );
            if( operand0 instanceof Sequence ) {
                Sequence seq = (Sequence) operand0;
                if( seq.getTable() == optTable ) {
                    // if( optValue is null ) then
                    //    null
                    // else
                    //    value
                    DataType retType = func.getReturnType();
                    Literal literalNull = NimbleDomain.getNullLiteral( retType );
                    Function nullTest = getNullTest( optValue.getDataType() );
                    Function ifFunc = getIfFunction( retType );
                    expr = new Expr( ifFunc );
                    Expr condition = new Expr( nullTest, optValue );
                    expr.addOperand( condition );
                    if( NimbleDomain.isCountFunction( func ) ) {
                        // The count is 0 when the value is null and 1 otherwise.
                        expr.addOperand( new Literal( NimbleDomain.DT_INTEGER, new Integer( 0 ) ) );
                        expr.addOperand( new Literal( NimbleDomain.DT_INTEGER, new Integer( 1 ) ) );
                    }
                    else {
                        expr.addOperand( literalNull );
                        expr.addOperand( seq.getColumn() );
                    }
                    return expr;
                }
            }
        }
        else if( NimbleDomain.isSequenceComparisonFunction( func ) ) {
            Object operand0 = operands.get( 0 );
            Object operand1 = operands.get( 1 );
            if( ( operand0 instanceof Sequence ) &&
                ( ( (Sequence) operand0 ).getTable() == optTable ) ) {
                Sequence seq = (Sequence) operand0;
                // A sequence-constructor on the other side becomes a plain value comparison with
                // its first operand. Otherwise the column is cast back to a singleton sequence.
                if( ( operand1 instanceof Expr ) &&
                    ( NimbleDomain.isSequenceFunction(  ( (Expr)operand1 ).getFunction() ) ) ) {
                    Expr expr1 = (Expr) operand1;
                    expr = new Expr( NimbleDomain.getValueComparisonFunction( func ) );
                    expr.addOperand( seq.getColumn() );
                    expr.addOperand( expr1.getOperand( 0 ) );
                }
                else {
                    Expr seqCast = new Expr( getSequenceCastFunction( seq.getColumn().getDataType() ),
                                              seq.getColumn() );
                    expr = new Expr( func, seqCast, (IExprEntity) operand1 );
                }
                return expr;
            }
            else if( ( operand1 instanceof Sequence ) &&
                ( ( (Sequence) operand1 ).getTable() == optTable ) ) {
                Sequence seq = (Sequence) operand1;
                if( ( operand0 instanceof Expr ) &&
                    ( NimbleDomain.isSequenceFunction(  ( (Expr)operand0 ).getFunction() ) ) ) {
                    Expr expr0 = (Expr) operand0;
                    expr = new Expr( NimbleDomain.getValueComparisonFunction( func ) );
                    expr.addOperand( expr0.getOperand( 0 ) );
                    expr.addOperand( seq.getColumn() );
                }
                else {
                    Expr seqCast = new Expr( getSequenceCastFunction( seq.getColumn().getDataType() ),
                                              seq.getColumn() );
                    expr = new Expr( func, (IExprEntity) operand0, seqCast );
                }
                return expr;
            }
        }
        else if( NimbleDomain.isValueFunction( func ) ) {
            // The first operand is always cast to Sequence.
            Sequence seq = (Sequence) operands.get( 0 );
            if( seq.getTable() == optTable ) {
                return seq.getColumn();
            }
            return expr;
        }
        else if( NimbleDomain.isEBVFunction( func ) &&
                 operands.get( 0 ) instanceof Sequence &&
                 ( (Sequence) operands.get( 0 ) ).getTable() == optTable ) {
            // if (isnull(column )) then false else true
            Expr nullTest = new Expr( getNullTest( optValue.getDataType() ), optValue );
            Expr ifThenElse = new Expr( NimbleDomain.FN_IF_BOOLEAN );
            ifThenElse.addOperand( nullTest );
            ifThenElse.addOperand( NimbleDomain.FALSE );
            ifThenElse.addOperand( NimbleDomain.TRUE );
            return ifThenElse;
        }

        // Create a new expression if needed
        boolean updated = false;
        IExprEntity operand;
        for( int i = 0, size = operands.size(); i < size; i++ ) {
            operand = (IExprEntity) operands.get( i );
            if( operand != expr.getOperand( i ) ) {
                updated = true;
                break;
            }
        }
        if( !updated ) {
            // Returning the same instance when no operand changed matters, because every caller
            // compares the result with the original by identity and calls a setter only when they
            // differ.
            return expr;
        }
        return new Expr( func, operands );
    }

    /**
     * Returns a null test function based on the given DataType.
     *
     * @param type the DataType to return a null check function for
     * @return a null check function
     */
    private static Function getNullTest( DataType type ) {
        // Only the six scalar types have a null test; any other type throws.
        if( type.equals( NimbleDomain.DT_BOOLEAN )
            || type.equals( NimbleDomain.DT_INTEGER )
            || type.equals( NimbleDomain.DT_FLOAT )
            || type.equals( NimbleDomain.DT_DECIMAL )
            || type.equals( NimbleDomain.DT_STRING )
            || type.equals( NimbleDomain.DT_DATETIME ) ) {
            return NimbleDomain.DOMAIN.getISNULLFunction( type );
        }
        throw new IllegalStateException(  "Unsupported type : " + type );
    }

    /**
     * Returns a conditional function based on the given DataType.
     *
     * @param type the DataType to return a conditional function for
     * @return a conditional function
     */
    private static Function getIfFunction( DataType type ) {
        // Same six types as getNullTest; any other type throws.
        if( type.equals( NimbleDomain.DT_BOOLEAN ) ) {
            return NimbleDomain.FN_IF_BOOLEAN;
        }
        else if( type.equals( NimbleDomain.DT_INTEGER ) ) {
            return NimbleDomain.FN_IF_INTEGER;
        }
        else if( type.equals( NimbleDomain.DT_FLOAT ) ) {
            return NimbleDomain.FN_IF_FLOAT;
        }
        else if( type.equals( NimbleDomain.DT_DECIMAL ) ) {
            return NimbleDomain.FN_IF_DECIMAL;
        }
        else if( type.equals( NimbleDomain.DT_STRING ) ) {
            return NimbleDomain.FN_IF_STRING;
        }
        else if( type.equals( NimbleDomain.DT_DATETIME ) ) {
            return NimbleDomain.FN_IF_DATETIME;
        }
        throw new IllegalStateException(  "Unsupported type : " + type );
    }

    /**
     * Returns a sequence cast function based on the given DataType.
     * This allows the converting a value to a singleton sequence.
     * 
     * @param type the DataType to return a function for
     * @return a single item sequence cast function
     */
    private static Function getSequenceCastFunction( DataType type ) {
        // Same six types as getNullTest; any other type throws.
        if( type.equals( NimbleDomain.DT_BOOLEAN ) ) {
            return NimbleDomain.FN_SEQUENCE_BOOLEAN;
        }
        else if( type.equals( NimbleDomain.DT_INTEGER ) ) {
            return NimbleDomain.FN_SEQUENCE_INTEGER;
        }
        else if( type.equals( NimbleDomain.DT_FLOAT ) ) {
            return NimbleDomain.FN_SEQUENCE_FLOAT;
        }
        else if( type.equals( NimbleDomain.DT_DECIMAL ) ) {
            return NimbleDomain.FN_SEQUENCE_DECIMAL;
        }
        else if( type.equals( NimbleDomain.DT_STRING ) ) {
            return NimbleDomain.FN_SEQUENCE_STRING;
        }
        else if( type.equals( NimbleDomain.DT_DATETIME ) ) {
            return NimbleDomain.FN_SEQUENCE_DATETIME;
        }
        throw new IllegalStateException(  "Unsupported type : " + type );
    }
}
