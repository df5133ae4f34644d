/*
 * Adapts the generic SQL generation helper to a user-defined data source whose capabilities and
 * syntax come from an XML mapping object. Capability queries, such as DISTINCT, UNION ALL,
 * subqueries, derived tables and parameters, read flags from that object's sub-mappers. Identifier
 * and procedure-call formatting walk a configured template with one of five static template
 * parsers. Recognized symbols are written as identifiers and other text is copied as is; when no
 * template is set, the superclass formats the identifier. Column types are resolved through the
 * domain's generic type info, with optional narrowing of decimal types.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.prilelin.nie.compiler.qp.sql.ColumnRef;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLItem;
import com.prilelin.sql.SQLParamDescriptor;
import com.prilelin.sql.SQLStoredProcedure;
import com.prilelin.sql.SQLTable;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.TemplateParser;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.Iterator;
import java.util.Set;

/**
 * This class implements SQLHelper for user-defined data source.
 */
public final class SQLDataSourceHelper extends SQLHelper
{
	/**
	 * Template variables recognized only by STORED_PROC_SYNTAX_PARSER when a procedure call is
	 * built from the stored-procedure mapper's templates.
	 */
	public static final String
		TVAR_PROCEDURE_NAME = "$PROC",
		TVAR_PARAM_LIST = "$PARAMLIST";

	// template symbols for the SQL name/code
	private static final int
		TSYM_CATALOG       = 100,
		TSYM_SCHEMA        = 101,
		TSYM_TABLE         = 102,
		TSYM_PROCEDURE     = 103,
		TSYM_QUALIFIER     = 104,
		TSYM_COLUMN        = 105,
		TSYM_RANGE_VAR     = 106,
		//
		TSYM_PROC          = 150,
		TSYM_PARAMLIST     = 151;

	//
	// templates parsers
	//
	public static final TemplateParser
		TABLE_PARSER = new TemplateParser(),
		COLUMN_REF_PARSER = new TemplateParser(),
		RANGE_VAR_PARSER = new TemplateParser(),
		STORED_PROC_NAME_PARSER = new TemplateParser(),
		STORED_PROC_SYNTAX_PARSER = new TemplateParser()
		;

	static {
		// 201 is the escaped "$$" symbol, 200 an incomplete "$" symbol
		TABLE_PARSER.registerTemplSymbol("$CATALOG",      TSYM_CATALOG);
		TABLE_PARSER.registerTemplSymbol("$SCHEMA",       TSYM_SCHEMA);
		TABLE_PARSER.registerTemplSymbol("$TABLE",        TSYM_TABLE);
		// A doubled dollar maps to 201, which every formatter turns into a single literal '$'. An
		// incomplete "$" maps to 200, which validateTemplate rejects.
		TABLE_PARSER.registerTemplSymbol("$$",            201);
		TABLE_PARSER.registerTemplSymbol("$",             200);
		//
		COLUMN_REF_PARSER.registerTemplSymbol("$QUALIFIER", TSYM_QUALIFIER);
		COLUMN_REF_PARSER.registerTemplSymbol("$COLUMN",    TSYM_COLUMN);
		COLUMN_REF_PARSER.registerTemplSymbol("$$",         201);
		COLUMN_REF_PARSER.registerTemplSymbol("$",          200);
		//
		RANGE_VAR_PARSER.registerTemplSymbol("$NAME",    TSYM_RANGE_VAR);
		RANGE_VAR_PARSER.registerTemplSymbol("$$",       201);
		RANGE_VAR_PARSER.registerTemplSymbol("$",        200);
		//
		STORED_PROC_NAME_PARSER.registerTemplSymbol("$CATALOG",   TSYM_CATALOG);
		STORED_PROC_NAME_PARSER.registerTemplSymbol("$SCHEMA",    TSYM_SCHEMA);
		STORED_PROC_NAME_PARSER.registerTemplSymbol("$PROCEDURE", TSYM_PROCEDURE);
		STORED_PROC_NAME_PARSER.registerTemplSymbol("$$",         201);
		STORED_PROC_NAME_PARSER.registerTemplSymbol("$",          200);
		//
		STORED_PROC_SYNTAX_PARSER.registerTemplSymbol(TVAR_PROCEDURE_NAME, TSYM_PROC);
		STORED_PROC_SYNTAX_PARSER.registerTemplSymbol(TVAR_PARAM_LIST, TSYM_PARAMLIST);
		STORED_PROC_SYNTAX_PARSER.registerTemplSymbol("$$", 201);
	}

