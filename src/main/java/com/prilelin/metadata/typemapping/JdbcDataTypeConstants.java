/*
 * Holds one JDBC type code with its default length, precision, scale and radix; the overloads that
 * take a DataType let that type's facets override a default.
 */
package com.prilelin.metadata.typemapping;

import com.prilelin.typesystem.DataType;

import java.sql.Types;

final class JdbcDataTypeConstants
{
	private int datatype;
	private int length;
	private int precision;
	final private int scale;
	final private int radix;

	public JdbcDataTypeConstants(int datatype, int length, int precision, int scale, int radix)
	{
		this.datatype = datatype;
		this.length = length;
		this.scale = scale;
		this.precision = precision;
		this.radix = radix;
	}

	public int getDataType()
	{
		return datatype;
	}

	public int getLength()
	{
		return length;
	}

	/**
	 * Only VARCHAR reads the "length" facet; a missing facet, or any other JDBC type, yields the
	 * stored default.
	 */
	public int getLength(DataType dt)
	{
		switch (datatype)
		{
		case Types.VARCHAR:
			Integer len = (Integer) dt.getFacet("length");
			return (len == null) ? length : len.intValue();
		default:
			return length;
		}
	}

	public int getPrecision()
	{
		return precision;
	}

	/**
	 * Only DECIMAL reads the "precision" facet; for the decimal entry a missing facet gives 100.
	 */
	public int getPrecision(DataType dt)
	{
		switch (datatype)
		{
		case Types.DECIMAL:
			Integer pr = (Integer) dt.getFacet("precision");
			return (pr == null) ? precision : pr.intValue();
		default:
			return precision;
		}
	}

	public int getScale()
	{
		return scale;
	}

	/**
	 * Same rule for the "scale" facet: it applies to DECIMAL only and falls back to the stored
	 * value, which is 20 for decimal.
	 */
	public int getScale(DataType dt)
	{
		switch (datatype)
		{
		case Types.DECIMAL:
			Integer sc = (Integer) dt.getFacet("scale");
			return (sc == null) ? scale : sc.intValue();
		default:
			return scale;
		}

	}

	public int getRadix()
	{
		return radix;
	}

}
