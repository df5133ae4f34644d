/*
 * Decorates another IAuthAdminService: config reads and writes go straight to the base, and
 * shutdown first logs the requesting user name under a localized message key. close does nothing,
 * so closing this wrapper leaves the base service open.
 */
package com.prilelin.servers;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigDB;
import com.obvivio.logging.Log;
import com.prilelin.security.ISecurityToken;

import java.util.Map;

/**
 * Delegates IAuthAdminService methods to a base service, logging shutdown
 * requests with the requesting user name.
 */
public class DefaultAuthService implements IAuthAdminService
{
  String username;
  IAuthAdminService base;
  ISecurityToken token;
  
  public DefaultAuthService(String username, ISecurityToken token, IAuthAdminService base)
  {
    this.base=base;
    this.username=username;
    this.token=token;
  }
  
  public IConfigDB getConfigDB() throws LocalizedException
  {
    return base.getConfigDB();   
  }
  
  public void shutdown() throws LocalizedException
  {
    // Logged before delegating, so the entry is written even when the base shutdown throws.
    Log.info("nie.server.SystemShutdownInitiated",username);
    base.shutdown();
  }
  
  public void close()
  {
  }
  
  public void setConfigParams(Map map) throws LocalizedException
  {
    base.setConfigParams(map);
  }
  
  /**
   * Same as the constructor, but with the service given first here and last in the constructor.
   */
  public static IAuthAdminService getDefaultService(IAuthAdminService service, String username, ISecurityToken token) throws LocalizedException
  {
    return new DefaultAuthService(username,token,service);
  }

}
