package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ServerSecurityLibrary;

/** 
 * factory for server-side authenticators; every authenticator it creates
 * is given the ServerSecurityLibrary
 */
public class ServerAuthenticatorFactory extends AuthenticatorFactory {

	ServerSecurityLibrary m_auth = null;
	
	// singleton factory; set by initialize()
	static ServerAuthenticatorFactory factory = null;
	
	public static AuthenticatorFactory getAuthenticatorFactory() {
		return factory;
	}
	
	// an Authenticator initialized with an AuthorizationServer calls setAuthorizationServer
	public IAuthenticator newAuthenticator(String method) 
												throws LocalizedException {

		IServerAuthenticator auth =
				(IServerAuthenticator) super.newAuthenticator(method);
		auth.setAuthorizationServer(m_auth);
		return auth;
	}
	   
	public static void initialize(ServerSecurityLibrary auth) throws LocalizedException {

		// the factory gets initialized with the auth in initialize()
		factory = new ServerAuthenticatorFactory(auth);		
		
	}	
	   
	ServerAuthenticatorFactory(ServerSecurityLibrary auth) throws LocalizedException {
		super();
		m_auth = auth;
		// set up default methods
		addAuthenticator( "Encrypted Username & Password",
			"com.prilelin.security.authentication.SKUNPWServerAuth");
		addAuthenticator( "AuthId",
			"com.prilelin.security.authentication.SKAuthIdServerAuth");
		addAuthenticator( "Plain Text",
			"com.prilelin.security.authentication.PlaintextUNPWServerAuth");
		addAuthenticator( "Plain AuthID",
			"com.prilelin.security.authentication.PlainAuthIdServerAuth");
		addAuthenticator( "Public Key Username & Password ",
			"com.prilelin.security.authentication.PKUNPWServerAuth");
		addAuthenticator( "Public Key AuthID",
			"com.prilelin.security.authentication.PKAuthIdServerAuth");
	}
	
	
}
