package com.prilelin.security.authentication;

import com.obvivio.common.localization.LocalizedException;

import java.util.Map;

public interface IClientAuthenticator 
	extends IAuthenticator
{
	/**
	 * 	Set the class (authentication method) specific set of credentials on
	 * the authenticator.  These credentials were sent by the user in the
	 * login attempt and contain authentication method specific information 
	 * such as a Windows NT domain, user name, password, etc.
	 * 
	 * @param credentials  The set of credentials sent by the user in the
	 *	login attempt.  Each key corresponds to a data element, and the
	 *  Object can be cast to its appropriate type to properly use the
	 *  credential.
	 * @throws LocalizedException
	 */
	public void setCredentials(Map credentials)
	throws LocalizedException;
	
	
}
