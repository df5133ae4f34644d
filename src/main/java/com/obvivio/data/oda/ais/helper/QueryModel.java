/*
 * Builds an outer AIS query around a base query so that filter, projection and sort requests from
 * an ODA query specification run on the base query's results. The constructor reads the
 * statement's parameter and result metadata into original lists that stay fixed afterwards.
 * addQuerySpec resets the working select and group-by lists and passes each part of the
 * specification, together with this model, to a helper, then records in flags which parts produced
 * changes. getEffectiveQueryText reads those flags and lists to emit the WITH, SELECT, FROM,
 * WHERE, GROUP BY and ORDER BY text, so it reflects the latest addQuerySpec call. The validation
 * methods build contexts that carry this model, so expression checks resolve columns against the
 * same original lists.
 */
package com.obvivio.data.oda.ais.helper;

import com.obvivio.ais.oda.ODAParameterMetaData;
import com.obvivio.ais.oda.Statement;
import com.obvivio.ais.oda.Util;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.data.oda.ais.spec.ExprValidator;
import com.obvivio.oda.IResultSetMetaData;
import com.obvivio.oda.IStatement;
import com.obvivio.oda.OdaException;
import com.obvivio.oda.util.logging.Level;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.connectivity.oda.spec.ExpressionVariable;
import org.eclipse.datatools.connectivity.oda.spec.QuerySpecification;
import org.eclipse.datatools.connectivity.oda.spec.ValidationContext;
import org.eclipse.datatools.connectivity.oda.spec.ValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.manifest.VariableRestrictions;
import org.eclipse.datatools.connectivity.oda.spec.result.AggregateExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.ColumnIdentifier;
import org.eclipse.datatools.connectivity.oda.spec.result.CustomAggregate;
import org.eclipse.datatools.connectivity.oda.spec.result.FilterExpression;
import org.eclipse.datatools.connectivity.oda.spec.result.ResultProjection;
import org.eclipse.datatools.connectivity.oda.spec.result.SortSpecification;
import org.eclipse.datatools.connectivity.oda.spec.util.ValidatorUtil;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.AtomicValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.ColumnValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.CombinedValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.FunctionValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.NestedValueExpression;
import org.eclipse.datatools.connectivity.oda.spec.valueexpr.SimpleValueExpression;
import org.eclipse.datatools.connectivity.oda.util.manifest.ManifestExplorer;

public class QueryModel
{	
    /**
     * Base query text as given; it is wrapped unchanged inside FROM ( ... ) and becomes the query
     * text of every validation context.
     */
    private String m_origQueryText;
	
    /**
     * Declared parameters in metadata order, with dynamic filters excluded; each one yields one
     * entry of the WITH list and one :name reference after the wrapped base query.
     */
    private List<Param> m_origParams;

    /**
     * Name and type-name pair for one declared parameter; the type is one of the six names the
     * constructor maps from JDBC type codes.
     */
    class Param
    {
    	public String name;
    	public String type;
    	
    	public Param(String n, String t)
    	{
    		name = n;
    		type = t;
    	}
    }
    
    /**
     * Columns of the base query's result in metadata order, with 1-based positions; filled only by
     * the constructor and handed out only as a read-only view.
     */
    private List<ResultColumn> m_origSelectList;

	/**
	 * One item of a select or group-by list: either a base result column, printed as a quoted
	 * identifier, or a query expression printed as is, each with an optional alias.
	 */
	public static class ResultColumn
	{
		private String m_exprValue;
		private String m_alias;
		/**
		 * Native type code from result metadata, or 0 when the two-argument constructor is used;
		 * toOdaDataTypeCode turns it into an ODA code.
		 */
		private int m_dataType;
		/**
		 * 1-based position in the base result, or -1 until set; findResultColumns matches numeric
		 * column references against it.
		 */
		private int m_position = -1;
		
		/**
		 * The two kinds accepted by setColumnType; the kind decides whether toString quotes the
		 * text.
		 */
		public static int RESULT_SET_COLUMN = 0;
		public static int QUERY_EXPRESSION = 1;
		private int m_columnType = RESULT_SET_COLUMN;

		public ResultColumn(String identifier, String alias)
		{
			this(identifier, alias, 0);
		}

		public ResultColumn(String identifier, String alias, int dataType)
		{
			m_exprValue = identifier;
			m_alias = alias;
			m_dataType = dataType;
		}
		
		public void setAlias(String alias)
		{
			m_alias = alias;
		}
		
