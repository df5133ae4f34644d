package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.StringPool;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.SQLCompiler;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.ExecutionUnit;
import com.prilelin.nie.compiler.qp.QueryParamAttr;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.nie.compiler.qp.Sequence;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLManager;
import com.prilelin.sql.SQLTableBase;
import com.prilelin.typesystem.Collations;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.DomainManager;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.ExprUtil;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.Function;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.MapperChain;
import com.prilelin.typesystem.Param;
import com.prilelin.typesystem.SQLBaseDomain;
import com.prilelin.typesystem.domains.NimbleDomain;
import com.prilelin.typesystem.domains.XMLSchemaDomain;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 
 * Base class for queries on an RDBMS database. It holds the database type, 
 * the SQL helper and domain of that database and the mappers between the 
 * Nimble and SQL domains, and offers helpers to build SQL expressions and to 
 * prepare the group-by and select-distinct clauses before formatting.
 */
public abstract class SQLQuery implements IOwnerQuery, XMLSerializable
{
   /**
    * Character set handed to the StringPool that generates range variables; it holds punctuation
    * and the space character.
    */
   private static final String ALPHANUM_AND_UNDERSCORE_ONLY = 
         "!\"#$%&'()*+,-./:;<=>?@[\\]^`{|}~ ";
   
   /**
    * Platform-specific newline
    */
   public static final String NEWLINE = System.getProperty( "line.separator" );
   
   public final DataType DT_BOOLEAN;
   public final DataType DT_VARCHAR;
   public final DataType DT_TABLE;

   public final Function FN_AND;
   
   private Set aggrFunctions = null;

   /**
    * SQL helper for the database type.
    */
   public final SQLHelper sqlHelper;
   
   /** 
    * SQL domain (attached to this DB).
    */
   public final SQLBaseDomain sqlDomain;
   
   /**
    * Nimble to SQL mapper.
    */
   public final SQLDataSourceMap.NimbleToSQLDataSourceMapper nimble2sqlMap;
   
   /** 
    * SQL to Nimble mapper.
    */
   public final IDomainMapper sql2nimbleMap;

   /** 
    * Type of database.
    */
   private final String dbType;   
   
   
   /** 
    * The query program this SQL query is bound to
    */
   private final QueryProgram queryProgram;   
   
   /** 
    * Collation key built from the default Actuate collation and the DB 
    * collation, which the query program may override.
    */
   private Collations.Key collationKey;
   
   /**
    * Override, taken from the query program, of whether strings are 
    * marshalled with the char-string implementation; null if not set.
    */ 
   private Boolean needsCharStringImpl;

   /** 
    * Creates a new SQL query.
    * @param    dbType
    *           database type
    * @param    queryProgram
    *           query program
    * @throws   com.obvivio.common.localization.LocalizedException
    *           by {@link com.prilelin.sql.SQLManager#getHelper(String)}
    */
   public SQLQuery( String dbType, QueryProgram queryProgram )
         throws LocalizedException
   {
      // dbType and queryProgram are assigned first because createCollationKey and
      // setNeedsCharStringImpl below read queryProgram.
      this.dbType = dbType;
      this.queryProgram = queryProgram;
      
      this.sqlHelper = SQLManager.getHelper( dbType );
      // sqlDomain must be resolved before the mappers, the data types and FN_AND below, which are
      // all taken from it.
      this.sqlDomain = (SQLBaseDomain)DomainManager.getExistingDomain( dbType );
      this.nimble2sqlMap = (SQLDataSourceMap.NimbleToSQLDataSourceMapper)
            DomainManager.getNimbleToDomainMapper( dbType );
      
      IDomainMapper sql2xmlSchemaMapper = DomainManager.getDomainMapper( 
            sqlDomain, XMLSchemaDomain.DOMAIN );
      IDomainMapper xmlSchema2NimbleMapper = DomainManager.getDomainMapper(
            XMLSchemaDomain.DOMAIN, NimbleDomain.DOMAIN );
      // SQL types reach the Nimble domain in two steps: SQL to XML Schema, then XML Schema to
      // Nimble.
      sql2nimbleMap = new MapperChain( sql2xmlSchemaMapper, 
            xmlSchema2NimbleMapper );
      if( sql2nimbleMap == null )
      {
         throw new IllegalStateException( "SQLQuery init: unable to create map" +
               " from RDB domain " + sqlDomain.getName() + " to Nimble domain " + 
               "(via XML Schema domain)" ); 
      }

      // DT_BOOLEAN is the return type of the domain's AND function, so conditions built with
      // FN_AND carry this type.
      DT_BOOLEAN = sqlDomain.getANDfunction().getReturnType();
      DT_VARCHAR = sqlDomain.getVarcharDataType();
      DT_TABLE   = sqlDomain.getTableDataType();
      
      FN_AND     = sqlDomain.getANDfunction();
      
      /* initialize collation key  */
      createCollationKey();
      
      setNeedsCharStringImpl();
   }
   
