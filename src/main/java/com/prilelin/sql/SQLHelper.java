package com.prilelin.sql;

import com.obvivio.common.util.StringUtil;
import com.prilelin.nie.compiler.qp.sql.ColumnRef;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.SQLBaseDomain;
import com.prilelin.typesystem.domains.SQLCommon;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.HashSet;
import java.util.Set;

/**
 * SQL generation details which are not covered in the simple
 * Domain and DataType model are handled by
 * an SQL helper.  It knows how to generate SQL for the domain's
 * DataTypes and illustrates how functions are invoked and how
 * identifiers are quoted.
 * <p>
 * SQL helper is also the place to turn if you need to know details
 * about how certain kinds of queries are handled for the relational
 * database.
 * <p>
 * Automatically submits itself to domain at construction.
 *
 */
public abstract class SQLHelper 
{
	public static final int ORDER_POS_UNKNOWN = 0;
	public static final int ORDER_POS_LOW = 1;
	public static final int ORDER_POS_HIGH = 2;
	public static final int ORDER_POS_AT_START = 3;
	public static final int ORDER_POS_AT_END = 4;

	/**
	 * A QueryPart is a part of an SQL statement that is being generated
	 * into a buffer. This information is intended to be used by some of
	 * the helper methods. The QueryPart in which constructs like
	 * sub-queries and parameters appear in may not be supported.
	 */
	static public class QueryPart
	{
		public static final int SELECT_CLAUSE = 1;
		public static final int FROM_CLAUSE = 2;
		public static final int WHERE_CLAUSE = 3;
		public static final int GROUP_BY_CLAUSE = 4;
		public static final int HAVING_CLAUSE = 5;
		public static final int ORDER_BY_CLAUSE = 6;
		public static final int SUB_QUERIES = 7;
	}

	/**
	 * Visual or outer references are functions such as aggregates or
	 * user-defined methods that take a base path as their operand.
	 * They behave as normal columns within property queries.
	 */
	static public class OuterRefType
	{
		public static final int MUST_BE_ONLY_COLUMN = 0;
		public static final int MUST_BE_OPERAND = 1;
		public static final int NOT_ALLOWED = 2;
	}
	
	protected final SQLBaseDomain domain;	///< the domain which is supported by this helper
	
	/**
	 * Contains names of tables reserved for the data source's system use.
	 * Thus, such tables will not be exposed when property queries are executed.
	 */
	protected final Set sysTables = new HashSet( );

	/**
	 * Contains names of stored procedures reserved for the data source's system
	 * use. Thus, such procedures will not be exposed when property queries
	 * are executed.
	 */
	protected final Set sysStoredProcs = new HashSet( );

	/**
	 * Contains names of schemas reserved for the data source's system use.
	 * Thus, such schemas will not be exposed when property queries are
	 * executed.
	 */
	protected final Set sysSchemas = new HashSet( );
	
	/**
	 * Registers this helper with the given domain.
	 */
	public SQLHelper( SQLBaseDomain domain )
	{
		// The helper registers itself before any subclass constructor body runs. The domain can
		// therefore reach it while the subclass flags below still hold their default false.
		this.domain = domain;
		domain.setSQLHelper( this );
	}
	
	/**
	 * Like the other protected flags, this stays false unless a subclass sets it.
	 */
	protected boolean supportsBooleanColumns;

	/**
	 *  Does the database really have a BOOLEAN type?
	 */
	public boolean supportsBooleanColumns()
	{
		return this.supportsBooleanColumns;
	}

	protected boolean supportsOrderByUnrelated;
	
	/**
	 * The empty path  "[]" in an order-by list, supported by most databases.
	 */
	public boolean supportsOrderByUnrelated()
	{
		return this.supportsOrderByUnrelated;
	}

	/**
	 * Does the DBMS support SQL-sub-queries in general.
	 */
	public boolean supportsSubQueries()
	{
		return true;
	}