		public String getAlias()
		{
			return m_alias;
		}

		public boolean hasAlias()
		{
			return m_alias != null;
		}

		public void setColumnType( int columnType )
		{
			// Any other code is rejected, so toString only ever sees one of the two known kinds.
			if( columnType != RESULT_SET_COLUMN &&
					columnType != QUERY_EXPRESSION )
				throw new IllegalStateException( 
						"Unknown ResultColumn type : " + columnType );

			m_columnType = columnType;
		}

		public String getIdentifier()
		{
			// The alias wins over the expression, because that is the name the item has in the
			// outer query.
			return (m_alias != null ? m_alias : m_exprValue);
		}
		
		public int getDataType()
		{
			return m_dataType;
		}

		public int getPosition()
		{
			return m_position;
		}

		public void setPosition( int pos )
		{
			m_position = pos;
		}

		/**
		 * Case-insensitive name test: once an alias is set only the alias is compared, so a column
		 * "total" aliased "t" matches "T" but no longer matches "TOTAL".
		 */
		public boolean isItMe( String colName )
		{
			if( hasAlias() )
			{
				if( m_alias.equalsIgnoreCase( colName ) )
					return true;
			}
			else if( m_exprValue.equalsIgnoreCase( colName ) )
				return true;

			return false;
		}

		public String toString()
		{
			// Result-set columns are quoted with inner quotes doubled, e.g. my"col becomes
			// "my""col"; query expressions are left unchanged so function or aggregate text is
			// emitted as written.
			String column = m_exprValue;
			if( m_columnType == RESULT_SET_COLUMN )
				column = QueryModel.formatColumnIdentifier( column );

			return column;
		}
	}
	
	/**
	 * Flags set by addQuerySpec from each part's result; getEffectiveQueryText emits the projected
	 * SELECT list, GROUP BY and ORDER BY only when the matching flag is true.
	 */
	private boolean hasFilterSpec = false;
    /**
     * Converted WHERE text, or null when no filter applies; addFilterSpec clears it before doing
     * anything else.
     */
    private String m_filterClauseText;

    private boolean hasResultProjection = false;
	/**
	 * Working lists filled through addQuerySpec and the getters; getEffectiveQueryText uses this
	 * select list only when hasResultProjection is true and the original list otherwise.
	 */
	private List<ResultColumn> m_selectList;		
	private List<ResultColumn> m_groupByList;

	private boolean hasSortSpec = false;
	/**
	 * ORDER BY items stored as finished text and emitted exactly as stored.
	 */
	private List<String> m_orderByList;

	/**
	 * Parameters and columns are read with 1-based indexes; a parameter whose JDBC type has no
	 * mapping aborts construction with an OdaException that names the type.
	 */
	public QueryModel( String queryText, IStatement statement ) 
			throws OdaException
	{
		m_origQueryText = queryText;

		m_origParams = new ArrayList();
		m_origSelectList = new ArrayList();
		m_selectList = new ArrayList();
		m_groupByList = new ArrayList();
		m_orderByList = new ArrayList();

		// Checked before the cast to ODAParameterMetaData below, so that cast is only reached for
		// the AIS statement type.
		if( !( statement instanceof Statement ) )
			throw new OdaException("Not a valid AIS ODA Statement");

		ODAParameterMetaData paramMetaData = 
				(ODAParameterMetaData) statement.getParameterMetaData();

		if( paramMetaData != null && 
    			paramMetaData.getParameterCount() > 0 )
    	{
			int count = paramMetaData.getParameterCount();
    		for( int i = 1; i <= count; i++ )
    		{
				// a QBE dynamic filter is no declared parameter: the statement makes its value a predicate of the inner query
				if( paramMetaData.getDynFltrExprText(i) != null )
					continue;
				String paramName = paramMetaData.getName(i);
				
				String paramTypeName;
				// Turns the JDBC type code into the type name written in the WITH clause, e.g.
				// java.sql.Types.INTEGER for p1 gives "p1 INTEGER"; codes such as DATE have no
				// case here and throw.
				switch( paramMetaData.getParameterType(i) )
				{
					case java.sql.Types.INTEGER:
						paramTypeName = "INTEGER";
						break;
					case java.sql.Types.TIMESTAMP:
						paramTypeName = "TIMESTAMP";
						break;
					case java.sql.Types.BOOLEAN:
						paramTypeName = "BOOLEAN";
						break;
					case java.sql.Types.DECIMAL:
						paramTypeName = "DECIMAL";
						break;
					case java.sql.Types.DOUBLE:
						paramTypeName = "DOUBLE";
						break;
					case java.sql.Types.VARCHAR:
						paramTypeName = "VARCHAR";
						break;
					default:
						throw new OdaException("Unsupported paramter type : " + 
								paramMetaData.getParameterTypeName(i));
				}

				m_origParams.add( new Param(paramName, paramTypeName) );
    		}
    	}

		IResultSetMetaData rsMetaData = statement.getMetaData();

		if( rsMetaData != null && 
				rsMetaData.getColumnCount() > 0 )
		{		
			int count = rsMetaData.getColumnCount();
			for( int i = 1; i <= count; i++ )
			{
				String colName = rsMetaData.getColumnName(i);
				int dataType = rsMetaData.getColumnType(i);
				
				// Created without an alias and with the default RESULT_SET_COLUMN kind, so it
				// prints as a quoted name; the position set next lets numeric references find it.
				ResultColumn rs = new ResultColumn( colName, null, dataType );
				rs.setPosition( i );
				
				m_origSelectList.add( rs );
			}
		}
	}
	
