package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;

import java.io.IOException;
import java.net.InetAddress;

/**
 * The base class of the ConnectionProxy objects used by the NIMBLE client API Stub classes.
 */
public abstract class AbstractConnectionProxy
{
  protected static final NetConnectionPool _pool = AbstractServiceProxy._pool;

  protected final String _server;
  protected final int _port;
  protected final long _cnid;
  protected final SequenceGenerator _seqGen;

  public AbstractConnectionProxy(String server, int port, long cnid)
  {
    _server = server;
    _port = port;
    _cnid = cnid;

    try
    {
      _seqGen = new SequenceGenerator();
    } catch (Exception e)
    {
      throw new IllegalStateException(e.getMessage());
    }
  }

  protected INetConnection _createNetConnection(String server, int port) throws IOException
  {
    return new SocketConnection(server, port);
  }

  /**
   * Retrieves an existing INetConnection for communication with the service. If no such connection is available for the specified server and port, a new
   * connection is created.
   * 
   * @param server
   *          the server name
   * @param port
   *          the port
   * @return the connection
   * @throws IOException
   */
  protected INetConnection _getNetConnection(String server, int port) throws IOException
  {
    INetConnection nc;

    if (server.equalsIgnoreCase("localhost") || server.equals("127.0.0.1"))
      server = InetAddress.getLocalHost().getHostAddress();

    nc = _pool.get(server, port);
    if (nc == null)
      nc = _createNetConnection(server, port);

    return nc;
  }

  /**
   * Sets the session key. Called by AbstractServiceProxy.connect.
   * 
   * @param sessionKey
   *          the new session key for this session
   */
  public void _setSessionKey(long sessionKey)
  {
    _seqGen.setSeed(sessionKey);
  }

  public void close() throws LocalizedException
  {
    INetConnection nc = null;

    try
    {
      nc = _getNetConnection(_server, _port);

      // send close()
      OutputStreamEx out = nc.getOutputStream();
      out.writeByte(MessageDispatcher.MSG_TYPE_DISCONNECT);
      out.writeLong(_cnid);
      nc.doneWriting();

      // retrieve result, throwing the service's exception on failure
      InputStreamEx in = nc.getInputStream();
      if (in.readByte() == MessageDispatcher.MSG_RESULT_FAIL)
        throw in.readException();
    } catch (IOException e)
    {
      try
      {
        if (nc != null)
          nc.close();
      } catch (IOException ex)
      {
      }
      nc = null;
      throw new LocalizedException(
          "net.TransmissionError", _server, String.valueOf(_port), e.getMessage());
    } finally
    {
      try
      {
        if (nc != null)
        {
          nc.doneReading();
          _pool.put(nc);
        }
      } catch (IOException ex)
      {
      }
    }
  }

}
