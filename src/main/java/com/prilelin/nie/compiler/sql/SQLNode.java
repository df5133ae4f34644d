package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.IErrorState;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IExprNode;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Switch;
import com.prilelin.typesystem.domains.SQLCommon;
import com.prilelin.typesystem.domains.SQLDomain;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

/**
 * Base for SQL clause nodes. It holds the owning query, the source token and the base and output
 * tables. It resolves expressions: column references, overload choice and implicit casts. It also
 * builds CompilerExceptions that carry an error state from the query's error handler.
 */
public abstract class SQLNode implements ISQLNode {

    /*=======================================================================
     * Private static classes.
     *=======================================================================*/

    private static class SubQueryTest implements ExprUtil.Predicate {
        /**
         * Used by subQueryIterator so that only SQLSubQuery leaves are visited.
         */
        @Override
        public boolean evaluate(Object o) {
            return o instanceof SQLSubQuery;
        }
    }


    /*=======================================================================
     * Protected classes.
     *=======================================================================*/

    protected class AggregateExpr {

        /**
         * The aggregate call itself. Errors about the aggregate's column references are reported
         * at this expression.
         */
        private IExprEntity   expr;
        private boolean         hasOuterColRef = false;

        protected AggregateExpr(IExprEntity expr) {
            this.expr = expr;
        }

        /**
         * Once a reference with getOuterRefLevel() > 0 has been recorded, any later column
         * reference in the same aggregate throws MultipleAggrColRefException. References seen
         * before the outer one are accepted, so the outcome depends on operand order.
         */
        void addColRef(SQLColumnRef colRef) throws CompilerException {
            if (hasOuterColRef) {
                throw generateException(
                    "nie.query.MultipleAggrColRefException",
                    new String[] { colRef.getColumnName() },
                    expr
                );
            }
            if (colRef.getOuterRefLevel() > 0) {
                hasOuterColRef = true;
            }
        }

    }

    /*=======================================================================
     * Data members.
     *=======================================================================*/

    private   ISQLMultiRangeTable  baseTable       = null;
    private   ISQLMultiRangeTable  outputTable     = null;
    private   SQLQuery             query;
    private   Token                 nodeToken;

    /*=======================================================================
     * Constructors.
     *=======================================================================*/

    public SQLNode(SQLQuery query) {
        this.query = query;
        this.nodeToken = null;
    }

    /*=======================================================================
     * Public methods.
     *=======================================================================*/

    @Override
    public final SQLQuery getOuterQuery() {
        return query;
    }

    public final void setToken( Token t ) {
        this.nodeToken = t;
    }

    @Override
    public final Token getToken() {
        return this.nodeToken;
    }

    public final ISQLMultiRangeTable getBaseTable() {
        return baseTable;
    }

    public final ISQLMultiRangeTable getOutputTable() {
        return outputTable;
    }

    public final void setBaseTable(ISQLMultiRangeTable baseTable) {
        this.baseTable = baseTable;
    }

    public final void setOutputTable(ISQLMultiRangeTable outputTable) {
        this.outputTable = outputTable;
    }

    /*=======================================================================
     * Protected methods.
     *=======================================================================*/

    protected final CompilerException generateException(String code, String[] params, IErrorState errorState) {
        // A null error state leaves the exception without one; it is still returned.
        CompilerException e = new CompilerException(code, params);
        if (errorState != null) {
            e.setErrorState(errorState);
        }
        return e;
    }

    /**
     * Follows getLineage to the end of the chain, so the error state is looked up for the entity a
     * derived expression came from. The loop ends only if the chain has no cycle. A null expr
     * gives an exception with no error state.
     */
    protected final CompilerException generateException(String code, String[] params, IExprEntity expr) {
        IErrorState  errorState = null;
        IExprEntity    tmp;

        /* Find the lineage. */

        if (expr != null) {
            while ((tmp = expr.getLineage()) != null) expr = tmp;
            errorState = query.getErrorHandler().getErrorState(expr);
        }
        return generateException(code, params, errorState);
    }

    protected final CompilerException generateException(String code, IExprEntity expr) {
        return generateException(code, new String[0], expr);
    }

