package com.prilelin.net;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.security.ISecurityToken;

import java.io.IOException;

/**
 * The base class of the ServiceStub objects representing the NIMBLE server API-stub classes.
 */
public abstract class AbstractServiceStub
{
  /**
   * Processes an incoming connection to the service.
   * 
   * @param nc
   *          the NetConnection to the client
   */
  public abstract void _dispatch(INetConnection nc) throws IOException;

  /**
   * Creates a new ConnectionStub.
   * 
   * @param token
   *          a security token representing the credentials used to authenticate the connection
   * @return the newly minted ConnectionStub object
   * 
   * @exception LocalizedException
   */
  public abstract AbstractConnectionStub _createCnStub(ISecurityToken token)
      throws LocalizedException;
}
