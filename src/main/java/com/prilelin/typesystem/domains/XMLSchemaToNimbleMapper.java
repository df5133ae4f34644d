/*
 * Translates XML Schema data types into Nimble data types through one shared AutoDomainMapper.
 * Plain types are registered as fixed one-to-one pairs in the static block. Strings, the decimal
 * and integer family, and every sequence type go through XMLSchemaMapperHelper instead, which
 * builds a Nimble type with facets copied from the source: length, precision and scale, plus a
 * cardinality string. That cardinality comes from getSeqCardinality, which reads the sequence's
 * minimum and maximum length facets.
 */
package com.prilelin.typesystem.domains;

import com.prilelin.typesystem.AutoDomainMapper;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Facets;
import com.prilelin.typesystem.IDomainMapper;

public final class XMLSchemaToNimbleMapper
{
	private XMLSchemaToNimbleMapper() {}

	/**
	 * Shared mapper from the XML Schema domain to the Nimble domain; it is filled in once by the
	 * static block below, when the class loads.
	 */
	public static final AutoDomainMapper MAPPER =
		new AutoDomainMapper(XMLSchemaDomain.DOMAIN, NimbleDomain.DOMAIN);
	static
	{
		// The helper covers the types that need facets carried over. The fixed pairs below give no
		// facets and fold several widths into one target; for example DT_UBYTE, DT_INT and
		// DT_SHORT all become DT_INTEGER.
		MAPPER.addMapperHelper(new XMLSchemaMapperHelper());

		MAPPER.addMapping(XMLSchemaDomain.DT_UNKNOWN, NimbleDomain.DT_UNKNOWN);
		MAPPER.addMapping(XMLSchemaDomain.DT_ANY_URI, NimbleDomain.DT_STRING);
		MAPPER.addMapping(XMLSchemaDomain.DT_ID, NimbleDomain.DT_STRING);
		MAPPER.addMapping(XMLSchemaDomain.DT_IDREF, NimbleDomain.DT_STRING);
		MAPPER.addMapping(XMLSchemaDomain.DT_ENTITY, NimbleDomain.DT_STRING);
		MAPPER.addMapping(XMLSchemaDomain.DT_NORM_STRING, NimbleDomain.DT_STRING);
		MAPPER.addMapping(XMLSchemaDomain.DT_TOKEN, NimbleDomain.DT_STRING);
		MAPPER.addMapping(XMLSchemaDomain.DT_LANGUAGE, NimbleDomain.DT_STRING);
		MAPPER.addMapping(XMLSchemaDomain.DT_NAME, NimbleDomain.DT_STRING);
		MAPPER.addMapping(XMLSchemaDomain.DT_NCNAME, NimbleDomain.DT_STRING);
		MAPPER.addMapping(XMLSchemaDomain.DT_DATE, NimbleDomain.DT_DATETIME);
		MAPPER.addMapping(XMLSchemaDomain.DT_TIME, NimbleDomain.DT_DATETIME);
		MAPPER.addMapping(XMLSchemaDomain.DT_DATETIME, NimbleDomain.DT_DATETIME);
		MAPPER.addMapping(XMLSchemaDomain.DT_BYTE, NimbleDomain.DT_INTEGER);
		MAPPER.addMapping(XMLSchemaDomain.DT_SHORT, NimbleDomain.DT_INTEGER);
		MAPPER.addMapping(XMLSchemaDomain.DT_INT, NimbleDomain.DT_INTEGER);
		MAPPER.addMapping(XMLSchemaDomain.DT_UBYTE, NimbleDomain.DT_INTEGER);
		MAPPER.addMapping(XMLSchemaDomain.DT_USHORT, NimbleDomain.DT_INTEGER);
		MAPPER.addMapping(XMLSchemaDomain.DT_UINT, NimbleDomain.DT_INTEGER);
		MAPPER.addMapping(XMLSchemaDomain.DT_FLOAT, NimbleDomain.DT_FLOAT);
		MAPPER.addMapping(XMLSchemaDomain.DT_DOUBLE, NimbleDomain.DT_FLOAT);
		MAPPER.addMapping(XMLSchemaDomain.DT_BOOLEAN, NimbleDomain.DT_BOOLEAN);
	}