    protected final CompilerException generateException(String code, String[] params, Token token) {
        IErrorState errorState;
        errorState = query.getErrorHandler().getErrorState(token, false);
        return generateException(code, params, errorState);
    }

    protected final CompilerException generateException(String code, Token token) {
        return generateException(code, new String[0], token);
    }

    /**
     * Always throws. Known error codes become a CompilerException with a localized code, and the
     * original stack trace is copied onto it. Any other code, including -6, becomes an
     * IllegalStateException. SQLOrderByClause.resolve maps -6 and -5 itself before calling this.
     */
    protected final void throwCompilerException(ISQLAbstractTable.ColumnRefException crException) throws CompilerException {
        String    errCode = null;
        String[]  params = null;

        switch (crException.error) {

        case ISQLAbstractTable.ColumnRefException.ERR_AMBIGUOUS_REFERENCE:
            errCode = "nie.query.AmbiguousName";
            params  = new String[] { crException.columnRef.getColumnName() };
            break;

        case ISQLAbstractTable.ColumnRefException.ERR_NO_MATCH:
            errCode = "nie.query.UnknownColumn";
            params  = new String[] { crException.columnRef.getColumnName() };
            break;

        case ISQLAbstractTable.ColumnRefException.ERR_MATCHING_TABLE_NO_MATCHING_COLUMN:
            errCode = "nie.query.MatchingTableNoMatchingColumn";
            params  = new String[] { crException.columnRef.getColumnName(),
                                     crException.columnRef.getTableIdentifier() };
            break;

        case ISQLAbstractTable.ColumnRefException.ERR_MATCHING_TABLE_INVALID_AGGR:
            errCode = "nie.query.GenericInvalidAggregate";
            params  = new String[] {crException.columnRef.getColumnName()};
            break;

        case ISQLAbstractTable.ColumnRefException.ERR_NONGROUPING_NONAGGREGATE_REF:
        // -5 and -7 report the same message.
        case ISQLAbstractTable.ColumnRefException.ERR_NONAGGR_SELECT_AGGREGATE_REF:
            errCode = "nie.query.GenericInvalidNonAggregate";
            params  = new String[] {crException.columnRef.getColumnName()};
            break;
            
        case ISQLAbstractTable.ColumnRefException.ERR_AGGREGATE_REF_TO_AGGREGATE:
            errCode = "jack.query.AggregationOverAggregate";
            params  = new String[0];
            break;
            
        case ISQLAbstractTable.ColumnRefException.ERR_MULTILEVEL_AGGREGATE_REF:
            errCode = "nie.query.MultiLevelAggregateRef";
            params  = new String[0];
            break;
            
        default:
            IllegalStateException except =
                new IllegalStateException("Unlocalized exception! " + crException.getMessage());
            except.setStackTrace(crException.getStackTrace());
            throw except;
        }

        // columnRef goes through the IExprEntity overload, so the lineage lookup applies here too.
        CompilerException compilerExcept = generateException(errCode, params, crException.columnRef);
        compilerExcept.setStackTrace(crException.getStackTrace());
        throw compilerExcept;
    }

    protected final IExprEntity resolveExpr(IExprEntity expr,
                                          ISQLMultiRangeTable table)
            throws ISQLAbstractTable.ColumnRefException,
            CompilerException {
        return resolveExpr(expr, table, null);
    }