   /** 
    * Creates a new SQL Query with the database type and query program of the 
    * other query.
    * @param
    *        other the query from which to copy the properties
    * @throws com.obvivio.common.localization.LocalizedException
    */
   public SQLQuery( SQLQuery other ) throws LocalizedException
   {
      this( other.getDatabaseType(), other.queryProgram );
   }

   /**
    * @see com.prilelin.nie.compiler.qp.sql.IOwnerQuery#getSQLQuery()
    */
   public SQLQuery getSQLQuery()
   {
      return this;
   }
   
   /** 
    * Returns the database type of this SQL Query. This is the string that was 
    * passed to the constructor when the query was created.
    */
   public String getDatabaseType()
   {
      return dbType;
   }

   /**
    * Returns the schema of the columns produced by this query.
    * @return   target schema
    */
   public abstract Schema getTargetSchema();

   /**
    * Gets the schema of a column.
    * @return   schema of specified column
    * @param    column
    *           column whose schema is asked for
    */
   public abstract Schema getSchema( Column column );

   /** 
    * Collects the parameter columns used in this query.
    * @param    params
    *           list which is populated with parameters
    */
   public abstract void getParamColumns( List params );

   /** 
    * Gets data types of the select item expressions.
    * @return   list of data types
    */
   public abstract List getSelectItemDataTypes();

   /** 
    * Gets all table-refs used in the query.
    * @return   list of table-refs
    */
   public abstract List getAllTableRefsRecursive();

   /** 
    * Formats the query with an empty replacement map.
    */
   public FormatNodeList format()
   {
      return format( new HashMap() );
   }

   /** 
    * Formats the query after using the supplied replacement map to replace 
    * certain columns with expressions.
    * @param    replacementMap
    *           replacement map
    * @return   formatted query
    */
   public abstract FormatNodeList format( Map replacementMap );

   /** 
    * Replaces all or some column references in the query with expression 
    * entities.
    * @param    replacementMap
    *           a map for replacing old Column with new column
    */
   public abstract void replaceColumnUses( Map replacementMap );

   /** 
    * Sanity-checks the query by comparing the list of parameters used in it 
    * with the parameter-schema passed to it. All params used in the query 
    * whose Authors are Execution Units must be present in the parameter 
    * schema.
    * @param    euParams
    *           execution unit parameters, passed as a schema
    * @throws   IllegalStateException
    *           if not all params are found in schema
    */
   public void sanity( Schema euParams )
   {
      // Only params authored by an ExecutionUnit are checked. The first one missing from euParams
      // stops the check with an exception that lists the schema.
      List params = new ArrayList();
      getParamColumns( params );
      for( Iterator it = params.iterator(); it.hasNext(); )
      {
         Column c = (Column)it.next();
         if( c.getAuthor() instanceof ExecutionUnit &&
               !euParams.contains( c, true ) )
         {
            throw new IllegalStateException( "SQL param [" + c + "] not " +
                  "found in the schema of EU params\n" + euParams );
         }
      }
   }
   
   /** 
    * Calculates and returns the data type of the given column.
    */
   public abstract DataType calculateColumnType( Column c );

   /** 
    * Returns the Nimble data type that corresponds to the given RDB data type,
    * mapped through the XML Schema domain.
    */
   public DataType getNimbleType( DataType rdbType )
   {
      return sql2nimbleMap.mapDataType( rdbType );
   }

   /**
    * Adds the names of the params used in the expression, including those 
    * used in its subqueries, to the list.
    * @param expr
    * @param params
    */
   public static void getParamColumns( IExprEntity expr, List params )
   {
      // The params of a SubQuery leaf are gathered through that subquery's own getParamColumns, so
      // nested queries add theirs to the same list.
      for( Iterator eIt = ExprUtil.leafIterator( expr ); eIt.hasNext(); )
      {
         Object op = eIt.next();
         if( op instanceof Param )
         {
            params.add( ( (Param) op ).getName() );
         }
         if( op instanceof SubQuery )
         {
            SubQuery uq = (SubQuery) op;
            uq.getQuery().getParamColumns( params );
         }
      }
   }