	/*
	 * GROUP BY and HAVING clauses in sub-queries.
	 * If this is false, do not try to generate sub-queries that have
	 * grouping, having, or distinct aggregates. You may also want to
	 * be careful when flattening a sub-query with grouping or having
	 * into an outer query with grouping as well.
	 */
	public boolean supportsGroupByAndHavingInSubQueries()
	{
		return true;
	}

	protected boolean supportsSortedOuterUnions;
	
	/**
	 * Can we generate UNION ALL?
	 */
	public boolean supportsUnionAll( )
	{
		// The answer comes from the supportsSortedOuterUnions flag.
		return this.supportsSortedOuterUnions;
	}

	protected boolean nullsAreSortedHigh;
	
	/**
	 * Where NULLs are sorted compared to non-NULL values.
	 */
	public int getNullsSortPosition( )
	{
		// This default only ever yields ORDER_POS_LOW or ORDER_POS_HIGH, never UNKNOWN, AT_START
		// or AT_END.
		return this.nullsAreSortedHigh ? ORDER_POS_HIGH : ORDER_POS_LOW;
	}

	protected boolean treatNullStringsAsEmpty;
	
	/**
	 * Do we treat NULL strings as empty strings.
	 * If yes in some sub-query where there is grouping/distinct,
	 * we need to put NULLs where empty strings (colName = "")
	 * would be generated.
	 * (Oracle4: NULLs + group by = empty strings (empty varchars) )
	 */
	public boolean treatNullStringsAsEmpty()
	{
		return this.treatNullStringsAsEmpty;
	}
	
	/**
	 * Can parameters be used in a certain part of an
	 * SQL query. The idea is that for example Oracle will not support
	 * use of parameters in a GROUP BY clause, so a QP plan
	 * can be re-optimized to avoid parameter use there.
	 * By default all the query parts return true.
	 */
	public boolean supportsParamIn( int queryPart )
	{
		return true;
	}
	
	/**
	 * Can sub-queries be used in a certain part of an
	 * SQL query. The idea is that for example Oracle will not support
	 * use of sub-queries in a GROUP BY clause.
	 * By default all the query parts return true.
	 */
	public boolean supportsSubQueriesIn( int queryPart )
	{
		return true;
	}

	/**
	 * Can outer references be used in a certain part of an
	 * SQL query. This is mostly about aggregates (=gathering in GCQP)
	 * within a correlated sub-query. For example Oracle will not
	 * support use of aggregates in a ORDER BY clause. The plan should
	 * be optimized to avoid that.
	 * By default all the query parts return true.
	 */
	public boolean supportsOuterRefsIn( int queryPart )
	{
		return true;
	}

	/**
	 * When we faced outer references in group-by query processing,
	 * some of the aggregates could be computed outside of the group-by
	 * relation. But is that beneficial? On many systems this is beneficial
	 * only for aggregates with DISTINCT argument.
	 */
	public int distinctAggrOuterRefPushingRule( )
	{
		return OuterRefType.MUST_BE_ONLY_COLUMN;
	}

	/**
	 * When we faced outer references in group-by query processing,
	 * some of the aggregates could be computed outside of the group-by
	 * relation. But is that beneficial? On many systems this is beneficial
	 * only for aggregates with non-DISTINCT argument.
	 */
	public int nonDistinctAggrOuterRefPushingRule( )
	{
		return OuterRefType.MUST_BE_ONLY_COLUMN;
	}

	/**
	 * Maybe simple columns have to be used in GROUP BY or could
	 * we rather use the position of the column?
	 */
	public boolean needsGroupByPosition( )
	{
		return false;
	}

	/**
	 * Is ORDER BY by position like  ORDER BY 3  supported?
	 */
	public boolean supportsOrderByPosition( )
	{
		// Positional ORDER BY is not generated unless a subclass overrides this.
		return false;	// the safest is to return false
	}

	/**
	 * Can we have several distinct aggregates in one SELECT or not?
	 */
	public boolean supportsMultipleDistincts( )
	{
		return true;
	}

	/**
	 * Can we use arbitrary expressions with DISTINCT
	 * aggregates or only attributes.
	 */
	public boolean supportsDistinctOnExpr( )
	{
		return true;
	}