    /**
     * Resolves bottom-up. Operands are resolved and written back into the node before the node
     * itself is resolved. Switch and Expr nodes come back as new Expr objects, so callers must use
     * the return value. A subquery resolves itself and is not descended into. Literals and other
     * entities are returned unchanged.
     */
    protected final IExprEntity resolveExpr(IExprEntity expr,
                                          ISQLMultiRangeTable table, 
                                          AggregateExpr aggrContainer)
            throws ISQLAbstractTable.ColumnRefException,
            CompilerException {

        /* Operate recursively for any expressions with operands. Find any
         * column references and invoke resolveColumnRef for each one of them.
         */

        if (expr instanceof SQLSubQuery) {
            SQLSubQuery subQuery = (SQLSubQuery)expr;
            subQuery.resolve();
            return subQuery;
        } 
        else if (expr instanceof Switch) {

            /* Process the operands. */

            Switch sw = (Switch)expr;
            // Whether a Switch is an aggregate is decided from alternative 0 alone, before any
            // alternative is eliminated.
            Expr expression = (Expr) sw.getAlternative(0);
            if(SQLDomain.isAggregateFunction(expression.getFunction()))
            {
                // An aggregate nested in another throws AggregationOverAggregate. Otherwise this
                // node's operands get a fresh aggregate context.
                aggrContainer = newAggregateExpr(expression, aggrContainer);
            }
            for (int opIndex = 0; opIndex < sw.getOperands().size();
                    opIndex++) {
                IExprEntity result = resolveExpr(sw.getOperand(opIndex),
                                                       table,
                                                       aggrContainer);
                sw.setOperand(opIndex, result);
            }
            // The Switch is replaced by the single Expr chosen from its alternatives.
            return resolveSwitch((Switch) expr, table);
        } 
        else if (expr instanceof Expr) {

            /* Process the operands. */

            Expr expression = (Expr) expr;

            if(SQLDomain.isAggregateFunction(expression.getFunction()))
            {
                aggrContainer = newAggregateExpr(expression, aggrContainer);
            }
                        
            for (int opIndex = 0; opIndex < expression.getOperands().size(); opIndex++)
            {
                IExprEntity result = resolveExpr(expression.getOperand(opIndex),
                                                       table,
                                                       aggrContainer); 
                expression.setOperand(opIndex, result);
            }

            /* Type check the operands and cast as necessary. */

            expression = resolveOperands(expression, (expression.getFunction()));
            // resolveOperands returned a new Expr with casts inserted, and date-part arguments
            // already validated.
            return expression;
        } 
        else if (expr instanceof SQLColumnRef) {
            
            /* Resolve the column reference. */

            SQLColumnRef colRef = (SQLColumnRef) expr;
            IExprEntity result = null;
            
            // aggrContainer is non-null only below an aggregate call, so column references there
            // are checked against aggregate rules.
            return resolveColumnRef(colRef, table, aggrContainer);
            
        } 
        else {
            return expr;
        }
    }

    private Expr resolveSwitch(Switch sw,
                               ISQLAbstractTable table)
            throws ISQLAbstractTable.ColumnRefException,
            CompilerException {

        /* The first alternative in the switch is guaranteed to be
         * derived from expressions in the original expression, and as such it
         * also carries the correct original operands. 
         */

        Expr origFirstAlternative = (Expr) sw.getAlternative(0);

        /* Remove alternatives which cannot be resolved due to type
         * constraints.
         */

        eliminateIllegalAlternatives(sw);

        /* If less than one alternative was available, the function cannot be
        * resolved.
        */

        if (sw.getAlternatives().size() < 1) {
            // origFirstAlternative was read before elimination because the list may now be empty.
            throw createTypeCheckException(sw, origFirstAlternative.getFunction());
        }

        /* For all operands, choose the first alternative which accepts the
         * most data types the others accept and which is accepted by the
         * most data types the others accept.
         */

        return getClosestMatch(sw);
    }

    /**
     * Removes every alternative whose parameter type cannot take some operand's type by implicit
     * cast. Each alternative must declare a parameter for every operand position.
     */
    private void eliminateIllegalAlternatives(Switch sw)
    {
        /* For each operand... */

        for (int opIndex = 0; opIndex < sw.getOperands().size(); opIndex++) {
            DataType currentSourceDataType = sw.getOperand(opIndex).getDataType();

            /* For each alternative... */

            for (int altIndex = sw.getAlternatives().size() - 1; altIndex >= 0;
                    altIndex--) {
                // Alternatives are walked from the end, so removeAlternative only shifts entries
                // already checked.
                Expr alt = (Expr) sw.getAlternative(altIndex);

                /* Check whether the current source data type can be assigned
                 * to the alternative's current operand.
                 */

                DataType currentCandidateDataType =
                    alt.getFunction().getParamType(opIndex);
                if (!SQLDomain.DOMAIN.canCastImplicitly(currentSourceDataType,
                                                      currentCandidateDataType)) {
                    
                    /* No.  Eliminate this alternative. */

                    sw.removeAlternative(altIndex);
                }
            }
        }
    }

