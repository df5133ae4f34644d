/*
 * Converts a user-defined SQL source's data type into the matching XML Schema type, chosen by the
 * source's destination ASQL type code. Character types become a length-limited string and decimal
 * types a decimal with digit facets. All others become the generic type's XML Schema equivalent.
 */
package com.prilelin.typesystem.domains.userdefined;

import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Facets;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.domains.XMLSchemaDomain;

import java.sql.Types;

class SQLToXMLSchemaMapperHelper implements IDomainMapper.DataTypeHelper
{
	private final SQLDataSourceMap map;

	SQLToXMLSchemaMapperHelper(SQLDataSourceMap map)
	{
		this.map = map;
	}

	public DataType map(DataType dt)
	{
		DataType res = null;
		SQLDataSourceMap.SQLDataType source = (SQLDataSourceMap.SQLDataType)dt;
		source.getName();
		// destination ASQL type codes: 12 = chars, 3 = decimal
		switch (source.getDestASQLTypeCode())
		{
		case Types.VARCHAR:
		{
			res = XMLSchemaDomain.DOMAIN.getDataType(XMLSchemaDomain.DT_STRING.getName(),
				new Facets("maxLength", source.getFacetIntegerVal("size")));
			break;
		}
		//
		case Types.DECIMAL:
		{
			Integer size, decimals;
			// BIGINT gets fixed facets of 19 total digits and 0 fraction digits, enough for any
			// signed 64-bit value, instead of its own size facets.
			if (source.getJdbcTypeCode()==Types.BIGINT)
			{
				size = new Integer(19);
				decimals = new Integer(0);
			}
			else
			{
				size = source.getFacetIntegerVal("size");
				decimals = source.getFacetIntegerVal("decimals");
			}
			//
			res = XMLSchemaDomain.DOMAIN.getDataType(XMLSchemaDomain.DT_DECIMAL.getName(),
				new Facets("totalDigits", size, "fractionDigits", decimals));
			break;
		}
		//
		default:
		{
			// Other codes get the XML Schema type named by the generic type info, with no facets.
			DomainInfo.GenericTypeInfo gti = source.getGenericTypeInfo();
			String resName = gti.getXMLSchemaType().getName();
			res = XMLSchemaDomain.DOMAIN.getDataType(resName);
		}
		}
		return res;
	}

}