	/**
	 * Does SELECT DISTINCT column_list FROM rel exist?
	 */
	public boolean supportsSelectDistinct( )
	{
		return true;
	}

	protected boolean useTypeNames;

	public boolean supportsDerivedTables( )
	{
		return true;
	}

	/**
	 * Are string literals NCHAR or CHAR?
	 */
	public boolean isStringLiteralNChar( )
	{
		return false;
	}

	/**
	 * Returns true if the given table is a system table which should
	 * not be exposed in the metadata.
	 */
	public boolean isSystemTable( String tableName )
	{
		// This is an exact, case-sensitive match against the set. A name in a different case is
		// treated as a user object.
		return this.sysTables.contains( tableName );
	}

	/**
	 * Returns true if the given stored procedure is a system stored
	 * procedure which should not be exposed in the metadata.
	 */
	public boolean isSystemStoredProc( String storedProcName )
	{
		return this.sysStoredProcs.contains( storedProcName );
	}

	/**
	 * Returns true if the given schema is a system schema which should
	 * not be exposed in the metadata.
	 */
	public boolean isSystemSchema( String schemaName )
	{
		return this.sysSchemas.contains( schemaName );
	}

	/**
	 * For some data sources all the parameters out parameters
	 * can for formal reasons be only in-outs.
	 */
	public boolean allOutParamsAreInOut( )
	{
		return false;
	}

	/**
	 * Use AS keyword to separate physical table name from its range variable, example syntax:
	 * SELECT * FROM emp AS x WHERE ...
	 */
	public boolean useASkeywordForPhysicalTables( )
	{
		return false;
	}

	/**
	 * Use AS keyword to separate select expression name from its range variable, example syntax:
	 * SELECT empNo AS x FROM emp WHERE ...
	 */
	public boolean useASkeywordForSelectItems( )
	{
		return false;
	}

	/**
	 * Use AS keyword to separate derived table name from its range variable, example syntax:
	 * SELECT x.qty, b.qty FROM (SELECT qty FROM rel1) AS x, (SELECT qty FROM rel2) AS b WHERE ...
	 */
	public boolean useASkeywordForDerivedTables( )
	{
		return false;
	}

	/**
	 * Use column list for recursive CTE.
	 * A CTE with a recursive reference must give a explicit list of columns.
	 * example syntax:
	 * WITH cte (a, b, c, d) AS (
	 * 	SELECT attribute1, attribute2 FROM table1
	 * 	UNION ALL
	 * 	SELECT a, b, c, d FROM cte
	 * 	WHERE cte.a < 100)
	 * SELECT * FROM cte;
	 */
	public boolean useColumnListForDerivedTables( )
	{
		return false;
	}

	public boolean useWITHClauseForDerivedTables( )
	{
		return false;
	}

	public boolean useTABLEClauseForDerivedTables( )
	{
		return false;
	}

	//
	// helper methods
	//

	public FormatNodeList formatTableName( FormatNodeList buf, SQLTable table )
	{
		// Table names are quoted by default, while procedure names are not and use no version
		// separator.
		boolean useDelimIdent = true;
		return formatTableName(buf, table, useDelimIdent );
	}

	public FormatNodeList formatTableName( FormatNodeList buf, SQLTable table, boolean useDelimIdent )
	{
		// A null or empty catalog or schema is left out together with its dot. For example,
		// catalog "", schema "dbo" and table "emp" give "dbo"."emp".
		if( table.getCatalog( ) != null && table.getCatalog( ).length( ) > 0 )
		{
			formatIdentifier( buf, table.getCatalog( ), useDelimIdent );
			buf.append( '.' );
		}
		if( table.getSchema( ) != null && table.getSchema( ).length( ) > 0 )
		{
			formatIdentifier( buf, table.getSchema( ), useDelimIdent );
			buf.append( '.' );
		}
		formatIdentifier( buf, table.getName( ), useDelimIdent );
		return buf;
	}

	public FormatNodeList formatProcedureName( FormatNodeList buf, SQLStoredProcedure procedure )
	{
		boolean useDelimIdent = false;
		String versionNumSeparator = null;
		return formatProcedureName( buf, procedure, useDelimIdent, versionNumSeparator );
	}

