/*
 * Shared SQL type-system pieces: facet sets that carry the size, decimals, max-length and
 * max-precision values of string, decimal, integer and timestamp types, plus expression helpers
 * that rewrite source expressions into a target SQL domain. The FT_* keys tie everything together:
 * StringFacets and DecimalFacets write them, CALC_HELPER reads them for type calculators, and
 * CastHelper reads them to build cast operands. Each ExprHelper gets an expression from a mapper.
 * It either declines by returning null, or maps the operands through the mapper and rebuilds the
 * call with a target Function. The null, IF, LIKE, clause and cast helpers supply the
 * domain-specific functions, templates and rules that the SQL domains use. StringHelper reads its
 * single configuration flag once, when its class is loaded.
 */
package com.prilelin.typesystem.domains;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.impl.ConfigUtil;
import com.prilelin.nie.compiler.qp.sql.SQLQuery;
import com.prilelin.nie.compiler.qp.sql.SelectQuery;
import com.prilelin.typesystem.AutoDomainMapper;
import com.prilelin.typesystem.AutoFunction;
import com.prilelin.typesystem.AutoFunctionSpace;
import com.prilelin.typesystem.AutoSQLDomain;
import com.prilelin.typesystem.Collation;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.DomainMapper;
import com.prilelin.typesystem.Evaluators;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.Facets;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.IFacets;
import com.prilelin.typesystem.Literal;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.SQLBaseDomain;
import com.prilelin.typesystem.TypeCalculators;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class SQLCommon
{
   /**
    * Facet keys shared by every facet set here; FT_SIZE is the string length for VARCHAR types and
    * the precision for DECIMAL types, and CALC_HELPER reads both from this one key.
    */
   public final static String FT_SIZE = "size";
   public final static String FT_DECIMALS = "decimals";
   /**
    * Upper bound on decimal precision, set by SUPP_DECIMAL_FACET_NAMES and
    * SUPP_BIGINT_FACET_NAMES, and read by CALC_HELPER and by the decimal cast evaluator.
    */
   public final static String FT_MAX_PRECISION = "maxPrecision";
   /**
    * Upper bound on the declared length of a variable-size string; StringFacets.getTypeDecl caps
    * the computed byte length at this value when it is present.
    */
   public final static String FT_MAX_LENGTH = "maxLength";

   /**
    * Private so the class is only a holder of static members and nested helpers.
    */
   private SQLCommon()
   {
   }

   /**
    * Size and decimals are both marked not used, and unlike SUPP_INTEGER_FACET_NAMES no SQL type
    * class is set on this set.
    */
   public static IFacets SUPP_FACET_NAMES = new Facets( new Facets.FacetDefinition[] { new Facets.FacetDefinition( FT_SIZE, null, Facets.TYPE_NOT_USED ),
                                                                                       new Facets.FacetDefinition( FT_DECIMALS, null, Facets.TYPE_NOT_USED ) } );

   /**
    * Facets for VARCHAR types: only the size is given, decimals stays null, and the SQL type class
    * is fixed to VARCHAR.
    */
   static public class StringFacets extends Facets implements IFacets
   {

      public StringFacets( int size )
      {
         this( new Integer( size ) );
      }

      public StringFacets( Integer size )
      {
         super( FT_SIZE, size, FT_DECIMALS, null );
         setSQLTypeClass( Types.VARCHAR );
      }

      @Override
      public Object clone()
      {
         // The copy is rebuilt through the size constructor, so only the size value is carried
         // into the new instance.
         return new StringFacets( getFacetIntegerVal( FT_SIZE ) );
      }

      /**
       * Produces the type name, followed by a length only for variable-size types with a size,
       * e.g. size 20, 3 bytes per char and maxLength 40 gives 60, capped to a declared length of
       * 40; fixed-size types or a null size give the bare name.
       */
      @Override
      public String getTypeDecl( IFacets.TypeDeclParams typeDeclParams )
      {
         StringBuffer typeDecl = new StringBuffer( typeDeclParams.getDataTypeName() );
         // The data type must be a SQLDataSourceMap.SQLDataType, because isVariableSize is read
         // from it; any other DataType fails the cast.
         SQLDataSourceMap.SQLDataType dt = (SQLDataSourceMap.SQLDataType) typeDeclParams.getDataType();
         Integer size = getFacetIntegerVal( SQLCommon.FT_SIZE );

         if ( size != null && dt.isVariableSize() )
         {
            int maxBytesPerChar = typeDeclParams.getMaxBytesPerChar();

            Integer maxLength = getFacetIntegerVal( SQLCommon.FT_MAX_LENGTH );
            int newLength = calculateNewStringSize( size, maxBytesPerChar, maxLength );

            beginFacetsDecl( typeDecl );
            addFacetToDecl( newLength, typeDecl );
            endFacetsDecl( typeDecl );
         }

         return typeDecl.toString();
      }

   }

   /**
    * Facets for DECIMAL types, holding precision in FT_SIZE and scale in FT_DECIMALS.
    */
   static public class DecimalFacets extends Facets
   {

      public DecimalFacets( int size, int decimals )
      {
         this( new Integer( size ), new Integer( decimals ) );
      }

      public DecimalFacets( Integer size, Integer decimals )
      {
         super( FT_SIZE, size, FT_DECIMALS, decimals );
         setSQLTypeClass( Types.DECIMAL );
      }

      @Override
      public Object clone()
      {
         return new DecimalFacets( getFacetIntegerVal( FT_SIZE ), getFacetIntegerVal( FT_DECIMALS ) );
      }

      @Override
      public String getTypeDecl( IFacets.TypeDeclParams typeDeclParams )
      {
         Integer size = getFacetIntegerVal( FT_SIZE );
         Integer decimals = getFacetIntegerVal( FT_DECIMALS );

         StringBuffer typeDecl = new StringBuffer( typeDeclParams.getDataTypeName() );

         // Both values are needed for a declaration, e.g. size 10 and decimals 2 give the name
         // followed by 10, a separator and 2; if either is null only the type name is returned.
         if ( size != null && decimals != null )
         {
            beginFacetsDecl( typeDecl );
            addFacetToDecl( size, typeDecl );
            addFacetSepToDecl( typeDecl );
            addFacetToDecl( decimals, typeDecl );
            endFacetsDecl( typeDecl );
         }

         return typeDecl.toString();
      }

      /**
       * Precision and scale read the same two facets that the constructor stores.
       */
      public int getPrecision()
      {
         return getFacetIntVal( FT_SIZE );
      }

      public int getScale()
      {
         return getFacetIntVal( FT_DECIMALS );
      }

   }

   /**
    * Same facet definitions as SUPP_FACET_NAMES, but tagged with the INTEGER type class; a static
    * block is used because setSQLTypeClass must run after construction.
    */
   static public IFacets SUPP_INTEGER_FACET_NAMES;
   static {
      Facets.FacetDefinition[] facetDefs = { new Facets.FacetDefinition( FT_SIZE, null, Facets.TYPE_NOT_USED ),
                                            new Facets.FacetDefinition( FT_DECIMALS, null,
                                                  Facets.TYPE_NOT_USED ) };
      Facets facets = new Facets( facetDefs );
      facets.setSQLTypeClass( Types.INTEGER );
      SUPP_INTEGER_FACET_NAMES = facets;
   }

   /**
    * Builds a new facet set on each call: the size is required, decimals are not used, and
    * maxLength is fixed to the given value so getTypeDecl and CALC_HELPER can cap lengths.
    */
   static public IFacets SUPP_STRING_FACET_NAMES( int maxLength )
   {
      Facets.FacetDefinition[] facetDefs = { new Facets.FacetDefinition( FT_SIZE, null,
            Facets.TYPE_REQUIRED ),
                                            new Facets.FacetDefinition( FT_DECIMALS, null,
                                                  Facets.TYPE_NOT_USED ),
                                                  new Facets.FacetDefinition( FT_MAX_LENGTH, new Integer(
                                                        maxLength ), Facets.TYPE_USED ) };
      Facets facets = new Facets( facetDefs );
      facets.setSQLTypeClass( Types.VARCHAR );
      return facets;
   }

   /**
    * Precision and scale are both required for decimals, and the caller's maxPrecision is stored
    * as a used facet that cast evaluators read.
    */
   static public IFacets SUPP_DECIMAL_FACET_NAMES( int maxPrecision )
   {
      Facets.FacetDefinition[] facetDefs = new Facets.FacetDefinition[] { new Facets.FacetDefinition( FT_SIZE, null, Facets.TYPE_REQUIRED ),
                                                                          new Facets.FacetDefinition( FT_DECIMALS, null, Facets.TYPE_REQUIRED ),
                                                                          new Facets.FacetDefinition( FT_MAX_PRECISION,
                                                                                new Integer( maxPrecision ), Facets.TYPE_USED ) };
      Facets facets = new Facets( facetDefs );
      facets.setSQLTypeClass( Types.DECIMAL );
      return facets;
   }

   /**
    * Integer facet set with a max precision of 0 attached, still tagged as the INTEGER type class.
    */
   static public IFacets SUPP_BIGINT_FACET_NAMES;
   static {
      Facets.FacetDefinition[] facetDefs = new Facets.FacetDefinition[] { new Facets.FacetDefinition( FT_SIZE, null, Facets.TYPE_NOT_USED ),
                                                                          new Facets.FacetDefinition( FT_DECIMALS, null, Facets.TYPE_NOT_USED ),
                                                                          new Facets.FacetDefinition( FT_MAX_PRECISION,
                                                                                new Integer( 0 ), Facets.TYPE_USED ) };
      Facets facets = new Facets( facetDefs );
      facets.setSQLTypeClass( Types.INTEGER );
      SUPP_BIGINT_FACET_NAMES = facets;
   }

   /**
    * Timestamp facets carry fixed size and decimals values supplied by the caller rather than
    * leaving them for the user to declare.
    */
   public static IFacets SUPP_TIME_FACET_NAMES( int size, int decimals )
   {
      Facets.FacetDefinition[] facetDefs = new Facets.FacetDefinition[] { new Facets.FacetDefinition( FT_SIZE, new Integer( size ),
                                                                                                      Facets.TYPE_USED ),
                                                                          new Facets.FacetDefinition( FT_DECIMALS,
                                                                                new Integer( decimals ), Facets.TYPE_USED ) };
      Facets facets = new Facets( facetDefs );
      facets.setSQLTypeClass( Types.TIMESTAMP );
      return facets;
   }

   public static IFacets stringFacets( int size )
   {
      return new StringFacets( size );
   }

   /**
    * Chooses the facet class from the type's SQL class: DECIMAL gives DecimalFacets(size,
    * decimalDigits), VARCHAR gives StringFacets(size) and drops decimalDigits, and any other class
    * keeps both values in a plain Facets.
    */
   public static IFacets facets( DataType type, Integer size, Integer decimalDigits )
   {
      switch ( type.getSQLTypeClass() )
      {
         case Types.DECIMAL:
            return new DecimalFacets( size, decimalDigits );
         case Types.VARCHAR:
            return new StringFacets( size );
         default:
            return new Facets( FT_SIZE, size, FT_DECIMALS, decimalDigits );
      }
   }

   /**
    * Answers type calculators' questions by reading facets; precision and string length both come
    * from FT_SIZE, so a type is read as a decimal or a string according to its SQL class.
    */
   public static Domain.ICalcHelper CALC_HELPER = new TypeCalculators.CalcHelper()
   {

      @Override
      public int getPrecision( DataType t )
      {
         return t.getFacetIntVal( FT_SIZE );
      }

      @Override
      public int getScale( DataType t )
      {
         return t.getFacetIntVal( FT_DECIMALS );
      }


      @Override
      public int getMaxPrecision( DataType t )
      {
         return t.getFacetIntVal( FT_MAX_PRECISION );
      }

      @Override
      public int getStringLength( DataType t )
      {
         return t.getFacetIntVal( FT_SIZE );
      }

      @Override
      public int getMaxStringLength( DataType t )
      {
         return t.getFacetIntVal( FT_MAX_LENGTH );
      }

      @Override
      public Facets getDecimalFacets( int precision, int scale )
      {
         return new DecimalFacets( precision, scale );
      }

      @Override
      public Facets getStringFacets( int length )
      {
         return new StringFacets( length );
      }

      // Facets are returned unchanged; the argument must be a Facets instance for the cast to
      // hold.
      @Override
      public Facets autoTruncateFacets( DataType origType, IFacets facets )
      {
         return (Facets) facets;
      }

      @Override
      public boolean isNullLiteral( Literal literal )
      {
         // A literal counts as NULL when its value equals the shared Domain.NULL_VALUE marker.
         return literal.getValue().equals( Domain.NULL_VALUE );
      }

      @Override
      public boolean isStringType( DataType t )
      {
         return t.getSQLTypeClass() == Types.VARCHAR;
      }

      @Override
      public boolean isDecimalType( DataType t )
      {
         return t.getSQLTypeClass() == Types.DECIMAL;
      }

      @Override
      public boolean isVariableSize( DataType t )
      {
         // Only SQLDataSourceMap.SQLDataType instances are accepted here; the variable-size flag
         // lives on that class.
         SQLDataSourceMap.SQLDataType sqlDt = (SQLDataSourceMap.SQLDataType) t;
         return sqlDt.isVariableSize();
      }
   };

   /**
    * Shared calculator instances used by function definitions; SIMPLE_DEC_TYPECALC and
    * SIMPLE_STR_TYPECALC are two separate instances of the same class.
    */
   static public Function.ITypeCalculator SIMPLE_DEC_TYPECALC = new TypeCalculators.SimpleTypeCalculator();
   static public Function.ITypeCalculator ADDSUB_DEC_TYPECALC = new TypeCalculators.AddSubDecTypeCalculator();
   static public Function.ITypeCalculator UNION_DEC_TYPECALC = new TypeCalculators.UnionDecTypeCalculator();
   static public Function.ITypeCalculator MULT_DEC_TYPECALC = new TypeCalculators.MultDecTypeCalculator();
   static public Function.ITypeCalculator DIV_DEC_TYPECALC = new TypeCalculators.DivDecTypeCalculator();
   static public Function.ITypeCalculator OPEN_DEC_TYPECALC = new TypeCalculators.OpenDecTypeCalculator();
   static public Function.ITypeCalculator AVG_DEC_TYPECALC = new TypeCalculators.AvgDecTypeCalculator();
   static public Function.ITypeCalculator ROUND_DEC_TYPECALC = new TypeCalculators.RoundDecTypeCalculator();
   static public Function.ITypeCalculator SIMPLE_STR_TYPECALC = new TypeCalculators.SimpleTypeCalculator();
   static public Function.ITypeCalculator CONCAT_STR_TYPECALC = new TypeCalculators.ConcatStrTypeCalculator();
   static public Function.ITypeCalculator SUB_STR_TYPECALC = new TypeCalculators.SQLSubStrTypeCalculator();
   static public Function.ITypeCalculator TRUNC_STR_TYPECALC = new TypeCalculators.TruncStrTypeCalculator();
   static public Function.ITypeCalculator UNION_STR_TYPECALC = new TypeCalculators.UnionStrTypeCalculator();
   static public Function.ITypeCalculator FORMAT_DATE_TYPECALC = new TypeCalculators.FormatDateTypeCalculator();

   /**
    * Converts a character count to a byte length, capped by maxLength when one is given, e.g. 50
    * chars at 4 bytes per char is 200, or 100 with maxLength 100; size must be non-null because it
    * is unboxed.
    */
   public static int calculateNewStringSize( Integer size, int maxBytesPerChar, Integer maxLength )
   {
      int newLength = size.intValue() * maxBytesPerChar;
      if ( maxLength != null && newLength > maxLength.intValue() )
         newLength = maxLength.intValue();

      return newLength;
   }

   /**
    * Maps every operand in order through the mapper; when any single operand cannot be mapped, the
    * whole result becomes null so callers can decline. Zero operands give an empty list, and a
    * non-Expr input is rejected with IllegalStateException.
    */
   public static List mapExprOperands( IExprEntity nimbleExpr, DomainMapper mapper,
         IDomainMapper.ExprMapParams mapParams ) throws LocalizedException
   {
      List result = new ArrayList();

      if ( !( nimbleExpr instanceof Expr ) )
         throw new IllegalStateException();
      Expr expr = (Expr) nimbleExpr;

      for ( int i = 0; i < expr.getArity(); ++i )
      {
         IExprEntity mappedArg = mapper.mapExpr( expr.getOperand( i ), mapParams );
         if ( mappedArg == null )
         {
            result = null;
            break;
         }
         result.add( mappedArg );
      }

      return result;
   }

   /**
    * Formats parameters for SQL text: a Param is replaced by its own placeholder, and a
    * placeholder prints as '?'. It returns false for anything else so the caller formats that
    * entity another way.
    */
   public static final Domain.IFormatHelper PARAM_FORMAT_HELPER = new Domain.IFormatHelper()
   {

      public boolean format( IExprEntity entity, FormatNodeList format )
      {
         if ( entity instanceof Param )
         {
            Param param = (Param) entity;
            format.append( param.createPlaceHolder() );
            return true;
         }
         else if ( entity instanceof Param.PlaceHolder )
         {
            format.append( '?' );
            return true;
         }

         return false;
      }

   };

   /**
    * Supplies the force-Unicode flag, read from configuration once, when the class is loaded.
    */
   public static class StringHelper implements Domain.IStringHelper
   {
      public boolean forceUnicode()
      {
         return m_bForceUnicode;
      }

      /**
       * Defaults to false and keeps that value when the configuration entry is absent.
       */
      private static boolean m_bForceUnicode = false;

      static {
         readConfig();
      }

      private static void readConfig()
      {
         // Path of the configuration entry, looked up as a child of the configuration database
         // root.
         String sKey = "GeneralDataSourceInfo/ShouldForceUnicode";

         IConfigEntry entry = ConfigUtil.getConfigDB().getChildEntry(sKey);

         if (entry != null)
            m_bForceUnicode = entry.getValueAsBoolean();
      }
   }

   /**
    * Package-level switch that always reports case-sensitive handling.
    */
   static boolean caseInsensitive()
   {
      return false;
   }

   /**
    * Maps the source REPLACE function to the target replace function, keeping the same three
    * operands in the same order.
    */
   public static final class ReplaceHelper implements IDomainMapper.ExprHelper
   {
      private final IDomainMapper mapper;
      private final Function fnReplace;

      public ReplaceHelper( IDomainMapper mapper, Function fnReplace )
      {
         this.mapper = mapper;
         this.fnReplace = fnReplace;
      }

      public IExprEntity map( IExprEntity source, IDomainMapper.ExprMapParams mapParams ) throws LocalizedException
      {
         if ( !( source instanceof Expr ) )
            return null;
         final Expr expr = (Expr) source;
         final Function fn = expr.getFunction();
         // The function is compared by identity, so only the NimbleDomain.FN_REPLACE instance
         // itself is handled.
         if ( fn != NimbleDomain.FN_REPLACE )
            return null;
         IExprEntity temp = expr.getOperand( 1 );
         if ( !( temp instanceof Literal ) )
            return null;
         // The search operand must be a literal holding a String; the cheap literal and wildcard
         // checks run before any operand is mapped, so declined expressions cost no mapping work.
         String search = (String) ( (Literal) temp ).getValue();
         // Search strings with wildcards are not mapped
         if ( search.indexOf( '*' ) != -1 || search.indexOf( '?' ) != -1 )
            return null;
         // Each operand is mapped separately, and any unmappable operand makes the helper decline
         // with null.
         IExprEntity arg0 = mapper.mapExpr( expr.getOperand( 0 ), mapParams );
         if ( arg0 == null )
            return null;
         IExprEntity arg1 = mapper.mapExpr( expr.getOperand( 1 ), mapParams );
         if ( arg1 == null )
            return null;
         IExprEntity arg2 = mapper.mapExpr( expr.getOperand( 2 ), mapParams );
         if ( arg2 == null )
            return null;
         return fnReplace.getExpr( new IExprEntity[]
         { arg0, arg1, arg2 } );
      }
   }

   /**
    * Intercepts a configured set of cast-like source functions and turns them into target cast
    * expressions whose facets come from the literal operands.
    */
   public static final class CastExprHelper implements IDomainMapper.ExprHelper
   {
      private AutoDomainMapper mapper;
      private HashSet functionsToMap;

      public CastExprHelper( AutoDomainMapper mapper, Function[] arrayOfFunctionsToMap )
      {
         this.mapper = mapper;
         // Functions are kept in a set so map can test membership in one lookup.
         this.functionsToMap = new HashSet( arrayOfFunctionsToMap.length );
         for ( int i = 0; i < arrayOfFunctionsToMap.length; i++ )
         {
            functionsToMap.add( arrayOfFunctionsToMap[ i ] );
         }
      }

      public IExprEntity map( IExprEntity source, IDomainMapper.ExprMapParams mapParams ) throws LocalizedException
      {
         if ( !( source instanceof Expr ) )
            return null;

         Expr nimbleExpr = (Expr) source;
         Function fn = nimbleExpr.getFunction();

         // See if it's a function we want to intercept
         if ( !functionsToMap.contains( fn ) )
            return null;

         // Map expr operands
         List mappedOperands = mapExprOperands( nimbleExpr, mapper, mapParams );
         // Declines when any operand cannot be mapped to the target domain.
         if ( mappedOperands == null )
            return null;

         // Map datatype
         DataType nimbleToType = nimbleExpr.getDataType();
         DataType toType = mapper.mapDataType( nimbleToType );
         if ( toType == null )
            return null;

         // For a DECIMAL target, operands 1 and 2 supply the precision and scale, e.g. operands
         // (x, 12, 4) give DecimalFacets(12, 4); for VARCHAR, operand 1 is the length. These
         // replace the facets that mapDataType returned.
         if ( toType.getSQLTypeClass() == Types.DECIMAL )
         {
            int precision = getOperandIntValue( 1, mappedOperands );
            int scale = getOperandIntValue( 2, mappedOperands );
            toType = toType.getDomain().getDataType( toType.getName(), new DecimalFacets( precision, scale ) );
         }
         else if ( toType.getSQLTypeClass() == Types.VARCHAR )
         {
            int length = getOperandIntValue( 1, mappedOperands );
            toType = toType.getDomain().getDataType( toType.getName(), new StringFacets( length ) );
         }

         // Operand 0 is the value being cast; the explicit-only flag asks the domain for an
         // explicit cast function.
         IExprEntity expr = (IExprEntity) mappedOperands.get( 0 );
         // The mapper's target domain must be an AutoSQLDomain, since getCastExpr is called on it.
         AutoSQLDomain domain = (AutoSQLDomain) mapper.getTargetDomain();
         return domain.getCastExpr( expr, toType, true );
      }

      /**
       * The operand must be a Literal whose value is an Integer; any other shape fails the casts.
       */
      protected static int getOperandIntValue( int i, List operands )
      {
         Literal operand = (Literal) operands.get( i );
         Integer integer = (Integer) operand.getValue();
         return integer.intValue();
      }
   }

   /**
    * Maps DATEPART, DATEADD and DATEDIFF by looking up the literal control string in a
    * per-function map of target functions.
    */
   public static final class DatePartHelper implements IDomainMapper.ExprHelper
   {
      public static final String DAY = "d";
      public static final String DAY_OF_YEAR = "y";
      public static final String HOUR = "h";
      public static final String MINUTE = "n";
      public static final String MONTH = "m";
      public static final String QUARTER = "q";
      public static final String SECOND = "s";
      public static final String WEEKDAY = "w";
      public static final String YEAR = "yyyy";

      /**
       * Every supported control string; getControlStrings returns this same array.
       */
      public static final String[] controlStrings =
      { DAY, DAY_OF_YEAR, HOUR, MINUTE, MONTH, QUARTER, SECOND, WEEKDAY, YEAR };

      public static String[] getControlStrings()
      {
         return controlStrings;
      }

      private DomainMapper mapper;

      private Map datePartMap;
      private Map dateAddMap;
      private Map dateDiffMap;

      /**
       * Each map is keyed by a control string such as YEAR and gives the target Function to use
       * for that unit.
       */
      public DatePartHelper( DomainMapper mapper, Map datePartMap, Map dateAddMap, Map dateDiffMap )
      {
         this.mapper = mapper;
         this.datePartMap = datePartMap;
         this.dateAddMap = dateAddMap;
         this.dateDiffMap = dateDiffMap;
      }

      public IExprEntity map( IExprEntity source, IDomainMapper.ExprMapParams mapParams ) throws LocalizedException
      {
         if ( !( source instanceof Expr ) )
         {
            return null;
         }
         Expr expr = (Expr) source;
         Function fn = expr.getFunction();

         Map functionMap = null;
         // The source function is compared by identity to pick which map applies; any other
         // function is declined.
         if ( fn == NimbleDomain.FN_DATEPART )
         {
            functionMap = datePartMap;
         }
         else if ( fn == NimbleDomain.FN_DATEADD )
         {
            functionMap = dateAddMap;
         }
         else if ( fn == NimbleDomain.FN_DATEDIFF )
         {
            functionMap = dateDiffMap;
         }
         else
         {
            return null;
         }

         // If the function map is empty, return null now
         if ( functionMap == null || functionMap.isEmpty() )
         {
            return null;
         }

         IExprEntity csArg = expr.getOperand( 0 );

         // A non-literal date part raises IllegalArgumentException instead of declining, so the
         // caller sees the failure.
         if ( !( csArg instanceof Literal ) )
            throw new IllegalArgumentException( "Date part must be a literal string." );

         String cs = (String) ( (Literal) csArg ).getValue();

         // A control string with no entry in the map makes the helper decline.
         Function destFunc = (Function) functionMap.get( cs );
         if ( destFunc == null )
            return null;

         // Map args
         List destArgs = mapExprOperands( source, mapper, mapParams );
         if ( destArgs == null )
            return null;

         // Don't need first param
         return destFunc.getExpr( destArgs.subList( 1, destArgs.size() ) );
      }

   }

   /**
    * Builds the IS NULL, NULL AS and equality functions in the subclass's function space, with
    * names and print templates that subclasses may override.
    */
   public abstract static class NullHelper implements Domain.INullHelper
   {
      public Function getISNULLFunction( DataType dataType )
      {
         // IS NULL takes one operand of the given type, and its return type and precedence come
         // from the subclass.
         return getSpace().addFunction( getISNULLFunctionName( dataType ), new DataType[] { dataType },
               getISNULLReturnType(), getISNULLPrecedence(), null, getISNULLPrintTemplate( dataType ) );
      }

      public String getISNULLFunctionName( DataType dataType )
      {
         return "IS NULL";
      }

      public Function getNULLASFunction( DataType dataType )
      {
         // NULL AS takes no operands; the constant-cast calculator fixes its result type to the
         // requested data type.
         AutoFunction function = getSpace().addFunction( getNULLASFunctionName( dataType ),
               getNOPARAMS(), dataType, getNULLASPrintTemplate( dataType ) );
         function.setTypeCalculator( new TypeCalculators.ConstantCastTypeCalculator( dataType ) );
         return function;
      }

      public String getNULLASFunctionName( DataType dataType )
      {
         // The name includes the type name, so each target type gets its own NULL AS function.
         return "NULL AS " + dataType.getName();
      }

      public Function getEqualityOp( DataType dataType )
      {
         // Equality takes two operands of the same type and returns the IS NULL return type; an
         // evaluator is attached only for VARCHAR and INTEGER types, so other types get none here.
         AutoFunction function = getSpace().addFunction( getEqualityOpName( dataType ),
               new DataType[] { dataType, dataType }, getISNULLReturnType(), getEqualityOpPrintTemplate( dataType ) );
         if ( dataType.getSQLTypeClass() == Types.VARCHAR )
            function.setEvaluator( Evaluators.EV_EQ_STRING );
         else if ( dataType.getSQLTypeClass() == Types.INTEGER )
            function.setEvaluator( Evaluators.EV_EQ_INTEGER );
         return function;
      }

      public String getEqualityOpName( DataType dataType )
      {
         return "=";
      }

      public boolean supportsISNULLOnExprs()
      {
         return true;
      }

      /**
       * Templates mark operand positions with $P and an index, as in the two-operand equality
       * template.
       */
      protected String getISNULLPrintTemplate( DataType dataType )
      {
         return "$P0 IS NULL";
      }

      protected String getNULLASPrintTemplate( DataType dataType )
      {
         return "CAST( NULL AS $R )";
      }

      protected String getEqualityOpPrintTemplate( DataType dataType )
      {
         return "$P0 = $P1";
      }

      protected abstract AutoFunctionSpace getSpace();

      protected abstract DataType getISNULLReturnType();

      protected abstract int getISNULLPrecedence();

      protected abstract DataType getISNOTNULLReturnType();

      protected abstract int getISNOTNULLPrecedence();

      protected abstract DataType[] getNOPARAMS();
   }

   /**
    * Recognizes the IF function by a case-insensitive name match, so "case" and "CASE" both count;
    * subclasses change the name by overriding getIFFunctionName.
    */
   public static class IfHelper implements Domain.IIfHelper
   {
      public boolean isIfFunction( Function fn )
      {
         if ( fn.getName().equalsIgnoreCase( getIFFunctionName() ) )
            return true;
         return false;
      }

      protected String getIFFunctionName()
      {
         return "CASE";
      }
   }

   /**
    * Rewrites a NULL literal into the query's typed NULL expression for the target domain.
    */
   public static class NullLiteralHelper implements IDomainMapper.ExprHelper
   {
      protected final IDomainMapper mapper;

      public NullLiteralHelper( IDomainMapper mapper )
      {
         this.mapper = mapper;
      }

      public IExprEntity map( IExprEntity source, IDomainMapper.ExprMapParams mapParams ) throws LocalizedException
      {
         if ( !( source instanceof Literal ) )
            return null;
         Literal lit = (Literal) source;
         Object val = lit.getValue();
         // The value is compared by identity with the shared NULL marker.
         if ( val == Domain.NULL_VALUE )
         {
            // The literal's type is calculated first so that getDataType has a type to map; if the
            // type cannot be mapped, the helper declines.
            lit.calculateType();
            DataType targetDt = mapper.mapDataType( lit.getDataType() );
            if ( targetDt == null )
               return null;
            return mapParams.getQuery().getNullAsExpr( targetDt );
         }
         return null;
      }
   }

   /**
    * Holds the LIKE wildcard and escape settings of a target SQL dialect; the defaults are "_",
    * "%", the escape template "@$" and the extra escaped char "@".
    */
   public static class LikeProcessingHelper implements SQLBaseDomain.ILikeProcessingHelper
   {
      private final Function likeFunction;

      private String escapeTemplate = "@$";
      private String singleChPattern = "_";
      private String greedyPattern = "%";
      private String charsToEscape = "@";

      public LikeProcessingHelper( Function likeFunction )
      {
         this.likeFunction = likeFunction;
      }

      /**
       * A one-character escape gets "$" appended, e.g. "\" becomes "\$", giving it the same shape
       * as the default "@$".
       */
      public void setEscapeTemplate( String escapeTemplate )
      {
         this.escapeTemplate = escapeTemplate;
         if ( this.escapeTemplate.length() == 1 )
            this.escapeTemplate += "$";
      }

      public void setSingleChPattern( String singleChPattern )
      {
         this.singleChPattern = singleChPattern;
      }

      public void setGreedyPattern( String greedyPattern )
      {
         this.greedyPattern = greedyPattern;
      }

      public void setAdditionalCharsToEscape( String charsToEscape )
      {
         this.charsToEscape = charsToEscape;
      }

      public boolean isLIKEFunction( Function function )
      {
         // Only the exact Function instance given at construction counts as LIKE.
         return function == likeFunction;
      }

      public String getEscapeTemplate()
      {
         return escapeTemplate;
      }

      public String getSingleChPattern()
      {
         return singleChPattern;
      }

      public String getGreedyPattern()
      {
         return greedyPattern;
      }

      public String getAdditionalCharsToEscape()
      {
         return charsToEscape;
      }

   }

   /**
    * Default clause handling returns ORDER BY, GROUP BY and SELECT DISTINCT expressions unchanged;
    * dialects that need rewrites override these methods.
    */
   public static class ClauseHelper implements SQLBaseDomain.IClauseHelper
   {

      public ClauseHelper()
      {
      }

      public IExprEntity convertOrderByClause( IExprEntity expr, SQLQuery query )
      {
         return expr;
      }

      public IExprEntity convertGroupByClause( IExprEntity expr, SelectQuery query )
      {
         return expr;
      }

      public IExprEntity convertSelectDistinctClause( IExprEntity expr, SelectQuery query )
      {
         return expr;
      }

   }

   /**
    * Builds cast functions and cast expressions in a function space; explicit casts carry extra
    * operands (precision, scale, length or a format string) that match the parameter lists of the
    * get*CastFunction methods.
    */
   public abstract static class CastHelper implements Domain.ICastHelper
   {
      /**
       * integerType is the type of the precision, scale and length operands, so string and decimal
       * casts are only built when it is set.
       */
      private AutoFunctionSpace space;
      private DataType integerType;
      public static final String EXPLICIT_CAST_PREFIX = "SPECIAL_CAST_TO_";
      public static final String IMPLICIT_CAST_PREFIX = "IMPLICIT_CAST_TO_";
      public static final String COLLATION_CAST_PREFIX = "COLLATE_TO_";

      protected CastHelper( AutoFunctionSpace space, DataType integerType )
      {
         this.space = space;
         this.integerType = integerType;
      }

      public Expr getCastExpr( IExprEntity fromExpr, DataType toType, boolean explicitOnly )
      {
         // A null cast function means no cast exists between these two types, and the caller
         // receives null.
         Function castFn = space.getCastFunction( fromExpr.getDataType(), toType, explicitOnly );
         if ( castFn == null )
            return null;

         Expr castExpr = null;
         // Explicit casts get their facet operands added; implicit casts wrap the operand alone.
         if ( getCastType( castFn ) == Domain.EXPLICIT )
            castExpr = getExplicitCastExpr( fromExpr, toType, castFn );
         else
            // Implicit cast
            castExpr = castFn.getExpr( new IExprEntity[]
            { fromExpr } );

         if ( castExpr == null )
            return null;

         // Collation cast
         Collation collation = toType.getCollation();
         // A collation cast is wrapped around the result only when the target has a collation that
         // differs from the source's, e.g. a differing target collation adds a COLLATE_TO_
         // function around the cast.
         boolean diffCollation = collation.exists() && !collation.equals( fromExpr.getDataType().getCollation() );
         if ( diffCollation )
         {
            castFn = space.getCollationCastFunction( toType, collation );
            if ( castFn == null )
               return null;
            castExpr = castFn.getExpr( new IExprEntity[]
            { castExpr } );
         }

         return castExpr;
      }

      public Function getCollationCastFunction( DataType type, Collation collation )
      {
         // The collation builds its own template around the $P0 operand, and the function keeps
         // the type unchanged while the calculator applies the collation.
         String printTemplate = collation.getCollationCast( "$P0" );
         AutoFunction function = space.addFunction( COLLATION_CAST_PREFIX + collation.getName(), new DataType[] { type }, type,
               printTemplate );
         Function.ITypeCalculator tc = new TypeCalculators.CollationCastTypeCalculator( collation );
         function.setTypeCalculator( tc );
         return function;
      }

      /**
       * Fills in the operands that the explicit cast function expects, chosen by the target SQL
       * class.
       */
      protected Expr getExplicitCastExpr( IExprEntity fromExpr, DataType toType, Function castFn )
      {
         DataType fromType = fromExpr.getDataType();
         Expr castExpr;
         switch ( toType.getSQLTypeClass() )
         {
            // Decimal casts pass precision and scale as integer literals, e.g. DECIMAL(12,4) adds
            // literals 12 and 4.
            case Types.DECIMAL:
               int precision = toType.getFacetIntVal( SQLCommon.FT_SIZE );
               int scale = toType.getFacetIntVal( SQLCommon.FT_DECIMALS );

               castExpr = castFn.getExpr( new IExprEntity[]
               { fromExpr, new Literal( integerType, precision ), new Literal( integerType, scale ) } );

               break;

            case Types.VARCHAR:
               // A timestamp-to-string cast takes an empty string literal of the target type as
               // its second operand, matching getTimestampToStringFunction; other string casts
               // pass the target length.
               if ( fromType.getSQLTypeClass() == Types.TIMESTAMP )
               {
                  DataType stringType = toType;
                  Literal dummyString = new Literal( stringType, "" );
                  castExpr = castFn.getExpr( new IExprEntity[]
                  { fromExpr, dummyString } );
               }
               else
               {
                  int length = toType.getFacetIntVal( SQLCommon.FT_SIZE );
                  castExpr = castFn.getExpr( new IExprEntity[]
                  { fromExpr, new Literal( integerType, length ) } );
               }
               break;

            case Types.TIMESTAMP:
               // String-to-timestamp casts take an empty literal of the source string type,
               // matching getStringToTimestampFunction; this expression is built with the Expr
               // constructor instead of getExpr.
               DataType stringType = fromType;
               Literal dummyString = new Literal( stringType, "" );
               castExpr = new Expr( castFn, fromExpr, dummyString );
               break;

            default:
               castExpr = castFn.getExpr( new IExprEntity[]
               { fromExpr } );
               break;
         }
         return castExpr;
      }

      protected Function getStringCastFunction( DataType fromType, DataType toType, String stringCastTemplate )
      {
         // No string cast is built without an integer type, because the length parameter needs
         // one.
         if ( integerType == null )
         {
            return null;
         }
         AutoFunction function;
         String funcName = getCastFuncName( fromType, toType, Domain.EXPLICIT );
         function = space.addFunction( funcName, new DataType[] { fromType, integerType }, toType, stringCastTemplate );
         Function.ITypeCalculator castTC = new TypeCalculators.CastToStrTypeCalculator( toType );
         // The evaluator is limited by the target's max length facet, and the calculator takes the
         // result type from the target.
         Function.IEvaluator castEv = new Evaluators.CastToStrEvaluator( toType.getFacetIntVal( FT_MAX_LENGTH ) );
         function.setTypeCalculator( castTC );
         function.setEvaluator( castEv );
         return function;
      }

      protected Function getDecimalCastFunction( DataType fromType, DataType toType,
            String decimalCastTemplate )
      {
         if ( integerType == null )
         {
            return null;
         }
         AutoFunction function;
         String funcName = getCastFuncName( fromType, toType, Domain.EXPLICIT );
         function = space.addFunction(
               funcName,
               new DataType[] { fromType, integerType, integerType },
               toType,
               decimalCastTemplate );
         // The decimal cast has two integer parameters, for precision and scale, and its evaluator
         // is bounded by the target's max precision facet.
         Function.ITypeCalculator castTC = new TypeCalculators.CastToDecTypeCalculator( toType );
         Function.IEvaluator castEv = new Evaluators.CastToDecEvaluator( toType.getFacetIntVal( FT_MAX_PRECISION ) );
         function.setTypeCalculator( castTC );
         function.setEvaluator( castEv );
         return function;
      }

      protected Function getTimestampToStringFunction( DataType fromType, DataType toType,
            String castTemplate )
      {
         String funcName = getCastFuncName( fromType, toType, Domain.EXPLICIT );
         DataType stringType = toType;
         AutoFunction function = space.addFunction( funcName, new DataType[] { fromType, stringType }, toType, castTemplate );
         // Date formatting decides the result type of a timestamp-to-string cast.
         function.setTypeCalculator( FORMAT_DATE_TYPECALC );
         return function;
      }

      protected Function getStringToTimestampFunction( DataType fromType, DataType toType, String castTemplate )
      {
         String funcName = getCastFuncName( fromType, toType, Domain.EXPLICIT );
         DataType stringType = fromType;
         return space.addFunction( funcName, new DataType[] { fromType, stringType }, toType, castTemplate );
      }

      protected Function getDefaultCastFunction( DataType fromType, DataType toType, String castTemplate )
      {
         String funcName = getCastFuncName( fromType, toType, Domain.EXPLICIT );
         return space.addFunction( funcName, new DataType[] { fromType }, toType, castTemplate );
      }

      public Function getImplicitCastFunction( DataType fromType, DataType toType )
      {
         String funcName = getCastFuncName( fromType, toType, Domain.IMPLICIT );
         // An implicit cast prints its operand unchanged. DECIMAL and VARCHAR targets other than
         // integer-to-decimal get an identity cast calculator; other targets keep the function's
         // default.
         AutoFunction function = space.addFunction( funcName, new DataType[] { fromType }, toType, "$P0" );

         // An integer cast to a decimal gets precision 10 and scale 0.
         if ( fromType.getSQLTypeClass() == Types.INTEGER && toType.getSQLTypeClass() == Types.DECIMAL )
         {
            // The local toType is replaced only for the calculator; the function itself was
            // already registered with the original target type.
            toType = space.getDomain().getDataType( toType.getName(),
                  new SQLCommon.DecimalFacets( 10, 0 ) );
            function.setTypeCalculator( new TypeCalculators.ConstantCastTypeCalculator( toType ) );
         }

         else if ( hasFacetCast( toType ) )
            function.setTypeCalculator( new TypeCalculators.IdentityCastTypeCalculator( toType ) );

         return function;
      }

      /**
       * DECIMAL and VARCHAR are the types whose facets (precision and scale, or length) change in
       * a cast.
       */
      public boolean hasFacetCast( DataType toType )
      {
         return toType.getSQLTypeClass() == Types.DECIMAL ||
               toType.getSQLTypeClass() == Types.VARCHAR;
      }

      /**
       * The name depends only on the cast kind and the upper-cased target type name, e.g. an
       * implicit cast to "decimal" is IMPLICIT_CAST_TO_DECIMAL for any source type.
       */
      public String getCastFuncName( DataType fromType, DataType toType, char castType )
      {
         String prefix = castType == Domain.IMPLICIT ? IMPLICIT_CAST_PREFIX : EXPLICIT_CAST_PREFIX;
         return prefix + toType.getName().toUpperCase();
      }

      public char getCastType( Function function )
      {
         // The cast kind is read from the function itself, and getCastExpr compares it against
         // Domain.EXPLICIT.
         return function.getCastType();
      }

   }

}
