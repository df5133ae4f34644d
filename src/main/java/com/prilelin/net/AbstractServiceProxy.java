package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.prilelin.security.authentication.ClientAuthenticatorFactory;
import com.prilelin.security.authentication.IClientAuthenticator;
import com.prilelin.security.random.SecurePseudoRandom;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The base class of the ServiceProxy objects representing the NIMBLE client API-proxy classes.
 */
public abstract class AbstractServiceProxy
{
  protected static final NetConnectionPool _pool = new NetConnectionPool();

  protected final String _server;
  protected final int _port;

  public AbstractServiceProxy(String server, int port)
  {
    _server = server;
    _port = port;
  }

  /**
   * Connects to the service using a simple Username & Password authentication scheme.
   * 
   * @param domain
   *          the domain to login to
   * @param username
   *          the domain's username
   * @param password
   *          the domain's password
   * @return a ConnectionProxy object which represents the client/service connection
   */
  public AbstractConnectionProxy connect(String domain, String username, String password)
      throws LocalizedException
  {
    Map credentials = new HashMap();
    credentials.put("domain", domain);
    credentials.put("username", username);
    credentials.put("password", password);

    return connect(
        "Encrypted Username & Password",
        credentials);
  }

  /**
   * Connects to the service using a user-defined authentication scheme.
   * 
   * @param method
   *          the authentication method's name
   * @param credentials
   *          a Map holding credentials
   * @return a ConnectionProxy object which represents the client/service connection
   */
  public AbstractConnectionProxy connect(String method, Map credentials) throws LocalizedException
  {
    INetConnection nc = null;
    try
    {
      nc = _getNetConnection(_server, _port);

      // perform authentication
      long[] authResults = _authenticate(nc, method, credentials);

      // send Service::connect()
      OutputStreamEx out = nc.getOutputStream();
      out.writeByte(MessageDispatcher.MSG_TYPE_CONNECT);
      out.writeLong(authResults[0]); // sessionID
      out.writeLong(authResults[1]); // entropy
      nc.doneWriting();

      // retrieve result, throwing the service's exception on failure
      InputStreamEx in = nc.getInputStream();
      if (in.readByte() == MessageDispatcher.MSG_RESULT_FAIL)
        throw in.readException();

      long cnid = in.readLong();
      AbstractConnectionProxy cn = _createCnProxy(_server, _port, cnid);
      cn._setSessionKey(authResults[2]);
      return cn;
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
          "net.TransmissionError", _server, String.valueOf(_port), ExceptionUtil
              .encapsulatedExceptionString(e));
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

  private static long[] _authenticate(INetConnection nc, String method, Map credentials)
      throws IOException, LocalizedException
  {
    // create the IClientAuthenticator object
    IClientAuthenticator authenticator = (IClientAuthenticator) ClientAuthenticatorFactory
        .getAuthenticatorFactory()
        .newAuthenticator(method);
    if (authenticator == null)
      throw new LocalizedException("security.UnknownAuthenticationMethod");

    // get the entropy object
    Random random;
    try
    {
      random = SecurePseudoRandom.getInstance("SHA1");
    } catch (Exception e)
    {
      throw new LocalizedException("UnexpectedException", ExceptionUtil
          .getStackTrace(e));
    }

    // perform authentication dialogue
    authenticator.setCredentials(credentials);
    byte[] inBuffer = null;
    byte[] outBuffer = null;
    int roundCount = 0;
    long sessionID = -1;
    do
    {
      outBuffer = authenticator.acceptRound(inBuffer);

      if (roundCount == 1)
        random.setSeed(authenticator.getSessionKey());

      // send buffer to service
      if (outBuffer != null)
      {
        OutputStreamEx out = nc.getOutputStream();
        if (roundCount == 0)
        {
          out.writeByte(MessageDispatcher.MSG_TYPE_DISPATCH_AUTHENTICATION);
          out.writeByte(0);
          out.writeString(method);
        } else
        {
          out.writeByte(MessageDispatcher.MSG_TYPE_DISPATCH_AUTHENTICATION);
          out.writeByte(1);
          out.writeLong(sessionID);
          out.writeLong(random.nextLong());
        }
        out.writeInt(outBuffer.length);
        out.write(outBuffer);
        nc.doneWriting();
      }

      // retrieve buffer from service
      if (!authenticator.isDone())
      {
        InputStreamEx in = nc.getInputStream();
        if (roundCount == 0)
          sessionID = in.readLong();

        int inLength = in.readInt();
        if (inLength < 0)
          throw new IOException("Invalid buffer length: " + inLength);
        inBuffer = _readBytes(in, inLength);

        nc.doneReading();
      }

      ++roundCount;
    } while (!authenticator.isDone());

    long[] results = new long[3];
    results[0] = sessionID;
    results[1] = random.nextLong();
    results[2] = authenticator.getSessionKey();

    return results;
  }

  private static byte[] _readBytes(InputStreamEx in, int length) throws IOException
  {
    byte[] chunk = new byte[Math.min(length, 8192)];
    ByteArrayOutputStream buf = new ByteArrayOutputStream(chunk.length);
    int remaining = length;
    while (remaining > 0)
    {
      int n = Math.min(remaining, chunk.length);
      in.readFully(chunk, 0, n);
      buf.write(chunk, 0, n);
      remaining -= n;
    }
    return buf.toByteArray();
  }

  protected INetConnection _createNetConnection(String server, int port) throws IOException
  {
    return new SocketConnection(server, port);
  }

  protected abstract AbstractConnectionProxy _createCnProxy(String server, int port, long cnid);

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
    {
      nc = _createNetConnection(server, port);
    }

    return nc;
  }

  /**
   * Shuts down the static NetConnection pool.
   * 
   * @exception IOException
   */
  public static void destroy() throws IOException
  {
    _pool.destroy();
  }
}
