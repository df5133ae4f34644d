/*
 * Defines the WebService type domain and its seven data types, created in declaration order as the
 * class loads, and attaches the Nimble literal format helper to it. NimbleToWebServiceMapper maps
 * Nimble types onto these constants.
 */
package com.prilelin.nap.adapters.webservice;

import com.prilelin.typesystem.AutoDomain;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.domains.NimbleDomain;

public final class WebServiceDomain {

	private WebServiceDomain()
	{
	}

	/**
	 * DOMAIN must be declared before the DT_ fields, because static initializers run top to bottom
	 * and each of those fields calls addDataType on it.
	 */
	public static final AutoDomain DOMAIN = new AutoDomain("WebService");
	public static final DataType DT_BOOLEAN = DOMAIN.addDataType("boolean");
	public static final DataType DT_INT = DOMAIN.addDataType("int");
    public static final DataType DT_DECIMAL = DOMAIN.addDataType("decimal");
	public static final DataType DT_STRING = DOMAIN.addDataType("string");    
	public static final DataType DT_DATETIME = DOMAIN.addDataType("dateTime");
	public static final DataType DT_DOUBLE = DOMAIN.addDataType("double");
	public static final DataType DT_FLOAT = DOMAIN.addDataType("float");

	static
	{
		DOMAIN.addFormatHelper(NimbleDomain.LITERAL_FORMAT_HELPER);
	}
}
