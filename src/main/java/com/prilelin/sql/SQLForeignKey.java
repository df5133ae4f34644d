/*
 * Holds one foreign key: the referenced table (catalog, schema, table), an optional name, and an
 * ordered list of column names. Instances are built from arguments or read back from a binary
 * stream. write emits fields in the same order the stream constructor reads them (name, catalog,
 * schema, table, column count, columns), so the two must change together. xmlSerialize emits the
 * same data as attributes plus one Column child per column, and toString renders that XML
 * indented.
 */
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
 * Represents an association from some SQL Table via foreign key
 * to a set of referenced columns in another SQL Table. The order
 * of columns are important. The name is optional.
 */
public final class SQLForeignKey
	implements XMLSerializable
{
	private final String name;
	
	private final String catalog;

	private final String schema;

	private final String table;

	/**
	 * Columns keep the order in which they were added, and duplicates are not rejected.
	 */
	private final List columns = new ArrayList( );

	/**
	 * Construct the FK object with name, the referenced table's qname and columns.
	 */
	public SQLForeignKey( String catalog, String schema, String table, String name, String[] columns )
	{
		// Catalog, schema and table must be non-null, but name may be null. A null columns array
		// throws NullPointerException at the loop, and null entries in it are added as they are,
		// unlike in addColumn.
		if( catalog == null ) throw new NullPointerException( );
		this.catalog = catalog;
		if( schema == null ) throw new NullPointerException( );
		this.schema = schema;
		if( table == null ) throw new NullPointerException( );
		this.table = table;
		this.name = name;
		for( int i = 0; i < columns.length; i++ )
		{
			this.columns.add( columns[ i ] );
		}
	}

	/**
	 * Construct the FK object with name and the referenced table's qname, without columns.
	 */
	public SQLForeignKey( String catalog, String schema, String table, String name )
	{
		// Passing an empty array lets columns be added later through addColumn.
		this( catalog, schema, table, name, new String[0] );
	}

	public SQLForeignKey( InputStreamEx in ) throws IOException
	{
		this.name = in.readString( );
		this.catalog = in.readString( );
		this.schema = in.readString( );
		this.table = in.readString( );
		// The count prefix tells how many column strings follow; a count of 0 or less reads none.
		int n = in.readInt( );
		for( int i = 0; i < n; ++i )
		{
			this.columns.add( in.readString( ) );
		}		
	}
	
	public String getName( )
	{
		return this.name;
	}

	public String getReferencedCatalog( )
	{
		return this.catalog;
	}
	
	public String getReferencedSchema( )
	{
		return this.schema;
	}
	
	public String getReferencedTable( )
	{
		return this.table;
	}
	
	public List getColumns( )
	{
		// Returns a read-only view, so later addColumn calls show through it, but callers cannot
		// modify the list.
		return Collections.unmodifiableList( this.columns );
	}

	public int getColumnCount( )
	{
		return this.columns.size( );
	}

	public String getColumn( int position )
	{
		// Positions are zero-based; a position outside 0 to getColumnCount()-1 throws
		// IndexOutOfBoundsException.
		return (String) this.columns.get( position );
	}

	public void addColumn( String column )
	{
		if( column == null ) throw new NullPointerException( );
		this.columns.add( column );
	}

	public void write( OutputStreamEx out ) throws IOException
	{
		out.writeString( this.name );
		out.writeString( this.catalog );
		out.writeString( this.schema );
		out.writeString( this.table );
		out.writeInt( this.columns.size( ) );
		for( int i = 0, n = this.columns.size( ); i < n; ++i )
		{
			out.writeString( (String) this.columns.get( i ) );
		}
	}

	public void xmlSerialize( XMLSerializer out )
	{
		out.startElement( "SQLForeignKey" );
		out.addAttribute( "catalog", this.catalog );
		out.addAttribute( "schema", this.schema );
		out.addAttribute( "table", this.table );
		out.addAttribute( "name", this.name );
		for( int i = 0, n = this.columns.size( ); i < n; ++i )
		{
			out.startElement( "Column" );
			out.addText( (String) this.columns.get( i ) );
			out.endElement( );
		}
		out.endElement( );
	}

	public String toString( )
	{
		return XMLUtil.indentingToString( this );
	}
}