	class TableTemplate
	{
	}

	/**
	 * Supplies the SQL domain for the superclass and for error messages, and the ASQL types
	 * returned by getColumnType.
	 */
	private final SQLDataSourceMap map;
	/**
	 * Consulted on every call and never cached, so each capability check reflects the mapping's
	 * current contents.
	 */
	private XMLDSMappings.XMLDataSourceMapper mapper;
	//
	private String dbType;

	/**
	 * Sets the inherited defaults for boolean columns and type names. It then copies the table,
	 * stored-procedure and schema names from the mapper's metadata filter into the inherited sys*
	 * sets. The mapper and its metadata filter are dereferenced here, so both must be non-null.
	 */
	public SQLDataSourceHelper(SQLDataSourceMap map, String dbType, XMLDSMappings.XMLDataSourceMapper mapper)
	{
		super(map.getSQLDomain());
		this.map = map;
		this.dbType = dbType;
		this.mapper = mapper;
		//
		supportsBooleanColumns = false;
		useTypeNames = true;
		//
		XMLDSMappings.XMLMetaDataFilter metaDataFilter = mapper.getMetadataFilter();
		addFiltersToHashMap(metaDataFilter.getTables(), sysTables); 
		addFiltersToHashMap(metaDataFilter.getStoredProcs(), sysStoredProcs); 
		addFiltersToHashMap(metaDataFilter.getSchemas(), sysSchemas); 
	}

	/**
	 * Checks the table, stored-procedure name, column reference and range-variable templates,
	 * throwing on the first incomplete "$" symbol. Null templates pass. Derived-column and
	 * procedure-call templates are not checked.
	 */
	void validateTemplates() throws LocalizedException
	{
		validateTemplate(TABLE_PARSER, mapper.getIdentifierMapper().getTableRef());
		validateTemplate(STORED_PROC_NAME_PARSER, mapper.getIdentifierMapper().getStoredProcRef());
		validateTemplate(COLUMN_REF_PARSER, mapper.getIdentifierMapper().getColumnRef());
		validateTemplate(RANGE_VAR_PARSER, mapper.getIdentifierMapper().getRangeVar());
	}

	/**
	 * Casts each element to XMLString, so the array must hold only XMLString items. Duplicate
	 * names collapse because the target is a Set.
	 */
	private void addFiltersToHashMap(XMLElementArray filterItems,  Set set)
	{
		for (Iterator iter = filterItems.iterator(); iter.hasNext();) {
			XMLString item = (XMLString)iter.next();
			set.add(item.getValue());
		}
	}

	// PROCEDURES

	public boolean allOutParamsAreInOut()
	{
		return mapper.getStoredProcMapper().allOutParamsAreInOut();
	}

	public int getNullsSortPosition()
	{
		return mapper.getOrderByClauseMapper().getNullSortPosition();
	}

	public boolean treatNullStringsAsEmpty()
	{
		return mapper.getDataTypeMapper().treatNullStringsAsEmpty();
	}

	// OPERATORS/CLAUSES

	public boolean supportsMultipleDistincts()
	{
		// Multiple DISTINCT aggregates in one query require both the aggregate mapper and its
		// distinct-aggregate flag to be enabled.
		return !mapper.getAggrFuncMapper().isDisabled() && 
			mapper.getAggrFuncMapper().getDistinctAggrs().multipleAggrsInQuery();
	}