    /**
     * Works one operand position at a time, as a knockout among the remaining alternatives. For
     * each pair, the operand whose type casts implicitly to the other's wins, and the loser is
     * removed. Ties keep both, leaving later positions to decide. Each removal drops one of a
     * pair, so at least one alternative always survives.
     */
    private Expr getClosestMatch(Switch sw) throws CompilerException
    {
        for (int opIndex = 0; opIndex < sw.getOperands().size();
            opIndex++) {

            /* If the list has progressed to only one alternative, then there is
             * no sense in continuing to look at operands, since the best match
             * has already been found.
             */

            if (sw.getAlternatives().size() != 1) {

                /* For each alternative... */

                int closestIndex = sw.getAlternatives().size() - 1;
                // closestIndex is always above altIndex. Example with [A,B,C]: closest=2. If B
                // beats C, C is removed and closest becomes 1. If A then loses to B, A is removed
                // and closest drops to 0, leaving [B].
                for (int altIndex = sw.getAlternatives().size() - 2;
                     altIndex >= 0;
                     altIndex--)
                {

                    /* Check whether the two alternatives conflict.  If not,
                     * set the alternative accepted by more to be the next
                     * candidate.
                     */

                    Expr currentClosestExpr = (Expr)sw.getAlternative(closestIndex);
                    Expr currentCandidateExpr = (Expr)sw.getAlternative(altIndex);

                    DataType currentClosestDataType =
                        currentClosestExpr.getOperand(opIndex).getDataType();
                    DataType currentCandidateDataType =
                        currentCandidateExpr.getOperand(opIndex).getDataType();

                    // castCompare throws IllegalArgumentException when neither type casts to the
                    // other, even though both alternatives passed elimination.
                    int comparison =
                        castCompare(currentCandidateDataType,
                                    currentClosestDataType);
                    if (comparison < 0) {

                        /* The alternative at altIndex is the closer match.
                         * Drop the current closest one and set the new
                         * closest pointer.
                         */

                        sw.removeAlternative(closestIndex);
                        closestIndex = altIndex;
                    } 
                    else if (comparison > 0) {

                        /* The current closest alternative is the closer
                         * match.  Eliminate the alternative at altIndex.
                         */

                        sw.removeAlternative(altIndex);
                        // The removed entry sat below closestIndex, so the closest alternative
                        // shifted down one place.
                        closestIndex--;
                    }
                }
            }

        }

        /* If more than one alternative remains, we have apparently found a pair
         * of function declarations which are functionally identical.  Without the
         * return type as a deciding factor, there is no way to choose between the
         * two.
         */

        Expr matchingAlternative = (Expr)sw.getAlternative(0);
        // Two alternatives that tie on every operand cannot be told apart. This is reported as an
        // IllegalStateException, not a CompilerException.
        if(sw.getAlternatives().size()>1)
        {
            throw new IllegalStateException(
                "Ambiguous SQL function call: " +
                matchingAlternative.getFunctionName());
        }

        // Uses the Switch's already resolved operands against the chosen function's signature.
        Expr result = 
            resolveOperands(sw, matchingAlternative.getFunction());
        // Lineage lets generateException map later errors back through the chosen alternative.
        result.setLineage(matchingAlternative);
        return result;
    }