   /** 
    * Returns whether the function is an aggregation function.
    * @param    function
    *           function
    * @return   whether function is aggregation
    */
   public boolean isAggregationFunction(Function function)
   {
      return function.isAggregateFn();
   }

   /** 
    * Returns whether the expression represents a distinct expression. It 
    * checks whether the function name is "distinct"
    */
   public boolean isDistinctExpr( IExprEntity expr )
   {
      return( expr instanceof Expr &&
            ((Expr)expr).getFunctionName().equalsIgnoreCase( "distinct" ) );
   }
   
   /**
    * Returns whether the subtree rooted at the given node contains an 
    * aggregation function. Recursion is used.
    */
   public boolean containsAggregation( IExprEntity e )
   {
      // Walks the operands depth-first and stops at the first aggregate. A leaf that is not an
      // Expr, such as a column, counts as no aggregation.
      if (e instanceof Expr)
      {
         Expr expr = (Expr) e;
         if( isAggregationFunction( expr.getFunction() ) )
            return true;
         int n = expr.getArity();
         for( int i = 0; i < n; i++ )
            if( containsAggregation( expr.getOperand( i ) ) )
               return true;
      }
      return false;
   }

   /** 
    * Returns an expression of the form 'DISTINCT op'. If the sqlhelper does 
    * not support DISTINCT on expressions and op is not a simple column, then
    * null is returned.
    */
   public Expr getDistinctExpr( IExprEntity op )
   {
      // Callers must handle null. DISTINCT over a computed expression is refused when the helper
      // allows DISTINCT only on simple columns.
      if( !sqlHelper.supportsDistinctOnExpr() &&
            !sqlDomain.isSimpleColumn( op ) )
         return null;
      
      return getExpr( "distinct",  new IExprEntity[] { op } );        
   }
   
   /**
    * returns an expr reprresenting left = right
    * @param left
    * @param right
    * @return eq expr
    */
   public Expr getEqualsExpr( IExprEntity left, IExprEntity right )
   {
      return getExpr( "=", new IExprEntity[] { left, right } );
   }
   
   /**
    * returns an expr reprresenting left <> right
    * @param left
    * @param right
    * @return not-eq expr
    */
   public Expr getNotEqualsExpr( IExprEntity left, IExprEntity right )
   {
      return getExpr( "<>", new IExprEntity[] { left, right } );
   }

   /**
    * returns an expr reprresenting is null ('arg') 
    * note that arg must have a data type
    * @param arg the argument
    * @return isNull expr
    */
   public Expr getIsNullExpr( IExprEntity arg )
   {
      // The ISNULL function is chosen by the argument's data type, which is why arg must have one.
      Function func = sqlDomain.getISNULLFunction( arg.getDataType() );      
      return getExpr( func, Collections.singletonList( arg ) );      
   }

   /**
    * returns an expr representing null as dt
    * @param dt datatype of the null
    * @return null as Expr
    */
   public Expr getNullAsExpr( DataType dt )
   {
      Function func = sqlDomain.getNULLASFunction( dt );
      return getExpr( func, Collections.EMPTY_LIST );      
   }

   /**
    * returns an expr that represents cast ('expr' to 'dataType')<br>
    * @param exprToCast expression to be cast
    * @param dataType dataType to which the expression is supposed to be cast
    * @param explicitOnly whether we allow only 'explicit' casts in this operation
    * @return the cast expression
    */
   public Expr getCastExpr( IExprEntity exprToCast, DataType dataType, 
                                         boolean explicitOnly )
   {
      return sqlDomain.getCastExpr( exprToCast, dataType, this, explicitOnly );
   }
   
   /**
    * (arg1) or (arg2)
    * @return or-expression
    */
   public Expr getOrExpr( IExprEntity arg1, IExprEntity arg2 )
   {
      return getExpr( sqlDomain.getORfunction(), new IExprEntity [] { arg1, arg2 } );
   }

   /**
    * returns an expr for the (func)(ops)<br>
    * @param func the function 
    * @param ops the operands for creating the expression    
    * @return the expression
    */      
   public Expr getExpr( Function func, List ops )
   {
      // A null function yields a null expression, not an exception. The type is calculated before
      // returning, so the result can be used as an operand at once.
      if( func == null )
         return null;

      Expr expr = func.getExpr( ops );
      if( expr != null )
         expr.calculateType();
      return expr;
   }
   
   /**
    * returns an expr for the function with the given name applied to the 
    * operands<br>
    * @param functionName the function name 
    * @param operands the operands for creating the expression
    * @return the expression
    */      
   public Expr getExpr( String functionName, IExprEntity[] operands )
   {
      Function func = sqlDomain.getFunction(functionName, operands, this);
      return getExpr( func, operands );
   }

