/*
 * Translates expressions from the Nimble domain into a SQL domain whose functions, casts, LIKE and
 * CASE support come from per-data-source XML mappings, and validates those mappings. setSQLDomain
 * must run first: it builds the function space, the mapper and the helpers that every other path
 * uses. UserDefinedMapper.mapExprUsingHelpers chooses a MapperHelper by function type; the helper
 * maps the operands, then asks UserDefinedFunctionSpace for a function. The space combines
 * DomainInfo metadata with the subclass's mapper and mapping into a FuncMappingInfo, picks the
 * concrete BaseFunction subclass, and BaseFunction.getExpr inserts any operand casts.
 * isCastTimeStampToDate is shared state that the mapper sets and the cast lookups read.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.qp.sql.ColumnRef;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.SubQuery;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.Evaluators;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.FunctionSpace;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Mapper;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.SQLBaseDomain;
import com.prilelin.typesystem.SQLSpace;
import com.prilelin.typesystem.TemplateParser;
import com.prilelin.typesystem.TemplateSubst;
import com.prilelin.typesystem.TypeCalculators;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.SQLCaseStatement;
import com.prilelin.typesystem.domains.SQLCommon;
import com.prilelin.typesystem.domains.SQLLikeOp;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap.SQLDataType;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply the XML-backed lookups (getFuncMapper, getFuncMapping, getCastFuncMapping and
 * the rest) and the data source map, and must call setSQLDomain before any mapping. All inner
 * classes are non-static, so they read the current domain, funcSpace and helpers through the
 * enclosing instance.
 */
public abstract class SQLUserDefinedMap implements XMLSerializable  {
	
	
	/* Template symbols for user-defined function <mapping>s.
	 */
	public class Template {
		/**
		 * Symbol ids returned by TemplateParser.State.getLastSymbolRead. Of these,
		 * validateTemplate only acts on OPERAND and INCOMPLETE. Every other registered symbol
		 * passes validation unchecked.
		 */
		public static final int RETURN_TYPE_DECL 	= 1;	// R
		public static final int RETURN_TYPE_NAME 	= 2;	// Q
		public static final int VALUE 				= 3;	// V
		public static final int OPERAND 			= 4;	// P
		public static final int PARAM_TYPE 			= 5;
		public static final int FACET_VALUE 		= 6;
		public static final int GREATEST_OPERAND_STRING_LENGTH = 7;	// G
		
		/**
		 * These ids and the ones below are not registered in initialize, so FUNCTION_PARSER never
		 * reports them.
		 */
		public static final int CATALOG 			= 100;
		public static final int SCHEMA 				= 101;
		public static final int TABLE 				= 102;
		public static final int PROCEDURE 			= 103;
		public static final int QUALIFIER 			= 104;
		public static final int COLUMN 				= 105;
		public static final int NAME 				= 106;
		
		public static final int PROC_NAME 			= 150;
		public static final int PARAM_LIST 			= 151;
		
		public static final int INCOMPLETE   		= 200;
		public static final int LITERAL_DOLLAR   	= 201;
	}
	
	/* Parses templates for functions declared in XML.
	 */
	public static final TemplateParser FUNCTION_PARSER = new TemplateParser();
	
	static { initialize(); }
	/**
	 * FUNCTION_PARSER is declared above the static block, so its initializer has already run when
	 * this is called. "$$" becomes LITERAL_DOLLAR, so an escaped dollar is not taken as a
	 * variable. A bare "$" becomes INCOMPLETE, which validateTemplate rejects. After "$P" the
	 * parser's caller reads an operand index with readNumber.
	 */
	private static void initialize() {
		FUNCTION_PARSER.registerTemplSymbol("$R", Template.RETURN_TYPE_DECL);
		FUNCTION_PARSER.registerTemplSymbol("$Q", Template.RETURN_TYPE_NAME);
		FUNCTION_PARSER.registerTemplSymbol("$P", Template.OPERAND);
		FUNCTION_PARSER.registerTemplSymbol("$G", Template.GREATEST_OPERAND_STRING_LENGTH);
		
		FUNCTION_PARSER.registerTemplSymbol("$V", Template.VALUE);
		FUNCTION_PARSER.registerTemplSymbol("$$", Template.LITERAL_DOLLAR);
		FUNCTION_PARSER.registerTemplSymbol("$", Template.INCOMPLETE);
	}
	
	
	
	/**
	 * Written by UserDefinedMapper before it tries the specific helpers. When true,
	 * CastMapperHelper sends non-sized casts to the generic DATE type, and
	 * getExplicitCastFunctionInfo looks up a DATE target by its JDBC code instead of its
	 * destination ASQL code.
	 */
	protected boolean isCastTimeStampToDate = false;
	
	/**
	 * Template for the per-function helpers: map maps every operand through the data source's
	 * Nimble-to-SQL mapper, then hands the mapped list to the subclass's mapExpr.
	 */
	abstract class MapperHelper implements IDomainMapper.ExprHelper {
		protected DomainInfo.FunctionInfo funcInfo;
		
		MapperHelper(DomainInfo.FunctionInfo funcInfo) {			
			this.funcInfo = funcInfo;
		}
		
		protected abstract IExprEntity mapExpr(Expr source, IDomainMapper.ExprMapParams mapParams, List mappedOperands)
			throws LocalizedException;			
		
		/**
		 * The mapped operand list is handed to mapExpr, and subclasses may change it;
		 * DateArithMapperHelper removes its first element.
		 */
		public IExprEntity map(IExprEntity source, IDomainMapper.ExprMapParams mapParams)
			throws LocalizedException
		{
			List mappedOperands = SQLCommon.mapExprOperands(
														source,
											    		getDataSourceMap().getNimbleToSqlMapper(), 
														mapParams);
										    
			// A null list means the operands could not be mapped. Returning null lets
			// UserDefinedMapper fall back to the generic expression helper.
			if (mappedOperands == null) {
				return null;
			}
			
			// The cast relies on mapExprUsingHelpers having already rejected any source that is
			// not an Expr.
			return mapExpr((Expr)source, mapParams, mappedOperands);
		}		
	}
	
	class SimpleMapperHelper extends MapperHelper {
		SimpleMapperHelper(DomainInfo.FunctionInfo funcInfo) {
			super(funcInfo);
		}
		
		protected IExprEntity mapExpr(Expr source, IDomainMapper.ExprMapParams mapParams, List mappedOperands)
			throws LocalizedException
		{
			// Yields null when the function space finds no valid, enabled function for the mapped
			// operand types.
			return funcSpace.getExpr(funcInfo, mappedOperands);
		}		
	}
	
	class CastMapperHelper extends MapperHelper {
		CastMapperHelper(DomainInfo.FunctionInfo funcInfo) {
			super(funcInfo);
		}
		
		/**
		 * Chooses the SQL target type, then finds a cast function from the first operand's type to
		 * it. For a sized target (DECIMAL or VARCHAR) the second operand is a size literal. For
		 * example, CAST to VARCHAR 20 on a VARCHAR operand of size 50 keeps the operand's own
		 * type, because 20 <= 50. A size of 80 instead searches the candidate types for the first
		 * one that can hold 80 and can be reached by an explicit cast.
		 */
		protected IExprEntity mapExpr(Expr source, IDomainMapper.ExprMapParams mapParams, List mappedOperands)
			throws LocalizedException
		{
			IExprEntity fromExpr = (IExprEntity)mappedOperands.get(0);
			SQLDataType fromType = (SQLDataType)fromExpr.calculateType();
			
			DataType toType = null;
						
			switch (funcInfo.getASQLReturnType()) {
				case Types.DECIMAL:
				case Types.VARCHAR:	{
					int sizeNeeded;
					if (funcInfo == DomainInfo.FN_CAST_AS_VARCHAR_TIMESTAMP) {
						// The timestamp-to-VARCHAR cast has no size operand, so the size is the
						// length of the pattern string, 23 characters.
						sizeNeeded = "yyyy-mm-dd hh:nn:ss.mss".length();
					} else {
						sizeNeeded = ((Literal)mappedOperands.get(1)).getIntValue();
					}
					// Reuse the source type only if it already has the target ASQL code and its
					// size facet fits; this keeps its other facets and avoids creating a new type.
					if (fromType.getDestASQLTypeCode() == funcInfo.getASQLReturnType() && 
						sizeNeeded <= fromType.getFacetIntVal("size")){
						toType = fromType;
					} else {					
						toType = getBestToDTForCast(funcInfo, sizeNeeded, fromType);
					}
					break;
				}		
				default:	{
					// For unsized targets the generic type is used. With isCastTimeStampToDate
					// set, that result is then replaced by the data source type built from the
					// generic DATE type info.
					toType = getBestToDTForCast(funcInfo);
					if (isCastTimeStampToDate) {		
						DomainInfo.GenericTypeInfo typeInfo = DomainInfo.getGenericTypeInfo(Types.DATE);				
						toType = getDataSourceMap().getODBCSQLDataType(typeInfo.getGenericTypeName(), 
																   typeInfo.getTypeFacets(), 
																   typeInfo);
					}
				}
			}	
			
			if (toType == null) {
				return null;
			}			
						
			// Implicit casts are only allowed when the source function is itself an implicit cast.
			boolean explicitOnly = ! NimbleDomain.isImplicitCastFunction(source.getFunction());
			// The lookup uses fromExpr.getDataType(), not the calculated fromType above. All
			// mapped operands, including any size literal, go to getExpr, and each cast class
			// decides which of them it keeps.
			CastFunction castFunction = (CastFunction)
										funcSpace.getCastFunction(fromExpr.getDataType(), toType, explicitOnly);		
			if (castFunction == null) {
				return null;
			}
			
			return castFunction.getExpr(mappedOperands);	
		}
		
		/**
		 * Returns the first candidate, in the order getMatchingDTs yields them, that an explicit
		 * cast can reach, or null if none can. A null makes mapExpr return null.
		 */
		SQLDataType getBestToDTForCast(DomainInfo.FunctionInfo funcInfo, int sizeNeeded, SQLDataType fromType) {
			int asqlTypeCode = funcInfo.getASQLReturnType();
			switch (asqlTypeCode) {
				case Types.DECIMAL:
				case Types.VARCHAR:	{
					// Find first fit...
					for (Iterator iter = getDataSourceMap().getMatchingDTs(asqlTypeCode, sizeNeeded).iterator(); 
						 iter.hasNext();) {
						SQLDataType candidate = (SQLDataType)iter.next();
						if (funcSpace.canCastExplicitly(fromType, candidate)) {
							return candidate;
						}
					}					
					return null;
				}		
				default:	{
					// One-to-one mapping...
					return getDataSourceMap().getASQLType(funcInfo.getASQLReturnType());
				}
			}
		}
	
		/**
		 * Size-independent variant: a direct one-to-one lookup of the data source type for the
		 * function's ASQL return code.
		 */
		SQLDataType getBestToDTForCast(DomainInfo.FunctionInfo funcInfo) {
			return getDataSourceMap().
							getASQLType(funcInfo.getASQLReturnType());
		}		
	}
	
	class DateArithMapperHelper extends MapperHelper {
		DateArithMapperHelper() {
			super(null /* Determined from Literal within mapExpr */);
		}
		
		/**
		 * The function info depends on both the Nimble function and the date-part literal, so it
		 * can only be resolved here, after the operands are mapped.
		 */
		protected IExprEntity mapExpr(Expr source, IDomainMapper.ExprMapParams mapParams, List mappedOperands)
			throws LocalizedException
		{				
			Literal datePartOperand = (Literal)mappedOperands.get(0);
			// The date part chooses the function but is not one of its operands. Removing it from
			// the mutable mapped list lines the remaining operands up with the chosen function's
			// parameters.
			mappedOperands.remove(0);
				
			DomainInfo.FunctionInfo funcInfo = DomainInfo.getFuncInfoForNimbleDateArithFunc(
																		source.getFunction(), 
																		datePartOperand.getStringValue());
			return funcSpace.getExpr(funcInfo, mappedOperands);
		}		
	}
	
	class DateSerialMapperHelper extends MapperHelper {
		DateSerialMapperHelper(DomainInfo.FunctionInfo funcInfo) {
			super(funcInfo);
		}
		