	public FormatNodeList formatProcedureName( FormatNodeList buf, SQLStoredProcedure procedure, boolean useDelimIdent, String versionNumSeparator )
	{
		final String catalogName = procedure.getCatalog( );
		final String schemaName = procedure.getSchema( );
		final String procedureName = procedure.getName( );

		if( catalogName != null && catalogName.length( ) > 0 )
		{
			formatIdentifier( buf, catalogName, useDelimIdent );
			buf.append( '.' );
		}
		if( schemaName != null && schemaName.length( ) > 0 )
		{
			formatIdentifier( buf, schemaName, useDelimIdent );
			buf.append( '.' );
		}
		formatIdentifier( buf, procedureName, useDelimIdent, versionNumSeparator );
		return buf;
	}

	public FormatNodeList formatRangeVariable( FormatNodeList buf, String rangeVariable )
	{
		boolean useDelimIdent = true;
		return formatRangeVariable( buf, rangeVariable, useDelimIdent );
	}

	public FormatNodeList formatRangeVariable( FormatNodeList buf, String rangeVariable, boolean useDelimIdent )
	{
		return formatIdentifier( buf, rangeVariable, useDelimIdent );
	}

	public FormatNodeList formatColumnRef( FormatNodeList buf, ColumnRef columnRef, String rangeVariable )
	{
		boolean useDelimIdent = true;
		return formatColumnRef( buf, columnRef, rangeVariable, useDelimIdent );
	}
	
	protected FormatNodeList formatColumnRef( FormatNodeList buf, ColumnRef columnRef, String rangeVariable, boolean useDelimIdent )
	{
		// The qualifier is written by the column's table reference, not taken from the
		// rangeVariable argument.
		columnRef.getTableRef( ).formatQualifier( this, buf );
		buf.append( '.' );
		formatIdentifier( buf,  columnRef.getColumnName( ), useDelimIdent );
		return buf;
	}

	public FormatNodeList formatDerivedColumnName( FormatNodeList buf, String columnName )
	{
		return formatDerivedColumnName( buf, columnName, true );
	}

	/**
	 * Format a derived column of a derived table or a view to SQL.
	 *
	 * The format is either double quoted or not depending
	 * on the parameter useDelimIdent.
	 */
	protected FormatNodeList formatDerivedColumnName( FormatNodeList buf, String columnName, boolean useDelimIdent )
	{
		formatIdentifier( buf, columnName, useDelimIdent );
		return buf;
	}

	/**
	 * Format an identifier to SQL.
	 *
	 * The format is either double quoted or not depending
	 * on the parameter useDelimIdent.
	 */
	protected FormatNodeList formatIdentifier( FormatNodeList format, String identifier, boolean useDelimIdent )
	{
		if( !useDelimIdent )
		{
			format.append( identifier );
		}
		else
		{
			// Embedded double quotes are doubled, so my"col becomes "my""col".
			format.append( '\"' );
			format.append( StringUtil.replace( identifier, "\"", "\"\"" ) );
			format.append( '\"' );
		}
		return format;
	}

	/**
	 * Format an identifier including procedure version number to SQL.
	 *
	 * The format is either double quoted or not depending
	 * on the parameter useDelimIdent.
	 *
	 * In case of a version number "@2" versionNumSeparator is "@"
	 */
	protected FormatNodeList formatIdentifier( FormatNodeList format, String identifier, boolean useDelimIdent, String versionNumSeparator )
	{
		// Only the part before the first separator is quoted, and the separator and version follow
		// unquoted. For example, "proc@2" with "@" gives "proc"@2. With a null separator the whole
		// identifier is formatted as one name.
		int index = getVersionNumIndex( identifier, versionNumSeparator );
		if( index == -1 )
		{
			return formatIdentifier( format, identifier, useDelimIdent );
		}
		else
		{
			String identifierName = identifier.substring( 0, index );
			String versionNum = identifier.substring( index + versionNumSeparator.length( ) );
			formatIdentifier( format, identifierName, useDelimIdent );
			format.append( versionNumSeparator );
			format.append( versionNum );
			return format;
		}
	}

