package com.prilelin.security.server.adapters;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.authentication.IFullName;
import com.prilelin.security.authorization.BasicSecurityToken;

/**
 * Interfaces on a Domain Adapter Cache
 *
 */
public interface IDomainAdapterCache
{
	/**
	 * Add the user password to the cache
	 */
	public void addPassword(IFullName fullName, String password);
	
	/**
	 * Retrieve the user password from the cache
	 */
	public String getPassword(IFullName fullName);

	/**
	 * Add the user secuity token to the cache
	 */
	public void addSecurityToken(IFullName fullName, BasicSecurityToken token);
	
	/**
	 * Get a BasicSecurityToken for a IFullName.
	 * If there is no cache or if the cache is too old (too long) then take a new one.
	 */
	public BasicSecurityToken getSecurityToken(IDomainAdapter da, IFullName fullName, String authId) throws LocalizedException;		
}