		/**
		 * Maps to the configured date-serial function. If the resulting function has no print
		 * template, the original source is mapped again from scratch by simpleExprHelper, and the
		 * expression built here is dropped.
		 */
		protected IExprEntity mapExpr(Expr source, IDomainMapper.ExprMapParams mapParams, List mappedOperands)
			throws LocalizedException
		{
			SQLDataType[] paramTypes = (SQLDataType[])getSQLDomain().
																getOperandTypes(mappedOperands);
			
			Expr mappedExpr = funcSpace.getExpr(funcInfo, mappedOperands);			
			if (mappedExpr == null) {
				return null;
			}			
			String printTemplate = mappedExpr.getFunction().getPrintTemplate();
						
			if (printTemplate == null) {	
				// Without a print template, fall back to the simple expression helper.
				return simpleExprHelper.map(source, mapParams);
			} else {
				return mappedExpr;
			}
		}		
	}
	
	/**
	 * Adapts the generic CASE mapping in SQLCaseStatement to this map's CaseFunction. It is built
	 * with the data source's Nimble-to-SQL mapper, and it returns null whenever the
	 * conditional-function mapper is disabled.
	 */
	private class CaseMapperHelper extends SQLCaseStatement.MapperHelper {	
		protected DomainInfo.FunctionInfo funcInfo;
		
		CaseMapperHelper(DomainInfo.FunctionInfo funcInfo) {
			super(getDataSourceMap().getNimbleToSqlMapper());
			this.funcInfo = funcInfo;
		}
		
		public Function createCaseFn(List operands) {
			return new CaseFunction(
												funcInfo, (SQLDataType[])getSQLDomain().
																			getOperandTypes(operands));
		}
		
		/**
		 * Two CASE functions whose return types differ in size but share a destination ASQL code
		 * count as compatible. Any function that is not a CaseFunction is never compatible.
		 */
		protected boolean areCompatibleCaseFns(Function caseFn1, Function caseFn2) {		
			if (caseFn1 instanceof CaseFunction && caseFn2 instanceof CaseFunction) {
				// Compatible when both return the same ASQL type.
				SQLDataType dt1 = (SQLDataType)((CaseFunction)caseFn1).getReturnType();
				SQLDataType dt2 = (SQLDataType)((CaseFunction)caseFn2).getReturnType();
				return dt1.getDestASQLTypeCode() == dt2.getDestASQLTypeCode();			
			}
			return false;
		}
		
		public IExprEntity map(IExprEntity source, IDomainMapper.ExprMapParams mapParams)
			throws LocalizedException
		{
			if (getCondFuncMapper().isDisabled()) { 
				return null;
			}
			return super.map(source, mapParams);
		}
	}
	
	/**
	 * Translates Nimble-domain expressions into this map's SQL domain. Its constructor reads
	 * getSQLDomain, so it can only be created once the domain is set.
	 */
	public class UserDefinedMapper extends Mapper {
		UserDefinedMapper() {
			super(NimbleDomain.DOMAIN, SQLUserDefinedMap.this.getSQLDomain());
		}
		
		/**
		 * No per-function mapping object is supplied; all translation goes through
		 * mapExprUsingHelpers.
		 */
		public Object getFunctionMapping(Function fn, IDomainMapper.ExprMapParams params) {
			return null;
		}
		
		/**
		 * Dispatch order: functions without DomainInfo metadata may be date arithmetic or implicit
		 * casts, and their results, null included, are returned as is. Functions with metadata go
		 * to trySpecificHelpers. Whenever that yields null, and for metadata-less functions of any
		 * other kind, the generic MAPPER_HELPER of exprGen gets the expression.
		 */
		public IExprEntity mapExprUsingHelpers(IExprEntity source, IDomainMapper.ExprMapParams mapParams)
			throws LocalizedException
		{
			if (! (source instanceof Expr)) {
				throw new IllegalStateException("Cannot map expression: " + source);
			}
			Expr expr = (Expr)source;
			Function fn = expr.getFunction();
			DomainInfo.FunctionInfo funcInfo = DomainInfo.getFuncInfoForNimbleFunc(fn);
			
			if (funcInfo == null) {
				if (NimbleDomain.isDateArithFunction(fn)) {
					return new DateArithMapperHelper().map(expr, mapParams);
				}
				if (NimbleDomain.isImplicitCastFunction(fn)) {
					return handleImplicitCast(expr, mapParams);
				}
			} else {
				// Carry this mapper's cast setting over to the map.
				SQLUserDefinedMap.this.isCastTimeStampToDate = isCastTimeStampToDate;
				IExprEntity result = trySpecificHelpers(source, mapParams, funcInfo);
				if (result != null) {
					return result;
				}
			}
			return SQLUserDefinedMap.this.exprGen.MAPPER_HELPER.map(source, mapParams);
		}
		
		/* Implicit casts are dropped when the mapped types can be cast.
		 */
		private IExprEntity handleImplicitCast(Expr expr, IDomainMapper.ExprMapParams mapParams)
			throws LocalizedException
		{
			// Maps both the inner operand's type and the cast's own type. If the SQL side can cast
			// from the first to the second, the Nimble implicit cast is dropped and only the
			// mapped operand is returned. Otherwise null is returned, and mapExprUsingHelpers does
			// not fall back.
			SQLDataSourceMap.NimbleToSQLDataSourceMapper mapper = 
							SQLUserDefinedMap.this.getDataSourceMap().getNimbleToSqlMapper();
			IExprEntity fromExpr = expr.getOperand(0);
			DataType fromDT = mapper.mapDataType(fromExpr, mapParams);
			DataType toDT = mapper.mapDataType(expr, mapParams);
			if (fromDT != null && toDT != null && SQLUserDefinedMap.this.funcSpace.canCast(fromDT, toDT)) {
				return mapper.mapExpr(fromExpr, mapParams);
			}
			return null;
		}
		
		private IExprEntity trySpecificHelpers(IExprEntity source, IDomainMapper.ExprMapParams mapParams,
												DomainInfo.FunctionInfo funcInfo)
			throws LocalizedException
		{
			// A fresh helper is created per call for every type except LIKE, which reuses the
			// shared likeHelper. CASE and LIKE return null without mapping when their XML mapper
			// is disabled.
			switch (funcInfo.getFuncType()) {
				case DomainInfo.FuncType.DATE_SERIAL_FUNC:
					return new DateSerialMapperHelper(funcInfo).map(source, mapParams);
				case DomainInfo.FuncType.CASE_FUNC:
					return SQLUserDefinedMap.this.getCondFuncMapper().isDisabled() ?
										null :
										new CaseMapperHelper(funcInfo).map(source, mapParams);
				case DomainInfo.FuncType.CAST_FUNC:
					return new CastMapperHelper(funcInfo).map(source, mapParams);
				case DomainInfo.FuncType.LIKE_FUNC:
					return SQLUserDefinedMap.this.getLikeOpMapper().isDisabled() ?
										null :
										SQLUserDefinedMap.this.likeHelper.map(source, mapParams);
				default:
					return new SimpleMapperHelper(funcInfo).map(source, mapParams);
			}
		}
	}
	
	/* Helper for LIKE expressions.
	 */
	private class LikeMapperHelper extends SQLLikeOp.MatchHelper {
		/**
		 * Gives the shared LIKE matching logic the Nimble-to-SQL mapper of the data source and
		 * this map's LIKE function and escaping rules.
		 */
		public SQLDataSourceMap.NimbleToSQLDataSourceMapper getDomainMapper() {
			return getDataSourceMap().getNimbleToSqlMapper();
		}
		/**
		 * For FN_LIKE the function space builds a LikeFunction. It may also return null, for
		 * example when LIKE mappings are disabled or the operand types cannot be resolved.
		 */
		public Function createLikeFn(IExprEntity[] operands) { 
			LikeFunction likeFn = (LikeFunction)
								  funcSpace.getFunction(
								  			DomainInfo.FN_LIKE,
								  			SQLBaseDomain.arrayToList(operands));
			return likeFn;								  			
		}
		
		public SQLBaseDomain.ILikeProcessingHelper getLikeProcessingHelper() {
			return likeProcessingHelper;
		}
		
		public IExprEntity map(IExprEntity source, IDomainMapper.ExprMapParams mapParams)
			throws LocalizedException
		{
			if (getLikeOpMapper().isDisabled()) { 
				return null;
			}
			return super.map(source, mapParams);
		}
	}
	
	private class LikeProcessingHelper implements SQLBaseDomain.ILikeProcessingHelper {
		/**
		 * Each getter reads the LIKE mapper at call time, so it reflects the current XML
		 * configuration. validateLikeOpMapper requires both match characters to be one character
		 * long.
		 */
		public String getEscapeTemplate()		{ return getLikeOpMapper().getEscapeTemplate(); }
		
		public String getSingleChPattern() 		{ return getLikeOpMapper().getSingleMatchChar(); }
		public String getGreedyPattern()		{ return getLikeOpMapper().getGreedyMatchChar(); }
		public String getAdditionalCharsToEscape()	{ return getLikeOpMapper().getAdditionalSpecialChars(); }
	}
	
	/**
	 * Pairs a function's DomainInfo metadata with its XML mapper and, when one exists, its
	 * specific mapping. funcMapping is null both when the mapper is disabled and when no mapping
	 * was configured for this function.
	 */
	public class FuncMappingInfo {
		DomainInfo.FunctionInfo funcInfo;
		XMLDSMappings.IXMLBaseFuncMapper funcMapper;
		XMLDSMappings.XMLBaseFunctionMapping funcMapping;
		
		FuncMappingInfo(DomainInfo.FunctionInfo funcInfo,
						XMLDSMappings.IXMLBaseFuncMapper funcMapper,
						XMLDSMappings.XMLBaseFunctionMapping funcMapping) 
		{
			this.funcInfo = funcInfo;
			this.funcMapper = funcMapper;
			this.funcMapping = funcMapping;
		}
		
		/**
		 * A disabled mapper disables everything it covers. With no specific mapping the function
		 * stays enabled and uses its defaults; otherwise the mapping's own flag decides.
		 */
		boolean isMappingDisabled() {
			if (funcMapper.isDisabled()) {
				return true;
			} else if (funcMapping == null) {
				return false;
			} else {
				return funcMapping.isDisabled();
			}
		}
		
		/**
		 * True only when a specific mapping exists and supplies its own template.
		 */
		boolean templateIsConfigured() {
			if (funcMapping == null) {
				return false;
			} else {
				return funcMapping.getTemplate() != null;
			}
		}
	}
	
	/**
	 * Base of every SQL-side function in this map. Behavior such as precedence, aggregation, type
	 * calculation and evaluation comes from the DomainInfo metadata. The domain and function space
	 * are those of the enclosing map.
	 */
	public abstract class BaseFunction extends Function {
		
		final DomainInfo.FunctionInfo funcInfo;
		
		BaseFunction(DomainInfo.FunctionInfo funcInfo) {
			this.funcInfo = funcInfo;
		}
				
		public Domain getDomain() {
			return getSQLDomain();
		}	
		
		/**
		 * Two functions are equal only if both are valid, share the same metadata instance, and
		 * have element-wise equal parameter types and equal return types. An invalid function is
		 * not even equal to itself.
		 */
		public boolean equals(Object o) {
			if (! (o instanceof BaseFunction)) { 
				return false;
			}
			
			BaseFunction func = (BaseFunction)o;
			if (! (isValid() && func.isValid())) {
				return false;
			}			
			if (funcInfo != func.funcInfo) {
				return false;
			}
			if (! compareParamTypes(getParamTypes(), func.getParamTypes())) {
				return false; 
			}			
			if (! getReturnType().equals(func.getReturnType())) {
				return false;
			}			
			return true;
		}
		
		/**
		 * Arrays of different lengths are unequal. Otherwise elements are compared in order with
		 * equals, stopping at the first mismatch.
		 */
		public boolean compareParamTypes(DataType[] array1, DataType[] array2) {
			if (array1.length != array2.length) {
				return false;
			}
			for (int i = 0; i < array1.length; i++) {
				if (! array1[i].equals(array2[i])) {
					return false;
				}
			}
			return true;
		}
		
		public String getName() {
			return funcInfo.getSqlFunctionName();
		}
				
		public abstract boolean isValid();
		
		public boolean requiresASQLTypes() { return funcInfo.requiresASQLTypesByDefault(); }
		
		public int	getPrecedence()			{ return funcInfo.getPrecedence(); }	
		public boolean isAggregateFn()		{ return funcInfo.getFuncType() == DomainInfo.FuncType.AGGR_FUNC; }
		public Boolean isAssociative() 		{ return funcInfo.getAssociative(); }
		public ITypeCalculator getTypeCalculator()	{ return funcInfo.getTypeCalculator(); }
		public IEvaluator getEvaluator() 	{ return funcInfo.getEvaluator(); }
		
