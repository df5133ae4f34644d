package com.prilelin.nie.compiler;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.prilelin.nie.compiler.qp.Attribute;
import com.prilelin.nie.compiler.qp.Augment;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Conditional;
import com.prilelin.nie.compiler.qp.Dup;
import com.prilelin.nie.compiler.qp.Element;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.ExtractProgram;
import com.prilelin.nie.compiler.qp.Flatten;
import com.prilelin.nie.compiler.qp.IConstructStep;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.Iterate;
import com.prilelin.nie.compiler.qp.MultiAugment;
import com.prilelin.nie.compiler.qp.PCallEU;
import com.prilelin.nie.compiler.qp.PDependentJoin;
import com.prilelin.nie.compiler.qp.PIteratorAsLeaf;
import com.prilelin.nie.compiler.qp.PMaterialize;
import com.prilelin.nie.compiler.qp.PMergeJoin;
import com.prilelin.nie.compiler.qp.PNAP;
import com.prilelin.nie.compiler.qp.PNestedLoopJoin;
import com.prilelin.nie.compiler.qp.PRelData;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Select;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.nie.compiler.qp.StepList;
import com.prilelin.nie.compiler.qp.Value;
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
import java.util.Random;
import java.util.Set;

/**
 * Helps select places in the query to materialize. 
 */
public final class Materialization {

    /**
     * Entry in materializedTables meaning the canonical column is fully materialized, so even a
     * copying Dup needs no new PMaterialize. addMaterializeForColumn compares states with ==, so
     * every state stored must be this very object rather than an equal Integer.
     */
    private static final Integer MAT_ALL = new Integer(0);
    /**
     * Entry meaning the column was materialized or has already been handed to a reader, but a Dup
     * that copies rather than moves it (matOnlyIfDup) must still insert a PMaterialize. Most
     * operators downgrade their materialized inputs to this state once they have read them.
     */
    private static final Integer MAT_EXCEPT_DUP = new Integer(1);

    
    /**
     * Helper method to invoke the materialization phase of the query 
     * program.
     * @param qp
     * @throws LocalizedException
     */
    public static void invoke(QueryProgram qp) throws LocalizedException {

        /* Sanity check the query program */
        qp.sanity();
        
        /* 
         * If the extract program is empty, there is nothing to materialize 
         */
        ExecutionUnit eu = qp.getTopLevelExecutionUnit();
        // With an empty top-level extract program every later phase is skipped, including setting
        // the MATERIALIZATION compilation state and the closing sanity check.
        if (eu.pep.isEmpty()) {
            return;
        }
        
        /*
         * Resolve conflicts between the use of an iterator column in the 
         * pipeline execution plan and its use in the construct program 
         */
        resolveIteratorConflicts(eu);
        
        // Find constraints in the pipeline and add materialize to satisfy them
        checkPipelineSatisfiability(qp);

        // Go through and add materialize
        addMaterialize(eu);
        
        /*
         * For empirical purposes, allows random materialization based on the
         * qp pragma
         */
        randMaterialize(qp);
        
        /* Mark compilation complete */
        qp.setCompilationState(QueryCompiler.MATERIALIZATION);
        
        /* Sanity check the query program */
        qp.sanity();
    }
    
    /**
     * Resolve conflicts between the use of an iterator column in the executor
     * and the construct program. Conflicts can arise when an output column has
     * been iterated over within the construct program, and has also been read
     * within the executor. The conflict is resolved by applying an 
     * explicit Dup to the column. 
     */
    private static void resolveIteratorConflicts(ExecutionUnit eu) {
        
        // Extract-program pass: each Select, Augment and nested loop join expression is checked on
        // its own with no outer context, so only a table read twice inside one expression node
        // gets a Dup.
        resolveIteratorConflicts(eu.pep);
        
        // Construct-program pass: the set starts empty and holds the Iterate columns enclosing the
        // current step, so an expression inside an Iterate body that reads the iterated table gets
        // a Dup above the extract program's root.
        resolveIteratorConflicts(eu.cp, new HashSet());
    }
    
    /**
     * Recursive walk of construct steps, depth first in step order, covering attribute values,
     * element attributes and bodies, iterate bodies and both conditional branches. Value and
     * Conditional expressions are checked against the enclosing iterators with a null operator,
     * which makes the expression overload place any Dup above the extract program root.
     */
    private static void resolveIteratorConflicts(StepList cp, Set iterators) {
        // Dups for every step, however deeply nested, go into the extract program of the execution
        // unit that owns this step list.
        ExtractProgram ep = cp.getContainingExecutionUnit().pep;
        for (int i = 0, n = cp.size(); i < n; i++) {
            IConstructStep step = cp.get(i);
            switch (step.getType()) {
            case IConstructStep.ATTRIBUTE_STEP: {
                Attribute attr = (Attribute) step;
                resolveIteratorConflicts(attr.getValue(), iterators);
                break;
            }
            case IConstructStep.ELEMENT_STEP: {
                Element el = (Element) step;
                resolveIteratorConflicts(el.getAttributes(), iterators);
                resolveIteratorConflicts(el.getBody(), iterators);
                break;
            }
            case IConstructStep.ITERATE_STEP: {
                Iterate itr = (Iterate) step;
                // add iterator column
                iterators.add(itr.getColumn());
                resolveIteratorConflicts(itr.getBody(), iterators);
                // remove iterator column
                iterators.remove(itr.getColumn());
                break;
            }
            case IConstructStep.VALUE_STEP: {
                IExprEntity value = ((Value) step).getExprEntity();
                // Only compound expressions can hold Sequence operands to rewrite; any other
                // entity is left as it is.
                if (value instanceof Expr) {
                    resolveIteratorConflicts(ep, null, (Expr) value, iterators);
                }
                break;
            }
            case IConstructStep.CONDITIONAL_STEP: {
                Conditional cond = (Conditional) step;
                IExprEntity expr = cond.getExpression();
                if (expr instanceof Expr) {
                    resolveIteratorConflicts(ep, null, (Expr) expr, iterators);
                }
                resolveIteratorConflicts(cond.getThenSteps(), iterators);
                resolveIteratorConflicts(cond.getElseSteps(), iterators);
                break;
            }
            }
        }
    }
    
    /**
     * Visits operators by index; only Select, Augment and nested loop join carry an expression to
     * check, and every other operator type is skipped. The empty context set means a conflict
     * needs two reads of the same table among the operands of one expression node.
     */
    private static void resolveIteratorConflicts(ExtractProgram ep) {
        for (int i = 0, n = ep.getOperators().size(); i < n; i++) {
            IExprEntity expr;
            IExtractOperator op = ep.getOperator(i);
            if (op.type == IExtractOperator.SELECT) {
                expr = ((Select) op).getExpr();
            } else if (op.type == IExtractOperator.AUGMENT) {
                expr = ((Augment) op).getExprEntity();
            } else if (op.type == IExtractOperator.PNESTED_LOOP_JOIN) {
                expr = ((PNestedLoopJoin) op).getExpr();
            } else continue;
            if (expr instanceof Expr) {
                resolveIteratorConflicts(ep, op, (Expr) expr, 
                        Collections.EMPTY_SET);
            }
        }
    }
    
