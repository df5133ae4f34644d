/*
 * Implements IProtocolAdapter for CCS by building a new ServiceProxy from each ServiceAddress's
 * host and port and passing the call to it. Nothing is cached between calls, so each method works
 * on its own proxy. Only connect returns an object that outlives the call: a ConnectionAdapter
 * around the ConnectionProxy that the service hands back.
 */
package com.prilelin.sdk.ccs.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.AppInfo;
import com.prilelin.common.ParamDefinition;
import com.prilelin.sdk.IConnectionBase;
import com.prilelin.sdk.IProtocolAdapter;
import com.prilelin.sdk.ServiceAddress;
import com.prilelin.sdk.ccs.nwp.proxies.ConnectionProxy;
import com.prilelin.sdk.ccs.nwp.proxies.ServiceProxy;

import java.util.Map;

/**
 * @exclude
 */

public final class ProtocolAdapter implements IProtocolAdapter
{
    public void ping(ServiceAddress svc) throws LocalizedException
    {
        getService(svc).ping();
    }
    public AppInfo getAppInfo(ServiceAddress svc) throws LocalizedException
    {
        return getService(svc).getAppInfo();
    }
    public String[] getAuthenticationMethods(ServiceAddress svc) throws LocalizedException
    {
        return getService(svc).getAuthenticationMethods();
    }
    public ParamDefinition[] getConnectionParams(ServiceAddress svc, String method) throws LocalizedException
    {
        return getService(svc).getConnectionParams(method);
    }
    public IConnectionBase connect(ServiceAddress svc, String authMethod, Map credentials) throws LocalizedException
    {
        ServiceProxy sv = getService(svc);
        // The cast needs the returned object to be a ConnectionProxy, or it throws
        // ClassCastException; ServiceProxy's _createCnProxy builds exactly that type.
        ConnectionProxy cn = (ConnectionProxy)sv.connect(authMethod, credentials);
        return new ConnectionAdapter(cn);
    }
    private static ServiceProxy getService(ServiceAddress svc) throws LocalizedException
    {
        return new ServiceProxy(svc.getHost(), svc.getPort());
    }
}
