package com.prilelin.nie.compiler.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.IExtractOperator;
import com.prilelin.typesystem.AbstractExprEntity;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.domains.SQLDomain;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Representation of a SQL union query, built from component queries that are
 * already transformed into operator trees.
 * 
 */
public final class SQLUnion extends AbstractExprEntity
{

	/** Number of output columns in a union */
	int columnCount;

	/** Root op on left side of union */
	IExtractOperator leftRoot;

	/** Output columns on left side of union */
	Column[] leftColumns;

	/** Context containing operator and columns for right side of union */
	SQLQueryContext sqlContext;

	/** Mapping of right columns to left columns for an operator */
	Map rightToLeft = new HashMap( );

	/**
	 * The column count is taken from the left side. The right root and columns are read live from
	 * sqlContext, so the right-side setters change that shared context.
	 */
	public SQLUnion( IExtractOperator leftRoot, Column[] leftColumns, SQLQueryContext sqlContext )
	{
		super( SQLDomain.DOMAIN );
		this.columnCount = leftColumns.length;
		this.leftRoot = leftRoot;
		this.leftColumns = leftColumns;
		this.sqlContext = sqlContext;
	}

	public int getColumnCount( )
	{
		return columnCount;
	}

	public Column[] getLeftColumns( )
	{
		return leftColumns;
	}

	public IExtractOperator getLeftRoot( )
	{
		return leftRoot;
	}

	public Column[] getRightColumns( )
	{
		return sqlContext.getColumns( );
	}

	public IExtractOperator getRightRoot( )
	{
		return sqlContext.getRootOp( );
	}

	public void setColumnCount( int i )
	{
		columnCount = i;
	}

	public void setLeftColumns( Column[] columns )
	{
		leftColumns = columns;
	}

	public void setLeftRoot( IExtractOperator operator )
	{
		leftRoot = operator;
	}

	public void setRightColumns( Column[] columns )
	{
		sqlContext.setColumns( columns );
	}

	public void setRightRoot( IExtractOperator operator )
	{
		sqlContext.setRootOp( operator );
	}

	/**
	 * Update the map of right columns to left columns.
	 */
	public void updateRightToLeftMap( )
	{
		// Pairs columns by position, so the right side needs at least columnCount columns.
		// Existing keys are overwritten and old entries are never removed.
		for ( int j = 0; j < columnCount; j++ )
			rightToLeft.put( getRightColumns( )[j], leftColumns[j] );
	}

	/**
	 * @see ISQLNode#xmlSerialize( XMLSerializer )
	 */
	public void xmlSerialize( XMLSerializer serializer )
	{
		serializer.startElement( "SQLUnion" );
		// Only the two operator trees and the column count are written; the column arrays are not.
		serializer.addAttribute( "columnCount", columnCount );
		serializer.startElement( "Left" );
		leftRoot.xmlSerialize( serializer );
		serializer.endElement( );
		serializer.startElement( "Right" );
		getRightRoot( ).xmlSerialize( serializer );
		serializer.endElement( );
		serializer.endElement( );
	}

	public String toString( )
	{
		return XMLUtil.indentingToString( this );
	}

	/**
	 * @see com.prilelin.typesystem.IExprEntity#getDataTypes( )
	 */
	public Set getDataTypes( )
	{
		return Collections.singleton( getDataType( ) );
	}

	/**
	 * @see com.prilelin.typesystem.IExprEntity#getDataType()
	 */
	public DataType getDataType( )
	{
		// A union has no single data type here, so getDataTypes returns a set holding one null
		// element.
		return null;
	}

}