		public FunctionSpace getSpace() { return getFuncSpace(); }
		public boolean isNullASFunction() {
			return funcInfo.getFuncType() == DomainInfo.FuncType.NULL_AS_FUNC;
		}
		
		public boolean isISNULLFunction() {
			return funcInfo.getFuncType() == DomainInfo.FuncType.IS_NULL_FUNC;
		}
		public boolean isIFFunction() {
			return funcInfo.getFuncType() == DomainInfo.FuncType.CASE_FUNC;
		}
		
		public ISelectivityEvaluator getSelectivityEvaluator() { return null; }
		public char getCastType() { return Domain.NOT_ALLOWED; }		
		
		public abstract Domain.IFormatHelper getFormatHelper();	
		
		public IMappingRestrictions getMappingRestrictions() { 
			return DEFAULT_MAPPING_RESTRICTIONS; 
		}
		
		/**
		 * Each operand is cast to the parameter type at its index. Cast functions are excluded so
		 * that building a cast does not try to cast its own input again.
		 */
		public Expr getExpr(List operands) {
			if (this instanceof CastFunction) {
				return super.getExpr(operands);	// Never implicitly cast the operands of a cast.
			}
			return super.getExpr(castOperands(operands));
		}
		
		/**
		 * Returns null as soon as any operand cannot be cast, rather than a partial list.
		 */
		public List castOperands(List operands) {
			List castOperands = new ArrayList(operands.size());
			for (int i = 0; i < operands.size(); i++) {
				IExprEntity castOperand = castOperand((IExprEntity)operands.get(i), getParamType(i));
				if (castOperand == null) {
					return null;
				}
				castOperands.add(castOperand);
			}
			return castOperands;
		}
		
		/**
		 * One implicit-cast layer is stripped first, so an operand already implicitly cast is
		 * re-cast from its underlying type. Operands whose type already matches, or whose target
		 * is the domain's table type, are returned unchanged. Otherwise the cast may be implicit
		 * only when the function does not require ASQL types.
		 */
		public IExprEntity castOperand(IExprEntity operand, DataType destDT) {		
			if (operand instanceof Expr) {
				operand = removeImplicitCast((Expr)operand);
			}			
			DataType sourceDT = operand.getDataType();
		
			if (sourceDT.equals(destDT) || 
				destDT.equals(SQLUserDefinedMap.this.domain.getTableDataType()) /* Do not attempt to cast tables */) 
			{
				return operand;
			}
			
			boolean explicitOnly = requiresASQLTypes();
			return 
				getFuncSpace().getCastExpr(operand, destDT, explicitOnly);					
		}
		
		/**
		 * Removes only the outermost wrapper; a nested implicit cast stays.
		 */
		private IExprEntity removeImplicitCast(Expr operand) {
			if (operand.getFunction().getCastType() == Domain.IMPLICIT) {
				return operand.getOperand(0);
			} else {
				return operand;
			}
		}
	}
	
	/**
	 * Adds the XML mapping to a function. A configured template overrides the default, the mapping
	 * may override whether ASQL types are required, and advanced mappings carry a
	 * MappingRestriction.
	 */
	public abstract class UserDefinedFunction extends BaseFunction {
		
		final XMLDSMappings.XMLBaseFunctionMapping funcMapping;
			
		UserDefinedFunction(XMLDSMappings.XMLBaseFunctionMapping funcMapping, 
								DomainInfo.FunctionInfo funcInfo) {
			super(funcInfo);
			this.funcMapping = funcMapping;
		}	
		
		public abstract String				getDefaultTemplate();
		public String getPrintTemplate() 
		{
			return templateIsConfigured() ? 
										 funcMapping.getTemplate() :
										 getDefaultTemplate();
										 
		}
			
		public boolean templateIsConfigured() {
			if (funcMapping == null) {
				return false;
			} else {
				return funcMapping.getTemplate() != null;
			}
		}
		
		/**
		 * The mapping receives the metadata default and returns its own decision, so an unset
		 * mapping attribute presumably leaves the default in place.
		 */
		public boolean requiresASQLTypes() { 
			boolean defaultVal = funcInfo.requiresASQLTypesByDefault();
			if (funcMapping != null) {
				return funcMapping.requiresASQLTypes(defaultVal);
			} else {
				return defaultVal;
			}
		}
		
		public Domain.IFormatHelper getFormatHelper() { return null; }	
		/**
		 * Only advanced XML mappings produce restrictions; every other mapping gets the shared
		 * default.
		 */
		public IMappingRestrictions getMappingRestrictions() { 
			if (funcMapping instanceof XMLDSMappings.XMLAdvFunctionMapping) {
				return new MappingRestriction(this);
			} else {
				return Function.DEFAULT_MAPPING_RESTRICTIONS; 
			}
		}
		
		public XMLDSMappings.XMLBaseFunctionMapping getFuncMapping() { return funcMapping; }
		public SQLUserDefinedMap 			getMap() { return SQLUserDefinedMap.this; }				
	}
	
	/**
	 * An ordinary mapped function. Its parameter types are adjusted at construction, and its
	 * return type is derived from them.
	 */
	public class SimpleUserDefinedFunction extends UserDefinedFunction {
		private final String name;
		protected final SQLDataType[] paramTypes;
		protected final SQLDataType returnType;
		
		SimpleUserDefinedFunction(String name, SQLDataType[] paramTypes, 
										XMLDSMappings.XMLBaseFunctionMapping funcMapping,
										DomainInfo.FunctionInfo funcInfo)
		{
			super(funcMapping, funcInfo);
			this.name = name;
			// makeASQLAdjustments calls requiresASQLTypes, which reads funcMapping and funcInfo;
			// both are set by the super constructor, so they are ready. It must run before
			// determineReturnType, which reads paramTypes. It may return null, which makes the
			// function invalid.
			this.paramTypes = makeASQLAdjustments(this, paramTypes);
			this.returnType = determineReturnType();				
		}
				
		public boolean isValid() {	
			return paramTypes != null && returnType != null;
		}
		
		/**
		 * BOOLEAN and TABLE results always use the generic data source type. Otherwise the first
		 * parameter with the same ASQL code is reused, so facets carry over. For example, a
		 * VARCHAR-returning function with parameters of size-30 VARCHAR and INTEGER returns that
		 * size-30 VARCHAR type. With no such parameter, the generic type for the code is used.
		 */
		public SQLDataType determineReturnType() {
			if (paramTypes == null) {
				return null;
			}
			int returnASQLType = funcInfo.getASQLReturnType();
			switch (returnASQLType) {
				case DomainInfo.ASQLType.BOOLEAN:
				case DomainInfo.ASQLType.TABLE: 	{
					return getDataSourceMap().getASQLType(returnASQLType);
				}
				default: {					
					for (int i = 0; i < paramTypes.length; i++) {					
						if (paramTypes[i].getDestASQLTypeCode() == returnASQLType) {
							return paramTypes[i];
						}
					}					
					return getDataSourceMap().getASQLType(returnASQLType);		
				}
			}
		}
		
		public String 	getName() 			{ return name; }
		public DataType[] getParamTypes() 	{ return paramTypes; }			
		public DataType getReturnType() 	{ return returnType; }		
		public char 	getCastType() 		{ return Domain.NOT_ALLOWED; } 
		
		public String getDefaultTemplate()  { 
			return funcInfo.getDefaultTemplate(); 
		}
	}
	
	/* Wraps the default template in the decimal return type's cast template, when one exists.
	 */
	public class DifficultDecimalFunction extends SimpleUserDefinedFunction {
		DifficultDecimalFunction(String name, SQLDataType[] paramTypes, 
									XMLDSMappings.XMLBaseFunctionMapping funcMapping,
									DomainInfo.FunctionInfo funcInfo)
		{
			super(name, paramTypes, funcMapping, funcInfo);
		}
		
		/**
		 * A configured template is returned untouched. Otherwise, if the decimal return type has a
		 * facet cast, the default template is placed wherever "$P0" occurs in that type's cast
		 * template. For example, a cast template of the form F($P0) around a default template T
		 * gives F(T). "$$" sequences are skipped by the substitution.
		 */
		public String getDefaultTemplate()  { 
			SQLDataType decimalType = returnType;
			
			if (templateIsConfigured()) {
				return funcMapping.getTemplate();
			}
			String origTemplate = funcInfo.getDefaultTemplate();
			if (! decimalType.facetCastExists()) {
				return origTemplate;
			}
			String castTemplate = decimalType.getDefaultCastTemplate();
			TemplateSubst subst = new TemplateSubst();
			subst.registerSubstitute("$P0", origTemplate);
			subst.ignoreSpecialCharSeq("$$");
			return subst.convertTemplate(castTemplate);
		}
	}
	
	/* Represents a 'NULL AS <type>' cast.
	 */
	public class CastNullAsFunc extends UserDefinedFunction {
		protected final SQLDataType toType;
		
		CastNullAsFunc(SQLDataType toType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(funcMapping, funcInfo);
			this.toType = toType;
		}
		
		public boolean isValid() {	
			return toType != null;
		}
		
		/**
		 * Real database types use a standard CAST with the type declaration ($R). Other types use
		 * the escaped CONVERT form with the type name ($Q).
		 */
		public String getDefaultTemplate()  { 								
			if (toType.isRealDBType()) {
				return "CAST( NULL AS $R )";
			} else {
				return "{ FN CONVERT (NULL, $Q) }";
			}						
		}
		
		/**
		 * Has no parameters; the target type alone fixes the result, hence the constant type
		 * calculator.
		 */
		public String 		getName() 			{ return "NULL AS " + toType.getName(); }
		public DataType[] 	getParamTypes() 	{ return SQLUserDefinedMap.NO_PARAMS; }			
		public DataType 	getReturnType() 	{ return toType; }		
		
		public ITypeCalculator getTypeCalculator() { 
			return new TypeCalculators.ConstantCastTypeCalculator(toType);
		}
		
		/* Cannot be evaluated: no values!
		 */
		public IEvaluator getEvaluator() { return null; }
		
	}
	
	/**
	 * Common base of the cast functions. requiresASQLTypes is always false, so makeASQLAdjustments
	 * leaves cast types alone. BaseFunction.getExpr also skips operand casting for every subclass.
	 */
	public abstract class CastFunction extends UserDefinedFunction {	
		protected final SQLDataType fromType;	
		protected final SQLDataType toType;
		
		CastFunction(SQLDataType fromType, SQLDataType toType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(funcMapping, funcInfo);
			this.fromType = fromType;
			this.toType = toType;
		}
		
		public boolean isValid() {	
			return toType != null;
		}
				
		public DataType getReturnType() 	{ return toType; }
		
		public boolean requiresASQLTypes() { return false; }
		
		/* Returns a cast function expr that casts fromExpr into toType.
		 */
		public abstract Expr getCastExpr(IExprEntity fromExpr);					
	}
	
	/**
	 * A cast that prints only its operand, so no SQL is emitted for it. getPrintTemplate is
	 * overridden, so a configured template is never used; validateTemplate rejects such templates
	 * anyway.
	 */
	public class ImplicitCast extends CastFunction {
		ImplicitCast(SQLDataType fromType, SQLDataType toType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(fromType, toType, funcMapping, funcInfo);			
		}
		
		public String		getPrintTemplate()  { return "$P0"; }
		public String getDefaultTemplate()  { return "$P0"; }
			
		public char getCastType() 	{ return Domain.IMPLICIT; }
		public String getName() 	{ return "IMPLICIT_CAST_TO_" + toType.getName(); }
		
		public DataType[] getParamTypes() 	{ return new SQLDataType[]{fromType}; }
		
		public DataType getReturnType() 	{ return toType; }
		
		/* Only the first operand is used.
		 */
		public Expr getExpr(List operands) {
			// Extra operands, such as size literals passed by CastMapperHelper, are dropped.
			// castOperands is then applied to the single operand; it leaves it unchanged when its
			// type already equals fromType.
			operands = Collections.singletonList(operands.get(0));
			return super.getExpr(castOperands(operands));
		}
		
		public Expr getCastExpr(IExprEntity fromExpr) {
			return getExpr(Collections.singletonList(fromExpr));
		}
		
		public ITypeCalculator getTypeCalculator() { 
			return new TypeCalculators.ConstantCastTypeCalculator(toType);
		}
				
		/* Cannot be evaluated: no values!
		 */
		public IEvaluator getEvaluator() { return null; }		
	}
	
