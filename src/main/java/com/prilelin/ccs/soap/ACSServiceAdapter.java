package com.prilelin.ccs.soap;

import com.prilelin.admin.ServiceAdapter;
import com.prilelin.ccs.Server;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;

import java.util.List;

/**
 * Bridge between CCS runtime and administration console, allowing console
 * to request various operations from CCS process.
 */
public class ACSServiceAdapter implements ServiceAdapter {

  /** {@inheritDoc} */
  public void abort() { Server.getServer().shutdown(); }

  /** {@inheritDoc} */
  public String getUniqueId() { return Server.getUniqueId(); }

  /** {@inheritDoc} */
  public String getServerName() { return "ACS"; }




  /** {@inheritDoc} */
  public void invalidate(ObjectName[] mdids, ISecurityToken token) {
    // The compiler schema cache is invalidated first; the list it returns decides what is
    // invalidated in the metadata.
    Server server = Server.getServer();
    RepositoryContext context = new RepositoryContext(token, true);

    List list = server.invalidateCompilerSchemaCache(context.getDomain(), mdids);
    server.getMetadata().invalidate(list, context);
  }

}
