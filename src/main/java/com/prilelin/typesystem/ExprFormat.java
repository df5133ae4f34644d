/*
 * Turns expression entities into format-node trees for each clause of a select query and decides,
 * per clause, whether placeholders may stay as bound parameters. Each clause method asks the
 * query's SQL helper whether that clause supports parameters and passes the answer to formatExpr.
 * formatExpr formats the expression and, where parameters are not allowed, walks the tree with
 * markSpecialParams to switch placeholders to inline substitution. Group-by and order-by may emit
 * a 1-based select-list position instead, and a subquery owner may take over select-item
 * formatting.
 */
package com.prilelin.typesystem;

import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.SelectQuery;
import com.prilelin.nie.compiler.qp.sql.SubQuery;
import com.prilelin.nie.compiler.qp.sql.UnionQuery;
import com.prilelin.sql.SQLHelper;

import java.util.List;

public final class ExprFormat {
    /**
     * Marks every placeholder in the format tree so that its value is
     * substituted inline instead of being bound as a parameter.
     */
    public static void markSpecialParams(FormatNodeList queryFormat) {
        // Recursion reaches placeholders at any depth because each entity node's children hold the
        // entity's own formatted pieces. Text nodes have empty child lists, so recursing into them
        // does nothing. Nodes that are not FormatNode instances are skipped along with anything
        // beneath them.
        for (int i = 0; i < queryFormat.getNumNodes(); i++) {
            FormatNodeList.IFormatNode formatNode = queryFormat.getNode(i);
            if (formatNode instanceof FormatNodeList.FormatNode) {
                FormatNodeList.FormatNode fn = (FormatNodeList.FormatNode) formatNode;
                if (fn.getType() == FormatNodeList.TYPE_EXPR_ENTITY) {
                    IExprEntity expr = fn.getExprEntity();
                    if (expr instanceof Param.PlaceHolder) {
                        ((Param.PlaceHolder) expr).setShouldSubstituteValue(true);
                    }
                }
                markSpecialParams(fn.getChildren());
            }
        }
    }

    /**
     * <p>
     * Used to format a non-top level expression. Handles placeparams nested
     * inside subqueries.
     * </p>
     */
    public static void formatExpr(IExprEntity expr, SelectQuery selectQuery,
            FormatNodeList buf, boolean noParamsAllowed) {
        SQLQuery sqlQuery = selectQuery.getSQLQuery();
        Domain.FormatParams formatParams = new Domain.FormatParams(selectQuery.getSQLQuery());
        FormatNodeList exprFormat = expr.format(formatParams);
        // A null SQL query leaves placeholders unmarked here. Otherwise a clause that forbids
        // parameters forces substitution. Even a clause that allows them forces it inside a
        // subquery when the helper does not support parameters in subqueries.
        if (sqlQuery != null) {
            if (noParamsAllowed) {
                markSpecialParams(exprFormat);
            } else {
                if (selectQuery.isSubQuery()
                        && !sqlQuery.sqlHelper
                                .supportsParamIn(SQLHelper.QueryPart.SUB_QUERIES)) {
                    markSpecialParams(exprFormat);
                }
            }
        }
        // Appending a list moves its node objects, not copies, into buf, so the marks set above
        // travel with them.
        buf.append(exprFormat);
    }

    /**
     * <p>
     * Formats a select item. A subquery owner may supply its own select item
     * formatter.
     * </p>
     */
    public static void formatSelectItem(IExprEntity expr, SelectQuery selectQuery,
            FormatNodeList buf) {
        SQLQuery sqlQuery = selectQuery.getSQLQuery();
        // True only when a query exists and its helper rejects parameters in the select clause; a
        // custom subquery formatter receives the same flag.
        boolean noParamsAllowed = !(sqlQuery == null || sqlQuery.sqlHelper
                .supportsParamIn(SQLHelper.QueryPart.SELECT_CLAUSE));
        if (selectQuery.isSubQuery()) {
            // The cast requires the owner of a subquery select to be a SubQuery.
            SubQuery subQueryOwner = (SubQuery) selectQuery.getOwner();
            Function.ISubQuerySelectItemFormatter selectItemFormatter = subQueryOwner
                    .getSubQuerySelectItemFormatter();
            // Without a custom formatter the item falls through to the ordinary path below.
            if (selectItemFormatter != null) {
                selectItemFormatter.formatRHSSelectItem(selectQuery, buf, expr, noParamsAllowed);
                return;
            }
        }

        formatExpr(expr, selectQuery, buf, noParamsAllowed);
    }

    public static void formatJoinCondition(IExprEntity expr, SelectQuery selectQuery,
            FormatNodeList buf) {
        SQLQuery sqlQuery = selectQuery.getSQLQuery();
        boolean noParamsAllowed = !(sqlQuery == null || sqlQuery.sqlHelper
                .supportsParamIn(SQLHelper.QueryPart.FROM_CLAUSE));
        formatExpr(expr, selectQuery, buf, noParamsAllowed);
    }

    public static void formatWhereClause(IExprEntity expr, SelectQuery selectQuery,
            FormatNodeList buf) {
        SQLQuery sqlQuery = selectQuery.getSQLQuery();
        boolean noParamsAllowed = !(sqlQuery == null || sqlQuery.sqlHelper
                .supportsParamIn(SQLHelper.QueryPart.WHERE_CLAUSE));
        formatExpr(expr, selectQuery, buf, noParamsAllowed);
    }

    public static void formatGroupBy(IExprEntity expr, SelectQuery selectQuery, List selectItems,
            FormatNodeList buf) {
        SQLQuery sqlQuery = selectQuery.getSQLQuery();
        // Example: with select items [a, b, c] and expr equal to c, indexOf gives 2 and the clause
        // gets 3. If the expression is not in the list (-1) or the helper needs no positions, the
        // expression itself is formatted.
        if (sqlQuery != null && sqlQuery.sqlHelper.needsGroupByPosition()) {
            int pos = selectItems.indexOf(expr);
            if (pos != -1) {
                buf.append(Integer.toString(pos + 1));
                return;
            }
        }
        boolean noParamsAllowed = !(sqlQuery == null || sqlQuery.sqlHelper
                .supportsParamIn(SQLHelper.QueryPart.GROUP_BY_CLAUSE));
        formatExpr(expr, selectQuery, buf, noParamsAllowed);
    }

    public static void formatOrderBy(IExprEntity expr, UnionQuery selectQuery, List selectItems,
            FormatNodeList buf) {
        SQLQuery sqlQuery = selectQuery.getSQLQuery();
        // Same position rule as group-by, but driven by whether the helper supports order-by
        // positions rather than needs them.
        if (sqlQuery != null && sqlQuery.sqlHelper.supportsOrderByPosition()) {
            int pos = selectItems.indexOf(expr);
            if (pos != -1) {
                buf.append(Integer.toString(pos + 1));
                return;
            }
        }
        boolean noParamsAllowed = !(sqlQuery == null || sqlQuery.sqlHelper
                .supportsParamIn(SQLHelper.QueryPart.ORDER_BY_CLAUSE));
        formatExpr(expr, selectQuery, buf, noParamsAllowed);
    }

    public static void formatHaving(IExprEntity expr, SelectQuery selectQuery, FormatNodeList buf) {
        SQLQuery sqlQuery = selectQuery.getSQLQuery();
        boolean noParamsAllowed = !(sqlQuery == null || sqlQuery.sqlHelper
                .supportsParamIn(SQLHelper.QueryPart.HAVING_CLAUSE));
        formatExpr(expr, selectQuery, buf, noParamsAllowed);
    }
}