   /**
    * returns an expr for the (func)(operands) <br>
    * @param func the function 
    * @param operands the operands for creating the expression
    * @return the expression
    */      
   public Expr getExpr( Function func, IExprEntity[] operands )
   {
      if( func == null )
         return null;

      Expr expr = func.getExpr( operands );
      if( expr != null )
         expr.calculateType();
      return expr;
   }

   /**
    * Creates a join-compatible expression out of the expressions 'left' and
    * 'right'. The 'right' expression is cast to the type of the 'left' 
    * expression if possible; otherwise the 'left' expression is cast to the 
    * type of the 'right' one. If both conversions are legal then the first 
    * one is taken which is 'right' to 'left' conversion.
    * used for create join-expr
    */
   public Expr createJoinExpr( IExprEntity leftArg, IExprEntity rightArg )
   {
      DataType leftType  = leftArg.getDataType();
      DataType rightType = rightArg.getDataType();

      // The cast of right to left is tried first, so when both casts are legal the left side keeps
      // its type. E.g. left INTEGER, right VARCHAR: if VARCHAR can be cast to INTEGER, the result
      // is left = CAST(right). If neither direction can be cast, an IllegalArgumentException is
      // thrown.
      if( leftType.equals( rightType ) )
      {
          // proceed further as both the datatypes are same.
      }
      else if( null != getCastExpr( rightArg, leftType, false ) )
      {
         rightArg = getCastExpr( rightArg, leftType, false );
      }
      else if( null != getCastExpr(leftArg, rightType, false) )
      {
         leftArg = getCastExpr( leftArg, rightType, false );
      }
      else
      {
         throw new IllegalArgumentException("incomparable keys");
      }
      return getEqualsExpr( leftArg, rightArg );
   }
   
   /**
    * Adds the table-refs of the query and, recursively, those of its 
    * subqueries to the list.
    */
   protected void getAllTableRefsRecursive( TableQuery query, List tables )
   {
      // The query's own table refs come first, then those of each subquery in order, depth-first.
      tables.addAll( query.getTableRefs() );
      List subQueries = query.getSubQueries();
      for( int i = 0; i < subQueries.size(); i++ )
      {
         SubQuery subQuery = (SubQuery)subQueries.get( i );
         getAllTableRefsRecursive( subQuery.getQuery(), tables );
      }
   }

   /** 
    * Assigns range variables of the tablerefs.
    * @param tables table references
    */
   protected void assignRangeVariables( List tables )
   {
      // There is one pool per call, so names are distinct only among the tables in this list.
      StringPool rangeVariables = new StringPool( 15,
            ALPHANUM_AND_UNDERSCORE_ONLY );

      int n = tables.size();
      for( int i = 0; i < n; i++ )
      {
         TableRef tr = (TableRef)tables.get( i );
         String rangeVariable = null;
         // A derived table has no name of its own and gets a generated one based on "COMPUTED".
         if( tr instanceof DerivedTableRef )
            rangeVariable = rangeVariables.getDistinct( "COMPUTED" );
         else
         {
            PhysicalTableRef physTableRef = (PhysicalTableRef)tr;
            String tname = physTableRef.getTable().getName();
            rangeVariable = rangeVariables.getDistinct( tname );
            // When the pool hands back the table name unchanged, no alias is needed. A null range
            // variable makes PhysicalTableRef format the bare table name. A later ref to the same
            // table gets a different name from the pool, and so gets an alias.
            if( rangeVariable.equals( tname ) )
               rangeVariable = null;
         }
         tr.setRangeVariable( rangeVariable );
      }
   }

   /** 
    * Formats the WITH clause for the derived table refs, if the database 
    * uses a WITH clause for derived tables and the list is not empty.
    * @param derivedTables derived table references
    * @param format formatted list
    */
   public FormatNodeList formatWITHClause( List derivedTables, 
         FormatNodeList format )
   {
      // Both early returns leave format untouched.
      if( !sqlHelper.useWITHClauseForDerivedTables() )
         return format;

      if( derivedTables.isEmpty() )
         return format;

      // E.g. two derived tables R1 and R2 give "WITH R1 AS (q1) , " NEWLINE "R2 AS (q2) " NEWLINE;
      // the comma is written only between items.
      format.append( "WITH " );
      for( int i = 0; i < derivedTables.size(); i++ )
      {
         DerivedTableRef derivedTable = (DerivedTableRef)derivedTables.get( i );
         sqlHelper.formatRangeVariable( format, derivedTable.getRangeVariable() );
         format.append( " AS " );
         format.append( "(" );
         derivedTable.getSubQuery().format( format );
         format.append( ") " );
         if( i < derivedTables.size() - 1 )
            format.append( ", " );
         format.append( NEWLINE );
      }

      return format;
   }
   
