/*
 * Transport-specific implementation behind ConnectionFactory. Every method receives the parsed
 * ServiceAddress, so an instance needs no setup beyond construction, and connect is the only
 * method that yields a live connection.
 */
package com.prilelin.sdk;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.AppInfo;
import com.prilelin.common.ParamDefinition;

import java.util.Map;

/**
 * ConnectionFactory loads implementations by name as
 * com.prilelin.sdk.<type>.<protocol>.ProtocolAdapter. Each call creates a new instance with a
 * no-argument constructor.
 */
public interface IProtocolAdapter {

    public void ping(ServiceAddress svc) throws LocalizedException;

    public AppInfo getAppInfo(ServiceAddress svc) throws LocalizedException;

    public String[] getAuthenticationMethods(ServiceAddress svc)
                                                   throws LocalizedException;

    /**
     * ConnectionFactory does not check the method name, so it may not be one of those returned by
     * getAuthenticationMethods.
     */
    public ParamDefinition[] getConnectionParams(ServiceAddress svc, String method)
                                                                     throws LocalizedException;
    

    /**
     * The credentials map is raw; ConnectionFactory's convenience overload fills the keys
     * "domain", "username" and "password".
     */
    public IConnectionBase connect(ServiceAddress svc, String method, Map credentials)
                                                                      throws LocalizedException;
}
