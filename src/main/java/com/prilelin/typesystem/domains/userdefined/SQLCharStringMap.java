/*
 * Char-string function map nested under a parent user-defined map, which passes itself as
 * parentMap. Function, cast and cast-null lookups try the char-string XML mapper first and fall
 * back to the parent only when the parent's mapper for that function type is not disabled.
 * Literals and parameters are formatted and customized through a LeafFormatHelper built from the
 * mapper's literal and parameter mappings. Name and data source come from the parent, and
 * clause-item, distinct and condition lookups throw.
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

public final class SQLCharStringMap extends SQLUserDefinedMap
{
    private SQLUserDefinedMap parentMap;
    private XMLDSMappings.XMLCharStringImplMapper charStringMapper;
    private LeafFormatHelper leafFormatHelper;

    public SQLCharStringMap(SQLUserDefinedMap parentMap, SQLBaseDomain domain,
        XMLDSMappings.XMLCharStringImplMapper charStringMapper, XMLDSMappings.XMLDataTypeMapper dataTypeMapper)
        throws LocalizedException
    {
        this.parentMap = parentMap;
        setSQLDomain(domain);

        this.charStringMapper = charStringMapper;
        // Checks the mapper's entries against DomainInfo's list of char-string functions.
        validateFunctionMappings(DomainInfo.getCharStringFuncs(), charStringMapper);

        // Prepare leaf format helper.
        XMLDSMappings.XMLLiteralMappings literalMappings = charStringMapper.getLiteralMappings();
        XMLDSMappings.XMLParamMappings paramMappings = charStringMapper.getParamMappings();
        leafFormatHelper = new LeafFormatHelper(this, literalMappings, paramMappings);
    }

    public String getName()
    {
        return parentMap.getName();
    }

    public SQLDataSourceMap getDataSourceMap()
    {
        return parentMap.getDataSourceMap();
    }

    /**
     * Ignores the function and the query: every function gets this map's own function space. A
     * collation map delegates here for char-string functions.
     */
    protected FunctionSpace getSpaceForFunction(DomainInfo.FunctionInfo functionInfo, SQLQuery query)
    {
        return funcSpace;
    }

    /**
     * Likewise returns this map's own mapper for every Nimble function.
     */
    protected Mapper getMapperForNimbleFunc(Function nimbleFn, SQLQuery query)
    {
        return sqlMapper;
    }

    public XMLDSMappings.XMLCondFuncMapper getCondFuncMapper()
    {
        throw new IllegalStateException("No char-string Cond funcs");
    }

    /**
     * Lookup order: char-string mapper, then the parent map, which may fall back further to its
     * own data source. The result is null when the parent's mapper for the function type is
     * disabled.
     */
    public XMLDSMappings.XMLBaseFunctionMapping getFuncMapping(DomainInfo.FunctionInfo funcInfo,
        SQLDataSourceMap.SQLDataType[] paramTypes)
    {
        XMLDSMappings.XMLBaseFunctionMapping mapping = charStringMapper.getFunctionMapping(funcInfo.getAsqlFuncId(), paramTypes);
        if (mapping != null)
            return mapping;

        // Fall back to the parent map unless its func mapper is disabled.
        if (parentMap.getFuncMapper(funcInfo.getFuncType()).isDisabled())
            return null;

        return parentMap.getFuncMapping(funcInfo, paramTypes);
    }

    public XMLDSMappings.XMLBaseFunctionMapping getCastFuncMapping(DomainInfo.FunctionInfo funcInfo, SQLDataSourceMap.SQLDataType fromType, SQLDataSourceMap.SQLDataType toType)
    {
        XMLDSMappings.XMLBaseFunctionMapping mapping = charStringMapper.getCastFunctionMapping(funcInfo.getAsqlFuncId(), fromType, toType);
        if (mapping != null)
            return mapping;

        // Fall back to the parent map unless its func mapper is disabled.
        if (parentMap.getFuncMapper(funcInfo.getFuncType()).isDisabled())
            return null;

        return parentMap.getCastFuncMapping(funcInfo, fromType, toType);
    }

    public XMLDSMappings.XMLBaseFunctionMapping getCastNullAsFuncMapping(DomainInfo.FunctionInfo funcInfo, SQLDataSourceMap.SQLDataType toType)
    {
        XMLDSMappings.XMLBaseFunctionMapping mapping = charStringMapper.getCastNullAsFunctionMapping(funcInfo.getAsqlFuncId(), toType);
        if (mapping != null)
            return mapping;

        // Fall back to the parent map unless its func mapper is disabled.
        if (parentMap.getFuncMapper(funcInfo.getFuncType()).isDisabled())
            return null;

        return parentMap.getCastNullAsFuncMapping(funcInfo, toType);
    }

    public boolean formatLiteralsAndParams(IExprEntity entity, FormatNodeList format)
    {
        return leafFormatHelper.format(entity, format);
    }

    public void customizeLiteralOrParam(IExprEntity entity)
    {
        leafFormatHelper.customizeLeaf(entity);
    }

    /**
     * Returns the char-string mapper for every function type, so no type is routed to a separate
     * mapper here.
     */
    public XMLDSMappings.IXMLBaseFuncMapper getFuncMapper(int funcType)
    {
        return charStringMapper;
    }

    public XMLDSMappings.XMLBaseFunctionMapping getClauseItemMapping(DomainInfo.FunctionInfo funcInfo, SQLDataSourceMap.SQLDataType itemType)
    {
        throw new IllegalStateException("No char-string Clause funcs");
    }

    public XMLDSMappings.XMLBaseFunctionMapping getDistinctAggrMapping(DomainInfo.FunctionInfo funcInfo, SQLDataSourceMap.SQLDataType operandType)
    {
        throw new IllegalStateException("No char-string Distinct funcs");
    }

	/**
	 * Delegates serialization to the char-string mapper.
	 */
	public void xmlSerialize(XMLSerializer out)
	{
		charStringMapper.xmlSerialize(out);
	}

    public String toString()
    {
        return XMLUtil.indentingToString(this);
    }
}