   /** 
    * Creates the collation key from the default Actuate collation and the 
    * DB collation, which the query program's pragma may override.
    */
   private void createCollationKey()
   {
      /* Get default collation */
      Collations.ActuateCollation actuCollation = 
                                   Domain.getDefaultActuateCollation();
      Collations.DBCollation dbCollation        =
                                   Domain.getDefaultDBCollation();
      
      if ( queryProgram != null )
      {         
         String overrideDBCollation = queryProgram
               .getPragma( "dbCollation" );
         if( overrideDBCollation != null)   
         {
            dbCollation = Collations.getDBCollation( overrideDBCollation );
         }         
      }
      
      collationKey =  
            new Collations.Key( actuCollation, dbCollation );
   }
   
   
   /** 
    * Reads the override of whether the char-string implementation is needed 
    * from the query program's pragma, if any.
    */
   private void setNeedsCharStringImpl ()
   {
      if ( queryProgram != null )
      {         
         String overrideNeedsCharStringImpl = queryProgram
               .getPragma( "needsCharStringImpl" );
         if( overrideNeedsCharStringImpl != null)   
         {
            needsCharStringImpl = new Boolean ( overrideNeedsCharStringImpl );
         }         
      }      
   }
   
   /** 
    * Returns the collation key.
    */
   public Collations.Key getCollationKey()
   {
      return collationKey;
   }
   
   /** 
    * Returns whether direct setString or (encoding/decoding based marshalling) 
    * should be used while marshalling java.lang.String into/out-of SQL parameters.
    * The decision is based on default value given by the caller, unless it is
    * overridden via the query program pragma.
    * @param newDefaultValue new default value
    * @return whether to use sq char string-based marshalling
    */
   public boolean needsCharStringImpl( boolean newDefaultValue )
   {
      return( needsCharStringImpl != null ? needsCharStringImpl.booleanValue() : 
            newDefaultValue );
   }  
   
   /** 
    * Returns an empty FixedSQLQuery with the given dbType, for use in 
    * testing.
    * @param
    *    dbType database type
    * @throws com.obvivio.common.localization.LocalizedException
    */
   public static FixedSQLQuery getEmptyTestQuery( String dbType )
         throws LocalizedException
   {
      return new FixedSQLQuery( dbType, null, null );
   }
   
   /** 
    * Returns a FixedSQLQuery whose table query is a select query over the 
    * native query with the given nativeQueryTable and dbType.
    * @param    dbType
    *           database type
    * @param    nativeQueryTable
    *           table for the native query
    * @throws   com.obvivio.common.localization.LocalizedException
    *           by constructors
    * @return   the created query
    */
   public static FixedSQLQuery getDerivedNativeQuery(
         SQLTableBase nativeQueryTable, String dbType )
               throws LocalizedException
   {
      // The native query, its subquery and the select query all share fixedSQLQuery as owner. The
      // select query is set as the table query only once it is complete.
      FixedSQLQuery fixedSQLQuery = new FixedSQLQuery( dbType, null, null );
      NativeQuery nativeQuery = new NativeQuery(nativeQueryTable, fixedSQLQuery);
      SelectQuery selectQuery = createSelectQueryOverNativeQuery( 
            nativeQuery, fixedSQLQuery );
      fixedSQLQuery.setTableQuery( selectQuery );
      return fixedSQLQuery;
   
   }
   /** 
    * Creates and returns a SelectQuery over a NativeQuery, selecting every 
    * column of the native query table.
    * @param nativeQuery The native query.
    * @param owner of the new SelectQuery.
    * @return a derived SelectQuery over the native query.
    */
   public static SelectQuery createSelectQueryOverNativeQuery(
         NativeQuery nativeQuery, SQLQuery owner )
   {
      
      // Create the SubQuery and the DerivedTableRef
      SubQuery subQuery = new SubQuery( nativeQuery, owner);
      // The native query is reached only through a derived table, so the outer select addresses
      // its columns by position, one select item per column.
      DerivedTableRef derivedTable = new DerivedTableRef( subQuery );

      // Create the SelectQuery with the DerivedTable as main table over it.
      SelectQuery selectQuery = new SelectQuery( owner );
      selectQuery.addFrom( derivedTable );

      // Add one SelectItem-select entry per column in the NativeQuery table.
      for( int i = 0; i < nativeQuery.nativeQueryTable.getColumnCount(); i++ )
         selectQuery.addSelectItem( derivedTable.getColumnRef( i ) );

      return selectQuery;
   }
   
