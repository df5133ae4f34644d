package com.prilelin.ccs.soap;

import com.obvivio.common.util.ThreadPool;
import com.obvivio.webserver.HttpHandler;
import com.obvivio.webserver.HttpServer;
import com.obvivio.webserver.NISHTTPRunnable;

import java.net.ServerSocket;
import java.net.Socket;

/**
 * Axis &lt;=&gt; CCS Server connection which handles SOAP calls
 * for the Caching Server.
 */
public final class SOAPHttpHandler extends HttpHandler {
  /** Indicator if we are firing up HTTPS */
  private boolean m_isHttps;

  /** Port this is listening on */
  private int m_port;




  /**
   * Constructor.
   * @param serverSocket Socket which we are listening on.
   * @param servletClassName
   * @param tp Thread pool to be used for incoming requests.
   * @param nishttp Server running this protocol.  If showstopper
   *   errors need to be reported, they should be reported here.
   * @param isHttps Indicator if this is HTTPS
   * @param port The port the server listens on
   */
  public SOAPHttpHandler(ServerSocket serverSocket,
                         String servletClassName,
                         ThreadPool tp,
                         HttpServer nishttp,
                         boolean isHttps, int port) {
    // HTTPS flag and port are also kept here because the base class is not relied on to return
    // them, and each runnable needs them.
    super(serverSocket, servletClassName, tp, nishttp, isHttps, port);
    m_isHttps = isHttps;
    m_port = port;
  }




  /**
   * Create a runnable out of an incoming connection.  This runnable will
   * be enqueued into a thread pool and executed upon completion of the
   * incoming connection.
   * @param s An incoming connection.
   * @param servletClassName
   * @return A new runnable encapsulating an incoming request.
   * @exception Exception Based error.
   */
  public NISHTTPRunnable createNISHTTPRunnable(final Socket s, 
                                               final String servletClassName) 
  throws Exception{
    // One runnable per accepted connection; the server comes from ProtocolAdapter's static field
    // and is null until initialize has run.
    return new SOAPRunnable(s, 
                            servletClassName,
                            ProtocolAdapter.getServer(),
                            m_isHttps, m_port);
  }




}
