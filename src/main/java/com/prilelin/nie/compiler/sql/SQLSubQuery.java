package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ArraySet;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.AbstractExprEntity;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.SQLDomain;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A thin wrapper around {@link SQLQuerySelects} for a subquery node
 * 
 */
public final class SQLSubQuery extends AbstractExprEntity implements ISQLQuery
{

	/** Implementation */
	private final SQLQuerySelects querySelects;

	/** SQL node adjacent to this subquery (filled only after parsing) */
	private ISQLClause parentClause = null;

	/** Datatype for the subquery (filled only after parsing) */
	private DataType sqlDataType = null;

	/** Join options for big join operator (filled only after parsing) */
	protected Set options = new ArraySet();

	/** Table column that this subquery evaluates to */
	private Column table;

	/** Associated aggregated column for the subquery */
	private Column col;

	/** Root operator for this subquery */
	private IExtractOperator root;

	/** Outerref mapping for this subquery */
	private Map outerRefMap;

	/**
	 * The nested selects are built with this subquery as their owner and with the enclosing query
	 * as their outer query.
	 */
	public SQLSubQuery( SQLQuery query )
	{
		super( SQLDomain.DOMAIN );
		querySelects = new SQLQuerySelects( query, this );
	}

	/**
	 * @see ISQLQuery#getOuterQuery( )
	 */
	public SQLQuery getOuterQuery( )
	{
		return querySelects.getOuterQuery( );
	}

	/**
	 * @see AbstractToken#getToken( )
	 */
	public final Token getToken( )
	{
		// Uses the token of the leftmost select, so at least one select must be added before this
		// is called.
		return getSelect( 0 ).getToken( );
	}

	/**
	 * @see ISQLExpr#getInnerQuery( )
	 */
	public final ISQLQuery getInnerQuery( )
	{
		// A subquery is its own inner query.
		return this;
	}

	/**
	 * Sets the parent SQL clause of this subquery
	 */
	public void setParentClause( ISQLClause parentClause )
	{
		this.parentClause = parentClause;
	}

	/**
	 * @see ISQLNode#getParentClause( )
	 */
	public ISQLClause getParentClause( )
	{
		return parentClause;
	}

	/**
	 * @see ISQLNode#addJoinOption( int )
	 */
	public void addJoinOption( int option )
	{
		options.add( new IJoinOperator.Option( option ) );
	}

	/**
	 * Returns the subset of the options set that are {@link IJoinOperator.Option} objects.
	 */
	public Set getJoinOptions( )
	{
		// Builds a new set holding only IJoinOperator.Option entries, so changes the caller makes
		// to it do not affect the options field.
		Set joinOptions = new ArraySet( );
		Iterator iter = options.iterator( );
		while ( iter.hasNext( ) )
		{
			Object option = iter.next( );
			if ( option instanceof IJoinOperator.Option )
				joinOptions.add( option );
		}
		return joinOptions;
	}

	/**
	 * Constructs the tables of the underlying selects.
	 */
	public void constructTables( QueryProgram qp, RepositoryContext context ) throws LocalizedException
	{
		querySelects.constructTables( qp, context );
	}

	/**
	 * Ensure that subquery only has one select item and one select clause,
	 * then resolves the selects and records the resulting data type.
	 */
	public void resolve( ) throws CompilerException
	{
		// The single-column check runs before the union check, so a multi-column union reports
		// NonColumnSubQuery. The error points at the second select item (index 1).
		if ( getDefinitiveSelect( ).numSelectItems( ) > 1 )
			throw getFirstNode( ).generateException( "nie.query.NonColumnSubQuery",
					getDefinitiveSelect( ).getSelectItem( 1 ) );

		// The error points at the token of the second select.
		if ( numSelects( ) > 1 )
			throw getFirstNode( ).generateException( "nie.query.MultipleSubQuerySelects", getSelect( 1 ).getToken( ) );

		// The data type is read only after the selects resolve, so it reflects the resolved
		// expression of item 0.
		querySelects.resolve( );
		sqlDataType = getDefinitiveSelect( ).getSelectItem( 0 ).getDataType( );
	}

	/**
	 * @see ISQLNode#xmlSerialize( XMLSerializer )
	 */
	public void xmlSerialize( XMLSerializer serializer )
	{
		serializer.startElement( "SQLSubQuery" );
		querySelects.xmlSerialize( serializer );
		// The Options element is left out when the set is empty. Every entry must be
		// XMLSerializable or the cast throws ClassCastException.
		if ( !options.isEmpty( ) )
		{
			serializer.startElement( "Options" );
			Iterator iter = options.iterator( );
			while ( iter.hasNext( ) )
			{
				XMLSerializable option = (XMLSerializable) iter.next( );
				option.xmlSerialize( serializer );
			}
			serializer.endElement( );
		}
		serializer.endElement( );
	}

	public String toString( )
	{
		return XMLUtil.indentingToString( this );
	}