	/**
	 * Return an index of versionNumSeparator in identifier
	 *
	 * If there is no versionNumSeparator, return -1
	 */
	protected int getVersionNumIndex( String identifier, String versionNumSeparator )
	{
		if( versionNumSeparator == null )
		{
			return -1;
		}
		else
		{
			return identifier.indexOf( versionNumSeparator );
		}
	}

	/**
	 * Construct a procedure call syntax from the name and parameters.
	 * Divide the ordered parameter array into input parameters and result.
	 * Put placeholders for the input parameters into brackets if any exist.
	 */
	public String getProcedureCallSyntax( String procedure, SQLParamDescriptor[] parameters )
	{
		// The procedure name is inserted as given, without quoting.
		String ODBCCallSyntax = "call " + procedure;
		boolean firstParameter = true;
		boolean needClosingBracket = false;

		SQLParamDescriptor currentParam = null;
		for( int i = 0; i < parameters.length; i++ )
		{
			currentParam = parameters[i];
			// A return parameter adds "? = " in front wherever it appears in the array. Every
			// other parameter adds one "?" placeholder in order.
			if( currentParam.getColumnType( ) == DatabaseMetaData.procedureColumnReturn )
			{
				ODBCCallSyntax = "? = " + ODBCCallSyntax;
			}
			else
			{
				if( firstParameter )
				{
					ODBCCallSyntax = ODBCCallSyntax + "(";
					needClosingBracket = true;
				}
				if( !firstParameter )
				{
					ODBCCallSyntax = ODBCCallSyntax + ", ";
				}
				firstParameter = false;
				ODBCCallSyntax = ODBCCallSyntax + "?";
			}
		}
		// Parentheses appear only when there is at least one non-return parameter. [return, in,
		// in] for p gives "{ ? = call p(?, ?)}", and an empty array gives "{ call p}".
		if( needClosingBracket )
		{
			ODBCCallSyntax = ODBCCallSyntax + ")";
		}
		// The braces form the JDBC call escape syntax.
		ODBCCallSyntax = "{ " + ODBCCallSyntax + "}";
		return ODBCCallSyntax;
	}

	//
	// type mapping / conversion methods
	//
	
	/**
	 * Map an SQL column or parameter to a data type of this domain,
	 * first by type name, then by type code.
	 */
	public DataType getColumnType( SQLItem item )
	{
		// The lookup tries the type name first and the JDBC type code only if the name is unknown.
		// The code fallback finds nothing unless a subclass overrides it.
		Integer size = new Integer( item.getSize( ) );
		Integer dec = new Integer( item.getDecimalDigits( ) );
		DataType type = getColumnType( item.getTypeName(), size, dec );
		if( type != null )
		{
			return type;
		}
		return getColumnType( item.getTypeCode( ), item.getTypeName( ), size, dec );
	}

	/**
	 * Fallback lookup by JDBC type code; the default finds nothing.
	 */
	public DataType getColumnType( int typeCode, String typeName, Integer size, Integer decimalDigits )
	{
		return null;
	}

	/**
	 * Default implementation should work on most systems !
	 */
	public DataType getColumnType( String typeName, Integer size, Integer decimalDigits )
	{
		// The base type is found by name so that its facets can be built. The type is then looked
		// up again with size and decimal facets. An unknown name gives null.
		DataType origType = this.domain.getDataType( typeName );
		if( origType == null ) return null;
		return this.domain.getDataType( typeName, SQLCommon.facets( origType, size, decimalDigits ) );
	}