	public boolean supportsDistinctOnExpr()
	{
		return !mapper.getAggrFuncMapper().isDisabled() &&
			!mapper.getAggrFuncMapper().getDistinctAggrs().operandMustBeSimpleColumn();
	}

	public boolean supportsUnionAll()
	{
		// UNION ALL is reported only when the ORDER BY clause mapper, the set-operation mapper and
		// its UNION ALL entry are all enabled. Any one of them disabled gives false.
		if (mapper.getOrderByClauseMapper().isDisabled())
			return false;
		XMLDSMappings.XMLSetOpMapper setOpMapper = mapper.getSetOpMapper();
		if (setOpMapper.isDisabled())
			return false;
		return !setOpMapper.getUnionAll().isDisabled();
	}

	public boolean supportsSubQueries()
	{
		return !mapper.getSubQueryMapper().isDisabled();
	}

	public boolean supportsGroupByAndHavingInSubQueries()
	{
		return mapper.getSubQueryMapper().supportsGroupByAndHaving();
	}

	public boolean needsGroupByPosition()
	{
		return mapper.getGroupByClauseMapper().useSelectItemIndexes();
	}

	public boolean supportsOrderByPosition()
	{
		return mapper.getOrderByClauseMapper().useSelectItemIndexes();
	}

	/**
	 * Reads the same flag as supportsOrderByPosition, so exactly one of the two methods returns
	 * true.
	 */
	public boolean supportsOrderByUnrelated()
	{
		return !mapper.getOrderByClauseMapper().useSelectItemIndexes();
	}

	public boolean supportsParamIn(int queryPart)
	{
		return mapper.getParamMapper().areParamsAllowedIn(queryPart);
	}

	public boolean supportsSubQueriesIn(int queryPart)
	{
		// A disabled clause short-circuits to false before its subquery entry is read.
		// getClauseMapper throws IllegalStateException for any part other than SELECT, FROM, GROUP
		// BY or ORDER BY.
		return !getClauseMapper(queryPart).isDisabled() &&
			!getClauseMapper(queryPart).getSubQueries().isDisabled();
	}

	public boolean supportsOuterRefsIn(int queryPart)
	{
		return !getClauseMapper(queryPart).isDisabled() &&
			!getClauseMapper(queryPart).getOuterRefs().isDisabled();
	}

	public int distinctAggrOuterRefPushingRule() 
	{
		return mapper.getSubQueryMapper().getDistinctAggrs().getPushOuterRefs();
	}

	public int nonDistinctAggrOuterRefPushingRule()
	{
		return mapper.getSubQueryMapper().getNonDistinctAggrs().getPushOuterRefs();
	}

	// query parts: 1 = select list, 2 = from, 4 = group by, 6 = order by
	private XMLDSMappings.XMLClauseMapper getClauseMapper(int queryPart)
	{
		switch (queryPart)
		{
			case SQLHelper.QueryPart.SELECT_CLAUSE:
				return mapper.getSelectClauseMapper();
			case SQLHelper.QueryPart.FROM_CLAUSE:
				return mapper.getFromClauseMapper();
			case SQLHelper.QueryPart.GROUP_BY_CLAUSE:
				return mapper.getGroupByClauseMapper();
			case SQLHelper.QueryPart.ORDER_BY_CLAUSE:
				return mapper.getOrderByClauseMapper();
			default:
				throw new IllegalStateException("Unknown clause: "+queryPart);
		}
	}

	// SYNTAX

	public boolean isStringLiteralNChar()
	{
		// Fixed for these sources: string literals are never reported as national-character
		// literals.
		return false;
	}

	public boolean supportsSelectDistinct()
	{
		return !mapper.getSelectClauseMapper().getSelectDistinct().isDisabled();
	}

	// DERIVED TABLES

	public boolean supportsDerivedTables()
	{
		return !mapper.getFromClauseMapper().getDerivedTables().isDisabled();
	}

	public boolean useASkeywordForPhysicalTables()
	{
		return mapper.getFromClauseMapper().useASKeyWord();
	}

