/*
 * Maps each Nimble data type to its WebService domain counterpart in one shared AutoDomainMapper,
 * filled once when the class loads. WebServiceAdapter registers MAPPER with DomainManager.
 */
package com.prilelin.nap.adapters.webservice;

import com.prilelin.typesystem.AutoDomainMapper;
import com.prilelin.typesystem.domains.NimbleDomain;

public final class NimbleToWebServiceMapper {

	private NimbleToWebServiceMapper()
	{

	}

	public static final AutoDomainMapper MAPPER = new AutoDomainMapper(NimbleDomain.DOMAIN, WebServiceDomain.DOMAIN);

	/**
	 * Nimble integer maps to int, and WebServiceDomain.DT_DOUBLE is not the target of any mapping
	 * here.
	 */
	static
	{
		MAPPER.addMapping(NimbleDomain.DT_BOOLEAN, WebServiceDomain.DT_BOOLEAN);
		MAPPER.addMapping(NimbleDomain.DT_INTEGER, WebServiceDomain.DT_INT);
        MAPPER.addMapping(NimbleDomain.DT_DECIMAL, WebServiceDomain.DT_DECIMAL);
		MAPPER.addMapping(NimbleDomain.DT_STRING, WebServiceDomain.DT_STRING);
		MAPPER.addMapping(NimbleDomain.DT_DATETIME, WebServiceDomain.DT_DATETIME);
		MAPPER.addMapping(NimbleDomain.DT_FLOAT, WebServiceDomain.DT_FLOAT);
	}
}
