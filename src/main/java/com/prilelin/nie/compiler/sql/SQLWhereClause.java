package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.IExprEntity;

/**
 * Represents where clause on the output table from FROM clause
 * <ul>
 * <li>Does not produce its own table
 * <li>Catches errors specific to WHERE clause
 * </ul>
 * 
 */
public class SQLWhereClause extends SQLSelectStmtNode implements ISQLClause
{

	/** Where conditions */
	private IExprEntity condition = null;

	/** Index of the begin token */
	private int beginToken = -1;

	/** Index of the end token */
	private int endToken = -1;

	public SQLWhereClause( SQLSelect select )
	{
		super( select );
	}

	/**
	 * @see ISQLNode#constructTables(QueryProgram, RepositoryContext)
	 */
	public void constructTables( QueryProgram qp, RepositoryContext context ) throws LocalizedException
	{
		// With no condition, the base table passes through unchanged as the output table.
		if ( condition == null )
		{
			setOutputTable( getBaseTable( ) );
			return;
		}
		else
		{
			// WHERE runs before any grouping, so empty aggregates and grouped input tables are
			// both rejected here.
			ensureNoEmptyAggrFunction( condition );

			ISQLMultiRangeTable baseTable = getBaseTable( );
			if ( baseTable instanceof SQLGroupedTable )
				throw new IllegalStateException( "Grouped table cannot be input into WHERE clause" );
			setOutputTable( baseTable );

			/* construct tables in subqueries */
			constructSubQueryTables( condition, qp, context );
		}
	}

	/**
	 * Performs this clause's semantic analysis using its input (base) table.
	 * 
	 * @see ISQLNode#resolve()
	 */
	public void resolve( ) throws CompilerException
	{
		// The resolved expression replaces the parsed condition. Column-reference errors other
		// than -4 are rethrown through throwCompilerException.
		try
		{
			condition = resolveExpr( condition, getBaseTable( ) );
		}
		catch ( ISQLAbstractTable.ColumnRefException crException )
		{
			// -4: aggregates are not allowed here
			if ( crException.error == ISQLAbstractTable.ColumnRefException.ERR_MATCHING_TABLE_INVALID_AGGR )
				throw generateException( "nie.query.AggregatesInWhere", crException.columnRef );
			else
				throwCompilerException( crException );
		}

	}

	/**
	 * Ensures that no empty aggregate functions are in the <code>expr</code>.
	 * 
	 * @param expr
	 *            Expression to check for empty aggregate functions.
	 * @exception CompilerException
	 *                <code>expr</code> has an empty aggregate function.
	 */
	private void ensureNoEmptyAggrFunction( IExprEntity expr ) throws CompilerException
	{
		if ( containsEmptyAggregateFunctions( expr ) )
			throw generateException( "nie.query.AggregatesInWhere", expr );
	}

	/**
	 * Sets the single condition for the where clause
	 * 
	 */
	public void setCondition( IExprEntity expr )
	{
		this.condition = expr;
	}

	/**
	 * @return The begin token for where clause
	 */
	public int getBeginWhereClauseToken( )
	{
		// Returns -1 until a begin token is set; the end token works the same way.
		return beginToken;
	}

	/**
	 * Set the begin token of the where clause
	 * 
	 * @param beginWhereClauseToken
	 *            The begin token
	 */
	public void setBeginWhereClauseToken( int beginWhereClauseToken )
	{
		beginToken = beginWhereClauseToken;
	}

	/**
	 * @return The end token for where clause
	 */
	public int getEndWhereClauseToken( )
	{
		return endToken;
	}

	/**
	 * Set the end token of the where clause
	 * 
	 * @param endWhereClauseToken
	 *            The end token
	 */
	public void setEndWhereClauseToken( int endWhereClauseToken )
	{
		endToken = endWhereClauseToken;
	}

	/**
	 * Get the single conditon for the where clause
	 * 
	 * @return The condition
	 */
	public IExprEntity getCondition( )
	{
		return condition;
	}

	/**
	 * @see SQLNode#equals(Object)
	 */
	public boolean equals( Object o )
	{
		if ( !( o instanceof SQLWhereClause ) )
			return false;
		SQLWhereClause other = (SQLWhereClause) o;

		// Null-safe comparison of the conditions only; the token indexes are not compared.
		if ( condition == null )
			return other.condition == null;
		else
			return condition.equals( other.condition );
	}

	/** @see ISQLNode#xmlSerialize(XMLSerializer) */
	public void xmlSerialize( XMLSerializer serializer )
	{
		serializer.startElement( "Where" );
		// An empty Where element is written when there is no condition.
		if ( condition != null )
			condition.xmlSerialize( serializer );
		serializer.endElement( );
	}

}
