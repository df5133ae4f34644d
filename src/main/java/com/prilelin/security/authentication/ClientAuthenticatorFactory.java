/*
 * Holds one shared client-side factory, built at class load, that registers the client
 * authenticator classes under their method names and can return an authenticator already loaded
 * with the user's credentials.
 */
package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;

import java.util.Map;

public class ClientAuthenticatorFactory extends AuthenticatorFactory {

    
    static ClientAuthenticatorFactory factory = new ClientAuthenticatorFactory();

    public static AuthenticatorFactory getAuthenticatorFactory() {
	return factory;
    }

	/**
	 * The registered class must implement IClientAuthenticator; credentials are applied right
	 * after creation, before any round is run.
	 */
	public IAuthenticator newAuthenticator(String method, Map credentials) 
	throws LocalizedException
	{
		IClientAuthenticator auth = (IClientAuthenticator)newAuthenticator(method);
		auth.setCredentials(credentials);
		return auth;
	}
    
    ClientAuthenticatorFactory() {

	super();
	
	//  Register the common authentication types.
	    addAuthenticator("Encrypted Username & Password", "com.prilelin.security.authentication.SKUNPWClientAuth");
        addAuthenticator("AuthId", "com.prilelin.security.authentication.SKAuthIdClientAuth");
        addAuthenticator("Plain Text", "com.prilelin.security.authentication.PlaintextUNPWClientAuth");
        addAuthenticator("Plain AuthID", "com.prilelin.security.authentication.PlainAuthIdClientAuth");
        // This key ends with a space, so a lookup must include it to match.
        addAuthenticator("Public Key Username & Password ", "com.prilelin.security.authentication.PKUNPWClientAuth");
        addAuthenticator("Public Key AuthID", "com.prilelin.security.authentication.PKAuthIdClientAuth");
        
    }

}