	/**
	 * Convert a domain DataType to a JDBC type code.
	 */
	public int getJDBCType( DataType type )
	{
		// typeName must not be null. Names are matched ignoring case, and DATETIME maps to
		// TIMESTAMP.
		String typeName = type.getName( );
		if( typeName.equalsIgnoreCase( "BIT" ) )
		{
			return Types.BIT;
		}
		else if( typeName.equalsIgnoreCase( "TINYINT" ) )
		{
			return Types.TINYINT;
		}
		else if( typeName.equalsIgnoreCase( "SMALLINT" ) )
		{
			return Types.SMALLINT;
		}
		else if( typeName.equalsIgnoreCase( "INTEGER" ) )
		{
			return Types.INTEGER;
		}
		else if( typeName.equalsIgnoreCase( "BIGINT" ) )
		{
			return Types.BIGINT;
		}
		else if( typeName.equalsIgnoreCase( "REAL" ) )
		{
			return Types.REAL;
		}
		else if( typeName.equalsIgnoreCase( "FLOAT" ) )
		{
			return Types.FLOAT;
		}
		else if( typeName.equalsIgnoreCase( "DOUBLE" ) )
		{
			return Types.DOUBLE;
		}
		else if( typeName.equalsIgnoreCase( "NUMERIC" ) )
		{
			return Types.NUMERIC;
		}
		else if( typeName.equalsIgnoreCase( "DECIMAL" ) )
		{
			return Types.DECIMAL;
		}
		else if( typeName.equalsIgnoreCase( "CHAR" ) )
		{
			return Types.CHAR;
		}
		else if( typeName.equalsIgnoreCase( "VARCHAR" ) )
		{
			return Types.VARCHAR;
		}
		else if( typeName.equalsIgnoreCase( "BINARY" ) )
		{
			return Types.BINARY;
		}
		else if( typeName.equalsIgnoreCase( "VARBINARY" ) )
		{
			return Types.VARBINARY;
		}
		else if( typeName.equalsIgnoreCase( "DATE" ) )
		{
			return Types.DATE;
		}
		else if( typeName.equalsIgnoreCase( "TIME" ) )
		{
			return Types.TIME;
		}
		else if( typeName.equalsIgnoreCase( "DATETIME" ) )
		{
			return Types.TIMESTAMP;
		}
		else if( typeName.equalsIgnoreCase( "CLOB" ) )
		{
			return Types.CLOB;
		}
		else if( typeName.equalsIgnoreCase( "BLOB" ) )
		{
			return Types.BLOB;
		}
		else if( typeName.equalsIgnoreCase( "REF" ) )
		{
			return Types.REF;
		}
		else
		{
			try
			{
				// A name made of digits is taken as the code itself, e.g. "2005" gives 2005. Any
				// other unknown name maps to Types.OTHER.
				return Integer.parseInt( typeName );
			}
			catch( NumberFormatException e )
			{
				return Types.OTHER;
			}
		}
	}

	/**
	 * Does a column of the given JDBC type code carry a size?
	 */
	public boolean hasSize( int typeCode )
	{
		// The listed codes fall through to the default, so only NUMERIC, DECIMAL, CHAR, VARCHAR,
		// BINARY and VARBINARY report a size. REF and unknown codes report none.
		switch( typeCode )
		{
		case Types.BIT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.CLOB:
		case Types.BLOB:
		default:
			return false;
		case Types.NUMERIC:
		case Types.DECIMAL:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
			return true;
		}
	}

	/**
	 * Does a column of the given JDBC type code carry decimal digits?
	 */
	public boolean hasDecimals( int typeCode )
	{
		switch( typeCode )
		{
		// Only NUMERIC and DECIMAL carry decimal digits.
		case Types.NUMERIC:
		case Types.DECIMAL:
			return true;
		case Types.BIT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.DATE:
		case Types.TIME:
		case Types.TIMESTAMP:
		case Types.CLOB:
		case Types.BLOB:
		case Types.REF:
		default:
			return false;
		}
	}

	/**
	 * Checks, ignoring case, if the specified database name is equal to
	 * the result set database name.
	 */
	public boolean compareDatabaseNames( String databaseName,
										 String rsDatabaseName )
	{
		// databaseName must not be null. A null rsDatabaseName gives false.
		return databaseName.equalsIgnoreCase( rsDatabaseName );
	}
	
	/**
	 * @return domain
	 */
	public SQLBaseDomain getDomain( )
	{
		return domain;
	}
}
