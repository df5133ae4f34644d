package com.prilelin.sql;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;

import java.io.IOException;

/**
 * Shared fields for a typed SQL item: name, type name, type code, size and decimal digits. Only
 * the name can change after construction.
 */
public abstract class SQLItem
{
	protected String name;
	protected String typeName;
	protected int typeCode;
	protected int size;
	protected int decimalDigits;


	public SQLItem( String name, String typeName, int typeCode, int size, int decimalDigits )
	{
		this.name = name;
		this.typeName = typeName;
		this.typeCode = typeCode;
		this.size = size;
		this.decimalDigits = decimalDigits;
	}
	
	
	/**
	 * Creates a column description from a stream.
	 * @param in the stream to read.
	 */
	public SQLItem( InputStreamEx in ) throws IOException
	{
		// The read order must match write(): two strings (name, type name), then three ints (type
		// code, size, decimal digits).
		this.name = in.readString();
		this.typeName = in.readString();
		this.typeCode = in.readInt();
		this.size = in.readInt();
		this.decimalDigits = in.readInt();
	}
	
	
	/**
	 * Writes this column description out to a stream.
	 * @param out the stream to write to.
	 * @throws IOException if an IO error occurs while writing.
	 */
	public void write( OutputStreamEx out ) throws IOException
	{
		// The order must mirror the stream constructor.
		out.writeString( name );
		out.writeString( typeName );
		out.writeInt( typeCode );
		out.writeInt( size );
		out.writeInt( decimalDigits );
	}
	
	
	public int getDecimalDigits()
	{
		return decimalDigits;
	}

	
	public String getName()
	{
		return name;
	}
	
	
	public void setName( String name )
	{
		this.name = name;
	}

	
	public int getSize()
	{
		return size;
	}
	
	
	public int getTypeCode()
	{
		return typeCode;
	}
	
	
	public String getTypeName()
	{
		return typeName;
	}
	
}
