/*
 * Maps the data type of a Nimble-domain expression entity to a SQL data type of the data source
 * held in an SQLDataSourceMap. The two-argument map sends booleans straight to the data source's
 * boolean type; for everything else, getDestType picks a base type by entity kind (literal,
 * stored-procedure parameter column, column, sequence or other), and getDataTypeWithFacets then
 * copies string length or decimal precision and scale onto it. A column takes a default type when
 * an execution unit authored it; otherwise it takes the type of its corresponding expression,
 * which is converted hypothetically through the query if still in the Nimble domain. The
 * one-argument map always throws, so callers must pass the entity.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.SQLCommon;

import java.sql.Types;
import java.util.List;

class NimbleToSQLMapperHelper implements IDomainMapper.DataTypeHelper
{
    private final SQLDataSourceMap map;

    NimbleToSQLMapperHelper(SQLDataSourceMap map)
    {
        this.map = map;
    }

    /**
     * Always throws, because the destination type depends on the kind of entity (literal, column,
     * sequence), not on the data type alone.
     */
    public DataType map(DataType source) {
        throw new IllegalStateException("Must specify expression entity to map data type.");
    }

    public DataType map(IExprEntity sourceExpr, IDomainMapper.ExprMapParams mapParams) throws LocalizedException
    {
        DataType source = sourceExpr.getDataType();
        if (source.equals(NimbleDomain.DT_BOOLEAN))
        {
            // Return SQL boolean (if there is one).
            return map.getASQLType(DomainInfo.ASQLType.BOOLEAN);
        }

        DataType destType = getDestType(sourceExpr, mapParams);
        if (destType == null)
        {
            // No destination type could be determined.
            return null;
        }

        return getDataTypeWithFacets(source, destType);
    }

    /**
     * Only string and decimal sources get facets: a string gets its length, and a decimal gets
     * precision and scale unless the destination is BIGINT; any other source returns destType
     * unchanged. Example: a decimal with precision 10 and scale 2, mapped to a non-BIGINT type of
     * the same name, yields the domain's type with DecimalFacets(10, 2).
     */
    public DataType getDataTypeWithFacets(DataType source, DataType destType)
    {
        // Set the destination data type according to the source facets.
        String destTypeName = destType.getName();
        DataType ret = null;

        if (source.equals(NimbleDomain.DT_STRING))
        {
            // String: set exact length.
            Integer length = source.getFacetIntegerVal("length");
            ret = map.getSQLDomain().getDataType(destTypeName, new SQLCommon.StringFacets(length));
        }
        else if (source.equals(NimbleDomain.DT_DECIMAL))
        {
            // Copy facets for numeric:
            SQLDataSourceMap.SQLDataType dt = (SQLDataSourceMap.SQLDataType)
                map.getSQLDomain().getDataType(destTypeName);
            if (dt.getJdbcTypeCode() == Types.BIGINT)
            {
                // BIGINT takes no precision/scale facets. Just return it.
                return dt;
            }

            Integer precision = source.getFacetIntegerVal("precision");
            Integer scale = source.getFacetIntegerVal("scale");
            ret = map.getSQLDomain().getDataType(destTypeName,
                new SQLCommon.DecimalFacets(precision, scale));
        }
        else
            ret = destType;

        return ret;
    }

    /**
     * Returns the base destination type with no facets, or null when DomainInfo has no ASQL scalar
     * info for the source type.
     */
    private DataType getDestType(IExprEntity sourceExpr, IDomainMapper.ExprMapParams mapParams)
        throws LocalizedException
    {
        DataType sourceType = sourceExpr.getDataType();
        DomainInfo.ASQLTypeInfo info = DomainInfo.getASQLScalarTypeInfo(sourceType);
        if (info == null)
            return null;

        int asqlTypeCode = info.getJdbcTypeCode();
        if (sourceExpr instanceof Literal)
        {
            Literal lit = (Literal)sourceExpr;
            // A null literal skips the leaf format helper, and so does a helper that finds no
            // type; both then fall back to the default for literals and parameters.
            SQLDataSourceMap.SQLDataType result = NimbleDomain.isNullLiteral(lit) ? null :
                map.getLeafFormatHelper().getLiteralDestType(asqlTypeCode, lit.getValue());
            return result != null ? result : getDefaultDtForLiteralOrParam(sourceExpr, asqlTypeCode);
        }
        else if (sourceExpr instanceof Column && ((Column)sourceExpr).isStoredProcParameter())
            return getDefaultDtForLiteralOrParam(sourceExpr, asqlTypeCode);
        else if (sourceExpr instanceof Column)
            return handleColumn(sourceExpr, asqlTypeCode, mapParams);
        else if (sourceExpr instanceof Sequence)
        {
            // A sequence is typed by its column, going through the same column rules.
            Sequence seq = (Sequence)sourceExpr;
            return handleColumn(seq.getColumn(), asqlTypeCode, mapParams);
        }

        // Any other entity kind, such as a compound expression, takes the data source's type for
        // the ASQL code.
        return map.getASQLType(asqlTypeCode);
    }

    /**
     * calculateType runs first so that the length facet read below is current. For VARCHAR the
     * first type matching that length wins, and the minimum-precedence VARCHAR type is used when
     * none matches; for example, a 40-character string literal takes the first VARCHAR type
     * matched for size 40.
     */
    private SQLDataSourceMap.SQLDataType getDefaultDtForLiteralOrParam(IExprEntity source, int asqlTypeCode)
    {
        // calculate data type
        source.calculateType();

        if (asqlTypeCode == Types.VARCHAR)
        {
            // string literal or param
            int size = source.getDataType().getFacetIntVal("length");
            List candidates = map.getMatchingDTs(asqlTypeCode, size);
            return (candidates.isEmpty()) ?
                map.getMinPrecedenceVarCharType() : (SQLDataSourceMap.SQLDataType)candidates.get(0);
        }
        else
            return map.getASQLType(asqlTypeCode);
    }

    private DataType handleColumn(IExprEntity sourceExpr, int asqlTypeCode, IDomainMapper.ExprMapParams mapParams)
        throws LocalizedException
    {
        // The cast holds because both callers pass a Column: the entity itself, or a sequence's
        // column.
        Column column = (Column)sourceExpr;
        // columns authored by an execution unit use the default type
        if (column.getAuthor() instanceof ExecutionUnit)
            return getDefaultDtForLiteralOrParam(column, asqlTypeCode);
        // get back end type
        return getBackEndType(column, mapParams);
    }

    /**
     * Returns null when the column has no info or no corresponding expression. A corresponding
     * expression still in the Nimble domain is converted hypothetically through the query, so the
     * type returned is its SQL type.
     */
    private DataType getBackEndType(Column column, IDomainMapper.ExprMapParams mapParams)
        throws LocalizedException
    {
        Column.Info columnInfo = column.getInfo();
        if (columnInfo == null)
        {
            return null;
        }

        IExprEntity corrExpr = columnInfo.getCorrespondingExpr();
        if (corrExpr == null)
            return null;

        if (corrExpr.getDomain() == NimbleDomain.DOMAIN)
            corrExpr = mapParams.getQuery().hypotheticallyConvertExpr(corrExpr, mapParams);

        return corrExpr.getDataType();
    }
}