   /** 
    * Accumulates all SubQuery instances of any given list of expression 
    * entities.
    * @param exprEntities
    * @return list of SubQueries
    */
   public static List getSubQueries( List exprEntities )
   {
      List subQueries = new ArrayList();
      for ( int i=0; i<exprEntities.size(); i++)
      {
         IExprEntity exprEntity = (IExprEntity)exprEntities.get( i );
         getSubQueries( exprEntity, subQueries );
      }
      return subQueries;
   }
   
   /**
    * Accumulates all SubQuery instances in a expression entity.
    * @param exprEntity 
    * @param subQueries list
    */
   public static void getSubQueries( IExprEntity exprEntity, List subQueries )
   {
      Iterator iter = ExprUtil.leafIterator( exprEntity );
      while( iter.hasNext() )
      {
         Object leaf = iter.next();
         // contains uses equals, so a subquery reached twice is listed once, in order of first
         // appearance.
         if( leaf instanceof SubQuery && !subQueries.contains( leaf ) )
            subQueries.add( leaf );
      }
   }
   
   /**
    * @param exprEntity
    * @return True if exprEntity has SubQueries
    */
   public static boolean containsSubQueries( IExprEntity exprEntity )
   {
      List subQueries = new ArrayList();
      getSubQueries( exprEntity, subQueries );
      return( subQueries.size()>0);
   }
   
   /**
    * collect all param-placeholder-wrappers from format and append the refered 
    * Params' names to queryParamAttr
    * @return list of query param attribute collected from query string
    */
   public List getQueryParamAttr()
   {
      FormatNodeList queryFormat = format();
      return formatToQueryParamAttr( queryFormat );

   }
   
   /**
    * collect all param-placeholder-wrappers from format and append the refered 
    * Params' names to queryParamAttr
    * @param queryFormat format tree
    * @return list of query param attribute collected from query string
    */
   public static List formatToQueryParamAttr( FormatNodeList queryFormat )
   {
      List queryParamAttr = new ArrayList();
      List paramPlaceHolders = new ArrayList();
      // One attribute is added per placeholder, in format order, so a param used twice yields two
      // entries.
      ExprUtil.getParamPlaceHolders( queryFormat, paramPlaceHolders );
      for (int i=0; i<paramPlaceHolders.size(); i++)
      {
         Param.PlaceHolder param = (Param.PlaceHolder) paramPlaceHolders.get( i );
         boolean specialParam = param.shouldSubstituteValue();
         addQueryParamAttr( param.getParam(), queryParamAttr, specialParam );
      }
      return queryParamAttr;
   }
   
   /** 
    * Adds a query param attribute for the param to queryParamAttr.
    * @param param param
    * @param queryParamAttr list
    * @param specialParam
    */
   public static void addQueryParamAttr( Param param, 
         List queryParamAttr, boolean specialParam )
   {
      
      QueryParamAttr qpAttr =
         new QueryParamAttr(((Column)param.getName()), specialParam, param);
      queryParamAttr.add(qpAttr);                  

   }
   
   /**
    * this method processes different clauses which need some preparation 
    * before formatting the query into a string
    * @param query SelectQuery
    */
   protected static void processClausesInQuery( SelectQuery query )
   {
      // Group-by runs first because it may replace select item 0 or add dummy select items. The
      // distinct conversion then works on the final select list.
      processGroupByClause( query );
      processSelectDistinctClause( query );
   }

