package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The client-side HTTPConnection INetConnection implementation.
 */
public final class HTTPClientConnection implements INetConnection
{

  private URL url;
  private HttpURLConnection hc;
  private InputStreamEx in;
  private OutputStreamEx out;

  /**
   * Constructs a new HTTPClientConnection object.
   * 
   * @param host
   *          The host name.
   * @param port
   *          The port number.
   * @param https
   *          Whether or not the connection should use HTTP-S.
   * @throws IOException
   *           If there is an I/O error.
   */
  public HTTPClientConnection(String host, int port, boolean https) throws IOException
  {
    url = new URL(https ? "https" : "http", host, port, "/");
    hc = null;
    prepForWrite();
  }

  /**
   * Returns the connection's host and port, the key that NetConnectionPool looks it up by.
   */
  public String getHostAddress()
  {
    return url.getHost() + ":" + url.getPort();
  }

  /**
   * Determines if the connection is open.
   * 
   * @return <code>true</code>.
   */
  public boolean isConnected()
  {
    return true;
  }

  /**
   * Informs the connection that the client is done reading from it.
   */
  public void doneReading() throws IOException
  {
    prepForWrite();
    in = null;
  }

  /**
   * Prepares the connection to be written to.
   * 
   * @throws IOException
   *           If there is an I/O error.
   */
  public void prepForWrite() throws IOException
  {
    hc = (HttpURLConnection) url.openConnection();
    hc.setRequestMethod("POST");
    hc.setRequestProperty("Content-Type", "application/octet-stream");
    hc.setDoOutput(true);
  }

  /**
   * Prepares the connection to be read from.
   * 
   * @throws IOException
   *           If there is an I/O error.
   */
  public void doneWriting() throws IOException
  {
    in = new InputStreamEx(hc.getInputStream());
    out = null;
  }

  /**
   * Gets the input stream.
   * 
   * @return The input stream.
   * @throws IOException
   *           If there is an I/O error.
   */
  public InputStreamEx getInputStream() throws IOException
  {
    if (in == null)
      throw new IllegalStateException();

    return in;
  }

  /**
   * Gets the output stream.
   * 
   * @return The output stream.
   * @throws IOException
   *           If there is an I/O error.
   */
  public OutputStreamEx getOutputStream() throws IOException
  {
    if (out == null)
      out = new OutputStreamEx(hc.getOutputStream());
    return out;
  }

  /**
   * Closes the connection.
   * 
   * @throws IOException
   *           If there is an I/O error.
   */
  public void close() throws IOException
  {
    if (hc != null)
      hc.disconnect();

    url = null;
    hc = null;
  }

}