	public boolean useASkeywordForSelectItems()
	{
		return mapper.getSelectClauseMapper().useASKeyWord();
	}

	/**
	 * Physical and derived tables share the FROM clause's single AS flag, so the two cannot be
	 * configured separately.
	 */
	public boolean useASkeywordForDerivedTables()
	{
		return mapper.getFromClauseMapper().useASKeyWord();
	}

	/**
	 * Each derived-table option, here and in the next two methods, counts only when derived tables
	 * themselves are enabled.
	 */
	public boolean useColumnListForDerivedTables()
	{
		XMLDSMappings.XMLFromClauseMapper.DerivedTables derivedTables = mapper.getFromClauseMapper().getDerivedTables();
		return
			!derivedTables.isDisabled() &&
			derivedTables.useColumnList()
			;
	}

	public boolean useWITHClauseForDerivedTables()
	{
		XMLDSMappings.XMLFromClauseMapper.DerivedTables derivedTables = mapper.getFromClauseMapper().getDerivedTables();
		return
			!derivedTables.isDisabled() &&
			derivedTables.useWITHClause()
			;
	}

	public boolean useTABLEClauseForDerivedTables()
	{
		XMLDSMappings.XMLFromClauseMapper.DerivedTables derivedTables = mapper.getFromClauseMapper().getDerivedTables();
		return
			!derivedTables.isDisabled() &&
			derivedTables.useTABLEClause()
			;
	}

	// IDENTIFIERS

	public FormatNodeList formatTableName(FormatNodeList buf, SQLTable table)
	{
		// Walks the table template piece by piece. The last symbol of each parsed state selects
		// the catalog, schema or table name, "$$" gives one '$', and anything else copies the text
		// just read. For example, "$SCHEMA.$TABLE" on schema sales and table orders writes the
		// schema identifier, then the "." text, then the table identifier. Each identifier is
		// delimited or not according to the mapping.
		XMLDSMappings.XMLIdentifier xmlTableRef = mapper.getIdentifierMapper().getTableRef();
		String template = xmlTableRef.getTemplate();
		boolean useDelimIdent = xmlTableRef.useDelimitedIdentifiers(true);
		if (template == null)	// default formatting
			return super.formatTableName(buf, table, useDelimIdent);
		//
		TemplateParser.State parseState = new TemplateParser.State(template);
		while(!parseState.endOfString())
		{
			// The returned state drives the loop condition, so it must replace the old one.
			parseState = TABLE_PARSER.parseLocation(parseState);
			switch (parseState.getLastSymbolRead())
			{
				case TSYM_CATALOG:
					formatIdentifier(buf, table.getCatalog(), useDelimIdent);
					break;
				case TSYM_SCHEMA:
					formatIdentifier(buf, table.getSchema(), useDelimIdent);
					break;
				case TSYM_TABLE:
					formatIdentifier(buf, table.getName(), useDelimIdent);
					break;
				case 201:
					buf.append('$');
					break;
				// Also covers code 200, an incomplete "$". It is copied as text when the template
				// was not rejected by validateTemplates.
				default:
					buf.append(parseState.getLastStringRead());
			}
		}
		//
		return buf;
	}

	public FormatNodeList formatRangeVariable(FormatNodeList buf, String rangeVariable)
	{
		// Same template walk as formatTableName, with $NAME replaced by the range variable
		// formatted as an identifier.
		XMLDSMappings.XMLIdentifier xmlRangeVar = mapper.getIdentifierMapper().getRangeVar();
		String template = xmlRangeVar.getTemplate();
		boolean useDelimIdent = xmlRangeVar.useDelimitedIdentifiers(true);
		if (template == null)	// default formatting
			return super.formatRangeVariable(buf, rangeVariable, useDelimIdent);
		//
		TemplateParser.State parseState = new TemplateParser.State(template);
		while(!parseState.endOfString())
		{
			parseState = RANGE_VAR_PARSER.parseLocation(parseState);
			switch (parseState.getLastSymbolRead())
			{
				case TSYM_RANGE_VAR:
					formatIdentifier(buf, rangeVariable, useDelimIdent);
					break;
				case 201:
					buf.append('$');
					break;
				default:
					buf.append(parseState.getLastStringRead());
			}
		}
		//
		return buf;
	}