	public class ImplicitCastToString extends ImplicitCast {
		ImplicitCastToString(SQLDataType fromType, SQLDataType toType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(fromType, toType, funcMapping, funcInfo);
		}			
				
		public DataType[] getParamTypes() 	{ return new SQLDataType[]{fromType}; }
		
		/**
		 * Uses IdentityCastTypeCalculator instead of the constant calculator ImplicitCast uses for
		 * the target type.
		 */
		public ITypeCalculator getTypeCalculator() { 
			return new TypeCalculators.IdentityCastTypeCalculator(toType);
		}
	}
	
	public class ImplicitCastToDecimal extends ImplicitCast {
		ImplicitCastToDecimal(SQLDataType fromType, SQLDataType toType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(fromType, toType, funcMapping, funcInfo);
		}
		
		public DataType[] getParamTypes() 	{ return new SQLDataType[]{fromType}; }
		
		public ITypeCalculator getTypeCalculator() { 
			return new TypeCalculators.IdentityCastTypeCalculator(toType);
		}
	}
	
	public class ImplicitCastIntToDec extends ImplicitCast {
		ImplicitCastIntToDec(SQLDataType intType, SQLDataType decType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			// The target becomes the decimal type with 10 digits and 0 decimals, enough for any
			// INTEGER value, whose maximum 2147483647 has 10 digits. The given decType only
			// supplies the type name.
			super(intType, (SQLDataType)getSQLDomain().
												getDataType(
												decType.getName(), 
												new SQLCommon.DecimalFacets(10, 0)), 
												funcMapping, funcInfo);
		}
		
		public ITypeCalculator getTypeCalculator() {
			return new TypeCalculators.ConstantCastTypeCalculator(toType);
		}
	}
	
	public class ImplicitCastBigIntToDec extends ImplicitCast {
		ImplicitCastBigIntToDec(SQLDataType intType, SQLDataType decType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			// Same as the INTEGER case but with 19 digits, the digit count of the largest BIGINT
			// value, 9223372036854775807.
			super(intType, (SQLDataType)getSQLDomain().
												getDataType(
														decType.getName(), 
														new SQLCommon.DecimalFacets(19, 0)), 
												funcMapping, funcInfo);
		}
		
		public ITypeCalculator getTypeCalculator() {
			return new TypeCalculators.ConstantCastTypeCalculator(toType);
		}
	}
	
	public abstract class ExplicitCast 	extends CastFunction {		
		ExplicitCast(SQLDataType fromType, SQLDataType toType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(fromType, toType, funcMapping, funcInfo);
		}
		
		/**
		 * Same CAST versus CONVERT choice as CastNullAsFunc, applied to the first operand.
		 */
		public String getDefaultTemplate()  { 								
			if (toType.isRealDBType()) {
				return "CAST ($P0 AS $R)";
			} else {
				return "{ FN CONVERT ($P0, $Q) }";
			}						
		}
			
		public char getCastType() 	{ return Domain.EXPLICIT; }	
		public String getName() 	{ return "EXPLICIT_CAST_TO_" + toType.getName();}	
		
		/**
		 * Size and decimals operands of explicit casts are typed as the generic INTEGER ASQL type.
		 */
		protected SQLDataType getFacetType() { 
			return getDataSourceMap().getASQLType(Types.INTEGER);
		}		
	}
	
	public class SimpleExplicitCast extends ExplicitCast {			
		SimpleExplicitCast(SQLDataType fromType, SQLDataType toType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(fromType, toType, funcMapping, funcInfo);
		}
		
		public DataType[] getParamTypes() 	{ return new SQLDataType[]{fromType}; }				
		
		public Expr getCastExpr(IExprEntity fromExpr) {
			return getExpr(Collections.singletonList(fromExpr));
		}
	}
	
	public class ExplicitCastToString extends ExplicitCast {
		ExplicitCastToString(SQLDataType fromType, SQLDataType toType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(fromType, toType, funcMapping, funcInfo);
		}
		
		public DataType[] getParamTypes() 	{ 
			return new SQLDataType[]{fromType, getFacetType()}; 
		}				
		
		/**
		 * Only a VARCHAR source can be cast without an explicit size. Its own size facet becomes
		 * the size literal, so a VARCHAR of size 40 produces the operands (expr, 40). Any other
		 * source type throws.
		 */
		public Expr getCastExpr(IExprEntity fromExpr) {
			SQLDataType concreteFromType = (SQLDataType)fromExpr.calculateType();
			if (concreteFromType.getDestASQLTypeCode() != Types.VARCHAR) {
				throw new IllegalStateException("Cannot cast: explicit facets required");
			}
			Integer size = concreteFromType.getFacetIntegerVal("size");
			Literal sizeOperand = new Literal(getFacetType(), size);
			List operands = new ArrayList();
			operands.add(fromExpr);
			operands.add(sizeOperand);		
			return getExpr(operands);
		}
		
		public ITypeCalculator getTypeCalculator() { 
			return new TypeCalculators.CastToStrTypeCalculator(toType); 
		}
		public IEvaluator getEvaluator() { 
			return new Evaluators.CastToStrEvaluator(toType.getFacetIntVal("maxLength")); 
		}
	}
	
	public class ExplicitCastToDecimal extends ExplicitCast {
		ExplicitCastToDecimal(	SQLDataType fromType, SQLDataType toType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(fromType, toType, funcMapping, funcInfo);
		}
		
		public DataType[] getParamTypes() 	{ return new SQLDataType[]{fromType, getFacetType(), getFacetType()}; }		
		
		/**
		 * Builds the (expr, size, decimals) operands that match the three parameter types. The
		 * branch is chosen from the declared fromType, but a DECIMAL source that is not BIGINT
		 * takes its size and decimals from the expression's calculated type. BIGINT gives 19,0 and
		 * INTEGER gives 10,0; any other source throws.
		 */
		public Expr getCastExpr(IExprEntity fromExpr) {
			SQLDataType concreteFromType = (SQLDataType)fromExpr.calculateType();			
			int size;
			int decimals;
			
			switch (fromType.getDestASQLTypeCode()) {
				case Types.DECIMAL: {
					if (fromType.getJdbcTypeCode() == Types.BIGINT) {
						size = 19;
						decimals = 0;
					} else {
						size = concreteFromType.getFacetIntVal("size");
						decimals = concreteFromType.getFacetIntVal("decimals");
					}
					break;
				}
				case Types.INTEGER:	 {
					size = 10;
					decimals = 0;
					break;
				}
				default: 
					throw new IllegalStateException("Cannot cast: need explicit cast expression.");
			}			
			
			Literal sizeOperand = 
				new Literal(getFacetType(), new Integer(size));
				
			Literal decimalsOperand = 
				new Literal(getFacetType(), new Integer(decimals));
		
			List operands = new ArrayList();
			operands.add(fromExpr);
			operands.add(sizeOperand);
			operands.add(decimalsOperand);
			
			return getExpr(operands);
		}
		
		public ITypeCalculator getTypeCalculator() { 
			return new TypeCalculators.CastToDecTypeCalculator(toType);		
		}
		public IEvaluator getEvaluator() { 
			return new Evaluators.CastToDecEvaluator(toType.getFacetIntVal("maxPrecision")); 
		}		
	}	
	
	/* Casts a timestamp to a string sized to hold a full timestamp.
	 */
	public class ExplicitTimeCastToString extends ExplicitCast {
		ExplicitTimeCastToString(SQLDataType timeType, SQLDataType stringType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(timeType, stringType, funcMapping, funcInfo);
		}
		
		public DataType[] getParamTypes() 	{ 
			return new SQLDataType[]{fromType, getFacetType()}; 
		}				
		
		/**
		 * The literal carries the 23-character length of the timestamp pattern. The call goes to
		 * super.getExpr because this class's own getExpr calls back into getCastExpr, so calling
		 * it here would recurse forever.
		 */
		public Expr getCastExpr(IExprEntity fromExpr) {			
			Literal dummyInt = new Literal(getFacetType(), "yyyy-mm-dd hh:nn:ss.mss".length());  
			List operands = new ArrayList();
			operands.add(fromExpr);
			operands.add(dummyInt);		
			return super.getExpr(operands);
		}
		
		/**
		 * Whatever operands arrive, only the first is kept and the fixed size literal is always
		 * appended.
		 */
		public Expr getExpr(List operands) {
			return getCastExpr((IExprEntity)operands.get(0));
		}
		
		public ITypeCalculator getTypeCalculator() { 
			return new TypeCalculators.CastToStrTypeCalculator(toType); 
		}
		public IEvaluator getEvaluator() { return null; }
	}
	
	/* Casts to DATE or TIMESTAMP using only the first operand.
	 */
	public class ExplicitStringToTimeCast extends ExplicitCast {
		ExplicitStringToTimeCast(SQLDataType fromType, SQLDataType toType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(fromType, toType, funcMapping, funcInfo);
		}
		
		public DataType[] getParamTypes() 	{ return new SQLDataType[]{fromType}; }
		
		/**
		 * Both entry points pass only the first operand to the inherited getExpr, which matches
		 * the single parameter type.
		 */
		public Expr getCastExpr(IExprEntity fromExpr) { return super.getExpr(Collections.singletonList(fromExpr)); }
		public Expr getExpr(List operands) {
			return super.getExpr(Collections.singletonList(operands.get(0)));
		}
	}
	
	/**
	 * Function space of the SQL domain. Every lookup resolves DomainInfo metadata, wraps it with
	 * the XML mapper and mapping in a FuncMappingInfo, then builds the matching BaseFunction
	 * subclass. Functions that are invalid or disabled are reported as null.
	 */
	public class UserDefinedFunctionSpace extends FunctionSpace {	
		public UserDefinedFunctionSpace(Domain domain) {
			super(domain);
		}
	
		public Domain getDomain() {
			return domain;
		}	
		
		public FuncMappingInfo getFuncMappingInfo(String name, SQLDataType[] paramTypes) {
			DomainInfo.FunctionInfo funcInfo = getFunctionInfo(name, paramTypes);
			if (funcInfo == null) {
				return null;
			}
			return getFuncMappingInfo(funcInfo, paramTypes);
		}
		
		/**
		 * A disabled mapper short-circuits to a FuncMappingInfo that reports itself disabled.
		 * adjustOperandTypes rewrites paramTypes in place, so the caller's array now holds the
		 * adjusted types, and getFunction builds the function from them. DISTINCT and clause
		 * mappings are keyed on the first operand type alone.
		 */
		private FuncMappingInfo getFuncMappingInfo(DomainInfo.FunctionInfo funcInfo, SQLDataType[] paramTypes) {
			XMLDSMappings.IXMLBaseFuncMapper funcMapper = getFuncMapper(funcInfo);
			if (funcMapper.isDisabled()) {
				return new FuncMappingInfo(funcInfo, funcMapper, null);
			}
			
			if (adjustOperandTypes(funcInfo, paramTypes) == null) {
				return null;
			}
							
			XMLDSMappings.XMLBaseFunctionMapping funcMapping = null;
											
			switch (funcInfo.getFuncType()) {
				case DomainInfo.FuncType.DISTINCT_FUNC:
					funcMapping = SQLUserDefinedMap.this.
										getDistinctAggrMapping(funcInfo, paramTypes[0]);
					break;	
				case DomainInfo.FuncType.CLAUSE_FUNC:
					funcMapping = SQLUserDefinedMap.this.getClauseItemMapping(funcInfo, paramTypes[0]);
					break;
				default: {
					funcMapping = SQLUserDefinedMap.this.getFuncMapping(funcInfo, paramTypes);
				}
			}			
			return new FuncMappingInfo(funcInfo, funcMapper, funcMapping);			
		}
				
		public FuncMappingInfo getExplicitCastFuncMappingInfo(SQLDataType fromType, SQLDataType toType) {
			DomainInfo.FunctionInfo funcInfo = getExplicitCastFunctionInfo(fromType, toType);
			return getCastFuncMappingInfo(funcInfo, fromType, toType);
		}
		
		public FuncMappingInfo getImplicitCastFuncMappingInfo(SQLDataType fromType, SQLDataType toType) {
			DomainInfo.FunctionInfo funcInfo = getImplicitCastFunctionInfo(fromType, toType);
			return getCastFuncMappingInfo(funcInfo, fromType, toType);
		}
		