    /**
     * Scans the operands of one expression node. localUsage is fresh per node and is not passed
     * into nested expressions, which receive only contextUsage. So f(seq(T,a), seq(T,b)) rewrites
     * its second operand, while f(seq(T,a), g(seq(T,b))) with an empty context rewrites neither.
     * Every repeat after the first gets its own Dup, since the table stays in localUsage.
     */
    private static void resolveIteratorConflicts(ExtractProgram ep, 
            IExtractOperator op, Expr expr, Set contextUsage) {
        Set localUsage = new HashSet();
        for (int i = 0, n = expr.getArity(); i < n; i++) {
            IExprEntity e = expr.getOperand(i);
            if (e instanceof Sequence) {
                Sequence seq = (Sequence) e;
                Column table = seq.getTable();
                if (localUsage.contains(table) || 
                        contextUsage.contains(table)) {
                    IExtractOperator operand;
                    // A null operator means the expression came from the construct program, so the
                    // duplicate is taken from the output of the extract program's root.
                    if (op == null) {
                        operand = ep.getRootOperator();
                    } else {
                        // Otherwise the table comes from the operator's first input. The exception
                        // is a nested loop join whose right input's root schema holds the table;
                        // then the Dup goes on the right input.
                        operand = op.getOperand(0);
                        if (op instanceof PNestedLoopJoin) {
                            Schema rhs = op.getOperand(1).getRootSchema();
                            if (rhs.contains(table, false)) {
                                operand = op.getOperand(1);
                            }
                        }
                    }
                    // The Dup targets the column whose schema directly holds the table, found by
                    // searching down from the chosen input's root output column, and is placed
                    // above that input.
                    Column root = operand.getRootOutputColumn();
                    Column target = getContainingColumn(root, table);
                    Dup dup = new Dup(ep, null, table);
                    dup.putMeAbove(operand, target);
                    // The Sequence is rebuilt over the Dup's copy of the table and the copy's
                    // image of the original inner column, so this read no longer shares a stream
                    // with the earlier read.
                    Column dupTable = dup.getDuplicateColumn();
                    Column dupColumn = dup.getImage(seq.getColumn());
                    expr.setOperand(i, new Sequence(dupTable, dupColumn));
                } else {
                    // First read of this table at this node; any later sibling operand reading it
                    // will conflict.
                    localUsage.add(table);
                }
            } else if (e instanceof Expr) {
                resolveIteratorConflicts(ep, op, (Expr) e, contextUsage);
            }
        }
    }
    
    /**
     * Depth-first search below container for the table-valued column whose own schema directly
     * lists column, comparing by identity. For root R with schema (a, T) and T's schema (b, U),
     * getContainingColumn(R, U) checks a and T at R's level, recurses into T, finds U and returns
     * T. Returns null when column is nowhere below container.
     */
    private static Column getContainingColumn(Column container, Column column) {
        Schema schema = container.getSchema();
        for (int i = 0, n = schema.size(); i < n; i++) {
            Column temp = schema.getColumn(i);
            if (temp == column) {
                return container;
            } 
            if (temp.isTableValued()) {
                Column res = getContainingColumn(temp, column);
                if (res != null) {
                    return res;
                }
            }
        }
        return null;
    }
    
    /**
     * Checks for various conditions that could stall the pipeline. These are:
     *      1. All the scalars that follow a table-valued expression.
     *      2. For a prefetch, all the columns starting with the first
     *         non-null column.
     *      3. An out-of-order input along a code path.
     *      4. A column is already consumed.
     */
    private static void checkPipelineSatisfiability(QueryProgram qp) {
        
        /* Set of the columns marked for materialization */
        Set materialized = new HashSet();
        
        /* Get leaf operators */
        List leafOperators = new ArrayList();
        // Leaf operators are collected from every execution unit, not only the top-level one:
        // relational data access operators and PNAP_2 operators.
        for (int i = 0, n = qp.getNumExecutionUnits(); i < n; i++) {
            ExecutionUnit eu = qp.getExecutionUnit(i);
            for (int j = 0, m = eu.pep.size(); j < m; j++) {
                IExtractOperator op = eu.pep.getOperator(j);
                if (op.isRelDataAccessOp() || 
                        op.type == IExtractOperator.PNAP_2) {
                    leafOperators.add(op);
                }
            }
        }
        
        // Check the PNAP leaves for scalars that follow table columns
        for (int i = 0, leafCount = leafOperators.size(); i < leafCount; i++) {
            // Scalar-after-table marking applies only to PNAP_2 leaves; relational leaves take
            // part only in the ordering and consumption checks that follow.
            IExtractOperator op = (IExtractOperator) leafOperators.get(i);
            if (op.type == IExtractOperator.PNAP_2) {
                checkForScalarsAfterTables(op.getRootSchema(), materialized);
            }
        }

        // Map containing all table columns mapping to a list of other table columns.
        // which are constrained to be materialized first.
        Map orderingConstraints = new HashMap();
        
        // Each leaf adds an entry for its root output column, and for every table column below it,
        // that directly holds two or more constrained tables. The entry lists those tables in
        // schema order, keyed by the containing column.
        for (int i=0, constraintLeafCount = leafOperators.size(); i < constraintLeafCount; i++) {
            IExtractOperator op = (IExtractOperator) leafOperators.get(i);
            extractOrderingConstraints(op, orderingConstraints);
        }
                
        // Handle the last point
        markConsumedTables(qp, materialized);
                
        // get a list of the tables in the order they're accessed
        StepList cp = qp.getTopLevelExecutionUnit().cp;
        // Access order comes from the top-level construct program only, with repeats kept, so a
        // table read twice appears twice.
        List tableAccessPattern = extractTableAccessPattern(cp);
                    
        // for each, check if the ordering is okay
        // For example, if right, left means that right table will encounter left first.
        // if the accessorder encounters them in the order left, right, then materialize right
        // if they're encountered in the order right, left, then materialize both.
        for (Iterator itr = orderingConstraints.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry) itr.next();
            Column container = (Column) entry.getKey();
            List orderingConstraint = (List) entry.getValue();
            Map positions = new HashMap();
            for (int i=0, constraintSize = orderingConstraint.size(); i < constraintSize; i++) {
                positions.put(orderingConstraint.get(i), new Integer(i));
            }

            // Starts below every index, so the first constrained table met is always in order.
            int lastPosition = -1;
            for (int i = 0, patternSize = tableAccessPattern.size(); i < patternSize; i++) {
                Column table = (Column) tableAccessPattern.get(i);
                
                Integer position =  (Integer) positions.get(table);
                
                // if the table is not in the ordering list, continue
                if (position == null) {
                    // Tables outside this container's constraint do not affect its order.
                    continue;
                }
                
                if (position.intValue() <= lastPosition) {
                    // out of order, need to materialize
                    
                    // materialize the table that has the later access position
                    // as well as all the tables it encountered previously
                    Column lastTable = (Column) orderingConstraint.get(lastPosition);
                    
                    // Every table-valued column before lastTable in the container's schema is
                    // marked, including nullable tables that the constraint list left out.
                    Schema schema = container.getSchema();
                    for (int j = 0, m = schema.size(); j < m; j++) {
                        Column column = schema.getColumn(j);
                        if (column == lastTable) {
                            break;
                        }
                        if (column.isTableValued()) {
                            markForMaterialization(column, materialized);
                        }
                    }
                    
                    // An equal position means the same table is read again after itself, as in
                    // pattern B, B, so lastTable is marked as well.
                    if (position.intValue() == lastPosition) {
                        markForMaterialization(lastTable, materialized);
                    }
                    // otherwise materialize everything up to but not including the last
                } else {
                    // key point, we don't need to materialize.
                    lastPosition = position.intValue();
                }
            }
        }
        