	/**
	 * Applies a query specification to this model. The working select list restarts as a copy of
	 * the original columns; a null specification, or one without a result-set part, returns false
	 * and keeps only that copy. Projection, filter and sort are each attempted even when an
	 * earlier part fails.
	 */
	public boolean addQuerySpec( QuerySpecification querySpec )
		throws org.eclipse.datatools.connectivity.oda.OdaException, OdaException
	{
		m_selectList.clear(); 
		m_groupByList.clear();

		m_selectList.addAll( m_origSelectList );
		
		if(querySpec == null || querySpec.getResultSetSpecification() == null)
        {
            return false;
        }	

		FilterExpression filterSpec =
				querySpec.getResultSetSpecification().getFilterSpecification();
		ResultProjection resultProj = 
				querySpec.getResultSetSpecification().getResultProjection();
		SortSpecification sortSpec = 
				querySpec.getResultSetSpecification().getSortSpecification();

		if( Util.canLog( Level.INFO_LEVEL ) )
		{
			if( filterSpec != null )
				Util.log( Level.INFO_LEVEL, "QuerySpec: FilterSpecification : " + filterSpec );

			if( resultProj != null )
				Util.log( Level.INFO_LEVEL, "QuerySpec: ResultProjection :" + resultProj );

			if( sortSpec != null )
				Util.log( Level.INFO_LEVEL, "QuerySpec: SortSpecification :" + sortSpec );
		}

		// Chains the failures of all three parts, so the caller receives one exception that
		// describes every problem, not only the first.
		org.eclipse.datatools.connectivity.oda.OdaException  rootEx = null;
		try
		{
			hasResultProjection = addResultProjection( resultProj );
		}
		catch ( org.eclipse.datatools.connectivity.oda.OdaException exAdd ) 
		{
			rootEx = ValidatorUtil.addException(rootEx, exAdd);
		}
		
		try
		{
			hasFilterSpec = addFilterSpec( filterSpec );
		}
		catch ( org.eclipse.datatools.connectivity.oda.OdaException ex ) 
		{
			rootEx = ValidatorUtil.addException(rootEx, ex);
		}
		
		try
		{
			hasSortSpec = addSortSpecification( sortSpec );
		}
		catch ( org.eclipse.datatools.connectivity.oda.OdaException ex ) 
		{
			rootEx = ValidatorUtil.addException(rootEx, ex);
		}
		
		if( rootEx != null )
			throw rootEx;

		// True when at least one of the three parts changed the query.
		return hasFilterSpec || 
				hasResultProjection || 
				hasSortSpec;
	}
	
	/**
	 * Converts through ResultSpecHelper. If conversion fails the projection is validated: a
	 * validation error is thrown in place of the conversion error, and if validation passes the
	 * conversion error is thrown.
	 */
	public boolean addResultProjection( ResultProjection resultProj )
			throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		org.eclipse.datatools.connectivity.oda.OdaException  rootEx = null;
		try
		{
			return ResultSpecHelper.convert( resultProj, this );
		}
		catch( org.eclipse.datatools.connectivity.oda.OdaException exAdd ) 
		{
			try
			{
				ResultSpecHelper.validate( resultProj, this );
				rootEx = ValidatorUtil.addException( rootEx, exAdd );
			}
			catch( org.eclipse.datatools.connectivity.oda.OdaException exValidate ) 
			{
				rootEx = ValidatorUtil.addException( rootEx, exValidate );
			}

			if( rootEx != null )
				throw rootEx;
		}
		
