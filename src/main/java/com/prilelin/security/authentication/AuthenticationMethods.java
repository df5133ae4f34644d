package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.ParamDefinition;
import com.prilelin.security.ServerSecurityLibrary;

/**
 * This class defines the methods that can be used to log in to the Nimble Security system.  
 * 
 */
public final class AuthenticationMethods {
    
    private static ServerSecurityLibrary m_auth = null;
    
    
    /**
     * Builds the set of authentication methods supported by Nimble.
     * @return A list of methods, meant for UI consumption.
     */
    public static String[] getAuthenticationMethods() {
        
        String [] methods = new String[1];
            methods[0] = "Encrypted Username & Password";
        
        return methods;
    }
    
    
    /**
     * Builds the set of connection parameters required to connect with a given authentication method.
     * @param method  Authentication method that we want to build params for.
     * @throws LocalizedException
     */
    public static ParamDefinition [] getConnectionParams(String method) 
    throws LocalizedException {
        
        ParamDefinition [] cnparams;
        String [] EMPTY = new String [] {};
        if (method.equals("Encrypted Username & Password")) {
            // build username & password
            cnparams = new ParamDefinition[3];
            cnparams[0] = new ParamDefinition("domain", ParamDefinition.Type.STRING, EMPTY, null,"Domain");
            cnparams[1] = new ParamDefinition("username", ParamDefinition.Type.STRING, EMPTY, null,"User Name");
            cnparams[2] = new ParamDefinition("password", ParamDefinition.Type.MASKED, EMPTY, null,"Password");
        } 
        else {
            // unknown authentication method
            String code = "security." + "UnknownAuthenticationMethod";
            throw new LocalizedException(code, method);
        }
        
        return cnparams;
    }
    
    /**
     * Perform the initial setup for the authentication methods.
     * @param auth
     * @throws LocalizedException
     */
    public static void initialize(ServerSecurityLibrary auth) throws LocalizedException
    {
        m_auth = auth;
    }

}
