/*
 * Collation-level function map for a data source, wrapping an XML collation mapper, a
 * like-operator mapper and an optional nested SQLCharStringMap. The constructor registers the
 * collation's query init commands, validates its function, clause-item and distinct-aggregate
 * mappings, picks the like-operator mapper, and builds the char-string map unless the collation
 * disables it. Char-string functions go to the nested map when the data source says the query
 * needs a char-string implementation. Function, cast and cast-null lookups try this collation's
 * mapper first, then fall back to the data source map unless the data source disables that
 * function type. Clause-item and distinct lookups have no fallback, and literal and parameter
 * formatting always throws.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.FunctionSpace;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Mapper;
import com.prilelin.typesystem.SQLBaseDomain;

public final class SQLCollationMap extends SQLUserDefinedMap
{
    private SQLDataSourceMap dataSourceMap;
    private SQLCharStringMap charStringMap;
    private XMLDSMappings.XMLCollationImplMapper collationMapper;
    private XMLDSMappings.XMLLikeOpMapper likeOpMapper;

    public SQLCollationMap(SQLDataSourceMap dataSourceMap, SQLBaseDomain domain,
                           XMLDSMappings.XMLCollationImplMapper collationMapper, XMLDSMappings.XMLDataTypeMapper dataTypeMapper, XMLDSMappings.XMLLikeOpMapper dsLikeOpMapper)
        throws LocalizedException
    {
        this.dataSourceMap = dataSourceMap;

        setSQLDomain(domain);
        // Registers the collation's initializers as commands to run when a query initializes.
        addQueryInitCommands(collationMapper.getInitializers());

        // Validate.
        validateFunctionMappings(DomainInfo.getCollationFuncs(), collationMapper);
        // All three validations use the same collation function list from DomainInfo.
        validateClauseItemMappings(DomainInfo.getCollationFuncs(), collationMapper);
        validateDistinctAggrMappings(DomainInfo.getCollationFuncs(), collationMapper);

        // A like-op mapper set on the collation overrides the data source one.
        this.collationMapper = collationMapper;
        this.likeOpMapper = dsLikeOpMapper;
        if (collationMapper.getLikeOpMapper().isSet())
            this.likeOpMapper = collationMapper.getLikeOpMapper();
        // Built last, passing this map as the parent, so a char-string lookup that misses falls
        // back to this map's getFuncMapper and getFuncMapping.
        addCharStringMapper(domain, collationMapper, dataTypeMapper);
    }

    public String getName() { return dataSourceMap.getName(); }
    public SQLDataSourceMap getDataSourceMap() { return dataSourceMap; }

    protected FunctionSpace getSpaceForFunction(DomainInfo.FunctionInfo functionInfo, SQLQuery query)
    {
        // When a char-string implementation is needed but the collation disables it, the result is
        // null rather than this map's own function space.
        if (DomainInfo.isCharStringFunc(functionInfo) && dataSourceMap.needsCharStringImpl(query))
            return charStringMap == null ? null : charStringMap.getSpaceForFunction(functionInfo, query);

        return funcSpace;
    }

    protected Mapper getMapperForNimbleFunc(Function nimbleFn, SQLQuery query)
    {
        // Same routing for mappers: null when a char-string implementation is needed and no
        // char-string map exists.
        if (DomainInfo.mapsToCharStringFunc(nimbleFn) && dataSourceMap.needsCharStringImpl(query))
            return charStringMap == null ? null : charStringMap.getMapperForNimbleFunc(nimbleFn, query);

        return sqlMapper;
    }

    public XMLDSMappings.XMLCondFuncMapper getCondFuncMapper()
    {
        throw new IllegalStateException("No collation Cond funcs");
    }

    public boolean formatLiteralsAndParams(IExprEntity entity, FormatNodeList format)
    {
        throw new IllegalStateException("No collation literal or param formatting");
    }

    public void customizeLiteralOrParam(IExprEntity entity)
    {
        throw new IllegalStateException("No collation literal or param customization");
    }

    /** Function classification:
     *    Only LikeOp functions are differentiated: all others are mapped
     *    into the 'collation' grouping. */
    public XMLDSMappings.IXMLBaseFuncMapper getFuncMapper(int funcType)
    {
        // LIKE functions use the like-operator mapper, which is the collation's own when set and
        // otherwise the one the data source passed in.
        if (funcType == DomainInfo.FuncType.LIKE_FUNC)
            return likeOpMapper;

        return collationMapper;
    }

    public XMLDSMappings.XMLBaseFunctionMapping getFuncMapping(DomainInfo.FunctionInfo funcInfo, SQLDataSourceMap.SQLDataType[] paramTypes)
    {
        // The cast assumes that both the like-operator mapper and the collation mapper implement
        // IXMLFuncMapper.
        XMLDSMappings.IXMLFuncMapper funcMapper = (XMLDSMappings.IXMLFuncMapper)getFuncMapper(funcInfo.getFuncType());
        XMLDSMappings.XMLBaseFunctionMapping mapping;

        mapping = funcMapper.getFunctionMapping(funcInfo.getAsqlFuncId(), paramTypes);
        if (mapping != null)
            return mapping;

        // Example chain for a char-string function: the char-string mapper misses, this
        // collation's mapper misses, then the data source map answers unless its mapper for that
        // type is disabled.
        if (getDataSourceMap().getFuncMapper(funcInfo.getFuncType()).isDisabled())
            return null;

        return getDataSourceMap().getFuncMapping(funcInfo, paramTypes);
    }

    public XMLDSMappings.XMLBaseFunctionMapping getCastFuncMapping(DomainInfo.FunctionInfo funcInfo, SQLDataSourceMap.SQLDataType fromType, SQLDataSourceMap.SQLDataType toType)
    {
        // Cast lookups use the collation mapper directly, so the like-operator mapper is never
        // consulted for casts.
        XMLDSMappings.XMLBaseFunctionMapping mapping = collationMapper.getCastFunctionMapping(funcInfo.getAsqlFuncId(), fromType, toType);
        if (mapping != null)
            return mapping;

        if (getDataSourceMap().getFuncMapper(funcInfo.getFuncType()).isDisabled())
            return null;

        return getDataSourceMap().getCastFuncMapping(funcInfo, fromType, toType);
    }

    public XMLDSMappings.XMLBaseFunctionMapping getCastNullAsFuncMapping(DomainInfo.FunctionInfo funcInfo, SQLDataSourceMap.SQLDataType toType)
    {
        XMLDSMappings.XMLBaseFunctionMapping mapping = collationMapper.getCastNullAsFunctionMapping(funcInfo.getAsqlFuncId(), toType);
        if (mapping != null)
            return mapping;

        if (getDataSourceMap().getFuncMapper(funcInfo.getFuncType()).isDisabled())
            return null;

        return getDataSourceMap().getCastNullAsFuncMapping(funcInfo, toType);
    }

    /**
     * No data-source fallback: a miss returns whatever the collation mapper returns.
     */
    public XMLDSMappings.XMLBaseFunctionMapping getClauseItemMapping(DomainInfo.FunctionInfo funcInfo, SQLDataSourceMap.SQLDataType itemType)
    {
        return collationMapper.getClauseItemMapping(funcInfo.getAsqlFuncId(), itemType);
    }

    public XMLDSMappings.XMLBaseFunctionMapping getDistinctAggrMapping(DomainInfo.FunctionInfo funcInfo, SQLDataSourceMap.SQLDataType operandType)
    {
        return collationMapper.getDistinctAggrMapping(funcInfo.getAsqlFuncId(), operandType);
    }

    /**
     * charStringMap stays null when the collation disables its char-string mapper, which is the
     * null case the routing methods above handle.
     */
    private void addCharStringMapper(SQLBaseDomain domain, XMLDSMappings.XMLCollationImplMapper collationMapper,
                                     XMLDSMappings.XMLDataTypeMapper dataTypeMapper) throws LocalizedException
    {
        if (!collationMapper.getCharStringImplMapper().isDisabled())
            charStringMap = new SQLCharStringMap(this, domain, collationMapper.getCharStringImplMapper(), dataTypeMapper);
    }

	/**
	 * Delegates serialization to the collation mapper.
	 */
	public void xmlSerialize(XMLSerializer out)
	{
		collationMapper.xmlSerialize(out);
	}

    public String toString()
    {
        return XMLUtil.indentingToString(this);
    }
}
