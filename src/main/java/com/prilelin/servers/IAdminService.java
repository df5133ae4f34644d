/*
 * Contract for a service that hands out an IAuthAdminService scoped to a caller's security token.
 */
package com.prilelin.servers;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;

/**
 * Interface for admin interfaces. 
 */
public interface IAdminService
{
  public IAuthAdminService createAuthAdminService(ISecurityToken token) throws LocalizedException;    
}