	public FormatNodeList formatColumnRef(
		FormatNodeList buf, 
		ColumnRef columnRef, 
		String rangeVariable
		)
	{
		// Same template walk as formatTableName, with $COLUMN formatted as an identifier.
		XMLDSMappings.XMLIdentifier xmlColumnRef = mapper.getIdentifierMapper().getColumnRef();
		String template 	= xmlColumnRef.getTemplate();
		boolean useDelimIdent = xmlColumnRef.useDelimitedIdentifiers(true);
		if (template == null)	// default formatting
			return super.formatColumnRef(buf, columnRef, rangeVariable, useDelimIdent);
		//
		TemplateParser.State parseState = new TemplateParser.State(template);
		while(!parseState.endOfString())
		{
			parseState = COLUMN_REF_PARSER.parseLocation(parseState);
			switch (parseState.getLastSymbolRead())
			{
				case TSYM_QUALIFIER:
					// $QUALIFIER hands this helper and the buffer to the column's table reference,
					// which writes its own qualifier into the same buffer.
					columnRef.getTableRef().formatQualifier(this, buf);
					break;
				case TSYM_COLUMN:
					formatIdentifier(buf, columnRef.getColumnName(), useDelimIdent);
					break;
				case 201:
					buf.append('$');
					break;
				default:
					buf.append(parseState.getLastStringRead());
			}
		}
		//
		return buf;
	}

	public FormatNodeList formatDerivedColumnName(
		FormatNodeList buf, 
		String columnName
		)
	{
		XMLDSMappings.XMLIdentifier xmlColumnName = mapper.getIdentifierMapper().getDerivedColumnName();
		// ignore the template for now
		boolean useDelimIdent = xmlColumnName.useDelimitedIdentifiers(true);
		return super.formatDerivedColumnName(buf, columnName, useDelimIdent);
	}

	// STORED PROCEDURES

	public FormatNodeList formatProcedureName(FormatNodeList buf, SQLStoredProcedure procedure)
	{
		// Works like formatTableName, but the delimiter flag is requested with false instead of
		// true. The procedure name is formatted with the mapping's version-number separator, which
		// is also passed to the superclass when there is no template.
		XMLDSMappings.XMLIdentifier xmlStoredProcRef = mapper.getIdentifierMapper().getStoredProcRef();
		String template = xmlStoredProcRef.getTemplate();
		boolean useDelimIdent = xmlStoredProcRef.useDelimitedIdentifiers(false);
		String versionNumSeparator = xmlStoredProcRef.getVersionNumSeparator();
		if (template == null)	// default formatting
			return super.formatProcedureName(buf, procedure, useDelimIdent, versionNumSeparator);
		//
		TemplateParser.State parseState = new TemplateParser.State(template);
		while(!parseState.endOfString())
		{
			parseState = STORED_PROC_NAME_PARSER.parseLocation(parseState);
			switch (parseState.getLastSymbolRead())
			{
				case TSYM_CATALOG:
					formatIdentifier(buf, procedure.getCatalog(), useDelimIdent);
					break;
				case TSYM_SCHEMA:
					formatIdentifier(buf, procedure.getSchema(), useDelimIdent);
					break;
				case TSYM_PROCEDURE:
					formatIdentifier(buf, procedure.getName(), useDelimIdent, versionNumSeparator);
					break;
				case 201:
					buf.append('$');
					break;
				default:
					buf.append(parseState.getLastStringRead());
			}
		}
		//
		return buf;
	}

