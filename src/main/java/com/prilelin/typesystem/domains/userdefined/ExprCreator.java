/*
 * Rewrites COUNT, IS NULL, substring and emptiness tests over user-defined functions into SQL
 * expressions built through the query's expression factories. The small builder methods return
 * null whenever an input is null, so a failure anywhere makes the whole rewrite null. isNull and
 * count first ask the query for a direct expression and fall back to the handleComplex methods
 * only when it returns null; those methods call isNull and count again on smaller operands. The
 * integer, varchar and table types are resolved once at construction and shared by every literal
 * and argument builder.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.prilelin.nie.compiler.qp.sql.ColumnRef;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprRef;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;

import java.sql.Types;
import java.util.List;

class ExprCreator {

    private final SQLQuery        query;
    private final SQLDataSourceMap map;

    private final DataType varcharType;
    private final DataType integerType;
    private final DataType tableType;

    ExprCreator(SQLQuery query, SQLDataSourceMap dsMap) {
        this.query = query;
        this.map = dsMap;

        // A type the data source lacks stays null, which makes the matching literal or argument
        // builder return null.
        varcharType = map.getDataSourceMap().getASQLType(Types.VARCHAR);
        integerType = map.getDataSourceMap().getASQLType(Types.INTEGER);
        tableType   = map.getDataSourceMap().getASQLType(DomainInfo.ASQLType.TABLE);
    }

    /**
     * Returns null for a bare column, which the caller's direct COUNT already covers, and for
     * shapes it cannot rewrite. Unary wrappers are peeled off through their first operand until a
     * column, literal or countable expression is reached.
     */
    IExprEntity handleComplexCOUNTOperand(IExprEntity kid) {
        if (kid instanceof ColumnRef) {
            return null;
        }

        while (kid instanceof Expr) {
            final Expr _kidExpr = (Expr) kid;
            final SQLUserDefinedMap.BaseFunction _kidf =
                    (SQLUserDefinedMap.BaseFunction) _kidExpr.getFunction();

            // A zero-arity NULL-as call counts nothing, so the result is 0. Any other constant is
            // non-null on every row, so COUNT equals the row count.
            if (_kidExpr.getArity() == 0) {
                if (_kidf.isNullASFunction()) {
                    return literal(0);
                } else {
                    return countRows();
                }
            }

            if (_kidExpr.getArity() == 1) {
                // DISTINCT cannot be rewritten as a plain count.
                if (DomainInfo.isDistinctFunction(_kidExpr.getFunction())) {
                    return null;
                }
                if (map.getSQLDomain().isSimpleColumn(_kidExpr)) {
                    return count(_kidExpr);
                } else {
                    // When no single column can be extracted, the loop continues into operand 0.
                    final ColumnRef col =
                            map.getSQLDomain().getSimpleColumn(kid);
                    if (col != null) {
                        return count(col);
                    }
                }
            } else if (_kidExpr.getArity() > 1) {
                final ColumnRef col =
                        map.getSQLDomain().getSimpleColumn(kid);
                if (col != null) {
                    return count(col);
                }
                return null;
            }
            // Descend into the first operand
            final IExprEntity op0 = _kidExpr.getOperand(0);
            kid = op0;
        }
        // A literal is non-null on every row, so COUNT(5) equals COUNT(*); a column counts its
        // non-null values.
        if (kid instanceof Literal) {
            return countRows();
        }
        if (kid instanceof ColumnRef) {
            return count(kid);
        }
        return null;
    }

    /**
     * Produces a boolean predicate equivalent to IS NULL on an expression, using 1 = 1 and 1 <> 1
     * as constant true and false.
     */
    Expr handleComplexISNULLOperand(IExprEntity kid) {
        if (kid instanceof ColumnRef) {
            return null;
        }

        if (kid.getDomain() == NimbleDomain.DOMAIN) {
            throw new IllegalStateException("handleComplexISNULLExp: Cannot " +
                    "process Nimble domain entities.");
        }
        if (kid instanceof Literal) {
            // A literal is treated as never null.
            return ne(literal(1), literal(1));
        }
        if (kid instanceof Expr) {
            final Expr _kid = (Expr) kid;
            final SQLUserDefinedMap.BaseFunction _kidFunction =
                    (SQLUserDefinedMap.BaseFunction) _kid.getFunction();

            if (_kidFunction.isAggregateFn()) {
                return handleAggrISNULLOperand(_kid);
            } else if (_kidFunction.isIFFunction()) {
                IExprEntity[] disjunctExprs =
                        handleConditionalISNULLOperand(_kid);
                // If either branch could not be rewritten, or returns null and so does this
                // method.
                return or(disjunctExprs[0], disjunctExprs[1]);
            } else if (_kidFunction.isNullASFunction()) {
                return eq(literal(1), literal(1));
            } else if (_kid.getArity() == 0) {
                return ne(literal(1), literal(1));
            } else {
                // Any other function is taken as null when some operand is null.
                return getIsNullDisjunctExp(_kid.getOperands());
            }
        }
        return null;
    }

    /**
     * SUM and AVG are null exactly when their input has no non-null value, so COUNT(x) = 0. COUNT
     * itself is never null. MIN and MAX depend on where the helper sorts nulls. With nulls low,
     * MAX is null only if every value is null, and MIN is null once any null exists. In that case,
     * for 5 rows with 2 nulls, COUNT(*) - COUNT(x) = 5 - 3 = 2, which is not 0, so the test is
     * true.
     */
    Expr handleAggrISNULLOperand(Expr kidExpr) {
        IExprEntity op0 = null;
        // For a zero-arity aggregate op0 stays null; count(null) is null, so the comparisons come
        // out null.
        if (kidExpr.getArity() > 0) {
            op0 = kidExpr.getOperand(0);
        }
        if (DomainInfo.isSumFunction(kidExpr.getFunction())) {
            return eq(count(op0), literal(0));
        } else if (DomainInfo.isAvgFunction(kidExpr.getFunction())) {
            return eq(count(op0), literal(0));
        } else if (DomainInfo.isCountFunction(kidExpr.getFunction())) {
            return ne(literal(1), literal(1));
        } else {
            final SQLHelper helper = this.map.getDataSourceMap().getSQLHelper();

            switch (helper.getNullsSortPosition()) {
                case SQLHelper.ORDER_POS_LOW:
                    if (DomainInfo.isMaxFunction(kidExpr.getFunction())) {
                        return eq(count(op0), literal(0));
                    } else if(DomainInfo.isMinFunction(kidExpr.getFunction())) {
                        return ne(subInt(countRows(), count(op0)), literal(0));
                    }
                    break;
                case SQLHelper.ORDER_POS_HIGH:
                    if (DomainInfo.isMinFunction(kidExpr.getFunction())) {
                        return eq(count(op0), literal(0));
                    } else if(DomainInfo.isMaxFunction(kidExpr.getFunction())) {
                        return ne(subInt(countRows(), count(op0)), literal(0));
                    }
                    break;
                // Unknown null orderings, or aggregates other than MIN and MAX, yield null.
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Reads operands 0 to 2, so the IF expression needs at least three operands. The condition
     * object is reused in both conjuncts, once negated.
     */
    IExprEntity[] handleConditionalISNULLOperand(Expr expr) {
        // ISNULL(IF(c1, c2, c3)) -> (c1 AND ISNULL(c2)) OR (NOT c1 AND ISNULL(c3))

        IExprEntity disjunctExprs[] = {null, null};
        IExprEntity[] caseKids = {null, null, null};
        caseKids[0] = expr.getOperand(0);
        caseKids[1] = expr.getOperand(1);
        caseKids[2] = expr.getOperand(2);

        final IExprEntity lhsExpr = and(caseKids[0], isNull(caseKids[1]));
        final IExprEntity rhsExpr = and(not(caseKids[0]),
                isNull(caseKids[2]));
        disjunctExprs[0] = lhsExpr;
        disjunctExprs[1] = rhsExpr;
        return disjunctExprs;
    }

    /**
     * Treats op1 as a zero-based start and op2 as an exclusive end and converts them to SUBSTR's
     * 1-based start and length. For example, op1 = 2 and op2 = 5 give SUBSTR(s, 3, 3).
     */
    Expr handleNimbleSubstring(IExprEntity op0, IExprEntity op1,
                               IExprEntity op2) {
        final IExprEntity operand0 = op0;
        final IExprEntity operand1 = addInt(op1, literal(1));
        final IExprEntity operand2 = subInt(op2, op1);
        return subString(operand0, operand1, operand2);
    }

    /**
     * Builds a left-nested chain ISNULL(a) OR ISNULL(b) OR ISNULL(c). If any operand's isNull is
     * null, or returns null and the rest of the chain stays null.
     */
    Expr getIsNullDisjunctExp(List operands) {
        if (operands == null || operands.isEmpty()) {
            return null;
        }
        final Expr _op0 = isNull(((IExprEntity) operands.get(0)));

        Expr $expr = _op0;
        for (int i = 1; i < operands.size(); i++) {
            $expr = or($expr,
                    isNull(((IExprEntity) operands.get(i))));
        }
        return $expr;
    }

    /**
     * A set is empty when NOT EXISTS holds; this is null if the data source has no EXISTS
     * function.
     */
    Expr handleEmptyExpr(IExprEntity op) {
        return not(exists(op));
    }

    /// Convertor methods.

    Literal literal(int val) {
        if (integerType == null) {
            return null;
        }
        return new Literal(integerType, new Integer(val));
    }

    ExprRef varcharArg(int index) {
        if (varcharType == null) {
            return null;
        }
        return new ExprRef(varcharType, index);
    }

    ExprRef integerArg(int index) {
        if (integerType == null) {
            return null;
        }
        return new ExprRef(integerType, index);
    }

    ExprRef tableArg(int index) {
        if (tableType == null) {
            return null;
        }
        return new ExprRef(tableType, index);
    }

    /**
     * This builder and the ones below return null on a null operand instead of building a partial
     * expression.
     */
    IExprEntity addInt(IExprEntity op1, IExprEntity op2) {
        if (op1 == null || op2 == null) {
            return null;
        }
        return query.getExpr(DomainInfo.FN_ADD_INTEGER.getSqlFunctionName(),
                new IExprEntity[]{op1, op2});
    }

    IExprEntity subInt(IExprEntity op1, IExprEntity op2) {
        if (op1 == null || op2 == null) {
            return null;
        }
        return query.getExpr(DomainInfo.FN_SUB_INTEGER.getSqlFunctionName(),
                new IExprEntity[]{op1, op2});
    }

    Expr or(IExprEntity op1, IExprEntity op2) {
        if (op1 == null || op2 == null) {
            return null;
        }
        return query.getOrExpr(op1, op2);
    }

    Expr and(IExprEntity op1, IExprEntity op2) {
        if (op1 == null || op2 == null) {
            return null;
        }
        // Unlike the other builders, the Expr is constructed directly from the domain's AND
        // function instead of through a query factory.
        return new Expr(map.getSQLDomain().getANDfunction(), op1, op2);
    }

    Expr not(IExprEntity op1) {
        if (op1 == null) {
            return null;
        }
        final Function func = map.getSQLDomain().getNOTfunction();
        return query.getExpr(func, new IExprEntity[]{op1});
    }

    Expr exists(IExprEntity op1) {
        if (op1 == null) {
            return null;
        }
        // EXISTS comes from the map and may be absent, in which case the result is null.
        final Function func = map.getExistsFunction();
        if (func == null) {
            return null;
        }
        return func.getExpr(new IExprEntity[]{op1});
    }

    Expr eq(IExprEntity op1, IExprEntity op2) {
        if (op1 == null || op2 == null) {
            return null;
        }
        return query.getEqualsExpr(op1, op2);
    }

    Expr ne(IExprEntity op1, IExprEntity op2) {
        if (op1 == null || op2 == null) {
            return null;
        }
        return query.getNotEqualsExpr(op1, op2);
    }

    Expr isNull(IExprEntity op1) {
        if (op1 == null) {
            return null;
        }
        // A null from the query means IS NULL cannot be applied directly, so the operand is
        // rewritten instead. The recursion through getIsNullDisjunctExp works on ever smaller
        // operands.
        final Expr expr = query.getIsNullExpr(op1);
        if (expr == null) {
            return handleComplexISNULLOperand(op1);
        }
        return expr;
    }

    IExprEntity count(IExprEntity op1) {
        if (op1 == null) {
            return null;
        }

        final String countFnName =
                    DomainInfo.FN_COUNT_INTEGER.getSqlFunctionName();
        // As with isNull, a null here routes the operand through handleComplexCOUNTOperand, which
        // may call count again on a sub-operand.
        final Expr expr = query.getExpr(countFnName,
                new IExprEntity[]{op1});
        if (expr == null) {
            return handleComplexCOUNTOperand(op1);
        }
        return expr;
    }

    /**
     * COUNT with no argument counts every row and needs no null check.
     */
    Expr countRows() {
        return query.getExpr(DomainInfo.FN_COUNT.getSqlFunctionName(),
                new IExprEntity[0]
        );
    }

    Expr subString(IExprEntity operand0, IExprEntity operand1,
                   final IExprEntity operand2) {
        // All three arguments are required; a null start or length from handleNimbleSubstring ends
        // here as null.
        if (operand0 == null || operand1 == null || operand2 == null) {
            return null;
        }
        return query.getExpr(DomainInfo.FN_SUBSTR.getSqlFunctionName(),
                new IExprEntity[]{operand0, operand1, operand2});
    }
}
