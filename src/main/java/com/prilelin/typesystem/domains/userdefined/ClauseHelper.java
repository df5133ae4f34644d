/*
 * Decides whether, and in what form, an expression may appear in ORDER BY, GROUP BY or SELECT
 * DISTINCT for a data source. Each convert method returns null to reject the expression, the
 * original expression to use it as it is, or a wrapped expression. Only VARCHAR columns are
 * wrapped, in a clause function named by DomainInfo. The sort and group checks use limits from the
 * per-clause mappers.
 */
package com.prilelin.typesystem.domains.userdefined;

import java.sql.Types;

import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.SelectQuery;
import com.prilelin.typesystem.Collations;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.SQLBaseDomain;

public class ClauseHelper implements SQLBaseDomain.IClauseHelper
{
	private final SQLDataSourceMap dsMap;
	XMLDSMappings.XMLGroupByClauseMapper groupByClauseMapper;
	XMLDSMappings.XMLOrderByClauseMapper orderByClauseMapper;

	ClauseHelper(SQLDataSourceMap map,
		XMLDSMappings.XMLGroupByClauseMapper groupByClauseMapper, XMLDSMappings.XMLOrderByClauseMapper orderByClauseMapper)
	{
		this.dsMap = map;
		this.groupByClauseMapper = groupByClauseMapper;
		this.orderByClauseMapper = orderByClauseMapper;
	}

	@Override
	public IExprEntity convertOrderByClause(IExprEntity expr, SQLQuery query)
	{
		// Order-by is decided in two stages: checkExpr first tests the input, and a wrapped
		// VARCHAR result must pass the same test again before it is returned.
		if(!canSortOn(expr))
			return null;

		SQLDataSourceMap.SQLDataType sqlDT = (SQLDataSourceMap.SQLDataType) expr.getDataType();
		if(sqlDT.getDestASQLTypeCode() == Types.VARCHAR)
		{
			IExprEntity result =
				convertBasedOnClauseFunc(expr, query, DomainInfo.FN_ORDER_BY_ITEM_VARCHAR);
			if((result != null) && !canSortOn(result))
				return null;
			return result;
		}
		return expr;
	}

	@Override
	public IExprEntity convertGroupByClause(IExprEntity expr, SelectQuery query)
	{
		if(!canGroupOn(expr))
			return null;

		SQLDataSourceMap.SQLDataType sqlDT = (SQLDataSourceMap.SQLDataType) expr.getDataType();
		if(sqlDT.getDestASQLTypeCode() == Types.VARCHAR)
		{
			IExprEntity result =
				convertBasedOnClauseFunc(expr, query.getSQLQuery(), DomainInfo.FN_GROUP_BY_ITEM_VARCHAR);

			if(result != null)
			{
				if(!canGroupOn(result))
					return null;

				// A wrapped VARCHAR group-by item is accepted only when the query's collation is
				// the binary Unicode one; under any other collation the expression is rejected.
				if(query.getSQLQuery().getCollationKey().getActuateCollation() != Collations.ACTU_UNICODE_BIN)
					return null;
			}

			return result;
		}
		return expr;
	}

	@Override
	public IExprEntity convertSelectDistinctClause(IExprEntity expr, SelectQuery query)
	{
		// Unlike sorting and grouping, DISTINCT applies no mapper checks, only whether the data
		// source supports it.
		if(!dsMap.getSQLHelper().supportsSelectDistinct())
			return null;

		SQLDataSourceMap.SQLDataType sqlDT = (SQLDataSourceMap.SQLDataType) expr.getDataType();
		if(sqlDT.getDestASQLTypeCode() == Types.VARCHAR)
			return convertBasedOnClauseFunc(expr, query.getSQLQuery(), DomainInfo.FN_SELECT_DISTINCT_ITEM_VARCHAR);
		return expr;
	}

	private boolean canSortOn(IExprEntity expr)
	{
		if(expr == null)
			return false;
		return checkExpr(expr, orderByClauseMapper);
	}

	private boolean canGroupOn(IExprEntity expr)
	{
		return checkExpr(expr, groupByClauseMapper);
	}

	/**
	 * A disabled mapper rejects every expression.
	 */
	private boolean checkExpr(IExprEntity expr, XMLDSMappings.XMLTransformationClauseMapper mapper)
	{
		if(mapper.isDisabled())
			return false;

		SQLDataSourceMap.SQLDataType dt = (SQLDataSourceMap.SQLDataType) expr.getDataType();

		Integer maxLen = mapper.getVarcharItem().getMaxLength();
		if(dt.getDestASQLTypeCode() == Types.VARCHAR)
		{
			// A VARCHAR column needs a known size facet. With a mapper maximum of 255, a size of
			// 300 is rejected and a size of 255 is accepted.
			Integer len = (Integer) dt.getFacet("size");
			if(len == null)
				return false;

			if((maxLen != null) && (len > maxLen))
				return false;
		}

		// A mapper that does not push complex expressions accepts only simple columns.
		if(!mapper.pushComplexExprs() && !dsMap.getSQLDomain().isSimpleColumn(expr))
			return false;

		return true;
	}

	private IExprEntity convertBasedOnClauseFunc(IExprEntity expr, SQLQuery query,
		DomainInfo.FunctionInfo funcInfo)
	{
		String fnName = funcInfo.getSqlFunctionName();
		// wrap the expression in the clause function configured for the data source
		Expr result = query.getExpr(fnName, new IExprEntity[]{expr});

		if(result == null)
			return null;

		// If the query built only the default template around the same operand, the original
		// expression is returned instead of the wrapper.
		if(resultIsSameAsOrigExpr(funcInfo, expr, result))
			return expr;

		return result;
	}

	private boolean resultIsSameAsOrigExpr(DomainInfo.FunctionInfo funcInfo, IExprEntity origExpr,
		Expr result)
	{
		// Both conditions must hold: the wrapper's first operand is the original expression, and
		// its print template equals the function's default template.
		if(!origExpr.equals(result.getOperand(0)))
			return false;

		String defaultTemplate = funcInfo.getDefaultTemplate();
		if(!defaultTemplate.equals(result.getFunction().getPrintTemplate()))
			return false;

		return true;
	}
}