    /**
     * Builds a new Expr and leaves the input node unmodified. The function must declare a
     * parameter type for every operand.
     */
    private Expr resolveOperands(IExprNode node, Function function)
            throws CompilerException {
        Expr result = new Expr(function);

        /* For each operand of the original resolved... */

        for (int i = 0; i < node.getOperands().size(); i++) {

            /* If this operand's data type differs from the function to
             * which it is applied, implicitly cast based on this data
             * type.  If incompatible, do not invoke this function.
             */

            DataType fromDT = node.getOperand(i).getDataType();
            DataType toDT = function.getParamTypes()[i];

            // An operand of the "_io_date" type (name matched case-insensitively) is passed
            // through uncast and unchecked, even when the parameter type differs.
            if (!fromDT.equals(toDT) && 
                !fromDT.getName().equalsIgnoreCase("_io_date"))
            {
                if (SQLDomain.DOMAIN.canCastImplicitly(fromDT, toDT)) {

                    /* If the operand is an unknown-type literal, replace
                     * with a literal of the correct data type.
                     */

                    IExprEntity castExpr = node.getOperand(i);
                    // An untyped literal is re-created with the target type and the same value
                    // instead of being wrapped in a cast.
                    if (fromDT == SQLDomain.DT_UNKNOWN && castExpr instanceof Literal) {
                        Literal unknown = (Literal) castExpr; 
                        castExpr =
                            new Literal(toDT, unknown.getValue());
                    } 
                    else if(castExpr instanceof SQLSubQuery) {
                        // A subquery produces its own cast form.
                        SQLSubQuery subQuery = (SQLSubQuery)castExpr;
                        castExpr = subQuery.castDataType(toDT);
                    }
                    else {
                        boolean explictOnly = false;
                        castExpr =
                            SQLDomain.DOMAIN.getCastExpr(castExpr, toDT, explictOnly);
                    }
                    result.addOperand(castExpr);
                } 
                else {
                    throw createTypeCheckException(node, function);
                } 
            } 
            else {
                result.addOperand(node.getOperand(i));
            }
        }
        // Date-part functions are checked only after casts, so the literal type seen is the final
        // one.
        validateOperands(result);
        return result;
    }

    /**
     * Returns -1 if only a casts implicitly to b, 1 if only b casts to a, and 0 if both do. Throws
     * if neither does. Example: with a→b allowed and b→a not, the result is -1, and
     * getClosestMatch keeps the alternative using a.
     */
    protected int castCompare(DataType a, DataType b)
    {
        if(SQLDomain.DOMAIN.canCastImplicitly(a, b))
        {
            if(SQLDomain.DOMAIN.canCastImplicitly(b, a))
            {
                return 0;
            }
            return -1;
        }
        if(SQLDomain.DOMAIN.canCastImplicitly(b, a))
        {
            return 1;
        }
        throw new IllegalArgumentException("SQL Datatypes are not comparable: "+a.getName()+", "+b.getName());
    }

    /**
     * The message lists the function name and the operand types in order, e.g. "T1, T2" for two
     * operands.
     */
    private CompilerException createTypeCheckException(IExprNode node, Function failPoint)
    {
        StringBuffer operandTypes = new StringBuffer();
        for(int i = 0; i<node.getOperands().size(); i++)
        {
            DataType operandType = node.getOperand(i).getDataType();
            if(operandTypes.length()>0)
            {
                operandTypes.append(", ");
            }
            operandTypes.append(operandType.getName());
        }

        return generateException("nie.query.TypeCheckFailed",
                                 new String[]{failPoint.getName(), operandTypes.toString()},
                                 node);
    }

    /**
     * The exception points at the outer aggregate, not the nested one.
     */
    private AggregateExpr newAggregateExpr(IExprEntity newExpr, AggregateExpr containingExpr) throws CompilerException
    {
        if(containingExpr!=null)
        {
            throw generateException("jack.query.AggregationOverAggregate",
                                    containingExpr.expr);
        }
        return new AggregateExpr(newExpr);
    }
    
