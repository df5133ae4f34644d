/*
 * Wraps an admin service for one repository context: the constructor asks the service for an auth
 * admin service bound to the context's token, and the config, shutdown and close calls are
 * forwarded to it. With a null server no auth service is created, and the forwarding methods
 * assert that it exists, so they must not be called in that state.
 */
package com.prilelin.servers;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigNode;
import com.prilelin.nie.server.Terminator;
import com.prilelin.repository.RepositoryContext;

import java.util.Map;

/**
 * This class handles shutdown, config reading and closing through an
 * IAuthAdminService created for the connection's security token.
*/
public class Connection extends Terminator.AbstractDestroyable
{
  protected IAdminService service;
  protected IAuthAdminService authservice;
  protected RepositoryContext context;
  
  public Connection(IAdminService server, RepositoryContext context) throws LocalizedException
  {
    this.service = server;
    this.context = context;
    // The context's token is read only when server is non-null, so context must be non-null in
    // that case.
    if(server!=null)
      this.authservice = server.createAuthAdminService(context.getToken());
  }
  
  public void setConfigParams(Map map) throws LocalizedException
  {
    assert(authservice!=null);
    authservice.setConfigParams(map);
  }
  
  public IConfigNode getConfig() throws LocalizedException
  {
    assert(authservice!=null);
    return authservice.getConfigDB().root();
  }
  
  /**
   * The flag is accepted and ignored.
   */
  public void setLocal(boolean x) 
  {
  }
  
  public void shutdown() throws LocalizedException
  {
    assert(authservice!=null);
    authservice.shutdown();
  }
  
  
  public void close() throws LocalizedException
  {
    assert(authservice!=null);
    authservice.close();    
  }
}
