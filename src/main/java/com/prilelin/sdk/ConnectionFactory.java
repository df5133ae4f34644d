/*
 * Static entry points for reaching a service by address. Each operation loads a protocol adapter
 * by reflection from the address's type and protocol, then delegates the call to it. String
 * overloads parse the address first, so a malformed string fails before any adapter is loaded. The
 * domain, username and password form of connect packs them into a credentials map under the
 * encrypted username and password method, while connectEmbeddedMode skips adapters and wraps a
 * local embedded connection.
 */
package com.prilelin.sdk;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.prilelin.common.AppInfo;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nie.local.DataIntegrationAdapter;
import com.prilelin.sdk.nie.local.ConnectionAdapter;

import java.util.HashMap;
import java.util.Map;

public final class ConnectionFactory {
    // authentication methods
    public static final String USERNAME_PASSWORD        = "Encrypted Username & Password";
    public static final String AUTH_ID                  = "AuthId";
    public static final String TRUSTED_SERVER           = "Trusted Server";
    public static final String PLAINTEXT                = "Plain Text";
    public static final String PLAIN_AUTH_ID            = "Plain AuthID";
    /**
     * The value includes a trailing space, so any string compared with it must include that space
     * too.
     */
    public static final String PK_USERNAME_PASSWORD     = "Public Key Username & Password ";
    public static final String PK_AUTH_ID               = "Public Key AuthID";


    /**
     * A new adapter instance is created for every call, so no adapter state carries over between
     * calls.
     */
    public static void ping(ServiceAddress svc) throws LocalizedException {
        IProtocolAdapter adapter = getProtocolAdapter(svc);
        adapter.ping(svc);
    }
    
    
    public static void ping(String svc) throws LocalizedException {
        ping(new ServiceAddress(svc));
    }
    
    
    public static AppInfo getAppInfo(ServiceAddress svc) throws LocalizedException {
        IProtocolAdapter adapter = getProtocolAdapter(svc);
        return adapter.getAppInfo(svc);
    }
    
    
    public static AppInfo getAppInfo(String svc) throws LocalizedException {
        return getAppInfo(new ServiceAddress(svc));
    }
    
    
    public static String[] getAuthenticationMethods(ServiceAddress svc) throws LocalizedException {
        IProtocolAdapter adapter = getProtocolAdapter(svc);
        return adapter.getAuthenticationMethods(svc);
    }
    
    
    public static String[] getAuthenticationMethods(String svc) throws LocalizedException {
        return getAuthenticationMethods(new ServiceAddress(svc));
    }
    
    
    public static ParamDefinition[] getConnectionParams(ServiceAddress svc, String method)
                                                                       throws LocalizedException {
        IProtocolAdapter adapter = getProtocolAdapter(svc);
        return adapter.getConnectionParams(svc, method);
    }
    
    
    public static ParamDefinition[] getConnectionParams(String svc, String method)
                                                                       throws LocalizedException {
        return getConnectionParams(new ServiceAddress(svc), method);
    }
    
    
    public static IConnectionBase connect(ServiceAddress svc, String domain, String username,
                                          String password) throws LocalizedException {
        // The adapter receives these three keys; a HashMap also accepts null values, so a null
        // argument arrives as a null entry.
        Map credentials = new HashMap();
        credentials.put("domain", domain);
        credentials.put("username", username);
        credentials.put("password", password);
        return connect(svc, USERNAME_PASSWORD, credentials);
    }
    
    
    public static IConnectionBase connect(String svc, String domain, String username,
                                          String password) throws LocalizedException {
        return connect(new ServiceAddress(svc), domain, username, password);
    }
    

    /**
     * The method name and credentials map pass through unchanged; how they are checked is up to
     * the loaded adapter.
     */
    public static IConnectionBase connect(ServiceAddress svc, String method, Map credentials)
                                          throws LocalizedException {
        IProtocolAdapter adapter = getProtocolAdapter(svc);
        return adapter.connect(svc, method, credentials);
    }
    

    public static IConnectionBase connect(String svc, String method, Map credentials)
                                          throws LocalizedException {
        return connect(new ServiceAddress(svc), method, credentials);
    }
    
    
    public static IConnectionBase connectEmbeddedMode(String resourePath)
	throws LocalizedException {
// When no integration adapter instance is available this returns null instead of throwing.
DataIntegrationAdapter adp = DataIntegrationAdapter.getInstance();
if (adp != null) {
		return new ConnectionAdapter( adp.getEmbeddedConnection(resourePath) );
}

return null;
}    
    
    private static IProtocolAdapter getProtocolAdapter(ServiceAddress svc) throws LocalizedException {
        try {
            String cname = "com.prilelin.sdk." + svc.getType() + "." + svc.getProtocol() +
                               ".ProtocolAdapter";
            // Class.newInstance needs an accessible no-argument constructor; a class that does not
            // implement IProtocolAdapter fails at the cast.
            return (IProtocolAdapter)Class.forName(cname).newInstance();
        }
        catch (ClassNotFoundException e) {
            String protocol = svc.getType() + ":" + svc.getProtocol();
            throw new LocalizedException("sdk.UnknownProtocol", protocol);
        }
        catch (Exception e) {
            String protocol = svc.getType() + ":" + svc.getProtocol();
            String trace = ExceptionUtil.getStackTrace(e);
            throw new LocalizedException("sdk.ErrorLoadingProtocolAdapter", protocol, trace);
        }
    }
}
