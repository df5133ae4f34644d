/*
 * Builds the SQL domain for one configured data source and routes function lookup, formatting,
 * casts and expression mapping through it. The constructor first registers one generic ODBC type
 * per generic type entry, then the types from the XML data type mapper, then any ASQL types the
 * configuration names explicitly. Later steps check the function mappings and templates, set up
 * literal and parameter formatting and init commands, and build the optional char-string map and
 * the per-collation maps. The ASQL type slots, the min and max precedence character types, the
 * collation maps and the char-string map are shared state that the getSpaceFor and getMapperFor
 * methods read. Functions that depend on collation go to the query's collation map, char-string
 * functions go to the char-string map when the query needs that implementation, and everything
 * else uses the base function space.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLKeyedArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.typesystem.Collation;
import com.prilelin.typesystem.Collations;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.DomainMapper;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.FunctionSpace;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IFacets;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Mapper;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.SQLBaseDomain;
import com.prilelin.typesystem.SQLSpace;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.SQLCommon;
import com.prilelin.typesystem.domains.XMLSchemaDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SQLDataSourceMap extends SQLUserDefinedMap
{

   /**
    * An inner class rather than a static one, so each type can reach the enclosing map's sqlDomain
    * and ASQL type slots. Subclasses differ in whether they count as real database types, in their
    * default cast template, and in how VARCHAR precedence and variable size are worked out.
    */
   public abstract class SQLDataType extends DataType
   {
      protected final DomainInfo.GenericTypeInfo genericTypeInfo;

      /**
       * Reads the outer sqlDomain field, so types can only be created after the constructor has
       * assigned it. That is why sqlDomain is set on the constructor's first line. Every type gets
       * Collation.UNSUPPORTED.
       */
      private SQLDataType (String name, IFacets facets, DomainInfo.GenericTypeInfo genericTypeInfo)
      {
         super (sqlDomain, name, facets, Collation.UNSUPPORTED);
         this.genericTypeInfo = genericTypeInfo;
      }


      public DomainInfo.GenericTypeInfo getGenericTypeInfo()
      {
         return genericTypeInfo;
      }


      /**
       * Uses the type's own JDBC code, not its destination ASQL code, so only CLOB, BLOB,
       * LONGVARCHAR and LONGVARBINARY count as large objects.
       */
      public boolean isLargeObjectType()
      {
         switch (getJdbcTypeCode())
         {
            case java.sql.Types.CLOB:
            case java.sql.Types.BLOB:
            case java.sql.Types.LONGVARCHAR:
            case java.sql.Types.LONGVARBINARY:
            {
               return true;
            }
         }

         return false;
      }


      public int getJdbcTypeCode()
      {
         return genericTypeInfo.getJdbcTypeCode();
      }


      int getDestASQLTypeCode()
      {
         return genericTypeInfo.getDestASQLTypeCode();
      }


      /**
       * Returns this type when it holds the ASQL slot for its own JDBC code. Otherwise it returns
       * whatever holds the slot for its destination code, which is null if no type has been
       * registered there.
       */
      SQLDataType getDestASQLType()
      {
         if (isASQLType())
            return this;
         else
            return getASQLType (getDestASQLTypeCode());
      }


      /**
       * Only DECIMAL and VARCHAR destinations carry a size facet: maxPrecision for DECIMAL and
       * maxLength for VARCHAR. Any other destination code throws, so callers such as
       * getMatchingDTs must restrict themselves to those two codes.
       */
      int getMaxSize()
      {
         switch (getDestASQLTypeCode())
         {
            case java.sql.Types.DECIMAL:
            {
               return getFacetIntVal ("maxPrecision");
            }
            case java.sql.Types.VARCHAR:
            {
               return getFacetIntVal ("maxLength");
            }
         }

         throw new IllegalStateException ("No size facet");
      }


      /**
       * Only VARCHAR destinations ask the subclass. ODBC types then fall back to the generic
       * default, while configured types consult their character info.
       */
      public boolean isVariableSize()
      {
         switch (getDestASQLTypeCode())
         {
            case java.sql.Types.VARCHAR:
            {
               return getIsVarcharVariableSize();
            }
         }

         return genericTypeInfo.isVariableSizeByDefault();
      }


      /**
       * A DECIMAL's precedence grows with its precision. For example, a generic precedence of 10
       * and a maxPrecision of 18 give 28, so wider decimals rank above narrower ones. VARCHAR
       * defers to the subclass, and every other code uses the generic value unchanged.
       */
      int getDTPrecedence()
      {
         switch (getDestASQLTypeCode())
         {
            case java.sql.Types.DECIMAL:
            {
               return (genericTypeInfo.getDTPrecedence() + getMaxSize());
            }
            case java.sql.Types.VARCHAR:
            {
               return getVarcharDTPrecedence();
            }
         }

         return genericTypeInfo.getDTPrecedence();
      }


      DomainInfo.ASQLTypeInfo getDestASQLTypeInfo()
      {
         return DomainInfo.getASQLScalarTypeInfo (getDestASQLTypeCode());
      }


      char getDefaultCastToASQLType()
      {
         return genericTypeInfo.getDefaultCastToASQLType();
      }


      /**
       * Looks up the slot by the type's JDBC code, not its destination code. A type that is only
       * the slot holder for a different destination code is therefore not counted as an ASQL type.
       */
      boolean isASQLType()
      {
         DataType asqlType = getASQLType (getJdbcTypeCode());
         return (asqlType != null && asqlType.equals (this));
      }


      /**
       * True only for configured types, because only ConfiguredSQLDataType answers true from
       * isRealDBType.
       */
      boolean facetCastExists()
      {
         return isRealDBType();
      }


      public abstract boolean isRealDBType();

      abstract String getDefaultCastTemplate();

      abstract int getVarcharDTPrecedence();

      abstract boolean getIsVarcharVariableSize();
   }


   /**
    * Public factory for code that needs an ODBC type bound to this map. It is needed because the
    * ODBCSQLDataType constructor is private.
    */
   public ODBCSQLDataType getODBCSQLDataType (String name, IFacets facets, DomainInfo.GenericTypeInfo genericTypeInfo)
   {
      return this.new ODBCSQLDataType (name, facets, genericTypeInfo);
   }

   /**
    * Type with no configured XML definition behind it, built both for the generic ODBC types and
    * for configured types that are disabled. It never counts as a real database type, so a
    * configured type can take its ASQL slot and precedence place.
    */
   final class ODBCSQLDataType extends SQLDataType
   {
      private ODBCSQLDataType (String name, IFacets facets, DomainInfo.GenericTypeInfo genericTypeInfo)
      {
         super (name, facets, genericTypeInfo);
      }


      public boolean isRealDBType()
      {
         return false;
      }


      /**
       * Keeps the name and the generic info and swaps in the new facets. The backEndDT argument is
       * not used.
       */
      public DataType copy (IFacets facets, DataType backEndDT)
      {
         return new ODBCSQLDataType (getName(), facets, genericTypeInfo);
      }


      /**
       * Default cast written in ODBC escape syntax, used because these types have no
       * database-specific definition.
       */
      String getDefaultCastTemplate()
      {
         return "{ FN CONVERT ($P0, $Q) }";
      }


      int getVarcharDTPrecedence()
      {
         return genericTypeInfo.getDTPrecedence();
      }


      boolean getIsVarcharVariableSize()
      {
         return genericTypeInfo.isVariableSizeByDefault();
      }
   }


   /**
    * Type backed by an enabled XML data type definition. The xmlDataType reference is kept so that
    * copies, precedence and variable-size checks, and the error text in setConfiguredASQLTypes can
    * still read the configuration.
    */
   private final class ConfiguredSQLDataType extends SQLDataType
   {
      private final XMLDSMappings.XMLSQLDataType xmlDataType;

      private ConfiguredSQLDataType (String name, IFacets facets, DomainInfo.GenericTypeInfo genericTypeInfo,
         XMLDSMappings.XMLSQLDataType xmlDataType)
      {
         super (name, facets, genericTypeInfo);
         this.xmlDataType = xmlDataType;
      }


      public boolean isRealDBType()
      {
         return true;
      }


      public DataType copy (IFacets facets, DataType backEndDT)
      {
         return new ConfiguredSQLDataType (getName(), facets, genericTypeInfo, xmlDataType);
      }


      String getDefaultCastTemplate()
      {
         return "CAST ($P0 AS $R)";
      }


      /**
       * The generic precedence is passed to the character info so it can be used when the
       * configuration gives no precedence of its own.
       */
      int getVarcharDTPrecedence()
      {
         return xmlDataType.getCharacterInfo().getPrecedence (genericTypeInfo.getDTPrecedence());
      }


      boolean getIsVarcharVariableSize()
      {
         return xmlDataType.getCharacterInfo().isVariableSize (genericTypeInfo.isVariableSizeByDefault());
      }
   }


   /**
    * Domain object handed to the rest of the compiler. Most of its lookups are delegated to the
    * enclosing map, so collation and char-string routing applies to functions, formatting, casts
    * and init commands alike.
    */
   private final class SQLDataSourceDomain extends SQLBaseDomain
   {
      public SQLDataSourceDomain (String name)
      {
         super (name);
      }


      public Function getANDfunction()
      {
         return getFuncSpace().getUniqueFunction (DomainInfo.FN_AND);
      }


      public DataType getTableDataType()
      {
         // ASQL table type code
         return getASQLType (DomainInfo.ASQLType.TABLE);
      }


      public DataType getVarcharDataType()
      {
         return getASQLType (java.sql.Types.VARCHAR);
      }


      public Function getORfunction()
      {
         return getFuncSpace().getUniqueFunction (DomainInfo.FN_OR);
      }


      public Function getNOTfunction()
      {
         return getFuncSpace().getUniqueFunction (DomainInfo.FN_NOT);
      }


      /**
       * The arrays are created with SQLDataType as their runtime element type. getFunction casts
       * its paramTypes array to SQLDataType[], and that cast only succeeds for arrays whose
       * runtime type is SQLDataType[] or a subtype of it.
       */
      public DataType[] getDataTypeArray (int numEntries)
      {
         return new SQLDataType [numEntries];
      }


      /**
       * A null xmlDataType yields an ODBC type and a non-null one yields a configured type. The
       * new type is then inserted, considered for an ASQL slot, and considered for the min VARCHAR
       * or max LONGVARCHAR tracker.
       */
      protected SQLDataType addDataType (String name, IFacets facets, XMLDSMappings.XMLSQLDataType xmlDataType,
         DomainInfo.GenericTypeInfo genericTypeInfo)
      {
         SQLDataType dt;
         if (xmlDataType != null)
            dt = new ConfiguredSQLDataType (name, facets, genericTypeInfo, xmlDataType);
         else
            dt = new ODBCSQLDataType (name, facets, genericTypeInfo);

         insertDataType (dt);

         int destASQLTypeCode = dt.getDestASQLTypeCode();
         // Tests the JDBC code but fills the slot keyed by the destination code. The first type
         // for a slot keeps it unless a real type arrives while a non-real one holds it. Because
         // the ODBC types are added first, the first configured type with a given destination
         // replaces the generic one, and later configured types with the same destination do not
         // displace it.
         if (DomainInfo.ASQLType.isASQLType (dt.getJdbcTypeCode()))
         {
            SQLDataType currentASQLType = getASQLType (destASQLTypeCode);

            if (currentASQLType == null || (dt.isRealDBType() && !currentASQLType.isRealDBType()))
            {
               setASQLType (destASQLTypeCode, dt);
            }
         }

         if (dt.getJdbcTypeCode() == java.sql.Types.VARCHAR)
            updateMinPrecedenceVarcharType (dt);
         if (dt.getJdbcTypeCode() == java.sql.Types.LONGVARCHAR)
            updateMaxPrecedenceLongVarcharType (dt);

         return dt;
      }

      /**
       * A type with strictly higher precedence always wins. In every other case a real type still
       * replaces a non-real holder, even with lower precedence: a configured type at 40 displaces
       * an ODBC holder at 50.
       */
      private void updateMaxPrecedenceLongVarcharType (SQLDataType dt)
      {
         SQLDataType maxPrecDT = maxPrecedenceLongVarCharType;
         if (maxPrecDT == null || dt.getDTPrecedence() > maxPrecDT.getDTPrecedence())
         {
            maxPrecedenceLongVarCharType = dt;
         }
         else if (dt.isRealDBType() && !maxPrecDT.isRealDBType())
         {
            maxPrecedenceLongVarCharType = dt;
         }
      }

      /**
       * Mirror of the LONGVARCHAR rule with lower precedence winning. A real type still replaces a
       * non-real holder even with higher precedence: a configured type at 60 displaces an ODBC
       * holder at 50.
       */
      private void updateMinPrecedenceVarcharType (SQLDataType dt)
      {
         SQLDataType minPrecDT = minPrecedenceVarCharType;
         if (minPrecDT == null || dt.getDTPrecedence() < minPrecDT.getDTPrecedence())
         {
            minPrecedenceVarCharType = dt;
         }
         else if (dt.isRealDBType() && !minPrecDT.isRealDBType())
         {
            minPrecedenceVarCharType = dt;
         }
      }


      /**
       * Iterates the domain's data type entries and keeps the values whose isRealDBType is true.
       * That is, enabled configured types only, in the domain's iteration order.
       */
      public List getRealDataTypes()
      {
         List realDataTypes = new ArrayList();
         for (Iterator iter = sqlDomain.getDataTypes().iterator(); iter.hasNext();)
         {
            Map.Entry entry = (Map.Entry) iter.next();
            SQLDataType sqlDT = (SQLDataType) entry.getValue();
            if (sqlDT.isRealDBType())
               realDataTypes.add (sqlDT);
         }
         return realDataTypes;
      }


      /**
       * Returns null when no space applies to this query, meaning the function is not available
       * for it.
       */
      public Function getFunction (String name, DataType[] paramTypes, SQLQuery query)
      {
         FunctionSpace targetSpace = getSpaceForFunction (name, (SQLDataType[]) paramTypes, query);
         if (targetSpace == null)
            return null;
         return targetSpace.getFunction (name, paramTypes);
      }


      /**
       * Parameters, literals and placeholders are formatted by the literal/parameter space, which
       * is the char-string space when the query needs it. An expression whose function has no
       * print template is formatted by that function's own space. Everything else uses the base
       * space. The cast to BaseFunction requires every Expr function to be one.
       */
      public FormatNodeList format (IExprEntity entity, FormatNodeList format)
      {
         FunctionSpace targetSpace = funcSpace;
         if (entity instanceof Param || entity instanceof Literal || entity instanceof Param.PlaceHolder)
         {
            targetSpace = getSpaceForLiteralOrParam (format.getFormatParams().getQuery());
         }
         else if (entity instanceof Expr)
         {
            SQLUserDefinedMap.BaseFunction fn = (SQLUserDefinedMap.BaseFunction) ((Expr) entity).getFunction();
            if (fn.getPrintTemplate() == null)
               targetSpace = fn.getSpace();
         }
         return targetSpace.format (entity, format);
      }


      /**
       * Query init commands come only from the collation map matched to the query, and an empty
       * iterator is returned when there is none. Each collation mapper is given the data source's
       * initializers when the collation maps are built.
       */
      public Iterator getQueryInitCommandsIterator (SQLQuery query)
      {
         SQLSpace targetSpace = getSpaceForInitCommands (query);
         if (targetSpace == null)
            return Collections.EMPTY_LIST.iterator();
         return targetSpace.getQueryInitCommands().iterator();
      }


      /**
       * Stored procedure init commands do not depend on the query, so they always come from the
       * base SQL space.
       */
      public Iterator getStoredProcInitCommandsIterator()
      {
         return sqlSpace.getStoredProcInitCommands().iterator();
      }


      /**
       * A cast whose target has a VARCHAR destination goes to the query's collation function space
       * when a collation map matches. Otherwise, and for every other target, the base function
       * space builds the cast.
       */
      public Expr getCastExpr (IExprEntity fromExpr, DataType toType, SQLQuery query, boolean explicitOnly)
      {
         fromExpr.getDataType();
         FunctionSpace targetSpace = funcSpace;
         if (((SQLDataType) toType).getDestASQLTypeCode() == java.sql.Types.VARCHAR)
         {
            SQLCollationMap collationMap = getCollationMap (query);
            if (collationMap != null)
               targetSpace = collationMap.getFuncSpace();
         }
         return targetSpace.getCastExpr (fromExpr, toType, explicitOnly);
      }


      public Function getISNULLFunction (DataType dataType)
      {
         return funcSpace.getISNULLFunction (dataType);
      }


      public Function getNULLASFunction (DataType dataType)
      {
         return funcSpace.getNULLASFunction (dataType);
      }


      public IClauseHelper getClauseHelper()
      {
         return clauseHelper;
      }


      /**
       * Writes a domain element carrying the domain name, then the data types, then the base
       * function space.
       */
      public void xmlSerialize (XMLSerializer serializer)
      {
         serializer.startElement ("domain");
         serializer.addAttribute ("name", getName());
         xmlSerializeDataTypes (serializer);
         funcSpace.xmlSerialize (serializer);
         serializer.endElement();
      }


      public String toString()
      {
         return XMLUtil.indentingToString (this);
      }
   }


   /**
    * Maps expressions from the Nimble domain into this SQL domain. The helper is given the
    * enclosing map so it can read the ASQL slots and facets.
    */
   public final class NimbleToSQLDataSourceMapper extends DomainMapper
   {
      NimbleToSQLMapperHelper helper;

      public NimbleToSQLDataSourceMapper()
      {
         helper = new NimbleToSQLMapperHelper (SQLDataSourceMap.this);
      }


      public Domain getSourceDomain()
      {
         return NimbleDomain.DOMAIN;
      }


      public Domain getTargetDomain()
      {
         return sqlDomain;
      }


      public DataType mapDataType (IExprEntity source, IDomainMapper.ExprMapParams mapParams)
         throws LocalizedException
      {
         return helper.map (source, mapParams);
      }


      /**
       * Finds the ASQL slot for the Nimble type and lets the helper give it facets drawn from the
       * Nimble type. Returns null when the Nimble type has no ASQL equivalent or the slot is
       * empty.
       */
      public DataType getClosestMatchDataType (DataType nimbleDT)
      {
         SQLDataType closestDT = getASQLType (nimbleDT);
         if (closestDT == null)
            return null;
         return helper.getDataTypeWithFacets (nimbleDT, closestDT);
      }


      /**
       * Type mapping in this direction needs the expression entity, so the entity-free overload
       * always throws.
       */
      public DataType mapDataType (DataType source)
      {
         throw new IllegalStateException ("Must specify expression entity to map data type.");
      }


      /**
       * The column's type is calculated before mapping so the helper sees it. An unmappable type
       * yields null. Otherwise the new Param is customized by the literal/parameter space chosen
       * for the query.
       */
      public IExprEntity mapParam (IDomainMapper.ExprMapParams mapParams, Column ncrColumn) throws LocalizedException
      {
         ncrColumn.calculateType();
         DataType targetDT = mapDataType (ncrColumn, mapParams);
         if (targetDT == null)
            return null;
         Param newParam = new Param (targetDT, ncrColumn);
         FunctionSpace paramSpace = getSpaceForLiteralOrParam (mapParams.getQuery());
         paramSpace.customizeParam (newParam);
         return newParam;
      }


      /**
       * A null literal becomes a zero-argument call of the NULL-AS function for the mapped type,
       * so the null stays typed in SQL. Returns null when either the type or that function is
       * unavailable. Other literals keep their value under the mapped SQL type.
       */
      protected IExprEntity mapLiteral (IDomainMapper.ExprMapParams mapParams, Literal lit)
         throws LocalizedException
      {
         lit.calculateType();
         DataType sqlType = mapDataType (lit, mapParams);
         if (sqlType == null)
            return null;
         if (NimbleDomain.isNullLiteral (lit))
         {
            Function func = getSQLDomain().getNULLASFunction (sqlType);
            if (func == null)
               return null;
            return func.getExpr (Collections.EMPTY_LIST);
         }
         else
            return new Literal (sqlType, lit.getValue());
      }


      /**
       * Expressions pick a mapper from their function and the query's collation and char-string
       * needs. Other entities use the base mapper. A null mapper or a null mapping result both
       * mean the entity cannot be mapped.
       */
      public IExprEntity mapExpr (IExprEntity source, IDomainMapper.ExprMapParams mapParams)
         throws LocalizedException
      {
         Mapper mapper;
         if (source instanceof Expr)
         {
            Function fn = ((Expr) source).getFunction();
            mapper = getMapperForNimbleFunc (fn, mapParams.getQuery());
         }
         else
         {
            mapper = sqlMapper;
         }
         if (mapper == null)
            return null;
         IExprEntity ret = super.mapExpr (mapper, source, mapParams);
         if (ret == null)
            return null;
         return ret;
      }


      /**
       * No helper fallback exists for this direction, so every call returns null.
       */
      protected IExprEntity mapUsingHelpers (IExprEntity entity, IDomainMapper.ExprMapParams mapParams)
      {
         return null;
      }
   }


   /**
    * Maps data types from this SQL domain to XML Schema through the helper. Expression mapping in
    * this direction always throws.
    */
   public final class SQLDataSourceToXMLMapper extends DomainMapper
   {
      SQLToXMLSchemaMapperHelper helper;

      public SQLDataSourceToXMLMapper()
      {
         helper = new SQLToXMLSchemaMapperHelper (SQLDataSourceMap.this);
      }


      public Domain getSourceDomain()
      {
         return sqlDomain;
      }


      public Domain getTargetDomain()
      {
         return XMLSchemaDomain.DOMAIN;
      }


      public DataType mapDataType (DataType source)
      {
         return helper.map (source);
      }


      public IExprEntity mapExpr (IExprEntity source, IDomainMapper.ExprMapParams mapParams)
         throws LocalizedException
      {
         throw new IllegalStateException ("Cannot map SQL expressions to XML Schema");
      }


      protected IExprEntity mapUsingHelpers (IExprEntity entity, IDomainMapper.ExprMapParams mapParams)
      {
         throw new IllegalStateException ("Cannot map SQL expressions to XML Schema");
      }
   }


   /**
    * Built in the constructor before any data type, because every SQLDataType reads it.
    */
   private final SQLDataSourceDomain sqlDomain;
   private final SQLDataSourceToXMLMapper sqlToXmlSchemaMapper;
   private final NimbleToSQLDataSourceMapper nimbleToSqlMapper;
   private final SQLDataSourceHelper sqlHelper;
   private final XMLDSMappings.XMLDataSourceMapper xmlDataSourceMapper;
   /**
    * Built from the data source's GROUP BY and ORDER BY clause mappers and returned by the
    * domain's getClauseHelper.
    */
   private ClauseHelper clauseHelper;
   private LeafFormatHelper leafFormatHelper;
   /**
    * Lowest-precedence VARCHAR and highest-precedence LONGVARCHAR types seen so far. They are
    * updated only inside addDataType and stay null when no type with that JDBC code is added.
    */
   private SQLDataType minPrecedenceVarCharType = null;
   private SQLDataType maxPrecedenceLongVarCharType = null;
   /**
    * Maps an Integer ASQL type code to the SQLDataType holding that slot. It is written by
    * addDataType using destination codes and by setConfiguredASQLTypes using the configured ASQL
    * codes.
    */
   private final Map asqlTypeMap = new HashMap();
   /**
    * Maps a Collations.Key to its SQLCollationMap, holding only the collation mappers that are not
    * disabled.
    */
   private final Map collationMaps = new HashMap();
   /**
    * Stays null when the char-string implementation mapper is disabled. In that case the routing
    * methods return null whenever a query needs the char-string implementation.
    */
   private SQLCharStringMap charStringMap;
   private boolean useCharStringImplByDefault;


   /**
    * The order matters. The ODBC types go in before the configured types so configured types can
    * take their ASQL slots, and explicit ASQL choices are applied after both so they win. The
    * mappings are validated only once all types exist. The char-string and collation maps are
    * built last, because they receive sqlDomain and the data type mapper. Any LocalizedException
    * aborts construction.
    */
   public SQLDataSourceMap (String dataSourceType, String mappingName,
      XMLDSMappings.XMLDataSourceMapper dataSourceMapper) throws LocalizedException
   {
      this.sqlDomain = this.new SQLDataSourceDomain (mappingName);
      setSQLDomain (sqlDomain);
      this.sqlToXmlSchemaMapper = this.new SQLDataSourceToXMLMapper();
      this.nimbleToSqlMapper = this.new NimbleToSQLDataSourceMapper();
      this.sqlHelper = new SQLDataSourceHelper (this, dataSourceType, dataSourceMapper);
      clauseHelper = new ClauseHelper (this, dataSourceMapper.getGroupByClauseMapper(),
         dataSourceMapper.getOrderByClauseMapper());

      xmlDataSourceMapper = dataSourceMapper;
      addODBCDataTypes();
      addConfiguredTypes (dataSourceMapper.getDataTypeMapper());
      setConfiguredASQLTypes (dataSourceMapper.getDataTypeMapper());
      validateMappings (dataSourceMapper);
      sqlHelper.validateTemplates();

      XMLDSMappings.XMLLiteralMappings literalMappings = dataSourceMapper.getLiteralMapper().getLiteralMappings();
      XMLDSMappings.XMLParamMappings paramMappings = dataSourceMapper.getParamMapper().getParamMappings();
      leafFormatHelper = new LeafFormatHelper (this, literalMappings, paramMappings);

      addQueryInitCommands (dataSourceMapper.getInitializers());
      addStoredProcInitCommands (dataSourceMapper.getStoredProcInitializers());
      sqlDomain.setCalcHelper (SQLCommon.CALC_HELPER);

      useCharStringImplByDefault = dataSourceMapper.useCharStringImplByDefault();

      createCharStringImplMapper (dataSourceMapper);
      createCollationImplMappers (dataSourceMapper);
   }


   /**
    * Checks each function category against its matching mapper and then checks the LIKE mapper. A
    * LocalizedException from any check propagates to the constructor.
    */
   void validateMappings (XMLDSMappings.XMLDataSourceMapper dataSourceMapper) throws LocalizedException
   {
      validateFunctionMappings (DomainInfo.BOOLEAN_OPS, dataSourceMapper.getBooleanOpMapper());
      validateFunctionMappings (DomainInfo.COMPARISON_OPS, dataSourceMapper.getComparisonOpMapper());
      validateFunctionMappings (DomainInfo.ARITH_OPS, dataSourceMapper.getArithOpMapper());
      validateFunctionMappings (DomainInfo.NUMERIC_FUNCS, dataSourceMapper.getNumericFuncMapper());
      validateFunctionMappings (DomainInfo.BASIC_STRING_FUNCS, dataSourceMapper.getBasicStringFuncMapper());
      validateFunctionMappings (DomainInfo.SUB_STRING_FUNCS, dataSourceMapper.getSubStringFuncMapper());
      validateFunctionMappings (DomainInfo.AGGR_FUNCS, dataSourceMapper.getAggrFuncMapper());
      validateFunctionMappings (DomainInfo.MULTI_ROW_BOOL_FUNCS, dataSourceMapper.getMultiRowBoolFuncMapper());
      validateFunctionMappings (DomainInfo.DATE_PART_FUNCS, dataSourceMapper.getDatePartMapper());
      validateFunctionMappings (DomainInfo.DATE_DIFF_FUNCS, dataSourceMapper.getDateDiffMapper());
      validateFunctionMappings (DomainInfo.DATE_ADD_FUNCS, dataSourceMapper.getDateAddMapper());
      validateFunctionMappings (DomainInfo.CAST_FUNCS, dataSourceMapper.getCastFuncMapper());
      validateFunctionMappings (DomainInfo.ALL_NULL_FUNCS, dataSourceMapper.getNullFuncMapper());
      validateLikeOpMapper (dataSourceMapper.getLikeOpMapper());
   }


   public SQLDataSourceHelper getSQLHelper()
   {
      return sqlHelper;
   }


   public String getName()
   {
      return sqlDomain.getName();
   }


   public SQLDataSourceMap getDataSourceMap()
   {
      return this;
   }


   public SQLDataSourceToXMLMapper getSqlToXmlSchemaMapper()
   {
      return sqlToXmlSchemaMapper;
   }


   public NimbleToSQLDataSourceMapper getNimbleToSqlMapper()
   {
      return nimbleToSqlMapper;
   }


   public LeafFormatHelper getLeafFormatHelper()
   {
      return leafFormatHelper;
   }


   /**
    * An exact key match wins. Otherwise a fallback key is tried that keeps the first collation
    * part of the query's key and sets the second part to Collations.DB_NULL. Returns null when
    * neither key is present.
    */
   public SQLCollationMap getCollationMap (SQLQuery query)
   {
      Collations.Key key = query.getCollationKey();
      SQLCollationMap match = (SQLCollationMap) collationMaps.get (key);
      if (match != null)
         return match;

      Collations.Key nullDBCollationKey = new Collations.Key (key.getActuateCollation(), Collations.DB_NULL);
      return (SQLCollationMap) collationMaps.get (nullDBCollationKey);
   }


   /**
    * The query decides, given this data source's default for using the char-string implementation.
    */
   public boolean needsCharStringImpl (SQLQuery query)
   {
      return query.needsCharStringImpl (useCharStringImplByDefault);
   }


   /**
    * Returns null when the function depends on collation and no collation map matches the query.
    * It also returns null when the query needs the char-string implementation and it is disabled.
    * Collation functions are checked first, so they never reach the char-string map.
    */
   protected FunctionSpace getSpaceForFunction (DomainInfo.FunctionInfo functionInfo, SQLQuery query)
   {
      if (DomainInfo.isCollationFunc (functionInfo))
      {
         SQLCollationMap collationMap = getCollationMap (query);
         return (collationMap == null)
            ? null : collationMap.getSpaceForFunction (functionInfo, query);
      }

      if (DomainInfo.isCharStringFunc (functionInfo) && needsCharStringImpl (query))
      {
         return (charStringMap == null) ? null : charStringMap.getSpaceForFunction (functionInfo, query);
      }

      return funcSpace;
   }


   /**
    * Literals and parameters move to the char-string space only when the query needs that
    * implementation. Null means it is needed but disabled.
    */
   protected FunctionSpace getSpaceForLiteralOrParam (SQLQuery query)
   {
      if (needsCharStringImpl (query))
      {
         return (charStringMap == null)
            ? null : charStringMap.getFuncSpace();
      }

      return funcSpace;
   }


   protected SQLSpace getSpaceForInitCommands (SQLQuery query)
   {
      SQLCollationMap collationMap = getCollationMap (query);
      return (collationMap == null) ? null : collationMap.getSQLSpace();
   }


   /**
    * Follows the same routing as getSpaceForFunction but returns mappers. Collation takes priority
    * over char-string, and null means no mapper is available for the query.
    */
   protected Mapper getMapperForNimbleFunc (Function nimbleFn, SQLQuery query)
   {
      if (DomainInfo.mapsToCollationFunc (nimbleFn))
      {
         SQLCollationMap collationMap = getCollationMap (query);
         return (collationMap == null)
            ? null : collationMap.getMapperForNimbleFunc (nimbleFn, query);
      }

      if (DomainInfo.mapsToCharStringFunc (nimbleFn) && needsCharStringImpl (query))
      {
         return (charStringMap == null) ? null : charStringMap.getMapperForNimbleFunc (nimbleFn, query);
      }

      return sqlMapper;
   }


   public XMLDSMappings.XMLCondFuncMapper getCondFuncMapper()
   {
      return xmlDataSourceMapper.getCondFuncMapper();
   }


   public boolean formatLiteralsAndParams (IExprEntity entity, FormatNodeList format)
   {
      return leafFormatHelper.format (entity, format);
   }


   public void customizeLiteralOrParam (IExprEntity entity)
   {
      leafFormatHelper.customizeLeaf (entity);
   }


   /**
    * AGGR and DISTINCT share the aggregate mapper, and NULL_AS and IS_NULL share the null-function
    * mapper. Function types with no case here throw IllegalStateException.
    */
   public XMLDSMappings.IXMLBaseFuncMapper getFuncMapper (int funcType)
   {
      switch (funcType)
      {
         case DomainInfo.FuncType.BOOLEAN_OP:
         {
            return xmlDataSourceMapper.getBooleanOpMapper();
         }
         case DomainInfo.FuncType.COMPARISON_OP:
         {
            return xmlDataSourceMapper.getComparisonOpMapper();
         }
         case DomainInfo.FuncType.ARITH_OP:
         {
            return xmlDataSourceMapper.getArithOpMapper();
         }
         case DomainInfo.FuncType.NUMERIC_FUNC:
         {
            return xmlDataSourceMapper.getNumericFuncMapper();
         }
         case DomainInfo.FuncType.BASIC_STRING_FUNC:
         {
            return xmlDataSourceMapper.getBasicStringFuncMapper();
         }
         case DomainInfo.FuncType.SUB_STRING_FUNC:
         {
            return xmlDataSourceMapper.getSubStringFuncMapper();
         }
         case DomainInfo.FuncType.DATE_PART_FUNC:
         {
            return xmlDataSourceMapper.getDatePartMapper();
         }
         case DomainInfo.FuncType.DATE_DIFF_FUNC:
         {
            return xmlDataSourceMapper.getDateDiffMapper();
         }
         case DomainInfo.FuncType.DATE_ADD_FUNC:
         {
            return xmlDataSourceMapper.getDateAddMapper();
         }
         case DomainInfo.FuncType.DATE_SERIAL_FUNC:
         {
            return xmlDataSourceMapper.getDateSerialMapper();
         }
         case DomainInfo.FuncType.AGGR_FUNC:
         case DomainInfo.FuncType.DISTINCT_FUNC:
         {
            return xmlDataSourceMapper.getAggrFuncMapper();
         }
         case DomainInfo.FuncType.MULTI_ROW_BOOL_FUNC:
         {
            return xmlDataSourceMapper.getMultiRowBoolFuncMapper();
         }
         case DomainInfo.FuncType.NULL_AS_FUNC:
         case DomainInfo.FuncType.IS_NULL_FUNC:
         {
            return xmlDataSourceMapper.getNullFuncMapper();
         }
         case DomainInfo.FuncType.CAST_FUNC:
         {
            return xmlDataSourceMapper.getCastFuncMapper();
         }
         case DomainInfo.FuncType.LIKE_FUNC:
         {
            return xmlDataSourceMapper.getLikeOpMapper();
         }
      }
      throw new IllegalStateException ("Unsupported func type");
   }


   /**
    * The mapper for the function type must implement IXMLFuncMapper, or the cast throws
    * ClassCastException. The lookup uses the ASQL function id and the parameter types.
    */
   public XMLDSMappings.XMLBaseFunctionMapping getFuncMapping (DomainInfo.FunctionInfo funcInfo,
      SQLDataType[] paramTypes)
   {
      XMLDSMappings.IXMLFuncMapper funcMapper =
         (XMLDSMappings.IXMLFuncMapper) getFuncMapper (funcInfo.getFuncType());
      return funcMapper.getFunctionMapping (funcInfo.getAsqlFuncId(), paramTypes);
   }


   public XMLDSMappings.XMLBaseFunctionMapping getCastFuncMapping (DomainInfo.FunctionInfo funcInfo,
      SQLDataType fromType, SQLDataType toType)
   {
      XMLDSMappings.IXMLFuncMapper funcMapper =
         (XMLDSMappings.IXMLFuncMapper) getFuncMapper (funcInfo.getFuncType());
      return funcMapper.getCastFunctionMapping (funcInfo.getAsqlFuncId(), fromType, toType);
   }


   public XMLDSMappings.XMLBaseFunctionMapping getCastNullAsFuncMapping (DomainInfo.FunctionInfo funcInfo,
      SQLDataType toType)
   {
      XMLDSMappings.IXMLFuncMapper funcMapper =
         (XMLDSMappings.IXMLFuncMapper) getFuncMapper (funcInfo.getFuncType());
      return funcMapper.getCastNullAsFunctionMapping (funcInfo.getAsqlFuncId(), toType);
   }


   /**
    * Clause-item mappings exist only on collation maps, so asking this map for one always throws.
    */
   public XMLDSMappings.XMLBaseFunctionMapping getClauseItemMapping (DomainInfo.FunctionInfo funcInfo,
      SQLDataType itemType)
   {
      throw new IllegalStateException ("Only collation mapper supports Clause funcs.");
   }


   /**
    * Returns null on every call, so no distinct-aggregate mapping is found at this level.
    */
   public XMLDSMappings.XMLBaseFunctionMapping getDistinctAggrMapping (DomainInfo.FunctionInfo funcInfo,
      SQLDataType operandType)
   {
      return null;
   }


   /**
    * Distinct aggregates are allowed only when the aggregate mapper and its distinct section are
    * both enabled.
    */
   boolean areDistinctFuncsAllowed()
   {
      XMLDSMappings.XMLAggrFuncMapper aggrFuncMapper = xmlDataSourceMapper.getAggrFuncMapper();
      return (!aggrFuncMapper.isDisabled() && !aggrFuncMapper.getDistinctAggrs().isDisabled());
   }


   Function getExistsFunction()
   {
      return getFuncSpace().getUniqueFunction (DomainInfo.FN_EXISTS);
   }


   /**
    * Candidates are gathered in this order: the min-precedence VARCHAR type when the code is
    * VARCHAR, then the ASQL slot type, then every real type with that destination. Each must have
    * a max size of at least the requested size. The same type can appear more than once. For
    * example, asking for VARCHAR of size 100 with real types of maxLength 50 and 255 keeps only
    * the 255 one.
    */
   List getMatchingDTs (int destASQLTypeCode, int size)
   {
      List matchingDTs = new ArrayList();
      if (destASQLTypeCode == java.sql.Types.VARCHAR)
      {
         SQLDataType minPrecDT = minPrecedenceVarCharType;
         if (minPrecDT != null && minPrecDT.getMaxSize() >= size)
            matchingDTs.add (minPrecDT);
      }
      SQLDataType asqlType = getASQLType (destASQLTypeCode);
      if (asqlType != null && asqlType.getMaxSize() >= size)
         matchingDTs.add (asqlType);
      for (Iterator iter = sqlDomain.getDataTypes().iterator(); iter.hasNext();)
      {
         Map.Entry entry = (Map.Entry) iter.next();
         SQLDataType candidate = (SQLDataType) entry.getValue();
         if (candidate.getDestASQLTypeCode() == destASQLTypeCode &&
            candidate.getMaxSize() >= size && candidate.isRealDBType())
            matchingDTs.add (candidate);
      }
      return matchingDTs;
   }


   /**
    * Creates one ODBC type per entry of the generic type table, named after the generic type.
    */
   private void addODBCDataTypes()
   {
      for (int i = 0; i < DomainInfo.GENERIC_TYPES.length; i++)
      {
         int typeCode = DomainInfo.GENERIC_TYPES [i].getJdbcTypeCode();
         DomainInfo.GENERIC_TYPES [i].getDestASQLTypeCode();

         createODBCDataType (typeCode);
      }
   }


   /**
    * All entries are validated before any type is created, so a bad entry adds nothing. A disabled
    * entry still gets an OTHER-based placeholder under its name and aliases, so those names exist
    * in the domain.
    */
   private void addConfiguredTypes (XMLDSMappings.XMLDataTypeMapper dataTypeMapper)
      throws LocalizedException
   {
      validateDataTypes (dataTypeMapper);

      XMLKeyedArray xmlDTs = dataTypeMapper.getDataTypes();
      for (Iterator iter = xmlDTs.iterator(); iter.hasNext();)
      {
         XMLDSMappings.XMLSQLDataType xmlDT = (XMLDSMappings.XMLSQLDataType) iter.next();

         if (xmlDT.isDisabled())
         {
            createDisabledDataType (xmlDT);
         }
         else
         {
            createDataType (xmlDT);
         }
      }
   }


   /**
    * Character info is allowed only on character types and date/time info only on date/time types.
    * An alias is rejected when the data type mapper already resolves that alias to a type.
    */
   private void validateDataTypes (XMLDSMappings.XMLDataTypeMapper dataTypeMapper)
      throws LocalizedException
   {
      XMLKeyedArray xmlDTs = dataTypeMapper.getDataTypes();
      for (Iterator iter = xmlDTs.iterator(); iter.hasNext();)
      {
         XMLDSMappings.XMLSQLDataType xmlDT = (XMLDSMappings.XMLSQLDataType) iter.next();

         int typeCode = xmlDT.getGenericSQLType();
         DomainInfo.GenericTypeInfo typeInfo = DomainInfo.getGenericTypeInfo (typeCode);

         if (!typeInfo.isCharacterType() && (xmlDT.getCharacterInfo()).isSet())
            throw new LocalizedException ("nie.userdomain.CharacterInfoNotAllowed", xmlDT.getName(), getName());

         if (!typeInfo.isDateTimeType() && (xmlDT.getDateTimeInfo()).isSet())
            throw new LocalizedException ("nie.userdomain.DateTimeInfoNotAllowed", xmlDT.getName(), getName());

         Iterator aliasIter = xmlDT.getAliases().iterator();
         while (aliasIter.hasNext())
         {
            XMLString alias = (XMLString) aliasIter.next();
            if (dataTypeMapper.getDataType (alias.getValue()) != null)
               throw new LocalizedException ("nie.userdomain.BadAlias", xmlDT.getName(), alias.getValue(), getName());
         }
      }
   }


   /**
    * For each ASQL scalar type configured by name, the name must refer to a ConfiguredSQLDataType
    * whose destination code equals the slot's code, and that type then takes the slot. Disabled
    * configured types are built as ODBC types, so naming one fails with InvalidASQLType.
    */
   private void setConfiguredASQLTypes (XMLDSMappings.XMLDataTypeMapper dataTypeMapper)
      throws LocalizedException
   {
      for (int i = 0; i < DomainInfo.ASQL_SCALAR_TYPES.length; i++)
      {
         int typeCode = DomainInfo.ASQL_SCALAR_TYPES [i].getJdbcTypeCode();
         XMLDSMappings.XMLASQLDataType configuredASQLType = dataTypeMapper.getAsqlDataType (typeCode);
         if (configuredASQLType.isSet())
         {
            if (configuredASQLType.getName() == null)
               throw new LocalizedException ("nie.userdomain.UnnamedASQLType", configuredASQLType.getTagName(), getName());

            Object namedType = sqlDomain.getDataType (configuredASQLType.getName());
            ConfiguredSQLDataType dt = (namedType instanceof ConfiguredSQLDataType)
                    ? (ConfiguredSQLDataType) namedType : null;

            if (dt == null)
               throw new LocalizedException ("nie.userdomain.InvalidASQLType", configuredASQLType.getName(), getName());

            if (dt.getDestASQLTypeCode() != typeCode)
               throw new LocalizedException ("nie.userdomain.InvalidCodeForASQLType",
                       new String[] { dt.xmlDataType.getGenericSQLTypeString(),
               configuredASQLType.getTagName(), DomainInfo.XMLASQLTypeEnum.enumToString (typeCode), getName() });

            setASQLType (typeCode, dt);
         }
      }
   }


   /**
    * Returns every value in the domain's data type entries, both real and non-real.
    */
   List getAllDataTypes()
   {
      List allDataTypes = new ArrayList();
      for (Iterator iter = sqlDomain.getDataTypes().iterator(); iter.hasNext();)
      {
         Map.Entry entry = (Map.Entry) iter.next();
         allDataTypes.add (entry.getValue());
      }
      return allDataTypes;
   }


   /**
    * Returns early, leaving charStringMap null, when the mapper is disabled. Before the map is
    * built, the mapper is given the data source's literal and parameter mappings through
    * getItemsFrom.
    */
   private void createCharStringImplMapper (XMLDSMappings.XMLDataSourceMapper dataSourceMapper)
      throws LocalizedException
   {
      XMLDSMappings.XMLCharStringImplMapper charStringMapper =
         dataSourceMapper.getCharStringImplMapper();

      if (charStringMapper.isDisabled())
         return;

      XMLDSMappings.XMLLiteralMappings dsLiteralMappings =
         dataSourceMapper.getLiteralMapper().getLiteralMappings();
      charStringMapper.getLiteralMappings().getItemsFrom (dsLiteralMappings);

      XMLDSMappings.XMLParamMappings dsParamMappings =
         dataSourceMapper.getParamMapper().getParamMappings();
      charStringMapper.getParamMappings().getItemsFrom (dsParamMappings);

      charStringMap = new SQLCharStringMap (this, sqlDomain, charStringMapper,
         dataSourceMapper.getDataTypeMapper());
   }


   /**
    * Disabled collation mappers are skipped, so no map exists for their keys. Each enabled mapper
    * is given the data source's query initializers before its map is built.
    */
   private void createCollationImplMappers (XMLDSMappings.XMLDataSourceMapper dataSourceMapper)
      throws LocalizedException
   {
      XMLKeyedArray collationImplMappers = dataSourceMapper.getCollationImplMappers();
      for (Iterator iter = collationImplMappers.keyIterator(); iter.hasNext();)
      {
         Collations.Key key = (Collations.Key) iter.next();
         XMLDSMappings.XMLCollationImplMapper collationMapper =
            (XMLDSMappings.XMLCollationImplMapper) collationImplMappers.getItem (key);

         if (collationMapper.isDisabled())
            continue;

         collationMapper.getInitializers().getItemsFrom (dataSourceMapper.getInitializers());

         SQLCollationMap collationMap = new SQLCollationMap (this, sqlDomain, collationMapper,
            dataSourceMapper.getDataTypeMapper(), dataSourceMapper.getLikeOpMapper());

         collationMaps.put (key, collationMap);
      }
   }


   /**
    * Facets start as the generic defaults. A configured max size replaces them only for
    * DECIMAL/NUMERIC (decimal facets) or VARCHAR/LONGVARCHAR/CHAR (string facets) and is ignored
    * for every other code.
    */
   private SQLDataType createDataType (XMLDSMappings.XMLSQLDataType xmlDataType)
      throws LocalizedException
   {
      String name = xmlDataType.getName();
      int typeCode = xmlDataType.getGenericSQLType();
      DomainInfo.GenericTypeInfo typeInfo = DomainInfo.getGenericTypeInfo (typeCode);

      IFacets facets = typeInfo.getTypeFacets();
      if (xmlDataType.getMaxSize() != null)
      {
         if (typeCode == java.sql.Types.DECIMAL || typeCode == java.sql.Types.NUMERIC)
         {
            facets = SQLCommon.SUPP_DECIMAL_FACET_NAMES (xmlDataType.getMaxSize());
         }
         else if (typeCode == java.sql.Types.VARCHAR || typeCode == java.sql.Types.LONGVARCHAR
         || typeCode == java.sql.Types.CHAR)
         {
            facets = SQLCommon.SUPP_STRING_FACET_NAMES (xmlDataType.getMaxSize());
         }
      }

      // DATE passes precision 10 and scale 0 to the date/time info getters, and TIMESTAMP passes
      // 23 and 3.
      if (typeCode == java.sql.Types.DATE)
      {
         XMLDSMappings.XMLSQLDataType.DateTimeInfo dateTimeInfo = xmlDataType.getDateTimeInfo();
         facets = SQLCommon.SUPP_TIME_FACET_NAMES (dateTimeInfo.getPrecision (10), dateTimeInfo.getScale (0));
      }
      else if (typeCode == java.sql.Types.TIMESTAMP)
      {
         XMLDSMappings.XMLSQLDataType.DateTimeInfo dateTimeInfo = xmlDataType.getDateTimeInfo();
         facets = SQLCommon.SUPP_TIME_FACET_NAMES (dateTimeInfo.getPrecision (23), dateTimeInfo.getScale (3));
      }

      SQLDataType configuredType = sqlDomain.addDataType (name, facets, xmlDataType, typeInfo);
      addAliases (xmlDataType, configuredType);

      return configuredType;
   }


   /**
    * Each alias is registered against the configured type's name.
    */
   private void addAliases (XMLDSMappings.XMLSQLDataType xmlDataType, SQLDataType configuredType)
   {
      Iterator aliasIter = xmlDataType.getAliases().iterator();
      while (aliasIter.hasNext())
      {
         XMLString alias = (XMLString) aliasIter.next();
         sqlDomain.addDataTypeAlias (alias.getValue(), configuredType.getName());
      }
   }


   /**
    * A disabled type uses the generic info for OTHER and no XML definition, so it becomes a
    * non-real ODBC type that keeps only the configured name and aliases.
    */
   private SQLDataType createDisabledDataType (XMLDSMappings.XMLSQLDataType xmlDataType)
   {
      String name = xmlDataType.getName();
      DomainInfo.GenericTypeInfo typeInfo = DomainInfo.getGenericTypeInfo (java.sql.Types.OTHER);
      SQLDataType disabledType = sqlDomain.addDataType (name, typeInfo.getTypeFacets(), null, typeInfo);
      addAliases (xmlDataType, disabledType);
      return disabledType;
   }


   private SQLDataType createODBCDataType (int typeCode)
   {
      DomainInfo.GenericTypeInfo typeInfo = DomainInfo.getGenericTypeInfo (typeCode);
      SQLDataType genericType = sqlDomain.addDataType (typeInfo.getGenericTypeName(),
                              typeInfo.getTypeFacets(), null, typeInfo);

      return genericType;
   }


   /**
    * Keys are boxed as Integer so that setASQLType and getASQLType hit the same HashMap entry.
    */
   private void setASQLType (int typeCode, SQLDataType dt)
   {
      asqlTypeMap.put (new Integer (typeCode), dt);
   }


   /**
    * Returns null when no type holds the slot for this code.
    */
   SQLDataType getASQLType (int typeCode)
   {
      return (SQLDataType) asqlTypeMap.get (new Integer (typeCode));
   }


   SQLDataType getASQLType (DataType nimbleDT)
   {
      // ASQL boolean type code
      if (nimbleDT == NimbleDomain.DT_BOOLEAN)
         return getASQLType (DomainInfo.ASQLType.BOOLEAN);

      // Returns null when the Nimble type has no ASQL scalar equivalent.
      DomainInfo.ASQLTypeInfo typeInfo = DomainInfo.getASQLScalarTypeInfo (nimbleDT);
      if (typeInfo == null)
         return null;
      return getASQLType (typeInfo.getJdbcTypeCode());
   }


   SQLDataType getMinPrecedenceVarCharType()
   {
      return minPrecedenceVarCharType;
   }


   SQLDataType getMaxPrecedenceLongVarCharType()
   {
      return maxPrecedenceLongVarCharType;
   }


   /**
    * Empty initializer strings are skipped rather than added as commands.
    */
   protected void addStoredProcInitCommands (XMLElementArray initializers)
   {
      for (Iterator iter = initializers.iterator(); iter.hasNext();)
      {
         XMLString initializer = (XMLString) iter.next();
         if (initializer.getValue().length() == 0)
            continue;

         sqlSpace.addStoredProcInitCommand (initializer.getValue());
      }
   }


   /**
    * Writes the XML mapping configuration this map was built from, not the built domain.
    */
   public void xmlSerialize (XMLSerializer out)
   {
      xmlDataSourceMapper.xmlSerialize (out);
   }


   public String toString()
   {
      return XMLUtil.indentingToString (this);
   }


   /**
    * Reads a mapping file from the first argument, builds a map with the fixed type and name
    * shown, and prints the domain and both mappers. With no arguments it throws
    * ArrayIndexOutOfBoundsException, and configuration errors are printed instead of thrown.
    */
   public static void main (String[] args)
   {
      String documentLocation = args[0];

      try
      {
         ConfigUtil.setConfigDB (new ConfigDB());

         XMLDSMappings testConfig = new XMLDSMappings();
         testConfig.readFromFile (documentLocation);
         SQLDataSourceMap map = new SQLDataSourceMap ("test", "Generic_ODBC",
            testConfig.getDataSourceMapper (null));

         System.out.println (map.getSQLDomain().toString());
         System.out.print ("\n\n\n");
         System.out.println (map.getSqlToXmlSchemaMapper().toString());
         System.out.print ("\n\n\n");
         System.out.println (map.getNimbleToSqlMapper().toString());
      }
      catch (LocalizedException e)
      {
         System.out.println (e.getMessage());
      }
   }
}
