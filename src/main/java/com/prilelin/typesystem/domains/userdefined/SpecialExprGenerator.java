/*
 * Supplies an expression helper that turns substring, ISNULL, count and empty functions into SQL
 * expressions built by an ExprCreator. Every handled branch except plain count first maps the
 * operands through the data source map's nimble-to-SQL mapper. If the operands cannot be mapped it
 * returns null; otherwise it passes them to a fresh ExprCreator bound to the query from the map
 * parameters.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.SQLCommon;

import java.util.List;

/**
 * Expr helper that maps the special expressions substr, ISNULL, count and empty
 * into SQL expressions built by an ExprCreator.
 */
class SpecialExprGenerator
{
    /**
     * The anonymous helper reads the enclosing map field only when map is called, so it sees the
     * value the constructor set, even though this field is initialised before the constructor body
     * runs.
     */
    IDomainMapper.ExprHelper MAPPER_HELPER = new IDomainMapper.ExprHelper() {
        public IExprEntity map(IExprEntity source, IDomainMapper.ExprMapParams mapParams)
            throws LocalizedException
        {
            //  We only handle the special expressions:
            //  substr, ISNULL, count and empty
            if (!(source instanceof Expr))
                return null;
            Expr expr = (Expr)source;
            Function fn = expr.getFunction();
            if (fn == NimbleDomain.FN_SUBSTR)
            {
                //  Map operands before mapping the substr expr
                List mappedOperands = SQLCommon.mapExprOperands(source,
                    map.getDataSourceMap().getNimbleToSqlMapper(), mapParams);
                // A null list from mapExprOperands means some operand could not be mapped, so this
                // helper reports the whole expression as not handled.
                if (mappedOperands == null)
                    return null;
                // A new creator is built on every call, bound to the query being mapped and to the
                // data source map.
                ExprCreator creator = new ExprCreator(mapParams.getQuery(),
                    map.getDataSourceMap());
                // Reads the first three mapped operands in order as the substring arguments.
                return creator.handleNimbleSubstring(
                    (IExprEntity)mappedOperands.get(0),
                    (IExprEntity)mappedOperands.get(1),
                    (IExprEntity)mappedOperands.get(2));
            }
            else if (NimbleDomain.DOMAIN.isISNULLFunction(fn))
            {
                //  Map operands before mapping the ISNULL expr
                List mappedOperands = SQLCommon.mapExprOperands(source,
                    map.getDataSourceMap().getNimbleToSqlMapper(), mapParams);
                if (mappedOperands == null)
                    return null;
                ExprCreator creator = new ExprCreator(mapParams.getQuery(),
                    map.getDataSourceMap());
                // Only the first mapped operand is passed on, as the value tested for null.
                return creator.handleComplexISNULLOperand((IExprEntity)mappedOperands.get(0));
            }
            else if (NimbleDomain.isCountFunction(fn))
            {
                ExprCreator creator = new ExprCreator(mapParams.getQuery(),
                    map.getDataSourceMap());
                // Plain count has no operand to map, so it is answered directly with a row count.
                // The other count functions take one operand, which is mapped first.
                if (fn == NimbleDomain.FN_COUNT)
                    return creator.countRows();

                //  Else operand is fn(x), so map operands before mapping the count expr
                List mappedOperands = SQLCommon.mapExprOperands(source,
                    map.getDataSourceMap().getNimbleToSqlMapper(), mapParams);
                if (mappedOperands == null)
                    return null;
                return creator.handleComplexCOUNTOperand((IExprEntity)mappedOperands.get(0));
            }
            else if (NimbleDomain.isEmptyFunction(fn))
            {
                //  Map operands before mapping the ISEMPTY expr
                List mappedOperands = SQLCommon.mapExprOperands(source,
                    map.getDataSourceMap().getNimbleToSqlMapper(), mapParams);
                ExprCreator creator = new ExprCreator(mapParams.getQuery(), map.getDataSourceMap());
                if (mappedOperands == null)
                    return null;
                // Only the first mapped operand is passed on, as the value tested for emptiness.
                return creator.handleEmptyExpr((IExprEntity)mappedOperands.get(0));
            }
            //  Other expressions are not handled here.
            return null;
        }
    };
    
    /**
     * Supplies the data source map whose nimble-to-SQL mapper translates operands and which each
     * ExprCreator receives.
     */
    private final SQLUserDefinedMap map;

    SpecialExprGenerator(SQLUserDefinedMap map)
    {
        this.map = map;
    }
}
