package com.obvivio.ais.oda;

import com.obvivio.oda.IResultSetMetaData;

import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * This class implements the interface for retrieving metadata about
 * a result set.
 */
public class ODAResultSetMetaData implements IResultSetMetaData
{
	/**
	 * Holds the columns in add order; list element 0 is column 1.
	 */
	private ArrayList m_metadataColumns = new ArrayList();

	/**
	 * Add a column to the metadata
	 */
	public void add( ODAColumnMetaData column )
	{
		m_metadataColumns.add( column );
	}

	/**
	 * Takes a zero-based position. The public accessors take one-based indexes and subtract 1.
	 */
	private ODAColumnMetaData get( int position )
	{
		return (ODAColumnMetaData) m_metadataColumns.get( position );
	}

	/**
	 * Zero-based like get. Later columns shift down, so every following one-based index changes.
	 */
	public ODAColumnMetaData remove( int position )
	{
		return (ODAColumnMetaData) m_metadataColumns.remove( position );
	}

	/**
	 * Gets the number of result set columns.
	 */
	@Override
	public int getColumnCount()
	{
		return m_metadataColumns.size();
	}

	/**
	 * Gets the column name for the specific column number.
	*/	
	@Override
	public String getColumnName( int index )
	{
		return get( index - 1 ).getName();
	}

	/**
	 * Returns the result set column's label.
	 * A simple example of when this differs from the name is when
	 * the label is the result of an SQL "AS" statement.  For example,
	 * the SQL
	 *
	 * SELECT CUSTNO AS NUMBER FROM CUSTOMERS
	 *
	 * Has a name of CUSTNO and a label of NUMBER.
	 */
	@Override
	public String getColumnLabel( int index )
	{
		return get( index - 1 ).getLabel();
	}

	@Override
	public int getColumnType( int index )
	{
		return get( index - 1 ).getType();
	}
	
	@Override
	public String getColumnTypeName( int index )
	{
		return get( index - 1 ).getTypeName();
	}

	@Override
	public int getColumnDisplayLength( int index )
	{
		return get( index - 1 ).getDisplayLength();
	}

	public int getColumnBindLength( int index )
	{
		return get( index - 1 ).getBindLength();
	}

	@Override
	public int getPrecision( int index )
	{
		return get( index - 1 ).getPrecision();
	}

	@Override
	public int getScale( int index )
	{
		return get( index - 1 ).getScale();
	}

	@Override
	public int isNullable( int index )
	{
		return get( index - 1 ).isNullable();
	}

	/**
	 * Clears the data structures storing the metadata but does not release 
	 * the resources used to create them.
	 */
	public void removeAll()
	{
		// Keeps the list, so columns can be added again afterwards.
		m_metadataColumns.clear();
	}

	/**
	 * Cleans up internal references.
	 */
	public void close()
	{
		// The list is dropped here, so this object must not be used after close. removeAll is the
		// reusable alternative.
		m_metadataColumns.clear();
		m_metadataColumns = null;
	}


	/**
	*	Log the contents of this object
	*/
	public void print( PrintWriter pw )
	{
		pw.println( getColumnCount() + " columns" );

		// One-based loop to match the public accessors.
		for ( int i = 1; i <= getColumnCount(); i ++ )
		{
			pw.println( "Column " + i );
			pw.println( " Name " + getColumnName( i ) );
			pw.println( " Label " + getColumnLabel( i ) );
			pw.println( " Type " + getColumnType( i ) );
			pw.println( " Type Name " + getColumnTypeName( i ) );
			pw.println( " Display Length " + getColumnDisplayLength( i ) );
			pw.println( " Bind Length " + getColumnBindLength( i ) );
			pw.println( " Precision " + getPrecision( i ) );
			pw.println( " Scale " + getScale( i ) );
			pw.println( " isNullable " + isNullable( i ) );
		}
	}
}
