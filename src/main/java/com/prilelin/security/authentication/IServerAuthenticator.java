package com.prilelin.security.authentication;

import com.prilelin.security.ServerSecurityLibrary;

public interface IServerAuthenticator
	extends IAuthenticator
{	
    // Pass in a link to the server authorization administration
    public void setAuthorizationServer(ServerSecurityLibrary auth);
	
	
}
