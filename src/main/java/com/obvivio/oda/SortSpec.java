package com.obvivio.oda;

import java.util.ArrayList;

/**
 * Sort keys of a statement: column names with their order, numbered from 1, under a sort mode
 * (0 none, 1 single order, 2 column order, 3 single column).
 */
public class SortSpec
{
	private int sortMode;
	private ArrayList columns = new ArrayList( );
	private ArrayList orders = new ArrayList( );

	public SortSpec( int sortMode )
	{
		this.sortMode = sortMode;
	}

	public void addSortKey( String columnName, int sortOrder )
	{
		columns.add( columnName );
		orders.add( Integer.valueOf( sortOrder ) );
	}

	public int getSortMode( )
	{
		return sortMode;
	}

	public int getSortKeyCount( )
	{
		return columns.size( );
	}

	public String getSortColumn( int index )
	{
		return (String) columns.get( index - 1 );
	}

	public int getSortOrder( int index )
	{
		return ( (Integer) orders.get( index - 1 ) ).intValue( );
	}
}
