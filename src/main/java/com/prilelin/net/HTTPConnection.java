package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The HTTPConnection INetConnection implementation.
 */
public final class HTTPConnection implements INetConnection
{

  private InputStreamEx in;
  private OutputStreamEx out;
  private String hostName = "";

  /**
   * Constructs a new HTTPConnection object.
   * 
   * @param in
   *          The input stream.
   * @param out
   *          The output stream.
   * @param hostName
   *          The host name from which the connection originated.
   * @throws IOException
   *           If there is an I/O error.
   */
  public HTTPConnection(InputStream in, OutputStream out, String hostName) throws IOException
  {
    BufferedInputStream iTemp = new BufferedInputStream(in);
    this.in = new InputStreamEx(iTemp);

    BufferedOutputStream oTemp = new BufferedOutputStream(out);
    this.out = new OutputStreamEx(oTemp);

    this.hostName = hostName;
  }

  /**
   * Returns the host name from which the connection originated.
   * 
   * @return the host name from which the connection originated.
   */
  public String getHostAddress()
  {
    return hostName;
  }

  /**
   * Determines if the connection is open.
   * 
   * @return <code>true</code>
   */
  public boolean isConnected()
  {
    return true;
  }

  /**
   * Informs the connection that the client is done reading from it. Does nothing.
   */
  public void doneReading() throws IOException
  {
  }

  /**
   * Flushes the output stream.
   * 
   * @throws IOException
   *           If there is an I/O error.
   */
  public void doneWriting() throws IOException
  {
    out.flush();
  }

  /**
   * Gets the input stream.
   * 
   * @return The input stream.
   * @throws IOException
   */
  public InputStreamEx getInputStream() throws IOException
  {
    return in;
  }

  /**
   * Gets the output stream.
   * 
   * @return The output stream.
   * @throws IOException
   */
  public OutputStreamEx getOutputStream() throws IOException
  {
    return out;
  }

  /**
   * Closes the connection.
   * 
   * @throws IOException
   */
  public void close() throws IOException
  {
    in = null;
    out = null;
  }
}