	/**
	 * Builds the call into a fresh buffer and returns its text. The procedure string is inserted
	 * verbatim at $PROC and is not formatted as an identifier, so any quoting must already be in
	 * it.
	 */
	public String getProcedureCallSyntax(String procedure, SQLParamDescriptor[] parameters)
	{
		FormatNodeList buf = new FormatNodeList();
		return formatProcedureCall(buf, procedure, parameters).getText().toString();
	}

	private FormatNodeList formatProcedureCall(FormatNodeList buf, String procedure, SQLParamDescriptor[] parameters)
	{
		XMLDSMappings.XMLStoredProcMapper storedProcMapper = mapper.getStoredProcMapper();
		boolean hasReturnValue = hasReturnValue(parameters);
		// The template depends on whether any parameter is a return column. A function with a
		// return parameter uses the with-return-value template even if all its other parameters
		// are disabled.
		String template = hasReturnValue ? 
			storedProcMapper.getTemplateForProcsWithRetVal() :
			storedProcMapper.getTemplateForProcsWithNoRetVal();
		//
		TemplateParser.State parseState = new TemplateParser.State(template);
		while(!parseState.endOfString())
		{
			parseState = STORED_PROC_SYNTAX_PARSER.parseLocation(parseState);
			switch (parseState.getLastSymbolRead()) {
				case TSYM_PROC:
					buf.append(procedure);
					break;
				case TSYM_PARAMLIST:
					FormatNodeList paramBuf = formatProcedureParamList(parameters);
					// An empty parameter list, from no parameters or from all of them being
					// skipped, writes nothing, not even the begin and end markers. If
					// includeEmptyParams is set, the markers are written around the empty list.
					if (paramBuf.getNumNodes() <= 0  && !storedProcMapper.getParamList().includeEmptyParams())
						break;
					//
					buf.append(storedProcMapper.getParamList().getBeginParams());
					buf.append(paramBuf);
					buf.append(storedProcMapper.getParamList().getEndParams());
					break;
				case 201:
					buf.append('$');
					break;
				default:
					buf.append(parseState.getLastStringRead());
			}
		}
		//
		return buf;
	}

	/**
	 * Emits one template per parameter kind, joined by the separator. Skipped parameters add no
	 * separator, because needsSeparator is set only after an append. Example: [IN, OUT, INOUT]
	 * with OUT disabled yields the IN template, the separator, then the INOUT template.
	 */
	private FormatNodeList formatProcedureParamList(SQLParamDescriptor[] parameters) 
	{
		XMLDSMappings.XMLStoredProcMapper.ParamList 
			xmlParams = mapper.getStoredProcMapper().getParamList();
		//
		FormatNodeList paramBuf = new FormatNodeList();
		boolean needsSeparator = false;
		for (int i = 0; i < parameters.length; i++) 
		{
			SQLParamDescriptor currentParam = parameters[i];
			// write param type
			String template;
			switch (currentParam.getColumnType()) {
				case DatabaseMetaData.procedureColumnIn:
					if (xmlParams.getInParams().isDisabled())
						continue;
					template = xmlParams.getInParams().getTemplate();
					break;
				case DatabaseMetaData.procedureColumnInOut:
					if (xmlParams.getInOutParams().isDisabled())
						continue;
					template = xmlParams.getInOutParams().getTemplate();
					break;
				case DatabaseMetaData.procedureColumnOut:
					if (xmlParams.getOutParams().isDisabled())
						continue;
					template = xmlParams.getOutParams().getTemplate();
					break;
				case DatabaseMetaData.procedureColumnReturn:
					// do not add '?' for return type - it is added outside
					if ( !xmlParams.includeReturnValueInList() || xmlParams.getOutParams().isDisabled())
						continue;
					// A return column reuses the OUT template. It is listed only when the mapping
					// includes return values in the list and OUT parameters are enabled.
					template = xmlParams.getOutParams().getTemplate();
					break;
				default:
					// Any other JDBC column type, such as procedureColumnUnknown or
					// procedureColumnResult, aborts formatting.
					throw new IllegalStateException("Unknown DatabaseMetaData parameter type "+currentParam.getColumnType());
			}
			if (needsSeparator)
				paramBuf.append(xmlParams.getParamSeparator());
			paramBuf.append(template);
			needsSeparator = true;
		}
		return paramBuf;
	}
	/**
	 * True if any element is a return column. The whole array is scanned without stopping early,
	 * and an empty array gives false.
	 */
	private boolean hasReturnValue(SQLParamDescriptor[] parameters) 
	{
		boolean hasReturnValue = false;
		for (int i = 0; i < parameters.length; i++) 
		{
			SQLParamDescriptor currentParam = parameters[i];
			if (currentParam.getColumnType() == DatabaseMetaData.procedureColumnReturn)
				hasReturnValue = true;
		}
		return hasReturnValue;
	}