    /**
     * An already resolved reference skips table lookup but still gets the aggregate and type
     * checks.
     */
    private IExprEntity resolveColumnRef(SQLColumnRef columnRef, ISQLMultiRangeTable table, AggregateExpr aggrContainer)
        throws ISQLAbstractTable.ColumnRefException, CompilerException
    {
        if (! columnRef.isResolved()) {
            // Status 0 means not found. Other failures may arrive as ColumnRefException, which
            // callers translate.
            int status = table.resolveColumnRef(columnRef, aggrContainer!=null);

            if (status == ISQLAbstractTable.STATUS_UNRESOLVED) 
            {
                throw generateException("nie.query.UnknownColumn", 
                                        new String[] {columnRef.getColumnName()}, 
                                        columnRef);
            }
        }
        // Registered before the alias check, so a second column reference after an outer one is
        // reported first.
        if(aggrContainer != null)
        {
            aggrContainer.addColRef(columnRef);                    
        }
        SQLSelectClause.Item aliasedToItem =
            columnRef.aliasedToItem();
        // A select-list alias may not be used inside an aggregate.
        if (aliasedToItem != null&&aggrContainer != null) {
            throw generateException("nie.query.AliasInAggregate",
                                    columnRef);
        }
        // Columns whose type maps to DT_UNKNOWN cannot be used in expressions.
        if (columnRef.getDataType().equals(SQLDomain.DT_UNKNOWN))
        {
            throw generateException("nie.query.UnsupportedColumnType",
                                    new String[] {columnRef.getColumnName()},
                                    columnRef);
        }
        return columnRef;
    }
    
    /**
     * Only DATEPART, DATEADD and DATEDIFF are checked; anything else passes. Their first operand
     * must be a VARCHAR literal. Its value must equal one of the control strings exactly,
     * case-sensitive.
     */
    protected void validateOperands(IExprEntity resolvedExpr) throws CompilerException {
        if (!(resolvedExpr instanceof Expr)) return;

        Expr expr = (Expr) resolvedExpr;
        Function func = expr.getFunction();

        if (func != null &&
            (func.equals(SQLDomain.FN_DATEPART)     ||
             func.equals(SQLDomain.FN_DATEADD)      ||
             func.equals(SQLDomain.FN_DATEDIFF))) {
            
            IExprEntity firstOperand = expr.getOperand(0);

            if (firstOperand instanceof Literal &&
                firstOperand.getDataType().equals(SQLDomain.DT_VARCHAR)) {
                Literal   controlStringOp = (Literal)firstOperand;
                // A VARCHAR literal is expected to hold a String value.
                String     cs                = (String)controlStringOp.getValue();
                boolean    validControlString = false;
                String[]   controlStrings = SQLCommon.DatePartHelper.getControlStrings();

                for (int i = 0; i < controlStrings.length; i++) {
                    if (cs.equals(controlStrings[i])) {
                        validControlString = true;
                    }
                }

                if (! validControlString) {
                    throw generateException("nie.query.UnrecognizedDatePart",
                                            new String[] {cs},
                                            firstOperand);
                }
            }
            else {
                // Reached for a non-literal first operand or one of another type.
                throw generateException("nie.query.InvalidDatePartType",
                                        new String[] {func.getName()},
                                        firstOperand);
            }
        }
    }
    
    /**
     * Returns the first subquery in leaf-iteration order, or null if there is none.
     */
    public SQLSubQuery getOneSubQuery(IExprEntity expr) {    
        Iterator iter = subQueryIterator(expr);
        if (iter.hasNext()) {
            return (SQLSubQuery)iter.next();
        }
        else {
            return null;
        }
    }

    /**
     * Only callable from subclasses that implement ISQLClause; the cast below would fail
     * otherwise. Each subquery learns its parent clause before its tables are built.
     */
    protected void constructSubQueryTables(IExprEntity expr, QueryProgram qp, RepositoryContext context) 
        throws LocalizedException {
        
        Iterator iter = subQueryIterator(expr);
        while (iter.hasNext()) {
            SQLSubQuery subQuery = (SQLSubQuery)iter.next();
            subQuery.setParentClause((ISQLClause)this);
            subQuery.constructTables(qp, context);
        }
    }

    public Iterator subQueryIterator(IExprEntity expr) {
        return ExprUtil.leafIterator(expr, new SubQueryTest());
    }