	/**
	 * Equality compares only the wrapped selects. The parent clause, options, columns and data
	 * type are ignored.
	 */
	public boolean equals( Object o )
	{
		if ( !( o instanceof SQLSubQuery ) )
			return false;
		SQLSubQuery other = (SQLSubQuery) o;

		if ( !querySelects.equals( other.querySelects ) )
			return false;

		return true;
	}

	/**
	 * @see com.prilelin.typesystem.IExprEntity#getDataTypes( )
	 */
	public Set getDataTypes( )
	{
		// Holds whatever getDataType returns, which is null until resolve, castDataType or setCol
		// has run.
		return Collections.singleton( getDataType( ) );
	}

	/**
	 * @see com.prilelin.typesystem.IExprEntity#getDataType()
	 */
	public DataType getDataType( )
	{
		// Once an aggregated column is set, its type takes precedence over the type recorded from
		// parsing.
		if ( col != null )
			return col.getDataType( );
		else
			return sqlDataType;
	}

	/**
	 * Add a list of select clauses for this set. A query can have multiple
	 * select clauses (e.g. UNION).
	 */
	public void addSelects( List list )
	{
		querySelects.addSelects( list );
	}

	/**
	 * Add another select clause for this set. A query can have multiple select
	 * clauses (e.g. UNION).
	 */
	public void addSelect( SQLSelect select )
	{
		querySelects.addSelect( select );
	}

	/**
	 * @return Total number of select clauses in this set
	 */
	public int numSelects( )
	{
		return querySelects.numSelects( );
	}

	/**
	 * Get a SQL Select, given its index from left to right of union.
	 * 
	 * @param i
	 *            Range from 0 to {@link #numSelects()}-1, inclusive
	 * @return The given SQL Select
	 */
	public SQLSelect getSelect( int i )
	{
		return querySelects.getSelect( i );
	}

	/**
	 * @return The definitive sql select for the set
	 */
	public SQLSelect getDefinitiveSelect( )
	{
		return querySelects.getDefinitiveSelect( );
	}

	/**
	 * @return The select clause of the definitive select
	 */
	public SQLNode getFirstNode( )
	{
		// This select clause is the node that raises the subquery's compile errors.
		return querySelects.getDefinitiveSelect( ).getSelectClause( );
	}

	/**
	 * Explicitly cast a subquery to some data type. E.g. select a from t where
	 * 1<(select count(b)::int from t). The subquery would be cast to an int.
	 */
	public SQLSubQuery castDataType( DataType toDT )
	{
		// Casts item 0 of every select in the union so all branches agree, then refreshes the
		// recorded type from the definitive select. Each select must have at least one item.
		for ( int i = 0; i < numSelects( ); i++ )
		{
			SQLSelect select = getSelect( i );
			SQLSelectClause selectClause = select.getSelectClause( );
			SQLSelectClause.Item item = selectClause.getSelectItem( 0 );
			item.castExpr( toDT );
		}
		sqlDataType = getDefinitiveSelect( ).getSelectItem( 0 ).getDataType( );
		return this;
	}

	/**
	 * Returns an iterator of {@link com.prilelin.typesystem.IExprEntity} of the
	 * outer refs
	 */
	public Iterator getOuterRefExprIterator( )
	{
		// outerRefMap stays null until setOuterRefMap is called, so this and the other outer-ref
		// accessors throw NullPointerException before that.
		return outerRefMap.keySet( ).iterator( );
	}

	/**
	 * Returns associated aggregated subquery column, given an outerRefExpr.
	 */
	public Column getOuterRefSub( IExprEntity outerRefExpr )
	{
		return (Column) outerRefMap.get( outerRefExpr );
	}

	/**
	 * Associate an aggregated subquery column with and outerRefExpr.
	 */
	public void addOuterRefSub( IExprEntity outerRefExpr, Column sub )
	{
		outerRefMap.put( outerRefExpr, sub );
	}

	/**
	 * Sets the outer ref mapping for this subquery
	 * 
	 * @param map
	 */
	public void setOuterRefMap( Map map )
	{
		// The map is stored as given, so addOuterRefSub writes into the caller's map.
		outerRefMap = map;
	}

	public Map getOuterRefMap( )
	{
		return outerRefMap;
	}

	/**
	 * @return The associated aggregated column of the subquery
	 */
	public Column getCol( )
	{
		return col;
	}

	/**
	 * @return The root op of the subquery
	 */
	public IExtractOperator getRootOp( )
	{
		return root;
	}

	/**
	 * @return The table column of the subquery
	 */
	public Column getTable( )
	{
		return table;
	}

	/**
	 * Sets the associated aggregated column of the subquery.
	 * 
	 * @param column
	 */
	public void setCol( Column column )
	{
		col = column;
	}

	/**
	 * Sets this subquery's root op
	 * 
	 * @param operator
	 */
	public void setRootOp( IExtractOperator operator )
	{
		root = operator;
	}

	/**
	 * Sets the table column of the subquery
	 * 
	 * @param column
	 */
	public void setTable( Column column )
	{
		table = column;
	}

}