   /**
    * Converts the group-by items of the query to SQL and adjusts the select 
    * items so that they stay consistent with the converted group-by items.
    * @param sql select query
    */
   protected static void processGroupByClause( SelectQuery sql )
   {
      List groupBys = sql.getGroupBy();
      // Extra group-by items are held aside and appended after the loop, so the loop never visits
      // them.
      List dummyGroupBys = new ArrayList();
      for ( int i=0; i<groupBys.size(); i++)
      {
         IExprEntity colExpr = (IExprEntity)groupBys.get( i );
         
         /* convert group by clause from memory to SQL */
         IExprEntity newColExpr = sql.getSQLDomain().getClauseHelper().
            convertGroupByClause( colExpr, sql );            
         if( newColExpr == null )
            throw new IllegalStateException( 
                  "Illegal GROUP BY Item." );                
         // Items the conversion leaves unchanged, and items already selected, need no adjustment.
         if( newColExpr.equals( colExpr ) )
            continue;               
            
         if( sql.hasSelectItem( newColExpr ) )
            continue;
            
         // With several select items, existing items are not rewritten. The converted expression
         // is added both as a select item and as a group-by item.
         if( !sql.isSingleSelectItemQuery() )
         {
            /* if query is not single item, the converted expression is added 
             * as a dummy select item and as an extra group by item */
            addDummySelectItem( (UnionQuery) sql , newColExpr );
            dummyGroupBys.add( newColExpr );
            continue;
         }
            
         // single item query: do non-brute-force corrections
         if ( sql.getSQLDomain().isSimpleColumn(newColExpr) )
         {
            // a simple column needs no correction
         }
         // if column is transformable, we may be able to adjust it and get rid 
         // of the transformation, by making the select item and the column the
         // same expression. This is possible if select has only one select item
         // and if it is a complex expression that corresponds to 
         // groupby
         else if ( !sql.getSelectItem( 0 ).equals( colExpr ) )
         {
            throw new IllegalStateException( "Illegal subquery: Transformable " +
               "GROUP BY does not correspond to a SELECT item." );
         }
         // if the select of the transformable expression is distinct, then 
         // this query cannot be handled
         else if ( sql.isDistinct() )
         {
            throw new IllegalStateException( "Illegal subquery: DISTINCT." );
         }
         // we can change the select item to be the same as the group by,
         // then get rid of the grouping transformation
         else
         {
            // Select item 0 and the group-by item become the same converted expression, so the
            // select list stays consistent with the grouping.
            sql.setSelectItem(0, newColExpr);
            sql.getGroupBy().set(i, newColExpr);
         }
      }
      groupBys.addAll( dummyGroupBys );
   }

   /**
    * Converts the select items of a distinct query to SQL.
    * @param sql select query
    */
   protected static void processSelectDistinctClause( SelectQuery sql )
   {
      // Non-distinct queries are left as they are. In a distinct query each select item is
      // replaced by its converted form, and a null conversion aborts with an exception.
      if ( !sql.isDistinct() )
         return;
      
      SQLBaseDomain.IClauseHelper clauseHelper = sql.getSQLDomain().getClauseHelper();
         
      for ( int i=0; i< sql.numSelectItems(); i++)
      {
         /* convert select distinct clause from memory to SQL */
         IExprEntity selItem    = sql.getSelectItem( i );
         IExprEntity newSelItem = clauseHelper.convertSelectDistinctClause( selItem, sql );
         if( newSelItem == null )
            throw new IllegalStateException(
                "Illegal SELECT DISTINCT Item." );
         sql.setSelectItem(i , newSelItem );           
      }
   }

   /** 
    * Adds the expression as a dummy select item, unless the query is 
    * distinct.
    * @param sql union query
    * @param expr expression to be added
    */
   protected static void addDummySelectItem( UnionQuery sql , IExprEntity expr )
   {
      // a dummy select-item would change the result of a DISTINCT query
      if( !sql.isDistinct() )
         sql.addDummySelectItem( expr );
   }
   
   /** 
    * Maps NCR columns which correspond to parameters coming from the Execution 
    * Unit, using the nimble2sql mapper.
    * @param    ncrColumn
    *           NCR column
    * @param    mapParams
    *           parameters for the mapper
    * @return   mapped expression, or null if the column is not authored by 
    *           an execution unit
    * @throws   com.obvivio.common.localization.LocalizedException
    *           by nimble2sql mapper
    */
   protected IExprEntity convertNCRColumn( Column ncrColumn,
         IDomainMapper.ExprMapParams mapParams ) throws LocalizedException
   {
      // Only columns authored by an ExecutionUnit are mapped as parameters; null is returned for
      // any other column.
      if( ncrColumn.getAuthor() instanceof ExecutionUnit )
         return nimble2sqlMap.mapParam( mapParams, ncrColumn );
      return null;
   }
   
   /** 
    * Converts the NCR column to an SQL expression and casts it to the RDB 
    * column type.
    */
   private IExprEntity convertAndCastNCRColumn( Column ncrColumn, IDomainMapper.ExprMapParams mapParams )
         throws LocalizedException
   {
      // A null from convertNCRColumn is passed through without a cast.
      IExprEntity result = convertNCRColumn( ncrColumn, mapParams );
      if( result == null )
         return null;
      else
         return SQLCompiler.castRDBColumn( ncrColumn, result, this, mapParams );
   }

   
   
   /** 
    * Returns whether the sequence can be converted, i.e. whether its table 
    * is not authored by an execution unit.
    */
   protected boolean isConvertible( Sequence seq )
   {
      return !(seq.getTable().getAuthor() instanceof ExecutionUnit);
   }

