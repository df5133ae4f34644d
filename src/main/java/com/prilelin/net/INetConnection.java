package com.prilelin.net;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;

import java.io.IOException;

/**
 * The INetConnection interface defines the contract for all network connections used by Nimble.
 */
public interface INetConnection
{
  /**
   * Returns the host's address.
   */
  public String getHostAddress();

  /**
   * Determines if the connection is open.
   */
  public boolean isConnected();

  /**
   * Informs the NetConnection that the client is done reading from it.
   */
  public void doneReading() throws IOException;

  /**
   * Flushes the NetConnection's output stream. Informs the NetConnection that the client is done writing to it.
   */
  public void doneWriting() throws IOException;

  /**
   * Returns the connection's input stream.
   */
  public InputStreamEx getInputStream() throws IOException;

  /**
   * Returns the connection's output stream.
   */
  public OutputStreamEx getOutputStream() throws IOException;

  /**
   * Closes the NetConnection.
   */
  public void close() throws IOException;

}