	/**
	 * Parses the template only to detect code 200 and accepts every other symbol. The error names
	 * the SQL domain, and it uses the same message key for every identifier kind, not only tables.
	 */
	private void validateTemplate(TemplateParser parser, XMLDSMappings.XMLIdentifier format) throws LocalizedException
	{
		String template = format.getTemplate();
		if (template == null)
			return;
		//
		TemplateParser.State parseState = new TemplateParser.State(template);
		while(!parseState.endOfString())
		{
			parseState = parser.parseLocation(parseState);
			switch (parseState.getLastSymbolRead())
			{
				// incomplete "$" symbol
				case 200 :
					throw new LocalizedException("nie.userdomain.IncompleteTableTemplateVar", map.getSQLDomain().getName());
			}
		}
	}

	// DATA TYPES

	public DataType getColumnType(SQLItem item)
	{
		// Codes without generic type info become Types.OTHER. A decimal type of size 0 with
		// castDecimal0ToDouble set becomes DOUBLE. Size up to 9 with no decimal digits and
		// castDecimal9ToInteger set becomes INTEGER. So DECIMAL(9,0) becomes INTEGER, while
		// DECIMAL(10,0) and DECIMAL(9,2) go to the superclass. Size 0 with only the integer flag
		// set also becomes INTEGER, since 0 <= 9.
		DomainInfo.GenericTypeInfo typeInfo = DomainInfo.getGenericTypeInfo(getTypeCode(item));
		if (typeInfo == null)
			return map.getASQLType(Types.OTHER);

		if (typeInfo.isDecimalType())
		{
			if (item.getSize() == 0 && mapper.getDataTypeMapper().castDecimal0ToDouble())
				return map.getASQLType(Types.DOUBLE);
			//
			if (
				item.getSize() <= 9 && 
				(item.getDecimalDigits()==0) && 
			 mapper.getDataTypeMapper().castDecimal9ToInteger()
			 )
				return map.getASQLType(Types.INTEGER);
		}
		return super.getColumnType(item);
	}

	/**
	 * Uses the domain type's mapped JDBC code when the item's type name is known to the domain,
	 * otherwise the item's own code. Domain types must be SQLDataSourceMap.SQLDataType, or the
	 * cast fails.
	 */
	private int getTypeCode(SQLItem item)
	{
		SQLDataSourceMap.SQLDataType dt = (SQLDataSourceMap.SQLDataType)domain.getDataType(item.getTypeName());
		if (dt == null) 
			return item.getTypeCode();
		return dt.getJdbcTypeCode();
	}

	public DataType getColumnType(
	  int typeCode,
	  String typeName,
	  Integer size,
	  Integer decimalDigits
	  )
	{
		// typeName is not used; the generic type name looked up from typeCode drives the
		// three-argument getColumnType.
		DomainInfo.GenericTypeInfo info = DomainInfo.getGenericTypeInfo(typeCode);
		if (info == null)
			return map.getASQLType(Types.OTHER);
		return getColumnType(info.getGenericTypeName(), size, decimalDigits);
	}

	public int getJDBCType(DataType type)
	{
		// Any DataType that is not an SQLDataSourceMap.SQLDataType fails with ClassCastException.
		return ((SQLDataSourceMap.SQLDataType)type).getJdbcTypeCode();
	}
}