		return false;
	}
	
	public boolean addFilterSpec( FilterExpression filterExpr ) 
		throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		// Cleared first so that a null or failed filter leaves no WHERE text from a previous call.
		m_filterClauseText = null;
		if( filterExpr == null )
			return false;
		
		org.eclipse.datatools.connectivity.oda.OdaException rootEx = null;
		try
		{
			m_filterClauseText = FilterSpecHelper.convert( filterExpr, this );
			// True only when the helper produced filter text.
			return m_filterClauseText != null;
		}
		catch(org.eclipse.datatools.connectivity.oda.OdaException exAdd)
		{
			try
			{
				validateFilterSpec( filterExpr );
				rootEx = ValidatorUtil.addException( rootEx, exAdd );
			}
			catch ( org.eclipse.datatools.connectivity.oda.OdaException exValidate ) 
			{
				rootEx = ValidatorUtil.addException( rootEx, exValidate );
			}

			if( rootEx != null )
			  throw rootEx;
		}
		
		return false;
	}

	/**
	 * Follows the same convert-then-validate steps as addResultProjection, but for sorting; the
	 * helper's result becomes hasSortSpec.
	 */
	public boolean addSortSpecification( SortSpecification sortSpec )
			throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		org.eclipse.datatools.connectivity.oda.OdaException rootEx = null;
		try
		{
			return SortSpecHelper.convert( sortSpec, this );
		}
		catch( org.eclipse.datatools.connectivity.oda.OdaException exAdd ) 
		{
			try
			{
				validateSortSpecification( sortSpec );
				rootEx = ValidatorUtil.addException( rootEx, exAdd );
			}
			catch( org.eclipse.datatools.connectivity.oda.OdaException exValidate ) 
			{
				rootEx = ValidatorUtil.addException(rootEx, exValidate);
			}

			if( rootEx != null )
			  throw rootEx;
		}

		return false;
	}
	

	/**
	 * Each of the three validate methods builds a fresh context the same way: an ExprValidator,
	 * the base query text, and this model attached so that column references are checked against
	 * its columns.
	 */
	public void validateFunctionSpec( FunctionValueExpression functionExpr )
		throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		if( functionExpr == null )
			return;
		
		ValidationContext myContext = 
				new ValidationContext( new ExprValidator() );
		myContext.setQueryText( getQueryText() );
		addContextQueryModel( myContext, this );
		functionExpr.validate( myContext );
	}	
	
	public void validateFilterSpec( FilterExpression filterExpr) 
		throws org.eclipse.datatools.connectivity.oda.OdaException 
	{
		if( filterExpr == null )
			return;
		
		ValidationContext myContext = 
				new ValidationContext( new ExprValidator() );
		myContext.setQueryText( getQueryText() );
		addContextQueryModel( myContext, this );
		filterExpr.validate( myContext );
	}
	
	public void validateSortSpecification( SortSpecification sortSpec )
			throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		// A null or empty sort specification needs no check.
		if( sortSpec == null || sortSpec.getSortKeyCount() == 0 )
			return;

		ValidationContext myContext = 
				new ValidationContext( new ExprValidator() );
		myContext.setQueryText( getQueryText() );
		addContextQueryModel( myContext, this );
		sortSpec.validate( myContext );
	}


	/**
	 * Static so other code can attach a model to its own context; a null model leaves the context
	 * unchanged.
	 */
	static public void addContextQueryModel( ValidationContext context, QueryModel queryModel )
	{
		if( queryModel != null )
			ExprValidator.setContextQueryModel( context, queryModel );
	}

	public String getQueryText()
	{
		return m_origQueryText;
	}

	/*
	 * Combines the filter specification (WHERE), result set projection (SELECT)
	 * sort specifications (ORDER BY) and the original query text to create 
	 * a query string that will be presented to the AIS engine.
	 */
	public String getEffectiveQueryText() 
		throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		String sql = "";
		
		String postParam = "";
		// With parameters p1 INTEGER and p2 VARCHAR this block yields "WITH ( p1 INTEGER, p2
		// VARCHAR)\n" and the suffix "[  :p1,  :p2] ", which is written right after the wrapped
		// base query.
		if( m_origParams != null && m_origParams.size() > 0 )
		{
			sql += "WITH ( ";
			postParam = "[ ";
			
			Iterator<Param> itr = m_origParams.iterator();	
			while( itr.hasNext() )
			{
				Param pr = itr.next();
				String paramName = pr.name;
				String paramType = pr.type;

				sql += paramName + " " + paramType;
				postParam += " :" + paramName;
 				
				if( itr.hasNext() )
				{
					sql += ", ";
					postParam += ", ";
				}
			}

			sql += ")\n";
			postParam += "] ";
		}
		
		// Without a projection the original columns are selected, each one quoted, e.g. SELECT
		// "a", "b".
		List<ResultColumn> selectList =
				hasResultProjection ? m_selectList : m_origSelectList;

		// An empty list leaves out the SELECT clause entirely.
		if( !selectList.isEmpty() )
		{	
			sql += "SELECT ";
			Iterator<ResultColumn> itr = selectList.iterator();
			while( itr.hasNext() )
			{
				ResultColumn col = itr.next();
				sql += col;

				if( col.hasAlias() )
				{
					// The alias is quoted separately from the column, e.g. "total" AS "t".
					sql += " AS " + formatColumnIdentifier( col.getAlias() );
				}

				if( itr.hasNext())
				  sql += ", ";
				else
				  sql += "\n";
			}
		}

		// A null or blank base query leaves out FROM, and with it the parameter suffix.
		if( m_origQueryText != null && !m_origQueryText.trim().equals("") )
		    sql += "FROM (" + m_origQueryText + ")" + postParam + "\n";

		if( m_filterClauseText != null )
		  sql += "WHERE " + m_filterClauseText + "\n";

		// Group-by items print through ResultColumn.toString, so base columns are quoted and
		// expressions are left raw.
		if( hasResultProjection && m_groupByList != null && m_groupByList.size() > 0)
		{
			sql += "GROUP BY ";
			Iterator<ResultColumn> itr = m_groupByList.iterator();
			while( itr.hasNext() )
			{
				sql += itr.next();

				if( itr.hasNext() )
				  sql += ", ";
				else
				  sql += "\n";
			}
		}

		if( hasSortSpec && m_orderByList != null && m_orderByList.size() > 0 )
		{
			sql += "ORDER BY ";
			Iterator<String> itr = m_orderByList.iterator();
			while( itr.hasNext() )
			{
				sql += itr.next();

				if( itr.hasNext() )
				  sql += ", ";
				else
				  sql += "\n";
			}
		}

		return sql;
	}

	/**
	 * Wraps the text in double quotes after doubling any inner ones; null stays null.
	 */
	public static String  formatColumnIdentifier( String variable )
	{
		if(variable == null)
		{
			return null;
		}
		String formatedVariable = variable;
		formatedVariable = escapeDelimiters( formatedVariable, "\"" );
		return "\"" + formatedVariable + "\"";
	}
	
	/**
	 * Doubles each delimiter, e.g. O'Brien with ' gives O''Brien. replaceAll reads the delimiter
	 * as a regular expression, and neither " nor ' is special in that syntax.
	 */
	private static String escapeDelimiters( String variable, String delimiter )
	{
		if( variable != null && delimiter != null )
		{
			String escapedDelimiter = delimiter + delimiter;
			return variable.replaceAll( delimiter, escapedDelimiter );
		}
		else
			return null;
	}

	/**
	 * A numeric identifier returns at most the first column at that position. A name identifier
	 * returns every column that isItMe accepts, so duplicate names yield several entries, which
	 * convertColumnValueExpression rejects as unresolved.
	 */
	public static List<ResultColumn> findResultColumns( List<ResultColumn> columnList, 
			ColumnIdentifier columnIdentifier )
	{
		List<ResultColumn> matchingColumns = new ArrayList<ResultColumn>( 3 );

		if ( columnIdentifier.isIdentifiedByNumber( ) ) {
			Iterator<ResultColumn> iter = columnList.listIterator( );

			ResultColumn aColumn;
			while ( iter.hasNext( ) ) {
				aColumn = iter.next( );
				if ( aColumn.getPosition( ) == columnIdentifier.getNumber( ) )
				{
					matchingColumns.add( aColumn );
					break;
				}
			}
		}
		else
		{
			String columnIdentifierExpr = columnIdentifier.getNameExpression( );
			Iterator<ResultColumn> iter = columnList.listIterator( );
			ResultColumn aColumn;
			while( iter.hasNext( ) ) 
			{
				aColumn = iter.next( );
				if( aColumn.isItMe( columnIdentifierExpr ) )
				{		
					matchingColumns.add( aColumn );
				}
			}
		}

		return matchingColumns;
	}
	
	/**
	 * Stops at the first case-insensitive match, by alias or, when there is no alias, by
	 * expression; an empty list gives false.
	 */
	public static boolean hasResultColumn( List<ResultColumn> columnList, String colName )
	{
		Iterator<ResultColumn> iter = columnList.listIterator( );
		ResultColumn aColumn;
		while( iter.hasNext( ) ) 
		{
			aColumn = iter.next( );
			if( aColumn.isItMe( colName ) )
				return true;
		}
			
		return false;
	}

	/**
	 * Counts the working select list, which stays empty until addQuerySpec copies the original
	 * columns into it and the projection helper adjusts it.
	 */
	public int getEffectiveResultColumnsCount()
			throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		if( !m_selectList.isEmpty( ) ) {
			return m_selectList.size( );
		}
	
		return 0;
	}

	/**
	 * Named references always pass here. A numeric one fails only when it exceeds the original
	 * column count, e.g. 4 with three columns; other bounds are left to isValid.
	 */
	public boolean isValidResultColumnNumber( ColumnIdentifier columnIdentifier )
	{
		if( ! columnIdentifier.isValid( ))
			return false;

		if( columnIdentifier.isIdentifiedByNumber( ) == false )
		{
			return true;
		}
		
		if( columnIdentifier.getNumber( ) > getOrigSelectList().size() )
			return false;

		return true;
	}
	
	public static boolean isCountAggregateExpression( String exprId )
	{		
		// Case-insensitive, so "count" and "Count" both match.
		return exprId.equalsIgnoreCase( "COUNT" );
	}

	public List<ResultColumn> getOrigSelectList() 
	{
		// Read-only view, so callers cannot change the base columns that matching relies on.
		return Collections.unmodifiableList( m_origSelectList );
	}
	
	public List<ResultColumn> getSelectList()
	{
		if(m_selectList == null)
		{
			m_selectList = new ArrayList<ResultColumn>();
		}
		// Returned directly, so entries that callers add or remove become part of the SELECT built
		// by getEffectiveQueryText.
		return m_selectList;
	}

	public List<ResultColumn> getGroupByList()
	{
		if(m_groupByList == null)
		{
			m_groupByList = new ArrayList<ResultColumn>();
		}
		return m_groupByList;
	}
	
	public List<String> getOrderByList()
	{
		if(m_orderByList == null)
		{
			m_orderByList = new ArrayList<String>();
		}
		return m_orderByList;
	}

	/**
	 * Extracts aggregate expression function as well as its variables to 
	 * generate aggregate expression string for AIS. 
	 * For instance, aggregate expression "max(v1, v2, v3)" is converted to 
	 * ais aggregate expression string "max(col1, col2, col3)" if variables are 
	 * simple column references, to "max('v1', 'v2', 'v3')" if variables are 
	 * simple values or to "max(col1, 'v2', 'v3')" if variables are mixed. 
	 * 
	 * @return A ResultColumn object that holds the AIS aggregate expression 
	 * and returns it as a column identifier 
	 */
	public ResultColumn parseAggregateExpression(AggregateExpression aggrExpr)
			throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		ResultColumn aggrExprFunction;		
		
		try
		{			
			// A creation failure is wrapped together with the aggregate so the error identifies
			// it; variable types are checked only after creation succeeds.
			aggrExprFunction = ResultSpecHelper.createAggregateExpression( aggrExpr, this );
		}
		catch( org.eclipse.datatools.connectivity.oda.OdaException ex )
		{
			throw ValidatorUtil.newAggregateException( aggrExpr, ex );
		}
		
		validateExprVariableDataType( aggrExpr );

		return aggrExprFunction;
	}

	/**
	 * Returns true if the specified ValueExpression is for a NULL value.
	 */
	public static boolean isNullValue( ValueExpression odaValueExpr)
	{
		// Other kinds, such as a column reference, never count as NULL here, whatever data they
		// refer to.
		return odaValueExpr instanceof SimpleValueExpression &&
				((SimpleValueExpression) odaValueExpr).getValue() == null;
	}

	/**
	 * Parses and converts the specified ODA ValueExpression to its equivalent 
	 * AIS expression in the same construct order. Sets the data type on the 
	 * given ValueExpression that can be determined from this method. 
	 * <br>
	 * For example, a simple expression "100" generates the string "100" and a 
	 * column value expression name generates the quoted identifier "name".
	 *
	 * @throws org.eclipse.datatools.connectivity.oda.OdaException if cannot not construct the expression string for 
	 * this ValueExpression in AIS format.
	 */
	
	String parse( ValueExpression odaValueExpr ) 
		throws org.eclipse.datatools.connectivity.oda.OdaException
	{ 
		// Atomic kinds are tested first and composite kinds next; any other kind, and null, falls
		// through to the UNSUPPORTED_QUERY_TYPE error, which carries the expression's name or
		// null.
		if( odaValueExpr instanceof AtomicValueExpression ) 
		{
			if( odaValueExpr instanceof ColumnValueExpression ) 
			{
				return convertColumnValueExpression( (ColumnValueExpression)odaValueExpr );
			} 
			
			if( odaValueExpr instanceof SimpleValueExpression ) 
			{
				return parseSimpleValueExpression( (SimpleValueExpression)odaValueExpr );
			}

			if( odaValueExpr instanceof FunctionValueExpression ) 
			{
		        return parseFunctionValueExpression( (FunctionValueExpression)odaValueExpr );
			}
		} 
		else 
		{
			if( odaValueExpr instanceof CombinedValueExpression ) 
			{
		        return parseCombinedValueExpression( (CombinedValueExpression)odaValueExpr );
			}

			if( odaValueExpr instanceof NestedValueExpression ) 
			{
				return parseNestedValueExpression( (NestedValueExpression)odaValueExpr );
			}
		}

		String odaValueExprName = ( odaValueExpr == null ) ? 
				null : odaValueExpr.getName( );
		LocalizedException le =
				new LocalizedException( "com.obvivio.data.oda.ais.spec.UNSUPPORTED_QUERY_TYPE", 
						odaValueExprName );

		throw new org.eclipse.datatools.connectivity.oda.OdaException( le );
	}
	
	/**
	 * Constructs a text string for the given ODA SimpleValueExpression.
	 *
	 * @throws OdaException if the expression or its value is null.
	 */
	private String parseSimpleValueExpression( SimpleValueExpression odaSimpleExpr ) 
			throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		if( odaSimpleExpr == null )
		{
			throw new org.eclipse.datatools.connectivity.oda.OdaException( 
					new IllegalArgumentException("SimpleValueExpression is null") );
		}
		else if( odaSimpleExpr.getValue( )== null )
		{
			throw new org.eclipse.datatools.connectivity.oda.OdaException( 
					new IllegalArgumentException("SimpleValueExpression.getValue() is null") );
		}

		String exprValueStr = 
				String.valueOf( odaSimpleExpr.getValue( ) );
		Integer odaDataType = odaSimpleExpr.getOdaDataType( );

		// Without an ODA type the value stays unquoted, as String.valueOf prints it, e.g. an
		// Integer 100 gives 100.
		if( odaDataType != null )
		{
			int odaDataTypeCode = odaDataType.intValue( );
			
			if( odaDataTypeCode == java.sql.Types.CHAR ||
			    odaDataTypeCode == java.sql.Types.VARCHAR )
			{
				// Character values are quoted with inner quotes doubled, e.g. O'Brien becomes
				// 'O''Brien'.
				return "'" +  
					escapeDelimiters( exprValueStr, "'" ) +
					"'";
			}
			else if( odaDataTypeCode == java.sql.Types.DATE ||
					odaDataTypeCode == java.sql.Types.TIME ||
					odaDataTypeCode == java.sql.Types.TIMESTAMP )
			{
				// DATE, TIME and TIMESTAMP values all become a TIMESTAMP literal with
				// milliseconds; the cast requires the value to be a java.util.Date.
				SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
				exprValueStr  = sf.format((Date)odaSimpleExpr.getValue( ));
			    return "TIMESTAMP '" + exprValueStr + "'";
			}
		}
		
		return exprValueStr;
	}

	private String parseFunctionValueExpression( FunctionValueExpression odaFuncExpr )
			throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		return FunctionHelper.convert( odaFuncExpr, this );
	}

	private String parseCombinedValueExpression( CombinedValueExpression odaCombinedExpr )
		throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		return CombinedValueExpressionHelper.convert( odaCombinedExpr, this );
	}
	
	private String parseNestedValueExpression( NestedValueExpression odaNestedExpr )
		throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		// Puts the parsed inner expression in parentheses, so the grouping is kept in the output.
		return "(" + parse( odaNestedExpr.getNestedExpression() ) + ")";
	}

	/**
	 * Resolves a column reference against the original columns only, not against the working
	 * select list.
	 */
	String convertColumnValueExpression( ColumnValueExpression odaColumnValueExpr )
			throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		ColumnIdentifier columnIdentifier = odaColumnValueExpr.getColumnReference( );

		// A reference without a name expression is rejected even when it has a number, because the
		// output text is built from the name.
		if( !columnIdentifier.hasNameExpression( ))
		{
			LocalizedException le = 
					new LocalizedException( "com.obvivio.data.oda.ais.spec.UNRESOLVED_COLUMN", 
							columnIdentifier.toString( ) );
			throw new org.eclipse.datatools.connectivity.oda.OdaException( le );	
		}
		
		List<ResultColumn> matchingColumns = 
				QueryModel.findResultColumns( getOrigSelectList( ), columnIdentifier );

		// Exactly one match is required; no match, or several such as two base columns whose names
		// differ only in case, raises UNRESOLVED_COLUMN.
		if( matchingColumns.size( ) == 1 )
		{
			ResultColumn rc = matchingColumns.get( 0 );

			// Sets the column's ODA type on the expression itself, so later checks of this
			// expression see that type.
			odaColumnValueExpr.setOdaDataType( toOdaDataTypeCode( rc.getDataType( )) );
			
			// The output uses the name as written in the reference rather than the stored column
			// name, so the reference "AMOUNT" that matched column amount prints as "AMOUNT".
			String columnExprText = columnIdentifier.getNameExpression( );			
			return QueryModel.formatColumnIdentifier( columnExprText );
		}

		LocalizedException le = 
				new LocalizedException( "com.obvivio.data.oda.ais.spec.UNRESOLVED_COLUMN", 
						columnIdentifier.toString( ) );

		throw new org.eclipse.datatools.connectivity.oda.OdaException( le );
	}
	
	public static void validateSupportedVariableDataTypes( 
			ValueExpression valueExpr,
			VariableRestrictions varRestrictions )
		throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		// Checks the expression's data type against the restrictions, using this driver's plugin
		// and data-source identifiers to look up its manifest.
		ValidatorUtil.validateSupportedVariableDataTypes( 
				valueExpr, 
				varRestrictions, 
				"com.obvivio.ais.oda", 
				"ActuateIntegrationServiceDataSource" );
	}

	private void validateExprVariableDataType( AggregateExpression aggrExpr )
			throws org.eclipse.datatools.connectivity.oda.OdaException
	{
		// Only custom aggregates carry variables with restrictions; any other aggregate passes
		// without checks.
		if( ! ( aggrExpr instanceof CustomAggregate ) )
			return;
		
		CustomAggregate customAggrExpr = (CustomAggregate) aggrExpr;

		org.eclipse.datatools.connectivity.oda.OdaException rootDriverEx = null;
		
		// Every variable is checked, and all failures are chained so that one exception reports
		// each bad variable.
		for( ExpressionVariable exprVar : customAggrExpr.getVariables() )
		{
			try
			{
				validateSupportedVariableDataTypes( 
						exprVar.getValueExpression(), 
						customAggrExpr.getDefinition().getVariableRestrictions() );
			}
			catch( org.eclipse.datatools.connectivity.oda.OdaException ex )
			{
				rootDriverEx = ValidatorUtil.addException( rootDriverEx, ex );
			}
		}

		if( rootDriverEx != null )
		{
			throw ValidatorUtil.newAggregateException(customAggrExpr, rootDriverEx);
		}
	}

	/**
	 * Returns the default ODA data type code that is mapped from 
	 * the specified native data type code.
	 *
	 * @param nativeDataType the native data type code to convert from
	 * @return the corresponding ODA data type code for the specified native data type;
	 *		  or null if no mapping is found, and thus treated as an unspecified 
	 *		  data type
	 */
	public static Integer toOdaDataTypeCode( int nativeDataType )
	{
		int odaDataType = 
				ManifestExplorer.
				getInstance().getDefaultOdaDataTypeCode(
						nativeDataType,
						"com.obvivio.ais.oda",
						"ActuateIntegrationServiceDataSource" );

		// The manifest returns 0 when no mapping exists, and that becomes null, so an expression
		// given this value keeps an unspecified type.
		return odaDataType == 0 ? null : Integer.valueOf( odaDataType );
	}
}
