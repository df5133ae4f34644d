/*
 * Plain holder for one result column's description, with a getter and setter per field;
 * ColumnMetaData fills most of it from an SQLColumn.
 */
package com.obvivio.ais.oda;

public class ODAColumnMetaData
{
	private String		m_columnName 	= "";
	private String 		m_columnLabel 			= "";
	
	private int 		m_columnType 			= 0;
	/**
	 * Stays NULL, and the other fields stay empty or 0, until their setters run.
	 */
	private String		m_columnTypeName 		= "NULL";
	
	private int 		m_columnDisplayLength 	= 0;
	private int 		m_columnBindLength	 	= 0;
	/**
	 * ColumnMetaData never sets precision or scale, so for its columns both report 0.
	 */
	private int 		m_columnPrecision 		= 0;
	private int 		m_columnScale 			= 0;
	/**
	 * An int, not a boolean: ColumnMetaData stores 0 for a nullable column and 1 otherwise.
	 */
	private int			m_isNullable			= 0;

	public int		getBindLength( ) { return m_columnBindLength; }
	public int		getDisplayLength( ) { return m_columnDisplayLength; }
	public String	getLabel( ) { return m_columnLabel; }
	public String	getName( ) { return m_columnName; }
	public int		getPrecision( ) { return m_columnPrecision; }
	public int		getScale( ) { return m_columnScale; }
	public int		getType( ) { return m_columnType; }
	public String	getTypeName( ) { return m_columnTypeName; }
	public int		isNullable( ) { return m_isNullable; }

	public void setBindLength ( int length ) { m_columnBindLength = length; }
	public void setDisplayLength ( int length ) { m_columnDisplayLength = length; }
	public void setLabel ( String label ) { m_columnLabel = label; }
	public void setName ( String name ) { m_columnName = name; }
	public void setPrecision ( int precision ) { m_columnPrecision = precision; }
	public void setScale ( int scale ) { m_columnScale = scale; }
	public void setType ( int type ) { m_columnType = type; }
	public void setTypeName ( String typeName ) { m_columnTypeName = typeName; }
	public void setNullable ( int isNullable ) { m_isNullable = isNullable; }
}
