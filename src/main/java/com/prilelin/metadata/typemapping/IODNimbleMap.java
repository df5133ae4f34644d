/*
 * Translates an IOD model data type into the matching Nimble domain type by checking it against
 * six known IOD literals and returning a shared NimbleDomain constant.
 */
package com.prilelin.metadata.typemapping;

import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.domains.NimbleDomain;

public class IODNimbleMap 
{

	/**
	 * Comparison is by reference, so any value outside the six literals, null included, falls
	 * through to DT_UNKNOWN instead of failing; note that DOUBLE becomes DT_FLOAT and VARCHAR
	 * becomes DT_STRING.
	 */
	public static DataType IODToNimble(com.obvivio.istudio.iod.model.DataType iodDataType)
	{
		DataType nimbledataType;
		
		if(iodDataType == com.obvivio.istudio.iod.model.DataType.BOOLEAN_LITERAL) 
			nimbledataType = NimbleDomain.DT_BOOLEAN;
		else if(iodDataType == com.obvivio.istudio.iod.model.DataType.INTEGER_LITERAL) 
			nimbledataType = NimbleDomain.DT_INTEGER;
		else if(iodDataType == com.obvivio.istudio.iod.model.DataType.VARCHAR_LITERAL)
			nimbledataType = NimbleDomain.DT_STRING;
		else if(iodDataType == com.obvivio.istudio.iod.model.DataType.DECIMAL_LITERAL)
			nimbledataType = NimbleDomain.DT_DECIMAL;
		else if(iodDataType == com.obvivio.istudio.iod.model.DataType.DOUBLE_LITERAL)
			nimbledataType = NimbleDomain.DT_FLOAT;
		else if(iodDataType == com.obvivio.istudio.iod.model.DataType.TIMESTAMP_LITERAL)
			nimbledataType = NimbleDomain.DT_DATETIME;
        else
     		nimbledataType = NimbleDomain.DT_UNKNOWN;
        
		return nimbledataType;
	}
}
