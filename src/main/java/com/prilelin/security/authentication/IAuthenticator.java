package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;

public interface IAuthenticator {

    // Is the sequence done?
    public boolean isDone();
    
    // Get the session key negotiated during authentication.
    public long getSessionKey()
    throws LocalizedException;
    
    public byte[] acceptRound(byte[] in)
    throws LocalizedException;
    
    /**
	 * 	Retrieve the security token as a result of authentication.  
	 * This method can only be called AFTER authentication is complete.
	 * 
	 * @return ISecurityToken object
	 * @throws LocalizedException  Authentication not complete or failed
	 */
	public ISecurityToken getToken()
	throws LocalizedException;
    
}