		private FuncMappingInfo getCastFuncMappingInfo(DomainInfo.FunctionInfo funcInfo, SQLDataType fromType, SQLDataType toType) 
		{
			if (funcInfo == null) {
				return null;
			}
			
			// Cast mappers are fetched with a fixed mapper code instead of the function info's own
			// type. One mapper therefore governs every cast, implicit or explicit.
			XMLDSMappings.IXMLBaseFuncMapper castFuncMapper = getFuncMapper(16);
			if (castFuncMapper.isDisabled()) {
				return new FuncMappingInfo(funcInfo, castFuncMapper, null);
			}
			XMLDSMappings.XMLBaseFunctionMapping funcMapping = getCastFuncMapping(funcInfo, fromType, toType);
			
			return new FuncMappingInfo(funcInfo, castFuncMapper, funcMapping);
		}
		
		public FuncMappingInfo getNullAsFuncMappingInfo(SQLDataType toType) {
			DomainInfo.FunctionInfo funcInfo = getNullAsFunctionInfo(toType);
			XMLDSMappings.IXMLBaseFuncMapper nullAsFuncMapper = getFuncMapper(funcInfo);
			
			if (nullAsFuncMapper.isDisabled()) {
				return new FuncMappingInfo(funcInfo, nullAsFuncMapper, null);
			}
			XMLDSMappings.XMLBaseFunctionMapping funcMapping = getCastNullAsFuncMapping(funcInfo, toType);
						
			return new FuncMappingInfo(funcInfo, nullAsFuncMapper, funcMapping);
		}
		
		public void customizeParam(Param param) 
		{			
			SQLUserDefinedMap.this.customizeLiteralOrParam(param);
		}
		
		/**
		 * An expression is formatted by its function's format helper. Only CASE and LIKE functions
		 * have one here; false is returned for the rest. Literals and parameters go to the
		 * subclass, column references format themselves, subqueries are wrapped in parentheses,
		 * and any other entity throws.
		 */
		public boolean formatUsingHelpers(IExprEntity entity, FormatNodeList format) {
			if (entity instanceof Expr) {
				Expr expr = (Expr)entity;
				BaseFunction func = (BaseFunction)expr.getFunction();
				Domain.IFormatHelper formatHelper = func.getFormatHelper();
				
				if (formatHelper == null) {
					return false;
				}				
				return formatHelper.format(entity, format);
			} else if(entity instanceof Literal ||
					  entity instanceof Param ||
					  entity instanceof Param.PlaceHolder) 
			{
				// Literals and parameters are formatted by the data source.
				return SQLUserDefinedMap.this.formatLiteralsAndParams(entity, format);
			} else if (entity instanceof ColumnRef) {
				((ColumnRef)entity).format(format);
				return true;
			} else if (entity instanceof SubQuery) {
				format.append("( ");
				SubQuery subQuery =(SubQuery)entity;
				subQuery.format(format);
				format.append(" )");
				return true;
			} else {
				throw new IllegalStateException("Unrecognized entity: " + entity);
			}
		}
		
		/**
		 * The cast is chosen from fromExpr's declared data type; each cast class then decides how
		 * to build its operands.
		 */
		public Expr getCastExpr(IExprEntity fromExpr, DataType toType, boolean explicitOnly) {
			CastFunction castFunction = (CastFunction)
										getCastFunction(fromExpr.getDataType(), toType, explicitOnly);		
			if (castFunction == null) {
				return null;
			}				
			return castFunction.getCastExpr(fromExpr);					
		}
		
		/**
		 * The cast requires the caller's array to actually be an SQLDataType array. That array is
		 * adjusted in place by getFuncMappingInfo before the function is built.
		 */
		public Function getFunction(String name, DataType[] paramTypes) {
			FuncMappingInfo funcMappingInfo = getFuncMappingInfo(name, (SQLDataType[])paramTypes);
			return getFunction((SQLDataType[])paramTypes, funcMappingInfo);
		}
		
		/**
		 * The operand types come from the function's own ASQL signature, converted to the generic
		 * data source types.
		 */
		public Function getUniqueFunction(DomainInfo.FunctionInfo funcInfo) {
			SQLDataType[] operandTypes = SQLUserDefinedMap.this.
				getASQLOperandTypes(funcInfo.getAsqlFuncId().getOperandTypes());
			FuncMappingInfo funcMappingInfo = getFuncMappingInfo(funcInfo, operandTypes);
			BaseFunction func = getFunction(operandTypes, funcMappingInfo);
			if (func != null && func.isValid()) {
				return func;
			} else {
				return null;
			}
		}
		
		/**
		 * The operand types are taken from the mapped operands. An invalid result, for example
		 * after a failed ASQL adjustment, is reported as null rather than returned.
		 */
		public BaseFunction getFunction(
							DomainInfo.FunctionInfo funcInfo, List operands) 
		{
			SQLDataType[] paramTypes = (SQLDataType[])getSQLDomain().getOperandTypes(operands);
			FuncMappingInfo funcMappingInfo = getFuncMappingInfo(funcInfo, paramTypes);
			BaseFunction func = getFunction(paramTypes, funcMappingInfo);
			
			if (func != null && func.isValid()) {
				return func;
			} else {
				return null;
			}
		}
		
		/**
		 * Difficult-decimal functions are checked before the type switch, so they win over it.
		 * CASE needs the conditional mapper enabled, and DISTINCT needs the data source to allow
		 * distinct functions. CAST and NULL AS infos are rejected here; they are built through
		 * getExplicitCastFunction, getImplicitCastFunction and getNULLASFunction.
		 */
		private BaseFunction getFunction(SQLDataType[] paramTypes, FuncMappingInfo funcMappingInfo) {
			if (funcMappingInfo == null || funcMappingInfo.isMappingDisabled()) {
				return null;
			}			
			
			DomainInfo.FunctionInfo funcInfo = funcMappingInfo.funcInfo;
			 
			if (DomainInfo.isDifficultDecimalFunc(funcMappingInfo.funcInfo)) {
				return 
					new DifficultDecimalFunction(
										funcMappingInfo.funcInfo.getSqlFunctionName(),
										paramTypes, 
										funcMappingInfo.funcMapping,
										funcMappingInfo.funcInfo);
			} 
				
			switch (funcMappingInfo.funcInfo.getFuncType()) {
				case DomainInfo.FuncType.LIKE_FUNC: {				
					return new LikeFunction(funcMappingInfo.funcMapping, paramTypes);
				}
				case DomainInfo.FuncType.CASE_FUNC: {
					return getCondFuncMapper().isDisabled() ?
										null :	// No supported CASE functionality
										new CaseFunction(funcMappingInfo.funcInfo, paramTypes);
				}
				case DomainInfo.FuncType.DISTINCT_FUNC: {					 
					if (! getDataSourceMap().areDistinctFuncsAllowed()) {
						return null;
					}
					return new DistinctFunction(
											paramTypes[0], 
											funcMappingInfo.funcMapping, 
											funcMappingInfo.funcInfo);
				}
				case DomainInfo.FuncType.CLAUSE_FUNC: {
					return new ClauseFunction(
											paramTypes[0], 
											funcMappingInfo.funcMapping, 
											funcMappingInfo.funcInfo);
				}	
				case DomainInfo.FuncType.CAST_FUNC:	
				case DomainInfo.FuncType.NULL_AS_FUNC:
					throw new IllegalStateException("Cannot create function of type: " + funcMappingInfo.funcInfo);
				default: {						
					return new SimpleUserDefinedFunction(
											funcMappingInfo.funcInfo.getSqlFunctionName(),
											paramTypes, 
										   	funcMappingInfo.funcMapping,
											funcMappingInfo.funcInfo);
				}
			}
		}
				
		/**
		 * Returns null when no valid function exists. Otherwise the function's getExpr may add
		 * casts so the operands fit its parameter types.
		 */
		public Expr getExpr(DomainInfo.FunctionInfo funcInfo, List operands) {
			BaseFunction func = getFunction(funcInfo, operands);
			if (func == null) {
				return null;
			}
			
			return func.getExpr(operands);
		}		
			
		/**
		 * An implicit cast is preferred unless explicitOnly is set, and the explicit cast is the
		 * fallback. If neither can be built, the result is null.
		 */
		public Function getCastFunction(DataType fromType, DataType toType, boolean explicitOnly) {
			Function ret = null;
			if (! explicitOnly) {
				ret = getImplicitCastFunction(fromType, toType);
			}
			return ret != null ? 
							ret :
							getExplicitCastFunction(fromType, toType);
		}
				
