package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents an index in a database table.
 */
public final class SQLIndex implements XMLSerializable
{
	/**
	 * Column names are kept in insertion order, which is the index's column order; position 0 is
	 * the first column.
	 */
	private final String name;
	private final boolean unique;
	private final List columns = new ArrayList();
	
	
	/**
	 * Create an index.
	 * @param name name of the index.
	 * @param unique true of index is a unique index, false otherwise.
	 * @param columns the names of the columns included in the index.
	 */
	public SQLIndex( String name, boolean unique, String[] columns )
	{
		// The name must be non-null. The columns array is copied element by element; an empty
		// array gives an index with no columns.
		if( name == null )
			throw new NullPointerException();
		this.name = name;
		this.unique = unique;
		
		for( int i = 0; i < columns.length; ++i )
			this.columns.add( columns[i] );
	}
	
	
	/**
	 * Create an index.
	 * @param name name of the index.
	 * @param unique true of index is a unique index, false otherwise.
	 */
	public SQLIndex( String name, boolean unique )
	{
		// Starts with no columns; add them afterwards with addColumn.
		this( name, unique, new String[0] );
	}
	
	
	/**
	 * Creates an index from a stream.
	 * @param in the stream to read.
	 */
	public SQLIndex( InputStreamEx in ) throws IOException
	{
		// Fields are read in the same order write() emits them: name, unique flag, column count,
		// then each column name. Both sides must change together, or existing streams will no
		// longer read back.
		this.name = in.readString();
		this.unique = in.readBoolean();
		final int n = in.readInt();
		for( int i = 0; i < n; ++i )
			this.columns.add( in.readString() );
	}
	

	/**
	 * @return the name of the index.
	 */
	public String getName()
	{
		return name;
	}
	
	
	/**
	 * @return true if this index is a unique index, false otherwise.
	 */
	public boolean isUnique()
	{
		return unique;
	}
	
	
	/**
	 * @return the (unmodifiable) list of column names (Strings).
	 */
	public List getColumns()
	{
		// This is a read-only view, not a copy, so columns added later through addColumn appear in
		// it.
		return Collections.unmodifiableList( columns );
	}
	
	
	/**
	 * @return the number of columns included in this index.
	 */
	public int getColumnCount()
	{
		return columns.size();
	}
	
	
	/**
	 * @return the name of a column, given its 0-based position in the index.
	 */
	public String getColumn( int position )
	{
		// Throws IndexOutOfBoundsException unless 0 <= position < getColumnCount().
		return (String)columns.get( position );
	}
	
	
	/**
	 * Adds a column to the index.
	 * @param column name of a column to add.
	 */
	public void addColumn( String column )
	{
		if( column == null )
			throw new NullPointerException();
		columns.add( column );
	}
	
	
	/**
	 * Writes this index out to a stream.
	 * @param out the stream to write to.
	 * @throws IOException if an IO error occurs while writing.
	 */
	public void write( OutputStreamEx out ) throws IOException
	{
		// The order must mirror the stream constructor. The count goes before the names so the
		// reader knows how many strings follow.
		out.writeString( name );
		out.writeBoolean( unique );
		out.writeInt( columns.size() );
		for( int i = 0, n = columns.size(); i < n; ++i )
			out.writeString( (String)columns.get( i ) );
	}
	
	
	/**
	 * Emits one SQLIndex element with name and unique attributes, and one Column child per column,
	 * in index order.
	 */
	public void xmlSerialize( XMLSerializer out )
	{
		out.startElement( "SQLIndex" );
		out.addAttribute( "name", name );
		out.addAttribute( "unique", unique );
		for( int i = 0, n = columns.size(); i < n; ++i )
		{
			out.startElement( "Column" );
			out.addText( (String)columns.get( i ) );
			out.endElement();
		}
		out.endElement();
	}
	
	
	public String toString()
	{
		return XMLUtil.indentingToString( this );
	}
}
