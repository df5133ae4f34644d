/*
 * Describes one JDBC result column. setDataType fills the type fields from the Nimble-to-JDBC
 * table in JdbcNimbleMap, while name, nullable and description are left for the caller to assign.
 */
package com.prilelin.metadata.typemapping;

import com.prilelin.typesystem.DataType;

import java.sql.Types;

public final class JdbcColumn
{
	public String name;
	public int datatype;
	public String typename;
	public int length;
	public int scale;
	public int precision;
	public byte nullable;
	public int radix;
	public String description;

	/**
	 * Looks up the type's name in JdbcNimbleMap and throws a RuntimeException carrying that name
	 * if it is unmapped. The remaining fields are copied from the table's defaults, except in the
	 * cases that read facets of dt.
	 */
	public void setDataType(DataType dt)
	{
		String dtname = dt.getName();
		JdbcDataTypeConstants dtConstants = JdbcNimbleMap.nimbleToJdbcTypeConvert(dtname);
		if (dtConstants == null)
			throw new RuntimeException(dtname);

		datatype = dtConstants.getDataType();
		switch (datatype)
		{
		case Types.BOOLEAN:
			typename = "BOOLEAN";
			length = dtConstants.getLength();
			precision = dtConstants.getPrecision();
			scale = dtConstants.getScale();
			radix = dtConstants.getRadix();

			break;
		case Types.INTEGER:
			typename = "INTEGER";
			length = dtConstants.getLength();
			precision = dtConstants.getPrecision();
			scale = dtConstants.getScale();
			radix = dtConstants.getRadix();

			break;
		case Types.DOUBLE:
			typename = "DOUBLE";
			length = dtConstants.getLength();
			precision = dtConstants.getPrecision();
			scale = dtConstants.getScale();
			radix = dtConstants.getRadix();

			break;
		case Types.DECIMAL:
			typename = "DECIMAL";
			Integer sc = (Integer) dt.getFacet("scale");
			Integer pr = (Integer) dt.getFacet("precision");
			// Precision comes from the "precision" facet, or 100 from the table when the facet is
			// absent; a facet of 12 gives a length of 14.
			precision = dtConstants.getPrecision(dt);
			// room for sign and decimal point
			length = precision + 2;
			scale = dtConstants.getScale(dt);
			radix = dtConstants.getRadix();

			break;
		case Types.VARCHAR:
			typename = "VARCHAR";
			// Length comes from the "length" facet, or 0 from the table when the facet is absent,
			// and precision is set to the same value.
			length = dtConstants.getLength(dt);
			precision = length;
			scale = dtConstants.getScale();
			radix = dtConstants.getRadix();

			break;
		case Types.TIMESTAMP:
			typename = "TIMESTAMP";
			length = dtConstants.getLength();
			precision = dtConstants.getPrecision();
			scale = dtConstants.getScale();
			radix = dtConstants.getRadix();

			break;
		default: // the Nimble type has no JDBC mapping
			throw new RuntimeException(dtname);
		}

	}
}