		/**
		 * The cast class follows the target's destination ASQL code. A VARCHAR target from a
		 * TIMESTAMP source gets the fixed-length timestamp cast; DATE and TIMESTAMP targets use
		 * only the first operand; other targets get the simple one-operand cast.
		 */
		public Function getExplicitCastFunction(DataType fromDT, DataType toDT) {
			SQLDataType fromType = (SQLDataType)fromDT;
			SQLDataType toType = (SQLDataType)toDT;
			BaseFunction func;
			FuncMappingInfo funcMappingInfo = getExplicitCastFuncMappingInfo(fromType, toType);
			
			if (funcMappingInfo == null || funcMappingInfo.isMappingDisabled()) {
				return null;
			} else switch (toType.getDestASQLTypeCode()) {
				case Types.DECIMAL:	{
					func = new ExplicitCastToDecimal(fromType, toType, 
							funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					break;
				}
				case Types.VARCHAR: { 
					if (fromType.getDestASQLTypeCode() == Types.TIMESTAMP) {
						func = new ExplicitTimeCastToString(fromType, toType, 
								funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					} else {
						func = new ExplicitCastToString(fromType, toType, 
								funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					}
					break;
				}
				case Types.DATE: {
					func = new ExplicitStringToTimeCast(fromType, toType, 
								funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					break;						
				}
				case Types.TIMESTAMP: {
					func = new ExplicitStringToTimeCast(fromType, toType, 
								funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					break;
				}		
				default: {
					func = 	new SimpleExplicitCast(fromType, toType, 
								funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					break;
				}	
			}		
				
			if (func != null && func.isValid()) {			
				return func;
			} else {
				return null;
			}
		}
		
		/**
		 * For DECIMAL targets the BIGINT JDBC code is tested before the INTEGER destination code.
		 * A BIGINT source therefore always gets the 19-digit target, even if its destination code
		 * is INTEGER.
		 */
		public Function getImplicitCastFunction(
												DataType fromDT, 
												DataType toDT) 
		{
			SQLDataType fromType = (SQLDataType)fromDT;
			SQLDataType toType = (SQLDataType)toDT;
			
			BaseFunction func;										
			FuncMappingInfo funcMappingInfo = getImplicitCastFuncMappingInfo(fromType, toType);						
			
			if (funcMappingInfo == null || funcMappingInfo.isMappingDisabled()) {
				return null;
			} else switch (toType.getDestASQLTypeCode()) {
				case Types.DECIMAL:	{
					if (fromType.getJdbcTypeCode() == Types.BIGINT) {
						func = new ImplicitCastBigIntToDec(fromType, toType, 
								funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					} else if (fromType.getDestASQLTypeCode() == Types.INTEGER) {
						func = new ImplicitCastIntToDec(fromType, toType, 
								funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					} else {
						func = new ImplicitCastToDecimal(fromType, toType, 
								funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					}
					break;
				}
				case Types.VARCHAR: {
					func = new ImplicitCastToString(fromType, toType,
								funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					break;							
				}						
				default: {
					func = new ImplicitCast(fromType, toType,
								funcMappingInfo.funcMapping, funcMappingInfo.funcInfo);
					break;
				}
			}		
			if (func != null && func.isValid()) {			
				return func;
			} else {
				return null;
			}
		}
		
		/**
		 * These checks only look at the mapping info; they do not build the cast, so they never
		 * call isValid the way the getters do.
		 */
		public boolean canCastImplicitly(DataType fromType, DataType toType) {
			FuncMappingInfo funcMappingInfo = getImplicitCastFuncMappingInfo((SQLDataType)fromType, (SQLDataType)toType);
			return funcMappingInfo != null && ! funcMappingInfo.isMappingDisabled();
		}
		
		public boolean canCastExplicitly(DataType fromType, DataType toType) {
			FuncMappingInfo funcMappingInfo = getExplicitCastFuncMappingInfo((SQLDataType)fromType, (SQLDataType)toType);		
			return funcMappingInfo != null && ! funcMappingInfo.isMappingDisabled();
		}
		
		public boolean canCast(DataType fromType, DataType toType) {
			return canCastExplicitly(fromType, toType) || canCastImplicitly(fromType, toType);
		}
		
		/**
		 * Looks the info up by the name of FN_IS_NULL_DECIMAL together with the operand's ASQL
		 * code, so the operand type decides which IS NULL info matches.
		 */
		public Function getISNULLFunction(DataType dataType) {
			return getFunction(DomainInfo.FN_IS_NULL_DECIMAL.getSqlFunctionName(), 
							   new SQLDataType[]{ (SQLDataType)dataType });
		}
		
		/**
		 * The NULL AS info always comes from the target type's ASQL type info. Only the mapping's
		 * disabled state can refuse it here, or an invalid result with no target type.
		 */
		public Function getNULLASFunction(DataType dataType) {
			SQLDataType toType = (SQLDataType)dataType;
			
			FuncMappingInfo funcMappingInfo = getNullAsFuncMappingInfo(toType);
			if (funcMappingInfo.isMappingDisabled()) {
				return null;
			}			
			BaseFunction func = 
				new CastNullAsFunc(
						toType, 
						funcMappingInfo.funcMapping, 
						funcMappingInfo.funcInfo);
			
			if (func != null && func.isValid()) {			
				return func;
			} else {
				return null;
			}
		}
	
		public boolean isISNULLFunction(Function fn) {
			return ((BaseFunction)fn).isISNULLFunction();
		}
		public boolean isNULLASFunction(Function fn) {
			return ((BaseFunction)fn).isNullASFunction();
		}
		public boolean isIfFunction(Function fn) {
			return ((BaseFunction)fn).isIFFunction();
		}
		
		/**
		 * Writes an empty element named after this class; the space has no serialized content of
		 * its own.
		 */
		public void xmlSerialize(XMLSerializer serializer) {
			serializer.startElement(UserDefinedFunctionSpace.class.getSimpleName());
			serializer.endElement();
		}	
	}
	
	public class DistinctFunction	extends SingleOperandFunction	{
		
	 	DistinctFunction(SQLDataType itemType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(itemType, funcMapping, funcInfo);
		}
				
		/**
		 * Prefixes the configured or default template, so a template T prints as "DISTINCT T".
		 */
		public String getPrintTemplate() {
			return 	"DISTINCT "  + super.getPrintTemplate();
		}	
	} 
	
	public class ClauseFunction extends SingleOperandFunction	{
	
	 	ClauseFunction(SQLDataType itemType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(itemType, funcMapping, funcInfo);
		}
	}		
	
	
	/* A function with a single operand whose type is also the return type.
	 */
	public abstract class SingleOperandFunction extends UserDefinedFunction	{
		/**
		 * The single adjusted operand type is also the return type, so getReturnType only works on
		 * a valid instance.
		 */
		final SQLDataType[] paramTypes;
		
		SingleOperandFunction(SQLDataType operandType, XMLDSMappings.XMLBaseFunctionMapping funcMapping, DomainInfo.FunctionInfo funcInfo) {
			super(funcMapping, funcInfo);
			this.paramTypes = 
				makeASQLAdjustments(this, new SQLDataType[]{ operandType });
		}
				
		public boolean isValid() {	
			return paramTypes != null;
		}
				
		public DataType[] 	getParamTypes()  	{ return paramTypes; }			
		public DataType 	getReturnType()   	{ return paramTypes[0]; }	
		public String getDefaultTemplate() {
			return funcInfo.getDefaultTemplate();
		} 
	} 
	
	/* A user defined CASE function, formatted by a CaseFormatHelper.
	 */
	public class CaseFunction extends BaseFunction {	
		/**
		 * Has no print template; CaseFormatHelper does all the formatting. The return type is the
		 * second parameter type after ASQL adjustment. CaseMapperHelper compares that type to
		 * decide whether two CASE functions are compatible.
		 */
		final SQLDataType[] paramTypes;	
		
		CaseFunction(DomainInfo.FunctionInfo funcInfo, SQLDataType[] paramTypes) 
		{
			super(funcInfo);			
			this.paramTypes = makeASQLAdjustments(this, paramTypes);			
		}
		
		public boolean 		isValid() 		 	{ return paramTypes != null; }
		public DataType[] 	getParamTypes() 	{ return paramTypes; }			
		public DataType 	getReturnType() 	{ return paramTypes[1]; }
		public String 		getPrintTemplate()  { return null; }	
		
		public Domain.IFormatHelper getFormatHelper() { 
			// A new helper is made on each call, reading the current conditional-function mapper.
			CaseFormatHelper formatHelper = new CaseFormatHelper(getDataSourceMap(), this, getCondFuncMapper());
			return (Domain.IFormatHelper) formatHelper;
		}						
	}
	
	/* A LIKE function, formatted by a LikeFormatHelper.
	 */
	private class LikeFunction extends UserDefinedFunction {
		/**
		 * Always uses FN_LIKE metadata and returns the generic BOOLEAN type. Its print template is
		 * null because formatting is done by LikeFormatHelper.
		 */
		final SQLDataType[] paramTypes;
		
		LikeFunction(XMLDSMappings.XMLBaseFunctionMapping funcMapping, SQLDataType[] paramTypes) {
			super(funcMapping, DomainInfo.FN_LIKE);
			this.paramTypes = makeASQLAdjustments(this, paramTypes);
		}
		
		public boolean 		isValid() 		 	{ return paramTypes != null; }
		public DataType[] 	getParamTypes() 	{ return paramTypes; }			
		public DataType 	getReturnType() 	{ return getDataSourceMap().getASQLType(DomainInfo.ASQLType.BOOLEAN); }	
		public String		getPrintTemplate()  { return null; }	
		public String		getDefaultTemplate() { return funcInfo.getDefaultTemplate();	} 
			
		public Domain.IFormatHelper getFormatHelper() { 
			// The configured template wins over the default. The shared likeProcessingHelper
			// supplies the escape and match characters.
			String template = getDefaultTemplate();
			if (templateIsConfigured()) { 
				template = funcMapping.getTemplate();
			}			
			SQLLikeOp.LikeFormatHelper formatHelper = 
					new SQLLikeOp.LikeFormatHelper(this, template, likeProcessingHelper);
			return (Domain.IFormatHelper)formatHelper;
		}	
	}
	
	/* Represents no parameters when passed to standard Function methods. (getExpr, etc.)
	 */
	static SQLDataType[] NO_PARAMS = new SQLDataType[0];
	
	/**
	 * This field and the helpers below are null until setSQLDomain runs.
	 */
	protected UserDefinedFunctionSpace funcSpace;
	protected UserDefinedMapper 		sqlMapper;
	protected SQLSpace					sqlSpace;
	private SQLBaseDomain 				domain;
	private LikeProcessingHelper 		likeProcessingHelper;
	private LikeMapperHelper 			likeHelper;
	private DateArithMapperHelper		dateArithHelper;
	private SimpleExprHelper			simpleExprHelper;
	private SpecialExprGenerator  		exprGen;
	
	protected HashMap functionInfoMap;
	
	/**
	 * Leaves all state unset; subclasses must call setSQLDomain before the map is used.
	 */
	protected SQLUserDefinedMap() {		
	}
	
	/**
	 * The domain must be assigned first, because the UserDefinedMapper constructor calls
	 * getSQLDomain. The SimpleExprHelper is created with the subclass's data source map, so that
	 * map must already be available. The SpecialExprGenerator gets this map last, once the other
	 * members exist.
	 */
	protected void setSQLDomain(SQLBaseDomain domain) {
		this.domain = domain;
		this.sqlSpace = new SQLSpace(domain);
		this.funcSpace = new UserDefinedFunctionSpace(domain);
		this.sqlMapper = new UserDefinedMapper();
		this.likeProcessingHelper = new LikeProcessingHelper();
		this.likeHelper = new LikeMapperHelper();	
		this.dateArithHelper = new DateArithMapperHelper();
		this.simpleExprHelper = new SimpleExprHelper(getDataSourceMap());
		this.exprGen = new SpecialExprGenerator(this);
	}
	
	public SQLBaseDomain getSQLDomain() {
		return this.domain;
	}
	
	UserDefinedFunctionSpace getFuncSpace() {
		return this.funcSpace;
	}
	
	SQLSpace getSQLSpace() {
		return this.sqlSpace;
	}
	
	UserDefinedMapper getSQLMapper() {
		return this.sqlMapper;
	}
	
	public abstract String 		getName();
	public abstract SQLDataSourceMap 	getDataSourceMap();	
	
	public abstract void			customizeLiteralOrParam(IExprEntity entity);
	public abstract boolean			formatLiteralsAndParams(IExprEntity entity, FormatNodeList format);
	
	/* Get function mapper */	
	
	public abstract XMLDSMappings.IXMLBaseFuncMapper 		getFuncMapper(int funcType);
	public abstract XMLDSMappings.XMLBaseFunctionMapping getFuncMapping(DomainInfo.FunctionInfo funcInfo, SQLDataType[] paramTypes);
	public abstract XMLDSMappings.XMLBaseFunctionMapping getCastFuncMapping(
														DomainInfo.FunctionInfo funcInfo, 
														SQLDataType fromType, 
														SQLDataType toType);
	public abstract XMLDSMappings.XMLBaseFunctionMapping getCastNullAsFuncMapping(
														DomainInfo.FunctionInfo 		funcInfo, 
														SQLDataType 				toType);
	public abstract XMLDSMappings.XMLBaseFunctionMapping getClauseItemMapping(
														DomainInfo.FunctionInfo 		funcInfo, 
														SQLDataType 				toType);
	public abstract XMLDSMappings.XMLBaseFunctionMapping getDistinctAggrMapping(DomainInfo.FunctionInfo funcInfo, SQLDataType itemType);
	public abstract XMLDSMappings.XMLCondFuncMapper 	getCondFuncMapper();
	
	/**
	 * The LIKE mapper is fetched with a fixed mapper code and cast to the LIKE-specific mapper
	 * class.
	 */
	public XMLDSMappings.XMLLikeOpMapper getLikeOpMapper() { 
		return (XMLDSMappings.XMLLikeOpMapper)getFuncMapper(17);
	}
	
	public XMLDSMappings.IXMLBaseFuncMapper getFuncMapper(DomainInfo.FunctionInfo funcInfo) {
		return getFuncMapper(funcInfo.getFuncType());
	}
	
	/**
	 * Returns null when no function info matches the name and operand types; otherwise the
	 * subclass chooses the space.
	 */
	protected FunctionSpace getSpaceForFunction(String functionName, SQLDataType[] paramTypes, SQLQuery query) {
		DomainInfo.FunctionInfo funcInfo = getFunctionInfo(functionName, paramTypes);
		if (funcInfo == null) {
			return null;
		} else {
			return getSpaceForFunction(funcInfo, query);
		}
	}
	
	protected abstract FunctionSpace getSpaceForFunction(DomainInfo.FunctionInfo funcInfo, SQLQuery query);
	
	/* Replaces each operand type with the highest candidate type that matches
	 * the function's ASQL operand type.
	 * 
	 * @return null if an operand type cannot be determined.
	 */
	public SQLDataType[] adjustOperandTypes(DomainInfo.FunctionInfo funcInfo, SQLDataType[] paramTypes) 
	{		
		// Works in place. Each slot is replaced by getHighestType over the whole array, including
		// slots already replaced. For example, operand codes (INTEGER, DECIMAL) for a function
		// expecting (DECIMAL, DECIMAL) give both slots the one DECIMAL-coded operand type.
		for (int i = 0; i < paramTypes.length; i++) {	
			int asqlTypeCode = funcInfo.getAsqlFuncId().getOperandTypes()[i];

			paramTypes[i] = getHighestType(asqlTypeCode, paramTypes);		
			
			if (paramTypes[i] == null) {
				return null;
			}
		}
		return paramTypes;
	}
	
	/**
	 * The first candidate with the wanted code that is an ASQL type, and not VARCHAR, is returned
	 * at once. Otherwise the matching candidate with the highest DTPrecedence wins, and on a tie
	 * the earlier one stays. With no match, the generic type for the code is used, which may be
	 * null.
	 */
	SQLDataType getHighestType(int asqlTypeCode, SQLDataType[] candidates) {
		SQLDataType highestSimilarType = null;
		for (int i = 0; i < candidates.length; i++) {
			if (candidates[i].getDestASQLTypeCode() == asqlTypeCode) {
				if (candidates[i].isASQLType() && 
					candidates[i].getDestASQLTypeCode() != Types.VARCHAR) 
				{
					return candidates[i];
				}
				if (highestSimilarType == null || 
					candidates[i].getDTPrecedence() > highestSimilarType.getDTPrecedence()) 
				{
					highestSimilarType = candidates[i];
				}
			}
		}
		if (highestSimilarType == null) {
			return getDataSourceMap().getASQLType(asqlTypeCode);
		} else {
			return highestSimilarType;
		}
	}
	
	/* Adds the non-empty initializers as query init commands of the SQLSpace.
	 */
	protected void addQueryInitCommands(XMLElementArray initializers) {		
		// Empty initializer strings are skipped, so only real commands reach the SQL space.
		for (Iterator iter = initializers.iterator(); iter.hasNext();) {
			XMLString initializer = (XMLString)iter.next();
			if (initializer.getValue().length() != 0) {				
				sqlSpace.addQueryInitCommand(initializer.getValue());
			}
		}
	}
	
	/**
	 * A disabled LIKE mapper is not checked at all. Otherwise its function mappings are validated
	 * against all LIKE function infos, and the single and greedy match patterns must each be
	 * exactly one character long.
	 */
	protected void validateLikeOpMapper(XMLDSMappings.XMLLikeOpMapper likeOpMapper) 
		throws LocalizedException
	{		
		if (likeOpMapper.isDisabled()) {
			return;
		}
		
		validateFunctionMappings(DomainInfo.LIKE_FUNCS, likeOpMapper);
						
		String singleMatch = likeOpMapper.getSingleMatchChar();
		if (singleMatch.length() != 1) {
			throw new LocalizedException(
									"nie.userdomain.InvalidSingleMatchChar", 							
									singleMatch, 
									getName());
		}
		
		String greedyMatch = likeOpMapper.getGreedyMatchChar();		
		if (greedyMatch.length() != 1) {
			throw new LocalizedException(
									"nie.userdomain.InvalidGreedyMatchChar", 
									greedyMatch, 
									getName());
		}
	}	
	
	/**
	 * Compares by identity, which matches how the rest of this class compares FunctionInfo
	 * instances.
	 */
	boolean hasFunctionInfo(DomainInfo.FunctionInfo[] array, DomainInfo.FunctionInfo target) {
		for (int i = 0; i < array.length; i++) {
			if (array[i] == target) { 
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Flattens the groups of function infos into one array, so a mapping may match an info from
	 * any group.
	 */
	void validateFunctionMappings(DomainInfo.FunctionInfo[][] funcInfoArrays, XMLDSMappings.XMLFuncMapper funcMapper)
		throws LocalizedException
	{
		List totalFuncInfos = new ArrayList();
		for (int i = 0; i < funcInfoArrays.length; i++) {
			for (int j = 0; j < funcInfoArrays[i].length; j++) {
				totalFuncInfos.add(funcInfoArrays[i][j]);
			}
		}
		DomainInfo.FunctionInfo[] allFuncInfos = new DomainInfo.FunctionInfo[totalFuncInfos.size()];
		totalFuncInfos.toArray(allFuncInfos);
		
		validateFunctionMappings(allFuncInfos, funcMapper);
	}
	
	/**
	 * Validates every mapping of an enabled mapper and stops at the first failure; a disabled
	 * mapper is not checked.
	 */
	void validateFunctionMappings(DomainInfo.FunctionInfo[] funcInfos, XMLDSMappings.IXMLFuncMapper funcMapper)
		throws LocalizedException
	{
		if (funcMapper.isDisabled()) {
			return;
		}
		
		for (Iterator funcMappingIter = funcMapper.getFunctionMappings().iterator(); 
			 funcMappingIter.hasNext();) 
		{	
			XMLDSMappings.XMLBaseFunctionMapping mapping = (XMLDSMappings.XMLBaseFunctionMapping)funcMappingIter.next();
			validateFunctionMapping(funcInfos, mapping);
		}				
	}
	
	void validateClauseItemMappings(DomainInfo.FunctionInfo[] funcInfos, XMLDSMappings.IXMLClauseItemMapper funcMapper)
		throws LocalizedException
	{
		if (funcMapper.isDisabled()) {
			return;
		}
		
		for (Iterator funcMappingIter = funcMapper.getClauseItemMappings().iterator(); 
			 funcMappingIter.hasNext();) 
		{	
			XMLDSMappings.XMLBaseFunctionMapping mapping = (XMLDSMappings.XMLBaseFunctionMapping)funcMappingIter.next();
			// The mapping must first be a clause function; then it is validated in full against
			// the wider funcInfos.
			verifyAndReturnFuncInfo(DomainInfo.CLAUSE_FUNCS, mapping);	
			validateFunctionMapping(funcInfos, mapping);
		}				
	}
	
	void validateDistinctAggrMappings(DomainInfo.FunctionInfo[] funcInfos, XMLDSMappings.IXMLDistinctAggrMapper funcMapper)
		throws LocalizedException
	{
		if (funcMapper.isDisabled()) {
			return;
		}
		
		for (Iterator funcMappingIter = funcMapper.getDistinctAggrMappings().iterator(); 
			 funcMappingIter.hasNext();) 
		{	
			XMLDSMappings.XMLBaseFunctionMapping mapping = (XMLDSMappings.XMLBaseFunctionMapping)funcMappingIter.next();
			// As for clause items: the mapping must be a DISTINCT aggregate before it is validated
			// in full.
			verifyAndReturnFuncInfo(DomainInfo.DISTINCT_FUNCS, mapping);	
			validateFunctionMapping(funcInfos, mapping);
		}				
	}
	
	/**
	 * The info is resolved first, since the id, template and operand-restriction checks all depend
	 * on it; each step throws a LocalizedException on the first problem.
	 */
	void validateFunctionMapping(DomainInfo.FunctionInfo[] funcInfos, XMLDSMappings.XMLBaseFunctionMapping mapping)
		throws LocalizedException
	{	
		DomainInfo.FunctionInfo funcInfo = verifyAndReturnFuncInfo(funcInfos, mapping);			
		validateFunctionId(funcInfo, mapping.getFunctionId());
		validateTemplate(mapping.getTemplate(), funcInfo);
		validateOperandRestrictions(mapping.getOperands(), funcInfo);
		MappingRestriction.validateSubQuerySelectItemTemplate(mapping, this);
	}	
	
	private DomainInfo.FunctionInfo verifyAndReturnFuncInfo(DomainInfo.FunctionInfo[] funcInfos, XMLDSMappings.XMLBaseFunctionMapping mapping)
		throws LocalizedException
	{
		// Error keys differ by mapping kind: real function mappings report an unrecognized
		// mapping, and all others an unrecognized general mapping.
		DomainInfo.FunctionInfo funcInfo = getFunctionInfoOfMapping(funcInfos, mapping);		
		if (funcInfo == null) {
			if (mapping instanceof XMLDSMappings.XMLRealFunctionMapping) {
				throw new LocalizedException(
									"nie.userdomain.UnrecognizedMapping", 							
									mapping.getFunctionId().toString(), 
									getName());
			} else {
				throw new LocalizedException(
									"nie.userdomain.UnrecognizedGeneralMapping", 							
									mapping.getFunctionId().toString(), 
									getName());
			}							
		}
		return funcInfo;
	}
	
	/* Validates mapped operand types, and from/to types of CAST and NULL AS functions.
	 * Other functions may not declare from/to types.
	 */
	void validateFunctionId(DomainInfo.FunctionInfo funcInfo, DomainInfo.FunctionId funcMappingId)
			throws LocalizedException
	{		
		// Only CAST and NULL AS ids may declare from or to types; any other function that declares
		// one is rejected with IllegalFromOrToType.
		DomainInfo.MappedFunctionId mappedFuncId = funcMappingId.getMappedFuncId();		
		
		if (mappedFuncId.getMappedOperandTypes() != null) {
			validateMappedOperandTypes(funcInfo, funcMappingId, mappedFuncId);
		}
			
		switch (funcInfo.getFuncType()) {
			case DomainInfo.FuncType.CAST_FUNC: 
			case DomainInfo.FuncType.NULL_AS_FUNC: {
				validateFromAndToType(funcInfo, funcMappingId, mappedFuncId);
				break;
			}
			default: {
				if (mappedFuncId.getFromType() != null || mappedFuncId.getToType() != null) {
					throw new LocalizedException(
											"nie.userdomain.IllegalFromOrToType", 
											funcMappingId.toString(), 
											getName());
				}
			}
		}
	}
	
	void validateFromAndToType(DomainInfo.FunctionInfo funcInfo, DomainInfo.FunctionId funcMappingId, DomainInfo.MappedFunctionId mappedFuncId) 
		throws LocalizedException
	{
		// Rules: a from type needs a to type; NULL AS may not have a from type; a lone to type
		// must resolve to a data type. When both are given they are checked earlier, by
		// validateAndGetCastInfo, if the id carries no operand types.
		String fromType = mappedFuncId.getFromType();
		String toType = mappedFuncId.getToType();
		boolean mayBeAnAlias = false;
		
		if (fromType != null && toType == null) {
			throw new LocalizedException(
									"nie.userdomain.FromTypeReqsToType", 
									funcMappingId.toString(), 
									getName()	);
		} else if (fromType != null) { 
			if (funcInfo.getFuncType() == DomainInfo.FuncType.NULL_AS_FUNC) { 
				throw new LocalizedException(
									"nie.userdomain.NoFromTypeInNullAs", 
									funcMappingId.toString(), 
									getName());
			}		
		} 
		else if (toType != null) {	
			SQLDataType toDT = getDataTypeForValidation(toType);
			if (toDT == null) {
				throw new LocalizedException(
									"nie.userdomain.IllegalToType", 
									toType, 
									funcMappingId.toString(), 
									getName());
			}			
		}
	}
	
	private DomainInfo.ASQLCastInfo validateAndGetCastInfo(
										DomainInfo.FunctionId funcMappingId, 
										String fromType, 
										String toType)
			throws LocalizedException
	{
		// Both names are resolved without aliases. Then DomainInfo must know a cast between their
		// destination ASQL codes for this function id, or NoMatchingCast is thrown.
		SQLDataType fromDT = getDataTypeForValidation(fromType);
		SQLDataType toDT = getDataTypeForValidation(toType);
		
		if (fromDT == null) {
			throw new LocalizedException(
									"nie.userdomain.IllegalFromType", 
									fromType, 
									funcMappingId.toString(), 
									getName());
		}
		if (toDT == null) {
			throw new LocalizedException(
									"nie.userdomain.IllegalToType", 
									toType, 
									funcMappingId.toString(), 
									getName());
		}	
		
		int fromASQLTypeCode = 
			fromDT.getDestASQLTypeCode();
			
		int toASQLTypeCode = 
			toDT.getDestASQLTypeCode();
				
		DomainInfo.ASQLCastInfo castInfo = 
			DomainInfo.getASQLCastInfo(funcMappingId.getAsqlFuncId(), fromASQLTypeCode, toASQLTypeCode);
		
		if (castInfo == null) {
			throw new LocalizedException(
					"nie.userdomain.NoMatchingCast", 
					funcMappingId.toString(), 
					getName());
		}
		return castInfo;			
	}
	
	/**
	 * Aliases are not accepted, so a mapping must name a data type exactly.
	 */
	private SQLDataType getDataTypeForValidation(String fromType) {
		boolean mayBeAnAlias = false;
		 return 
			 (SQLDataType)getSQLDomain().getDataType(fromType, mayBeAnAlias);
	}
	
	void validateMappedOperandTypes(DomainInfo.FunctionInfo funcInfo, DomainInfo.FunctionId funcMappingId, DomainInfo.MappedFunctionId mappedFuncId)
			throws LocalizedException
	{
		List mappedOperandTypes = mappedFuncId.getMappedOperandTypes();	
		
		// The number of listed operand types must equal the function's ASQL operand count. CAST
		// and NULL AS may not list operand types at all.
		if (mappedOperandTypes.size() != funcInfo.getAsqlFuncId().getOperandTypes().length) {
			throw new LocalizedException(
					"nie.userdomain.IllegalNumOperandTypes", 
					funcMappingId.toString(), 
					getName());
		}
		
		switch (funcInfo.getFuncType()) {
			case DomainInfo.FuncType.NULL_AS_FUNC: 
			case DomainInfo.FuncType.CAST_FUNC: {
				throw new LocalizedException(
							"nie.userdomain.IllegalCastOperandTypes", 
							funcMappingId.toString(), 
							getName());
			}
			default: {
				// OK
			}
		}
	}
	
	/**
	 * Casts may not set requiresASQLTypes, and neither may a mapping that lists explicit operand
	 * types.
	 */
	void validateMappingAttributes(DomainInfo.FunctionInfo funcInfo, XMLDSMappings.XMLBaseFunctionMapping mapping) 
		throws LocalizedException
	{
		if (funcInfo.getFuncType() == DomainInfo.FuncType.CAST_FUNC) {
			if (mapping.requiresASQLTypes() != null) {
				throw new LocalizedException(
									"nie.userdomain.CastFuncCannotRequireASQLTypes",
									mapping.getFunctionId().toString(),
									getName());
			}
		}
		
		DomainInfo.MappedFunctionId mappedFuncId = mapping.getFunctionId().getMappedFuncId();	
		if (mappedFuncId != null && mappedFuncId.getMappedOperandTypes() != null) {
			if (mapping.requiresASQLTypes() != null) {
				throw new LocalizedException(
									"nie.userdomain.MappedOpTypesCannotReqASQLTypes",
									mapping.getFunctionId().toString(),
									getName());
			}
		}
	}
	
	/**
	 * Exact ASQL id equality is tried first for each info. An id with no date part and no operand
	 * types then matches the first info that has the same XML function name. Array order decides
	 * which info wins.
	 */
	DomainInfo.FunctionInfo getFunctionInfoOfMapping(DomainInfo.FunctionInfo[] funcInfos, XMLDSMappings.XMLBaseFunctionMapping mapping) 
		throws LocalizedException
	{
		DomainInfo.FunctionId fullFuncId = getMostExactFunctionId(mapping);
		DomainInfo.ASQLFunctionId asqlFuncId = fullFuncId.getAsqlFuncId();
		
		for (int i = 0; i < funcInfos.length; i++) {			
			if (asqlFuncId.equals(funcInfos[i].getAsqlFuncId())) {
				return funcInfos[i];
			} else if (asqlFuncId.getDatePart() == null && 
					   asqlFuncId.getOperandTypes() == null &&
					   asqlFuncId.getXMLFunctionName().
					   	 equals(funcInfos[i].getAsqlFuncId().getXMLFunctionName())) 
			{
				return funcInfos[i];	// Matching by function name only
			}			
		}
		
		return null;
	}
	
	/* Infers missing ASQL operand types of the mapping's function id.
	 */
	private DomainInfo.FunctionId getMostExactFunctionId(XMLDSMappings.XMLBaseFunctionMapping mapping) 
		throws LocalizedException
	{
		DomainInfo.FunctionId fullFuncId = mapping.getFunctionId();		
		
		// Only ids that lack ASQL operand types are inferred; ids that state them are used as they
		// are.
		if (fullFuncId.getAsqlFuncId().getOperandTypes() == null) {
			fullFuncId = inferASQLOperandTypes(fullFuncId);
		}
		return fullFuncId;
	}
	
	private DomainInfo.FunctionId inferASQLOperandTypes(DomainInfo.FunctionId funcMappingId) 
		throws LocalizedException
	{
		/* Three possibilities here:
		 * 1) Mapped operand types: Use these types to determine the ASQLFuncId.
		 * 2) From type and to type: Validate these types and use them to determine the ASQLFuncId.
		 * 3) Otherwise the id is returned unchanged.
		 */		
		DomainInfo.MappedFunctionId mappedFuncId = funcMappingId.getMappedFuncId();		
		// Listed operand types take priority: their destination codes become the ASQL operand
		// types, and the date part and name are kept. From and to types come next, and the cast
		// info supplies the ASQL id.
		if (mappedFuncId.getMappedOperandTypes() != null) {			
			SQLDataType[] operandTypes = getMappedOperandTypes(funcMappingId);
			int[] asqlOperandTypes = new int[operandTypes.length];
			for (int i = 0; i < asqlOperandTypes.length; i++) {
				asqlOperandTypes[i] = operandTypes[i].getDestASQLTypeCode();
			}
			return new DomainInfo.FunctionId(
							new DomainInfo.ASQLFunctionId(
										funcMappingId.getAsqlFuncId().getXMLFunctionName(),
										asqlOperandTypes,
										funcMappingId.getAsqlFuncId().getDatePart()),
							mappedFuncId);
		} 
		if (mappedFuncId.getFromType() != null && mappedFuncId.getToType() != null) {
			DomainInfo.ASQLCastInfo castInfo = validateAndGetCastInfo(
									funcMappingId, mappedFuncId.getFromType(), mappedFuncId.getToType());
			return new DomainInfo.FunctionId(
								castInfo.getCastFunction().getAsqlFuncId(), mappedFuncId);
		}		
		
		return funcMappingId;
	}	
	
	private SQLDataType[] getMappedOperandTypes(DomainInfo.FunctionId funcMappingId) 
		throws LocalizedException
	{
		List mappedOperandTypes = 
							funcMappingId.getMappedFuncId().getMappedOperandTypes();
		SQLDataType[] paramTypes = new SQLDataType[mappedOperandTypes.size()];
		for (int i = 0; i < mappedOperandTypes.size(); i++) {
			String mappedOperandType = (String)mappedOperandTypes.get(i);
			// Each name must resolve exactly; an unknown name fails with IllegalMappedOperandType.
			paramTypes[i] = getDataTypeForValidation(mappedOperandType);						
			if (paramTypes[i] == null) {
				throw new LocalizedException(
						"nie.userdomain.IllegalMappedOperandType", 
						mappedOperandType,
						funcMappingId.toString(), 
						getName());
			}				
		}		
		
		// Every listed type must be the highest of its code within the list. For example, two
		// VARCHAR-coded types of different DTPrecedence are rejected, because the lower one is not
		// the highest for its code.
		for (int i = 0; i < paramTypes.length; i++) {					
			int asqlTypeCode = paramTypes[i].getDestASQLTypeCode();
			SQLDataType highestType = getHighestType(asqlTypeCode, paramTypes);
			if (! highestType.equals(paramTypes[i])) {
				throw new LocalizedException(
						"nie.userdomain.IllegalMappedOperandCombo", 
						new String[]{ funcMappingId.toString(), highestType.getName(), paramTypes[i].getName(), getName() });
			}
		}
		return paramTypes;
	}
	
	/* Looks up the function info by SQL function name and ASQL operand types.
	 */
	protected DomainInfo.FunctionInfo getFunctionInfo(String sqlFunctionName, SQLDataType[] paramTypes) {		
		// Matching uses destination ASQL codes, not the concrete types, so differently sized types
		// of one code share a single info.
		int[] operandDTs = getASQLOperandTypes(paramTypes);		
		return DomainInfo.getFuncInfo(sqlFunctionName, operandDTs);
	}
	
	/**
	 * Looks up the explicit cast between destination ASQL codes. With isCastTimeStampToDate set, a
	 * target whose JDBC code is DATE is looked up by that code instead. Returns null when
	 * DomainInfo knows no such cast.
	 */
	protected 
	DomainInfo.FunctionInfo 
	getExplicitCastFunctionInfo(SQLDataType fromType, SQLDataType toType) {
		int fromDTCode 	= fromType.getDestASQLTypeCode();
		int toDTCode 	= toType.getDestASQLTypeCode();
		
		if (this.isCastTimeStampToDate && toType.getJdbcTypeCode() == Types.DATE) {
			toDTCode = toType.getJdbcTypeCode();
		}
		
		DomainInfo.ASQLCastInfo castInfo =
			DomainInfo.getExplicitASQLCastInfo(fromDTCode, toDTCode);		
		
		return castInfo == null ? 
								null : 
								castInfo.getCastFunction();
	}
	
	/**
	 * Each target ASQL type info has its own NULL AS function.
	 */
	protected
	DomainInfo.FunctionInfo 
	getNullAsFunctionInfo(SQLDataType toType) {	
		return toType.getDestASQLTypeInfo().getNullAsFunction();
	}
	
	/**
	 * Same lookup as the explicit case, but among implicit casts, and the timestamp-to-date
	 * override is not applied.
	 */
	protected
	DomainInfo.FunctionInfo 
	getImplicitCastFunctionInfo(SQLDataType fromType, SQLDataType toType) {
		int fromDTCode 	= fromType.getDestASQLTypeCode();
		int toDTCode 	= toType.getDestASQLTypeCode();
		
		DomainInfo.ASQLCastInfo castInfo =
				DomainInfo.getImplicitASQLCastInfo(fromDTCode, toDTCode);		
		
		return castInfo == null ? 
								null : 
								castInfo.getCastFunction();				
	}
	
	protected void validateOperandRestrictions(
								XMLElementArray	operandRestrictions, 
								DomainInfo.FunctionInfo 		funcInfo) 
			throws LocalizedException 
	{	
		for (Iterator iter = operandRestrictions.iterator(); iter.hasNext();) {
			XMLDSMappings.XMLBaseOperand operandRestr = 
			   	(XMLDSMappings.XMLBaseOperand)iter.next();
			
			// Each restriction index must be below the function's ASQL operand count; for a
			// two-operand function that allows 0 and 1.
			int index = operandRestr.getIndex();
			if (index >= funcInfo.getAsqlFuncId().getOperandTypes().length) {
				throw new LocalizedException(
									"nie.userdomain.IllegalOperandRestrIndex", 
									Integer.toString(index), 
									funcInfo.getAsqlFuncId().toString(), 
									getName());				
			}
		}	
	}
	
	protected void validateTemplate(String template, DomainInfo.FunctionInfo funcInfo)
		throws LocalizedException 
	{
		validateTemplate(template, funcInfo, funcInfo.getAsqlFuncId().toString());
	}
	
	protected void validateTemplate(String template, DomainInfo.FunctionInfo funcInfo, String functionIdentifier)
		throws LocalizedException 
	{
		// A null template means the default will be used, so there is nothing to check.
		if (template == null) {
			return;
		}
	
		DomainInfo.ASQLCastInfo castInfo = DomainInfo.getASQLCastInfo(funcInfo);
		// Implicit casts print only their operand, so a configured template for them is rejected
		// outright.
		if (castInfo != null && ! castInfo.isExplicitCast()) {
			// Implicit casts cannot be configured with a template.
			throw new LocalizedException(
									"nie.userdomain.ImplicitCastCannotConfigTemplate",
									functionIdentifier,
									getName());
		}
		TemplateParser.State parseState = new TemplateParser.State(template);	
		// Scans the template symbol by symbol. For a function with 2 operands, "$P0" and "$P1"
		// pass but "$P2" fails. A bare "$" fails as incomplete, and all other symbols are
		// accepted.
		while(! parseState.endOfString()) {
			parseState = FUNCTION_PARSER.parseLocation(parseState);
			
			switch (parseState.getLastSymbolRead()) {
				case Template.OPERAND: {
					int opIndex = parseState.readNumber();
					int numOperands = funcInfo.getAsqlFuncId().getOperandTypes().length;
					if (opIndex >= numOperands) {
						throw new LocalizedException(
											"nie.userdomain.IllegalOperandIndex",
											Integer.toString(opIndex),
											functionIdentifier,
											getName());
					}
					break;						
				}
				case Template.INCOMPLETE: {
					throw new LocalizedException(
										"nie.userdomain.IncompleteFuncTemplateVar",
										functionIdentifier,
										getName());
				}
			}
		}
	}
	
	/**
	 * Maps each concrete type to its destination ASQL code, keeping the positions.
	 */
	protected int[] getASQLOperandTypes(SQLDataType[] operandTypes) {
		int[] operandDTs = new int[operandTypes.length];
		for (int i = 0; i < operandDTs.length; i++) {					
			operandDTs[i] = operandTypes[i].getDestASQLTypeCode();					
		}
		return operandDTs;
	}
	
	/**
	 * Returns null as soon as one code has no generic data source type.
	 */
	protected SQLDataType[] getASQLOperandTypes(int[] operandTypes) {
		SQLDataType[] operandDTs = new SQLDataType[operandTypes.length];
		for (int i = 0; i < operandDTs.length; i++) {					
			operandDTs[i] = getDataSourceMap().getASQLType(operandTypes[i]);
			if (operandDTs[i] == null) {
				return null;
			}				
		}
		return operandDTs;
	}
	
	/**
	 * Only functions that require ASQL types are changed. The array is rewritten in place, each
	 * type replaced by its destination ASQL type, and null is returned as soon as one cannot be
	 * resolved, which makes the caller's function invalid.
	 */
	static SQLDataType[] makeASQLAdjustments(BaseFunction func, SQLDataType[] paramTypes) {
		if (func.requiresASQLTypes()) {
			for (int i = 0; i < paramTypes.length; i++) {
				paramTypes[i] = paramTypes[i].getDestASQLType();
				if (paramTypes[i] == null) {
					return null;
				}
			}
		}
		return paramTypes;
	}
}