    /**
     * Look for the invoking of any of the functions in the list.
     * 
     * @param e the expression under test
     * @param functions a Set of functions to look for
     * @param recursive true to recursive
     * @return true if an invocant of the 'function' is found, false otherwise.
     */
    protected static boolean mayContainFunction(IExprEntity e, Set functions, boolean recursive) {
        // An Expr matches on its own function only. A Switch matches if any alternative does.
        // Operands are searched only when recursive is true.
        if (e instanceof Expr) {
            Expr expression = (Expr)e;

            if ( functions.contains( expression.getFunction() ) ) 
                return true;
        }
        else if (e instanceof Switch) {
            Switch sw = (Switch)e;
            for (int i = 0; i < sw.getAlternatives().size(); i++) {
                IExprEntity alt = sw.getAlternative(i);
                if (mayContainFunction(alt, functions, recursive)) return true;
            }
        }
        if (e instanceof IExprNode && recursive) {
            IExprNode expr = (IExprNode)e;

            for (int i = 0; i < expr.getArity(); i++) {
                if (mayContainFunction(expr.getOperand(i), functions, true)) return true;
            }
        }

        return false;
    }
    
    /**
     * Look for the invoking of 'function' within 'e'.  Expressions nested
     * within other expressions are included when 'recursive' is true.
     * 
     * @param e the expression under test
     * @param function the function to look for
     * @param recursive true to recursive
     * @return true if an invocant of the 'function' is found, false otherwise.
     */
    protected static boolean mayContainFunction(IExprEntity e, Function function, boolean recursive)
    {
        return mayContainFunction(e, Collections.singleton(function), recursive);
    }
    
    /**
     * Are there any aggregate functions that do not have at least
     * one SQLColumnRef that is in the parameter list?
     * 
     * @param e the expression under test
     * @return true if empty aggregate functions and false otherwise
     */
    protected static boolean containsEmptyAggregateFunctions(IExprEntity e) {
        
        IExprEntity emptyAggrFunction = getEmptyAggregateFunction(e);
        return (emptyAggrFunction != null);
    }
    
    /**
     * Finds an aggregate function that does not have columns in its parameter
     * list. If the aggregate function contains more than one empty aggregate 
     * function, then the returned aggregate function is one of the empty 
     * aggregate functions. 
     * 
     * The user of the method has to make sure that 'expr' is not within
     * another aggregate (e.g. multi-level aggregates not allowed)
     * 
     * @param expr the expression under test
     * @return an aggregate expression that does not have columns in its parameter list, otherwise null
     */
    protected static IExprEntity getEmptyAggregateFunction(IExprEntity expr) {

        Iterator aggrIter = ExprUtil.aggrExprIterator(expr);        
        while(aggrIter.hasNext()) {
            IExprEntity aggrEntity = (IExprEntity)aggrIter.next();
            // Returns the first aggregate, in iterator order, whose leaves hold no column
            // reference, such as one applied only to literals.
            if ( getColumnRef( aggrEntity ) == null) return aggrEntity;
        }
        return null;
    }
    
    /**
     * 'aggrEntity' is potentially an aggregate expression, possibly a leaf expression.
     * 
     * @param aggrEntity possibly an aggregate expression
     * @return a column ref in the aggregate 'aggrEntity' iff one exists, otherwise null
     */
    protected static SQLColumnRef getColumnRef(IExprEntity aggrEntity) {
        
        Iterator leafIter = ExprUtil.leafIterator(aggrEntity);        
        while (leafIter.hasNext()) {
            IExprEntity entity = (IExprEntity)leafIter.next();
            if ( entity instanceof SQLColumnRef) return (SQLColumnRef)entity; 
        }
        return null;
    }

    /**
     * Both tables must be SQLAbstractTable instances. Only references to them are written.
     */
    public void xmlSerializeContents(XMLSerializer serializer) {
        if (baseTable != null) {
            serializer.startElement("BaseTable");
            ((SQLAbstractTable)baseTable).xmlSerializeRef(serializer);
            serializer.endElement();
        }
        // Identity comparison: when output and base are the same object, OutputTable is omitted.
        if (outputTable != null && baseTable != outputTable) {
            serializer.startElement("OutputTable");
            ((SQLAbstractTable)outputTable).xmlSerializeRef(serializer);
            serializer.endElement();
        }
    } 

    /**
     * Serializes the whole node to XML, so this costs as much as xmlSerialize.
     */
    @Override
    public String toString() { return XMLUtil.indentingToString(this); }
}