   /**
    * Maps a value or sequence function through its first operand. Returns null for any other
    * function.
    */
   protected IExprEntity mapSeqOrValExpr( Expr e , IDomainMapper.ExprMapParams mapParams )
         throws LocalizedException
   {
      Function fn = e.getFunction();
      
      if( NimbleDomain.isValueFunction( fn ) )
      {
         IExprEntity ret = nimble2sqlMap.mapExpr( e.getOperand( 0 ), mapParams );
         // A value function stands for a single value, so a subquery produced by the mapping is
         // marked scalar.
         if ( ret instanceof SubQuery)
            ( (SubQuery)ret ).setIsScalar( true );         
         return ret;
      }
   
      else if( NimbleDomain.isSequenceFunction( fn ) )
      {
         return nimble2sqlMap.mapExpr( e.getOperand( 0 ), mapParams );
      }
      
      else
         return null;
   }
   
   /** 
    * Converts the expression to SQL, using a helper that maps sequence and 
    * value functions, sequences and columns; a column is replaced by its 
    * corresponding expression. An exception is thrown if a column has no 
    * information and is not authored by an execution unit.
    */
   public IExprEntity hypotheticallyConvertExpr( IExprEntity expr, 
         IDomainMapper.ExprMapParams mapParams ) throws LocalizedException
   {
      // The helper returns null for entities it does not handle. An Expr is handled only when it
      // is a value or sequence function.
      IDomainMapper.ExprHelper helper = new IDomainMapper.ExprHelper(){
         public IExprEntity map( IExprEntity entity, IDomainMapper.ExprMapParams mapParams )
               throws LocalizedException
         {
            if( entity instanceof Expr )
            {
               return mapSeqOrValExpr( (Expr)entity, mapParams );
            }
            else if( entity instanceof Column )
            {
               IExprEntity correspondingExpr = getCorrespondingExpr(
                       (Column)entity, mapParams );
               // A corresponding expression still in the Nimble domain is mapped to SQL before it
               // is used.
               if( correspondingExpr.getDomain() == NimbleDomain.DOMAIN )
                  correspondingExpr = nimble2sqlMap.mapExpr( 
                        correspondingExpr, mapParams );

               // A column from a distinct aggregation is wrapped as DISTINCT. The result is null
               // when the helper refuses DISTINCT on that expression.
               if( correspondingExpr == null )
                  return null;
               else 
               { 
                  /*
                   * Get corresponding expression of the column, if it is 
                   * an expression from a distinct aggregation return the 
                   * distinct expression too.
                   */
                  if( isNimbleDistinctAggrColumn ( entity ) )
                     return getDistinctExpr( correspondingExpr );
                  else 
                     return correspondingExpr;
               }
            }
            else if( entity instanceof Sequence )
            {
               Sequence seq = ( (Sequence)entity );
               // A sequence whose table is authored by an ExecutionUnit is not converted;
               // otherwise it is mapped as its column.
               if( !isConvertible( seq ) )
                  return null;
               else
                  return map( seq.getColumn(), mapParams );
            }
            else
               return null;
         }

         /* returns the expression that the column stands for */ 
         private IExprEntity getCorrespondingExpr( Column column, IDomainMapper.ExprMapParams mapParams )
               throws LocalizedException
         {
            Column.Info info = column.getInfo();
            // A column without info is accepted only if it is authored by an ExecutionUnit, and it
            // is then mapped as a parameter.
            if( info == null )
            {
               if( column.getAuthor() instanceof ExecutionUnit )
                  return convertNCRColumn( column, mapParams );
               else
                  throw new IllegalStateException (
                        "Column without information: " + column );
            }
            else
               return info.getCorrespondingExpr();
         }         

         public boolean isNimbleDistinctAggrColumn( IExprEntity operand )
         {
            if( operand instanceof Column )
            {
               Column column = (Column)operand;
               Column.Info info = column.getInfo();
               if( info == null )
                  return false;
               else if( info.isDistinctAggrColumn() )
                  return true;
            }
            return false;
         }
      };
      // The helper is carried inside the map params, so the mapper consults it for the entities it
      // handles.
      IDomainMapper.ExprMapParams mapParamsWithHelper = new IDomainMapper.ExprMapParams( helper, mapParams );      
      return nimble2sqlMap.mapExpr( expr, mapParamsWithHelper );
   }
   
   
   /** 
    * Returns an indented XML representation of this query.
    */
   public String toString()
   {
      return XMLUtil.indentingToString( this );
   }
}
