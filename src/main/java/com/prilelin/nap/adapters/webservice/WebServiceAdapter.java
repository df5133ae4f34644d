/*
 * Entry point for the WebService function adapter. It reports its name and type, declares the
 * optional user and password connection parameters, and opens a new WebServiceAdapterConnection on
 * each connect call. Its static block registers the WebService domain and the Nimble-to-WebService
 * mapper with DomainManager when the class first loads, before any connection exists.
 */
package com.prilelin.nap.adapters.webservice;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nap.IAdapter;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.host.IAdapterHost;
import com.prilelin.typesystem.DomainManager;

import java.util.Map;

public class WebServiceAdapter implements IAdapter {

    protected static final String ADAPTER_NAME = "WebService";
    protected static final String USER = "user";
    protected static final String PASSWORD = "password";

    static {
		DomainManager.addDomain(ADAPTER_NAME, WebServiceDomain.DOMAIN);
		DomainManager.addMapper(NimbleToWebServiceMapper.MAPPER);
	}

    public String getName() {
        return ADAPTER_NAME;
    }

    public NAPAdapterType getType() {
        return NAPAdapterType.FUNCTION_ADAPTER;
    }

    public boolean useInfixExpressions() {
        return true;
    }

    /**
     * Index 0 holds the user parameter and index 1 the password; only the password uses the MASKED
     * type.
     */
    public ParamDefinition[] getConnectionParams() {
        ParamDefinition[] ret = new ParamDefinition[2];
        ret[0] = new ParamDefinition(
            USER, ParamDefinition.Type.STRING, 
            new String[]{}, null, 
            "Username, if web service server requires basic authentication, optional");
        ret[1] = new ParamDefinition(
            PASSWORD, ParamDefinition.Type.MASKED, 
            new String[]{}, null, 
            "Password, if web service server requires basic authentication, optional");
        return ret;
    }


	/**
	 * The params map is passed unchanged to the connection, and each call returns a new
	 * connection.
	 */
	public IAdapterConnection connect(IAdapterHost host, Map params) throws LocalizedException {
        return new WebServiceAdapterConnection(host, params);
    }
	
}