	/**
	 * One if-else chain of equals tests on the source type, each branch asking the Nimble domain
	 * for a named type plus facets.
	 */
	static class XMLSchemaMapperHelper implements IDomainMapper.DataTypeHelper
	{
		@Override
		public DataType map(DataType source)
		{
			// Stays null for any source type that no branch matches, such as DT_BOOLEAN, which
			// only has a fixed pair.
			DataType ret = null;
			if(source.equals(XMLSchemaDomain.DT_STRING))
			{
				// The Nimble string length is read from the length or maxLength facet of the
				// source.
				Integer length = source.getFacetIntegerVal("length", "maxLength");
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_STRING.getName(),
						new Facets("length", length));
			}
			else if(source.equals(XMLSchemaDomain.DT_DECIMAL) ||
				source.equals(XMLSchemaDomain.DT_INTEGER) ||
				source.equals(XMLSchemaDomain.DT_LONG) ||
				source.equals(XMLSchemaDomain.DT_ULONG) ||
				source.equals(XMLSchemaDomain.DT_POS_INTEGER) ||
				source.equals(XMLSchemaDomain.DT_NEG_INTEGER) ||
				source.equals(XMLSchemaDomain.DT_NON_POS_INTEGER) ||
				source.equals(XMLSchemaDomain.DT_NON_NEG_INTEGER))
			{
				// totalDigits becomes precision and fractionDigits becomes scale, so xs:decimal
				// with totalDigits 10 and fractionDigits 2 maps to a Nimble decimal with precision
				// 10 and scale 2.
				Integer precision = source.getFacetIntegerVal("totalDigits");
				Integer scale = source.getFacetIntegerVal("fractionDigits");
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_DECIMAL.getName(),
						new Facets("precision", precision, "scale", scale));
			}
			else if(source.equals(XMLSchemaDomain.DT_SEQ_STRING))
			{
				// Only the plain string sequence keeps a length; the derived string sequences
				// further down carry cardinality alone.
				Integer length = source.getFacetIntegerVal("length", "maxLength");
				String cardinality = XMLSchemaToNimbleMapper.getSeqCardinality(source);
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_SEQ_STRING.getName(),
						new Facets(new Facets.Facet("length", length), new Facets.Facet("cardinality", cardinality)));
			}
			else if(source.equals(XMLSchemaDomain.DT_SEQ_DECIMAL) ||
				source.equals(XMLSchemaDomain.DT_SEQ_INTEGER) ||
				source.equals(XMLSchemaDomain.DT_SEQ_LONG) ||
				source.equals(XMLSchemaDomain.DT_SEQ_ULONG) ||
				source.equals(XMLSchemaDomain.DT_SEQ_POS_INTEGER) ||
				source.equals(XMLSchemaDomain.DT_SEQ_NEG_INTEGER) ||
				source.equals(XMLSchemaDomain.DT_SEQ_NON_POS_INTEGER) ||
				source.equals(XMLSchemaDomain.DT_SEQ_NON_NEG_INTEGER))
			{
				Integer precision = source.getFacetIntegerVal("totalDigits");
				Integer scale = source.getFacetIntegerVal("fractionDigits");
				String cardinality = XMLSchemaToNimbleMapper.getSeqCardinality(source);
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_SEQ_DECIMAL.getName(),
						new Facets(new Facets.Facet("precision", precision), new Facets.Facet("scale", scale),
							new Facets.Facet("cardinality", cardinality)));
			}
			else if(source.equals(XMLSchemaDomain.DT_SEQ_ANY_URI) ||
				source.equals(XMLSchemaDomain.DT_SEQ_ID) ||
				source.equals(XMLSchemaDomain.DT_SEQ_IDREF) ||
				source.equals(XMLSchemaDomain.DT_SEQ_ENTITY) ||
				source.equals(XMLSchemaDomain.DT_SEQ_NORM_STRING) ||
				source.equals(XMLSchemaDomain.DT_SEQ_TOKEN) ||
				source.equals(XMLSchemaDomain.DT_SEQ_LANGUAGE) ||
				source.equals(XMLSchemaDomain.DT_SEQ_NAME) ||
				source.equals(XMLSchemaDomain.DT_SEQ_NCNAME))
			{
				// URI, ID, token, name and similar sequences all become a string sequence without
				// a length facet.
				String cardinality = XMLSchemaToNimbleMapper.getSeqCardinality(source);
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_SEQ_STRING.getName(),
						new Facets("cardinality", cardinality));
			}
			else if(source.equals(XMLSchemaDomain.DT_SEQ_DATE) ||
				source.equals(XMLSchemaDomain.DT_SEQ_TIME) ||
				source.equals(XMLSchemaDomain.DT_SEQ_DATETIME))
			{
				String cardinality = XMLSchemaToNimbleMapper.getSeqCardinality(source);
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_SEQ_DATETIME.getName(),
						new Facets("cardinality", cardinality));
			}
			else if(source.equals(XMLSchemaDomain.DT_SEQ_BYTE) ||
				source.equals(XMLSchemaDomain.DT_SEQ_SHORT) ||
				source.equals(XMLSchemaDomain.DT_SEQ_INT) ||
				source.equals(XMLSchemaDomain.DT_SEQ_UBYTE) ||
				source.equals(XMLSchemaDomain.DT_SEQ_USHORT) ||
				source.equals(XMLSchemaDomain.DT_SEQ_UINT))
			{
				String cardinality = XMLSchemaToNimbleMapper.getSeqCardinality(source);
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_SEQ_INTEGER.getName(),
						new Facets("cardinality", cardinality));
			}
			else if(source.equals(XMLSchemaDomain.DT_SEQ_FLOAT) ||
				source.equals(XMLSchemaDomain.DT_SEQ_DOUBLE))
			{
				String cardinality = XMLSchemaToNimbleMapper.getSeqCardinality(source);
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_SEQ_FLOAT.getName(),
						new Facets("cardinality", cardinality));
			}
			else if(source.equals(XMLSchemaDomain.DT_SEQ_BOOLEAN))
			{
				String cardinality = XMLSchemaToNimbleMapper.getSeqCardinality(source);
				ret = NimbleDomain.DOMAIN.getDataType(NimbleDomain.DT_SEQ_BOOLEAN.getName(),
						new Facets("cardinality", cardinality));
			}
			return ret;
		}
	}

	/**
	 * Condenses the seq_minLength and seq_maxLength facets into singular, optional or multiple.
	 */
	private static String getSeqCardinality(DataType dt)
	{
		Integer minLength = (Integer) dt.getFacet("seq_minLength");
		Integer maxLength = (Integer) dt.getFacet("seq_maxLength");

		// An unbounded or unspecified range on either side counts as multiple.
		if((minLength == null) || (maxLength == null))
			return "multiple";
		// Unboxing is done only after the null check above, so it cannot throw here.
		int min = minLength, max = maxLength;
		// Only a maximum of 1 can give a narrower result: min 1 max 1 is singular, min 0 max 1 is
		// optional, and min 0 max 5 falls through to multiple.
		if((max == 1))
			if(min == 1)
				return "singular";
			else if(min == 0)
				return "optional";
		return "multiple";
	}
}
