package com.prilelin.ccs.soap;

import com.obvivio.webserver.AxisSOAPRunnable;
import com.prilelin.ccs.Server;

import java.net.Socket;

import org.apache.axis.transport.http.AxisServlet;

/**
 * Facilitates argument passing for SOAP runnables from SOAP http handler,
 * to allow CCAxisServlet construct using CCS variables.
 *
 * <p>This class provides a facilitator for the
 * {@link org.apache.axis.transport.http.AxisServlet .doPost()} interface</p>
 */
public class SOAPRunnable extends AxisSOAPRunnable {

  /** Constructor
   *  @param socket  Connecting socket
   *  @param servletClassName Class name of the servlet that will
   *    be used via reflection.
   *  @param server The server threading this request.
   *  @param isHttps Indicator if this runnable is for HTTPS.
   *  @param port The port this is listening on.
   *  @exception Exception Based error
   */
  SOAPRunnable(final Socket socket,
               final String servletClassName,
               Server server, boolean isHttps, int port)
  throws Exception {
    super(socket, servletClassName, isHttps, port);
  }




  /**
   * Invoke the calling of the servlet and return the results
   * @return The new servlet that will service the request
   *         which has not been initialized
   * @throws Exception Based error
   */
  public Object callConstructor()
  throws Exception {
    // A new, uninitialized CCAxisServlet serves each request; its config and context come from
    // ProtocolAdapter's static fields.
    return new CCAxisServlet();
  }

}