        /* Add materialization for the marked columns of each leaf */
        for (int i = 0, leafTotal = leafOperators.size(); i < leafTotal; i++) {
            
            /* Get the leaf operator */
            IExtractOperator op = (IExtractOperator) leafOperators.get(i);
            
            /* Check relational data access operator */
            if (op instanceof PRelData) {
                // Relational leaves get PMaterialize operators inserted above them; any other leaf
                // here is a PNAP_2 and records the marks on itself.
                addMaterialize((PRelData) op, op.getRootSchema(), materialized);
            } else {
                addMaterialize((PNAP) op, op.getRootSchema(), materialized);
            }
        }    
    }
    
    /**
     * Extract the order in which tables are accessed as a list.
     * Each time a column is accessed by an Iterate or by column sequence, it records
     * the order. 
     */
    private static List extractTableAccessPattern(StepList cp) {
        List accessPattern = new ArrayList();
        extractTableAccessPattern(cp, accessPattern);
        return accessPattern;
    }
    
    /**
     * Records, in construct step order, the table of each Iterate step and the tables read by
     * Value and Conditional expressions. A step's nested step lists are visited after the step's
     * own entry, so a Conditional's test comes before the tables read in its branches.
     */
    private static void extractTableAccessPattern(StepList steps, List accessPattern) {
        for (int i=0, n = steps.size(); i < n; i++) {
            IConstructStep step= steps.get(i);
                        
            switch (step.getType()) {
            case IConstructStep.VALUE_STEP:
                IExprEntity expr = ((Value) step).getExprEntity();
                extractTableAccessPattern(expr, accessPattern);
                break;
            case IConstructStep.ITERATE_STEP:
                accessPattern.add(((Iterate) step).getColumn());
                break;
            case IConstructStep.CONDITIONAL_STEP:
                expr = ((Conditional) step).getExpression();
                extractTableAccessPattern(expr, accessPattern);
                break;
                
            }    
            
            for (int j=0, m = step.getNumStepLists(); j < m; j++) {
                StepList nestedStepList = step.getStepList(j);
                
                extractTableAccessPattern(nestedStepList, accessPattern);
            }
        }
    }
    
    /**
     * Example: for f(seq(A), seq(B)) the walk starts at the last operand and records B, then A,
     * then B once more, giving B, A, B. With constraint [A, B] the second B is at an equal
     * position, so both A and B get marked. Non-Sequence operands are recursed in the same
     * right-to-left order, and entities that are not expressions add nothing.
     */
    private static void extractTableAccessPattern(IExprEntity e, List accessPattern) {
        if (e instanceof Expr) {
            
            /* Get the expression */
            Expr expr = (Expr) e;
            
            /* 
             * Record the tables from the last operand to the first. When
             * more than one table-valued operand is present, the table of
             * the last table-valued operand is recorded once more.
             */
            int sequences = 0;
            IExprEntity last = null;
            for (int i = expr.getArity() - 1; i >= 0; i--) {
                IExprEntity operand = expr.getOperand(i);
                if (operand instanceof Sequence) {
                    // last ends up as the first Sequence met, which is the right-most table
                    // operand.
                    if (sequences++ == 0)
                        last = operand;
                    accessPattern.add(((Sequence)operand).getTable());
                } else {
                    extractTableAccessPattern(operand, accessPattern);
                }
            }
            if (sequences > 1) {
                accessPattern.add(((Sequence)last).getTable());
            }
        }
    }
    
    private static void extractOrderingConstraints(IExtractOperator op, Map constraints) {
        extractOrderingConstraints(op, op.getRootOutputColumn(), constraints);
    }

    /**
     * Builds, for table, the list of its directly nested table columns, in schema order, recursing
     * first into each nested table. Under a relational leaf nullable tables are left out of the
     * list; under any other leaf every nested table counts. Lists of zero or one table are
     * dropped, since a single table cannot be met out of order.
     */
    private static void extractOrderingConstraints(IExtractOperator op, Column table, Map constraints) {
        List constraint = new ArrayList();
        PRelData pRel = null;
        
        if (op.isRelDataAccessOp()) {
            pRel = (PRelData) op;
        }
        Schema schema = table.getSchema();
        for (int i = 0, n = schema.size(); i < n; i++) {
            Column column = schema.getColumn(i);
            if (column.isTableValued()) {
                extractOrderingConstraints(op, column, constraints);
                if (pRel == null) {
                    constraint.add(column);
                }
                else {
                    if (!pRel.isNullable(column)) {
                        // if table doesn't allow nulls, then it must be a constraint
                        constraint.add(column);
                    }
                }
            }               
        }
         
        if (constraint.size() > 1) {
            constraints.put(table, constraint);
        }
    }
    
    /**
     * Marks a table column and, recursively, every table nested in it; scalar columns are ignored.
     * Stopping at an already marked column also stops the recursion below it. This loses nothing,
     * since this is the only place columns enter the set and marking a column always marks its
     * whole subtree at once.
     */
    private static void markForMaterialization(Column column, Set materialized) {
        if (column.isTableValued() && !materialized.contains(column)) {
            
            /* The column should be materialized before the first user */
            materialized.add(column);
            
            /* The columns nested in the contained-in table should be handled */
            Schema schema = column.getSchema();
            for (int i = 0, n = schema.size(); i < n; i++) {
                markForMaterialization(schema.getColumn(i), materialized);
            }
        }
    }

    /**
     * Scans the schema from the last column to the first, so seenScalar means some column after
     * the current one is scalar. Any table column that stands before a scalar is marked with its
     * subtree. Example: for schema (T1, s, T2), T2 is seen first with no flag set and is only
     * searched inside; s sets seenScalar; T1 is then marked.
     */
    private static void checkForScalarsAfterTables(Schema schema, Set materialized) {
        boolean seenScalar = false;
        boolean seenTable = false;
        for (int i = schema.size() - 1; i >= 0; i--) {
            
            /* Get the column */
            Column column = schema.getColumn(i);
            
            /* 
             * If we've seen a scalar followed by a table and this column is
             * a table, then it needs to be materialized before the first
             * time it is used. If this is not a table, nothing else has to
             * be marked.
             */
            if (seenScalar && seenTable) {
                if (column.isTableValued()) {
                    markForMaterialization(column, materialized);
                }
            
            /* 
             * If we've seen a scalar and this column is a table, then it
             * needs to be materialized before the first time it is used.
             */
            } else if (seenScalar) {
                if (column.isTableValued()) {
                    seenTable = true;
                    markForMaterialization(column, materialized);
                }
            } else if (!column.isTableValued()) {
                seenScalar = true;
            }
            
            /* Recurse if the column is a table and isn't done yet */
            if (column.isTableValued() && !materialized.contains(column)) {
                checkForScalarsAfterTables(column.getSchema(), materialized);
            }
        }
    }

    private static void markConsumedTables(QueryProgram qp, Set materialized) {
        // Tracking starts at the top-level root with an empty set and map; dependent units are
        // reached through the operators that call them.
        markConsumedTables(qp.getTopLevelExecutionUnit().pep.getRootOperator(), materialized, new HashSet(), new HashMap());        
    }
    
    // Distinguish between column and result tables.
    // Basically "track" table references and elimination only in their contained-in context.
    private static void markConsumedTables(IExtractOperator op, Set materialized, Set tables, Map canonMap) {
        
        for (int i = 0, operandCount = op.getNumOperands(); i < operandCount; i++) {
            markConsumedTables(op.getOperand(i), materialized, tables, canonMap);
        }
        
        // A dependent join or EU call runs another execution unit. Its table-valued parameters
        // take the canonical column of the argument at the same index, and its extract program is
        // walked, after this operator's own operands, with the same shared set and map.
        if (op.type == IExtractOperator.PDEPENDENT_JOIN ||
                op.type == IExtractOperator.PCALL_EU) {
            
            List args;
            ExecutionUnit depEU;
            
            if (op.type == IExtractOperator.PDEPENDENT_JOIN) {
                args = ((PDependentJoin)op).getArguments();
            } else {
                args = ((PCallEU)op).getArguments();
            }
            depEU = op.getDependentExecutionUnit();
            
            for (int i = 0, depArgCount = args.size(); i < depArgCount; i++) {
                Column param = depEU.getParams().getColumn(i);      
                if (param.isTableValued()) {
                    canonMap.put(param, canonMap.get(args.get(i)));
                }
            }
            markConsumedTables(depEU.pep.getRootOperator(), 
                   materialized, tables, canonMap);
        }
        
        // Columns this operator authors get canonical mappings before its own case runs, so the
        // lookups below can resolve them.
        addToCanonMap(op, canonMap);

        /* List of tables that were consumed by this operator */
        List consumedTables = new ArrayList();
        
        IExprEntity expr = null;
        boolean nesting = false;
        if (op.isRelDataAccessOp()) {
            PRelData pRel = (PRelData) op;
            Schema schema = pRel.getRootSchema();
            for (Iterator itr = schema.getTableColumns(true).iterator(); itr.hasNext();) {
                Column column = (Column) itr.next();
                /* 
                 * Access to a null-able column implicitly requires 
                 * materialization.
                 */
                if (column.isTableValued() && !pRel.isNullable(column)) {
                    tables.add(column);
                    canonMap.put(column, column);
                }
            }
        } else {
            switch (op.type) {
            case IExtractOperator.PITERATOR_AS_LEAF:
                PIteratorAsLeaf lf = (PIteratorAsLeaf) op;
                // The leaf's output is treated as the same table as the column it iterates.
                canonMap.put(lf.getRootOutputColumn(), 
                        canonMap.get(lf.getIterateColumn()));
                break;
            case IExtractOperator.DUP:
                // A Dup consumes the table it copies.
                Column dup = ((Dup) op).getOrigColumn();
                Column canon = (Column) canonMap.get(dup);
                if (tables.contains(canon)) {
                    consumedTables.add(canon);
                    tables.remove(canon);
                }
                break;
            // The join cases chain by fall-through. A dependent join records nesting and skips the
            // nested-loop block. A nested loop join consumes its right input's root table and
            // keeps its expression, and a merge join records nesting. Each then reaches the
            // flatten block, and only a nested loop join with a non-null expression goes on into
            // the expression block.
            case IExtractOperator.PDEPENDENT_JOIN:
                PDependentJoin depJoin = (PDependentJoin) op;
                nesting = depJoin.isNesting();
            case IExtractOperator.PNESTED_LOOP_JOIN:
                if (op.type == IExtractOperator.PNESTED_LOOP_JOIN) {
                    PNestedLoopJoin nlJoin = (PNestedLoopJoin) op;
                    nesting = nlJoin.isNesting();
                    expr = nlJoin.getExpr();
                    Column rhs = nlJoin.getOperand(1).getRootOutputColumn();
                    canon = (Column) canonMap.get(rhs);
                    if (tables.contains(canon)) {
                        consumedTables.add(canon);
                        tables.remove(canon);
                    }
                 }
            case IExtractOperator.PMERGE_JOIN:
                if (op.type == IExtractOperator.PMERGE_JOIN) {
                    nesting = ((PMergeJoin) op).isNesting();
                }
            case IExtractOperator.FLATTEN:
                // A Flatten, and any join that is not nesting, consumes every table column of its
                // input schema as returned by getTableColumns(false).
                if (op.type == IExtractOperator.FLATTEN || !nesting) {
                    Schema inSchema = op.getInputColumn().getSchema();
                    List tableColumns = inSchema.getTableColumns(false);
                    for (int i = 0, tableColumnCount = tableColumns.size(); 
                            i < tableColumnCount; i++) {
                        Column table = (Column) tableColumns.get(i);
                        canon = (Column) canonMap.get(table);
                        if (tables.contains(canon)) {
                            consumedTables.add(canon);
                            tables.remove(canon);
                        }
                    }
                    nesting = false;
                }
                // Only a nested loop join can bring an expression this far; Flatten and the other
                // joins stop here.
                if (expr == null) {
                    break;
                }
            case IExtractOperator.AUGMENT:
            case IExtractOperator.SELECT: {
                if (op.type == IExtractOperator.AUGMENT) {
                    expr = ((Augment) op).getExprEntity();
                } else if (op.type == IExtractOperator.SELECT) {
                    expr = ((Select) op).getExpr();
                }
                // Each Sequence leaf of the expression consumes its table's canonical column if it
                // is still tracked; expr is cleared afterwards.
                Iterator itr = ExprUtil.leafIterator(expr);
                while (itr.hasNext()) {
                    Object leaf = itr.next();
                    if (leaf instanceof Sequence) {
                        Column table = ((Sequence) leaf).getTable();
                        canon = (Column) canonMap.get(table);
                        if (tables.contains(canon)) {
                           consumedTables.add(canon); 
                           tables.remove(canon);
                        }
                    }
                }
                expr = null;
                break;
            }
            case IExtractOperator.SORT:
                // A Sort consumes its whole input column.
                Column target = op.getInputColumn();
                canon = (Column) canonMap.get(target);
                if (tables.contains(canon)) {
                    consumedTables.add(canon); 
                    tables.remove(canon);
                }
                break;
            case IExtractOperator.PNAP_2:
                // A PNAP_2 leaf starts tracking every table column reported for its root schema,
                // nullable or not.
                Schema schema = op.getRootSchema();
                for (Iterator itr = schema.getTableColumns(true).iterator(); itr.hasNext();) {
                    Column column = (Column) itr.next();
                    if (column.isTableValued()) {
                        tables.add(column);
                        canonMap.put(column, column);
                    }
                }
                break;
            }
        }
        
        /*
         * Go through each table the operator indicated it would consume
         * and materialize the columns nested to it before its first
         * usage.
         */
        for (int i = 0, consumedCount = consumedTables.size(); i < consumedCount; i++) {
            // The consumed table's author gives the root output under which getContainingColumn
            // finds the table's parent, and the parent's schema is scanned up to the table itself.
            // Example: with parent schema (A, s, B, C) and B consumed, A and its subtree are
            // marked, but not B or C.
            Column table = (Column) consumedTables.get(i);
            IExtractOperator auth = (IExtractOperator) table.getAuthor();
            Column rt = auth.getRootOutputColumn();
            Schema schema = getContainingColumn(rt, table).getSchema();
            for (int j = 0, columnCount = schema.size(); j < columnCount; j++) {
                Column column = schema.getColumn(j);
                if (column == table) {
                    break;
                }
                if (column.isTableValued()) {
                    markForMaterialization(column, materialized);
                }
            }
        }
    }
    
    /**
     * Records on the PNAP every marked table column at any depth. Unlike the relational case, it
     * also recurses below a marked column, so marked descendants are recorded too.
     */
    private static void addMaterialize(PNAP pnap, Schema schema, Set materialized) {
        for (int i = 0, n = schema.size(); i < n; i++) {
            Column column = schema.getColumn(i);
            if (column.isTableValued()) {
                if (materialized.contains(column)) {
                    pnap.markMaterialized(column);
                }
                addMaterialize(pnap, column.getSchema(), materialized);
            }
        }
    }
    
    /**
     * For a relational leaf, each marked non-nullable table gets a PMaterialize, and op then moves
     * to the new operator so the next one stacks above it. A materialized table's subtree is not
     * searched; an unmaterialized one is searched by a call that starts again from prel.
     */
    private static void addMaterialize(PRelData prel, Schema schema, Set materialized) {
        IExtractOperator op = prel;
        for (int i = 0, n = schema.size(); i < n; i++) {
            Column column = schema.getColumn(i);
            if (column.isTableValued()) {
                if (materialized.contains(column) && !prel.isNullable(column)) {
                    ExtractProgram ep = prel.getProgram();
                    PMaterialize mat = new PMaterialize(ep, null);
                    mat.putMeAbove(op, column);
                    op = mat;
                } else {
                    addMaterialize(prel, column.getSchema(), materialized);
                }
            }
        }
    }
    
    /**
     * Per-unit bookkeeping. materializedTables maps a canonical column to MAT_ALL or
     * MAT_EXCEPT_DUP, and a missing entry means the column is still a stream. consumedTables maps
     * a canonical column to the OpAndTarget of a first reader whose materialization was deferred.
     * canonMap maps columns to canonical ones.
     */
    private static void addMaterialize(ExecutionUnit eu) {
        Map materializedTables = new HashMap();
        Map consumedTables = new HashMap();
        Map canonMap = new HashMap();
        Map iteratorConflicts = new HashMap();  
        
        /*
         * Mark canonical mappings for the parameters of the execution unit.
         */
        Schema params = eu.getParams();
        // Parameters start as their own canonical column and as fully materialized.
        for (int i = 0, size = params.size(); i < size; i++) {
            Column c = params.getColumn(i);
            canonMap.put(c, c);
            materializedTables.put(c, MAT_ALL);
        }
        
        // The extract program is walked before the construct program, and the construct walk
        // continues with the same three maps, so deferred readers from operators can be completed
        // by construct steps.
        addMaterialize(eu.pep.getRootOperator(), 
                materializedTables, consumedTables, canonMap);
        addMaterialize(eu.cp, 
                materializedTables, consumedTables, canonMap);
    }
 
    /**
     * Walks construct steps in order, visiting nested lists after each step. An Iterate reads its
     * column with matOnlyIfConsumed set, so a first read is only recorded at the extract root and
     * a second read materializes there. Value expressions use the extract root itself as the
     * stream owner. Conditional tests are not examined here, though their branches are.
     */
    private static void addMaterialize(StepList cp, 
            Map materializedTables, Map consumedTables, Map canonMap) {
        for (int i = 0, len = cp.size(); i < len; i++) {  
            IConstructStep step = cp.get(i);
            switch(step.getType()) {
            case IConstructStep.ITERATE_STEP:
                Iterate iterate = (Iterate) step;
                Column iterateColumn = iterate.getColumn();
                addMaterializeForColumn(cp.getContainingExecutionUnit()
                        .pep.getRootOperator(), iterateColumn, 
                        materializedTables, consumedTables, canonMap, true, false);
                break;
            case IConstructStep.VALUE_STEP:
                Value value = (Value) step;
                addMaterializeForExpr(cp.getContainingExecutionUnit().pep.getRootOperator(), 
                        materializedTables, consumedTables, canonMap, 
                            value.getExprEntity(), false);
                break;
            }
            for (int j = 0; j < step.getNumStepLists(); j++) {
                addMaterialize(step.getStepList(j), 
                        materializedTables, consumedTables, canonMap);
            }
        }
    }

    /**
     * Bottom-up over the operator tree: operands first, then canonical mappings for authored
     * columns, then a per-type case, then two steps common to all operators.
     */
    private static void addMaterialize(IExtractOperator op,
             Map materializedTables, Map consumedTables, Map canonMap) {
        
        for (int i = 0; i < op.getNumOperands(); i++) {
            addMaterialize(op.getOperand(i), 
                    materializedTables, consumedTables, canonMap);
        }
        
        addToCanonMap(op, canonMap);
        
        if (op.isRelDataAccessOp()) {
            PRelData pRel = (PRelData) op;
            List tables = op.getRootSchema().getTableColumns(true);
            for (int i = 0, n = tables.size(); i < n; i++) {
                Column table = (Column) tables.get(i);
                // Nullable relational tables are recorded as fully materialized from the start.
                if (pRel.isNullable(table)) {
                    materializedTables.put(canonMap.get(table), MAT_ALL);
                }
            }
        } else {
            Column lhs, rhs;
            ExecutionUnit depEU;
            switch (op.type) {
            case IExtractOperator.AUGMENT:
                Augment aug = (Augment) op;
                addMaterializeForExpr(op, 
                        materializedTables, consumedTables, canonMap, 
                            aug.getExprEntity(), true);
                break;
            case IExtractOperator.DUP:
                // A Dup that copies passes matOnlyIfDup, which acts even on a MAT_EXCEPT_DUP
                // state; a move materializes only when the column has no entry yet. The copy the
                // Dup produces then counts as fully materialized.
                Dup dup = (Dup) op;
                Column dupColumn = dup.getOrigColumn();
                boolean mat = addMaterializeForColumn(op.getOperand(), dupColumn, 
                        materializedTables, consumedTables, canonMap, false, !dup.isMove());
                materializedTables.put(dup.getDuplicateColumn(), 
                        MAT_ALL);
                break;
            case IExtractOperator.ONE_EMPTY_TUPLE:
                // An empty-tuple source's root output is entered under the column itself, as
                // MAT_EXCEPT_DUP.
                materializedTables.put(op.getRootOutputColumn(), MAT_EXCEPT_DUP);
                break;
            case IExtractOperator.FLATTEN: {
                // The flattened column may be read once as a stream (matOnlyIfConsumed), while
                // every other table column of the input must be materialized before the Flatten
                // unless it already is.
                Flatten flatten = (Flatten) op;
                Iterator it = op.getInputColumn().getSchema().getTableColumnsAsSet(false).iterator();
                while (it.hasNext()) {
                    Column c = (Column) it.next();
                    if (c == flatten.getFlattenColumn()) {
                        addMaterializeForColumn(op.getOperand(), c, 
                                materializedTables, consumedTables, canonMap, 
                                true, false);
                    } else {
                        addMaterializeForColumn(op.getOperand(), c, 
                                materializedTables, consumedTables, canonMap, 
                                false, false);
                    }
                }
            }
                break;
            case IExtractOperator.SELECT:
                Select select = (Select) op;
                addMaterializeForExpr(op,
                        materializedTables, consumedTables, canonMap, 
                            select.getExpr(), true);
                break;
            case IExtractOperator.SORT:
            case IExtractOperator.PMATERIALIZE: {
                // Sort and PMaterialize buffer their data: each reported target table column and
                // the input column become MAT_ALL unless a deferred reader is still pending on
                // them.
                Iterator it = op.getTargetSchema().getTableColumns(true).iterator();
                while (it.hasNext()) {
                    Column c = (Column) canonMap.get(it.next());
                    if (!consumedTables.containsKey(c)) {
                        materializedTables.put(c, MAT_ALL);
                    }
                }
                Object ic = canonMap.get(op.getInputColumn());
                if (!consumedTables.containsKey(ic)) {
                    materializedTables.put(canonMap.get(op.getInputColumn()), MAT_ALL);
                }
            }
                break;
            case IExtractOperator.MULTI_AUGMENT:
                MultiAugment multiAug = (MultiAugment) op;
                // A MultiAugment's new table is recorded as MAT_EXCEPT_DUP.
                materializedTables.put(
                        canonMap.get(multiAug.getNewTable()), 
                        MAT_EXCEPT_DUP);
                break;
            case IExtractOperator.PNAP_2:
                PNAP pnap = (PNAP) op;
                List tables = op.getRootSchema().getTableColumns(true);
                for (int i = 0, n = tables.size(); i < n; i++) {
                    Column table = (Column) tables.get(i);
                    // Columns recorded on the PNAP in the leaf pass count as fully materialized
                    // here.
                    if (pnap.isMaterialized(table)) {
                        materializedTables.put(
                                canonMap.get(table), MAT_ALL);
                    }
                }
                break;
            case IExtractOperator.PNESTED_LOOP_JOIN:
                PNestedLoopJoin nljoin = (PNestedLoopJoin) op;
                // The join expression's tables are materialized on whichever input holds them. A
                // non-nesting join then also materializes every input table column at once, while
                // a nesting join enters its nesting column as MAT_EXCEPT_DUP.
                addMaterializeForExpr(op,
                        materializedTables, consumedTables, canonMap, 
                            nljoin.getExpr(), true);
                if (!nljoin.isNesting()) {
                    Iterator it = op.getInputColumn().getSchema().getTableColumnsAsSet(false).iterator();
                    while (it.hasNext()) {
                        Column c = (Column) it.next();
                        addMaterializeForColumn(op.getOperand(), c, 
                                materializedTables, consumedTables, canonMap, 
                                false, false);
                    }
                } else {
                    materializedTables.put(
                            nljoin.getNestingColumn(), MAT_EXCEPT_DUP);
                }
                break;
            case IExtractOperator.PUNION:
                // lhs is the left input's canonical column and rhs that of the right input's root.
                // In either branch lhs ends without an entry: it is removed when present and left
                // absent otherwise.
                lhs = (Column) canonMap.get(op.getInputColumn());
                rhs = (Column) canonMap.get(op.getOperand(1).getRootOutputColumn());
                if (materializedTables.containsKey(lhs) || 
                        !materializedTables.containsKey(rhs)) {
                    materializedTables.remove(lhs);
                }
                break;
            case IExtractOperator.PDEPENDENT_JOIN:
                PDependentJoin pdj = (PDependentJoin) op;
                depEU = pdj.getDependentExecutionUnit();
                
                // A non-nesting dependent join materializes every input table column before the
                // dependent unit is walked.
                if (!pdj.isNesting()) {
                    Iterator it = op.getInputColumn().getSchema().getTableColumnsAsSet(false).iterator();
                    while (it.hasNext()) {
                        Column c = (Column) it.next();
                        addMaterializeForColumn(op.getOperand(), c, 
                                materializedTables, consumedTables, canonMap, 
                                false, false);
                    } 
                }
                
                // Parameters take the canonical columns of the arguments at the same index, so the
                // walk of the dependent unit updates the caller's entries.
                for (int i = 0; i < pdj.getArguments().size(); i++) {
                    Object arg = pdj.getArguments().get(i);
                    Column parm = depEU.getParams().getColumn(i);
                    canonMap.put(parm, canonMap.get(arg));
                }
                
                addMaterialize(depEU.pep.getRootOperator(), 
                        materializedTables, consumedTables, canonMap);
                
                lhs = (Column) canonMap.get(op.getInputColumn());
                rhs = depEU.pep.getRootOperator().getRootOutputColumn();
                rhs = (Column) canonMap.get(rhs);

                // A nesting join's nesting column becomes an alias of the dependent root's
                // canonical column.
                if (pdj.isNesting()) {
                    canonMap.put(pdj.getNestingColumn(), rhs);
                }

                // Same rule as for a union: lhs is left without an entry in both branches.
                if (materializedTables.containsKey(lhs) || 
                        !materializedTables.containsKey(rhs)) {
                    materializedTables.remove(lhs);
                }

                break;
            case IExtractOperator.PMERGE_JOIN:
                PMergeJoin mjoin = (PMergeJoin) op;
                lhs = (Column) canonMap.get(op.getInputColumn());
                rhs = (Column) canonMap.get(op.getOperand(1).getRootOutputColumn());
                
                // A non-nesting merge join materializes every input table column first.
                if (!mjoin.isNesting()) {
                    Iterator itr = op.getInputColumn().getSchema().getTableColumns(false).iterator();
                    while (itr.hasNext()) {
                        Column c = (Column) itr.next();
                        mat = addMaterializeForColumn(op.getOperand(), c, 
                            materializedTables, consumedTables, canonMap, false, false);
                    }
                }
                
                // Below the top level, the right input's root output is materialized at the right
                // input. At the top level, only a nesting join marks the right root's table
                // columns as MAT_ALL, and only those with no reader pending.
                if (!op.isTopLevel()) {
                    Column c = op.getOperand(1).getRootOutputColumn();
                    addMaterializeForColumn(op.getOperand(1), c, 
                            materializedTables, consumedTables, canonMap, false, false);
                } else if (mjoin.isNesting()) {
                    Iterator itr = op.getOperand(1).getRootSchema().getTableColumns(true).iterator();
                    while (itr.hasNext()) {
                        Column c = (Column) canonMap.get(itr.next());
                        if (!consumedTables.containsKey(c)) {
                            materializedTables.put(c, MAT_ALL);
                        }
                    }
                }
                
                // lhs keeps its entry when the join nests, or when lhs is absent and rhs present;
                // in any other case it is removed.
                if (mjoin.isNesting() || (!materializedTables.containsKey(lhs) && 
                        materializedTables.containsKey(rhs))) {
                // lhs isn't a table -- does this line make sense if nesting?
                } else {
                    materializedTables.remove(lhs);
                }
                break;
            case IExtractOperator.PCALL_EU:
                PCallEU calleu = (PCallEU) op;
                depEU = calleu.getDependentExecutionUnit();
                // Parameters take the arguments' canonical columns, the called unit is walked with
                // the shared maps, and the call's new column becomes an alias of the called root
                // output's canonical column.
                for (int i = 0; i < calleu.getArguments().size(); i++) {
                    IExprEntity arg = (IExprEntity) calleu.getArguments().get(i);
                    IExprEntity parm = depEU.getParams().getColumn(i);
                    canonMap.put(parm, canonMap.get(arg)); 
                }

                addMaterialize(depEU.pep.getRootOperator(), materializedTables, consumedTables, canonMap);

                Column depEURootCol = depEU.pep.getRootOperator().getRootOutputColumn();
                depEURootCol = (Column) canonMap.get(depEURootCol);
                canonMap.put(calleu.getNewColumn(), depEURootCol);
                break;
            case IExtractOperator.PITERATOR_AS_LEAF:
                // The leaf's target output is treated as the same table as the iterated column.
                canonMap.put(op.getTargetOutputColumn(), 
                        canonMap.get(((PIteratorAsLeaf) op).getIterateColumn()));
                break;
          }
        }
        
        
        
        /* Materialize used input tables */
        if (op.type != IExtractOperator.PROJECT && 
                consumedTables.containsKey(canonMap.get(op.getInputColumn()))) {
            // When an earlier reader of this operator's input column deferred its materialization,
            // this second read forces it. With a pending entry and no flags,
            // addMaterializeForColumn inserts the PMaterialize at the pending reader's operator
            // and target, unless the column is already materialized. Project operators are exempt.
            addMaterializeForColumn(op, op.getInputColumn(), 
                    materializedTables, consumedTables, canonMap, false, false);
        }
        
        /*
         * Note that the tables that were provided to the operator are no
         * longer consumed.
         */
        if (!op.isLeaf() && op.type != IExtractOperator.PMATERIALIZE && 
                    op.type != IExtractOperator.SORT) {
            // Once a non-leaf operator has read its inputs, those already materialized drop to
            // MAT_EXCEPT_DUP, so a later copying Dup materializes them again. Leaves, PMaterialize
            // and Sort leave their inputs at MAT_ALL.
            for (Iterator it = op.getInputColumns().iterator(); it.hasNext(); ) {
                Column inputCol = (Column) it.next();
                /* The columns that were input have been dealt with. */
                Column canonColumn = (Column) canonMap.get(inputCol);
                if (materializedTables.containsKey(canonColumn)) {
                    materializedTables.put(canonColumn, MAT_EXCEPT_DUP); 
                }
            }
        }
    }
    
    /**
     * Splits the tables read by expr into those that must be materialized now and those
     * materialized only on a second read. It handles the first group before the second and returns
     * how many PMaterialize operators were inserted in total.
     */
    private static int addMaterializeForExpr(IExtractOperator op, Map materializedTables, 
            Map consumedTables, Map canonMap, IExprEntity expr, boolean isExtractProgram) {
        List mustMaterialize = new ArrayList();
        List matOnlyIfConsumed = new ArrayList();
        // -1 and false mark the top level, so a bare Sequence expression goes to the deferred
        // list.
        getTablesFromExpr(expr, -1, false, mustMaterialize, matOnlyIfConsumed);
        int totalCount = addMaterializeForExpr(op,
                materializedTables, consumedTables, canonMap, mustMaterialize, isExtractProgram, false);
        return addMaterializeForExpr(op,
                materializedTables, consumedTables, canonMap, matOnlyIfConsumed, isExtractProgram, true) + totalCount;
    }
    
    /**
     * For each table, picks the stream owner: in the construct program, the extract root itself;
     * for a unary operator, its operand; for a binary one, the first operand if its root schema
     * holds the table, else the second. Whether or not a PMaterialize was added, a table that has
     * an entry drops to MAT_EXCEPT_DUP afterwards, since op has now read it.
     */
    private static int addMaterializeForExpr(IExtractOperator op, Map materializedTables, 
            Map consumedTables, Map canonMap, List tables, boolean isExtractProgram, boolean matIfConsumed) {
        int count = 0;

        /* Materialize input tables if op is the first consumer. */
        for (int i = 0, len = tables.size(); i < len; i++) {
            Column table = (Column) tables.get(i);
            IExtractOperator operand;
            /*
             * Figure out whose stream we're materializing
             */
            if (!isExtractProgram) {
                operand = op;
            } else if (op.isUnary()) {
                operand = op.getOperand();
            } else if (op.getOperand().getRootSchema().contains(table, true)) {
                operand = op.getOperand(); 
            } else {
                operand = op.getOperand(1);
            }
            /*
             * When matIfConsumed is set, the tables are only materialized
             * if they've already been consumed once, so that the first use
             * does not become an unnecessary materialize.
             */
            boolean mat = 
                addMaterializeForColumn(operand, table, 
                    materializedTables, consumedTables, canonMap, matIfConsumed, false);
            /* The table no longer has to be materialized */
            Column canonColumn = (Column) canonMap.get(table);
            if (materializedTables.containsKey(canonColumn)) {
                materializedTables.put(canonColumn, MAT_EXCEPT_DUP);
            }
            /* Count the tables that were materialized */
            if (mat) {
                count++;
            }
        }
        return count;
    }
        
    /**
     * Decides one materialization and returns true only when a PMaterialize was inserted. An
     * already materialized column returns false unless a copy (matOnlyIfDup) meets MAT_EXCEPT_DUP.
     * With no pending reader and matOnlyIfConsumed set, op is only recorded as the pending reader.
     * Otherwise the insertion point is op, or the pending reader's position when one exists. For a
     * copy, the pending reader first gets its own PMaterialize, and the target becomes that
     * operator's output image.
     */
    private static boolean addMaterializeForColumn(IExtractOperator op, Column origColumn, Map materializedTables, 
            Map consumedTables, Map canonMap, boolean matOnlyIfConsumed, boolean matOnlyIfDup) {
        
        OpAndTarget oat = (OpAndTarget) consumedTables.get(canonMap.get(origColumn));
        
        if (materializedTables.containsKey(
                canonMap.get(origColumn))) {
            Integer matState = (Integer) materializedTables.get(
                    canonMap.get(origColumn));
            if (!matOnlyIfDup || matState == MAT_ALL) {
                return false;
            }
        }

        // Example: a Select reading T records its operand and T here and returns false. A later
        // Augment reading T finds this entry, and the PMaterialize goes above the Select's operand
        // on T, ahead of the first read.
        if (oat == null && matOnlyIfConsumed) {
            consumedTables.put(canonMap.get(origColumn), 
                    new OpAndTarget(op, origColumn));
            return false;
        } else {
            IExtractOperator insertionPoint;
            Column target;
            
            if (matOnlyIfDup) {
                insertionPoint = op;
                target = origColumn;
                if (oat != null) {
                    PMaterialize consumeMat = new PMaterialize(
                            oat.op.getProgram(), null /*debuginfo*/);
                    consumeMat.putMeAbove(oat.op, oat.target);
                    addToCanonMap(consumeMat, canonMap);
                    target = consumeMat.getOutputColumn(target);
                }
            } else if (oat == null) {
                insertionPoint = op;
                target = origColumn;
            } else {
                insertionPoint = oat.op;
                target = oat.target;
            }
            
            PMaterialize pmat = new PMaterialize(
                    insertionPoint.getProgram(), null /*debuginfo*/);
            pmat.putMeAbove(insertionPoint, target);
            
            // The new operator's columns share the canonical column, so later lookups through them
            // find the MAT_ALL entry and no pending reader.
            addToCanonMap(pmat, canonMap);
            materializedTables.put(canonMap.get(origColumn), MAT_ALL);
            consumedTables.remove(canonMap.get(origColumn)); 
            
            return true;
        }
    }
    
    /**
     * Collects each Sequence's table into one of two lists: a Sequence that is operand 1 of an
     * existential function goes to mustMaterialize, and every other one goes to matOnlyIfConsumed.
     * The existential flag reaches only the direct operands, so a Sequence nested deeper inside
     * operand 1 is deferred.
     */
    private static void getTablesFromExpr(IExprEntity entity, int index, 
            boolean isExistentialFunc, List mustMaterialize, List matOnlyIfConsumed) {
        if (entity instanceof Expr) {
            Expr expr = (Expr) entity;
            Function func = expr.getFunction();
            boolean isExistential = NimbleDomain.isExistentialFunction(func);
            expr.getArity();
 
            for (int i = 0, size = expr.getOperands().size(); i < size; i++) {
                getTablesFromExpr(expr.getOperand(i), i, isExistential, 
                        mustMaterialize, matOnlyIfConsumed);
            }
        } else if (entity instanceof Sequence) {
            Column table = ((Sequence)entity).getTable();
            if (isExistentialFunc && index == 1) {
                mustMaterialize.add(table);
            } else {
                matOnlyIfConsumed.add(table);
            }
        }
    }
    
    /**
     * Maps each column op authors to the canonical column of the input column it comes from, or to
     * itself when that input has no mapping, which makes it a new canonical origin. Example: if T
     * maps to T and an operator derives T1 from T, T1 maps to T, and a later operator deriving T2
     * from T1 also maps T2 straight to T.
     */
    private static void addToCanonMap(IExtractOperator op, Map canonMap) {
        for (Iterator it = op.getAuthoredColumns().iterator(); it.hasNext(); ) {
            Column newColumn = (Column) it.next();
            Column oldColumn = op.getInputColumn(newColumn);
            Column canonColumn = (Column) canonMap.get(oldColumn);
            if (canonColumn == null) {
                canonMap.put(newColumn, newColumn);
            } else {
                canonMap.put(newColumn, canonColumn);
            }    
        }
    }
    
    /**
     * Pending-reader record kept in consumedTables: the operator above which a deferred
     * PMaterialize will go and the column it will target. toString shows the operator's name and
     * id and the target's name.
     */
    private static class OpAndTarget {
        OpAndTarget(IExtractOperator op, Column target) {
            this.op = op;
            this.target = target;
        }
        
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("Operator: ").append(op.name()).append(".").append(op.getId())
                .append(" target = ").append(target.getName());
            return sb.toString();
        }
        public IExtractOperator op;
        public Column target;
    }  
    
    
    /**
     * For empirical purposes, randomly materialize columns above
     * operators, as controlled by the randMaterialize pragma. 
     */
    private static void randMaterialize(QueryProgram qp) {
        
        String pragmaMat = qp.getPragma("randMaterialize");
        if (pragmaMat == null) {
            return;
        }
        // The value is split at the first dot; with no dot, a warning is recorded and nothing is
        // added.
        int pIndex = pragmaMat.indexOf('.');
        if (pIndex < 0) {
            qp.addWarning(new LocalizedMessage(
                    "query.InvalidPragmaValue", 
                    "randMaterialize", 
                    pragmaMat));
            return;
        }
        // Example: the value 42.30 gives seed 42 and a 30 percent chance per eligible operator; a
        // non-numeric part records the same warning.
        String strSeed = pragmaMat.substring(0, pIndex);
        String strPerct = pragmaMat.substring(pIndex + 1, pragmaMat.length());
        
        long seed = -1;
        int perct = -1;
        try {
            seed= Long.parseLong(strSeed);
            perct = Integer.parseInt(strPerct);
        } catch (NumberFormatException nfe) {
            qp.addWarning(new LocalizedMessage(
                    "query.InvalidPragmaValue", 
                    "randMaterialize", 
                    pragmaMat));
            return;
        }
        
        // Zero or negative percentages add nothing; values above 100 are capped, which picks every
        // eligible operator.
        if (perct <= 0) {
            return;
        } else if (perct > 100) {
            perct = 100;
        }
        
        // A fixed seed repeats the same choices for the same plan and operator order.
        Random rand = new Random(seed);
        for (Iterator itr = qp.getExecutionUnits().iterator(); itr.hasNext(); ) {
            ExtractProgram pep = ((ExecutionUnit) itr.next()).pep;
            for (int i = 0, size = pep.getOperators().size(); i < size; i++) {
                IExtractOperator op = pep.getOperator(i);
                int type = op.type;
                // Leaves, existing PMaterialize operators and EU calls are never chosen and take
                // no draw.
                if (type == IExtractOperator.PNAP_2	|| 
                        op.isRelDataAccessOp()	||
                        type == IExtractOperator.PMATERIALIZE		||
                        type == IExtractOperator.PCALL_EU) { 
                    continue;
                }
                // nextInt(100) yields 0 to 99, so at 30 percent the operator is chosen for 30 of
                // the 100 values. The draw comes before the join check, so skipping a join input
                // does not shift later draws.
                int randInt = rand.nextInt(100);
                boolean addMat = (randInt < perct);
                
                if (addMat) {
                    
                	/* Check if the operator is the right input of a nested loop join */
                	IExtractOperator output = op.getOutput();
                	// The right input of a nested loop join is left alone even when drawn; every
                	// other chosen operator gets a PMaterialize on a random target.
                	if (output == null || output.type != 
                			IExtractOperator.PNESTED_LOOP_JOIN ||
                			output.getOperand(1) != op) {
                		
                       PMaterialize pmat = new PMaterialize(op.getProgram(), null);
                       Column target = pickTarget(op, rand);
                       pmat.putMeAbove(op, target);
                	}
                }
            }
        }
    }
    
    /**
     * Picks a random column to materialize for the given operator.
     */
    private static Column pickTarget(IExtractOperator op, Random rand) {
        // Candidates are the table columns returned for the root output's schema plus the root
        // output column itself, each equally likely.
        Column rootOutputColumn = op.getRootOutputColumn();
      
        List tableColumn = rootOutputColumn.getSchema().getTableColumns(true);
        tableColumn.add(rootOutputColumn);
      
        int randIndex = rand.nextInt(tableColumn.size());
        return (Column)tableColumn.get(randIndex);
    }
}
