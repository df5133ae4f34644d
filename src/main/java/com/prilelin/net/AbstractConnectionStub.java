package com.prilelin.net;

import com.obvivio.common.localization.LocalizedException;

import java.io.IOException;

/**
 * The base class of the ConnectionStub objects used by the NIMBLE API Stub classes.
 */
public abstract class AbstractConnectionStub
{
  protected final SequenceGenerator _seqGen;

  public AbstractConnectionStub()
  {
    try
    {
      _seqGen = new SequenceGenerator();
    } catch (Exception e)
    {
      throw new IllegalStateException(e.getMessage());
    }
  }

  /**
   * Sets the session key.
   * 
   * @param sessionKey
   *          the new session key for this session
   */
  public void _setSessionKey(long sessionKey)
  {
    _seqGen.setSeed(sessionKey);
  }

  /**
   * Hook for associating this ConnectionStub object with the current thread. Does nothing by default.
   */
  public void associateThread()
  {
  }

  /**
   * Hook for removing the current ConnectionStub/thread association. Does nothing by default.
   */
  public void dissociateThread()
  {
  }

  /**
   * Processes an incoming connection to the service.
   * 
   * @param nc
   *          the NetConnection to the client
   */
  public abstract void _dispatch(INetConnection nc) throws IOException;

  /**
   * Closes the connection.
   */
  public abstract void close() throws LocalizedException;

}
