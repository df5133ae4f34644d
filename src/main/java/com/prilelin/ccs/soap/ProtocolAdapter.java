package com.prilelin.ccs.soap;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.ThreadPool;
import com.obvivio.config.IConfigDB;
import com.obvivio.server.util.Util;
import com.obvivio.webserver.HttpHandler;
import com.obvivio.webserver.HttpServer;
import com.obvivio.webserver.IHandlerFactory;
import com.obvivio.webserver.NimbleServletContext;
import com.prilelin.ccs.Server;
import com.prilelin.common.NISSOAPHttpServer;

import java.net.ServerSocket;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;

import org.apache.axis.EngineConfiguration;
import org.apache.axis.configuration.FileProvider;

/**
 * SOAP support for Cache Server.
 */
public final class ProtocolAdapter implements IHandlerFactory {

  /** Server adapted by this class. */
  private static Server             server;
  /** Config Database. */
  private static IConfigDB          config;
  /** WebServer used for this Protocol. */
  private static HttpServer         webServer;
  /** ServletContext used for this Protocol. */
  private static ServletContext     context;
  /** ServletConfig used for this Protocol. */
  private static ServletConfig      servletConfig;

  

  /**
   * initialize method.
   * @param svr parent server.
   * @param db config database.
   * @exception LocalizedException Based error.
   */
  public void initialize(Server svr, IConfigDB db) throws LocalizedException {
    // Sets class-wide static state, so every instance and a later call all see the most recent
    // values.
    try {      
      // Set the static variables for this class.
      server = svr;
      config = db;
      // The context must exist before the Axis engine configuration can be stored on it.
      context = new NimbleServletContext();

      String configDir = Util.getConfigPath();
      // Same file name that CCAxisServlet returns for its Axis server config parameter.
      String filename = configDir + "/cachesrvr.wsdd";

      // Store the servlet config
      servletConfig = new CCServletConfig();

      // Get the EngineConfiguration for Axis
      EngineConfiguration econfig = new FileProvider(filename);
      // The Axis engine configuration is published to the servlets through this context attribute.
      context.setAttribute("EngineConfiguration",econfig);      
    } catch (Exception e) {
      // Any failure is reported as a protocol error carrying the original exception text.
      throw new LocalizedException("nie.system.ProtocolError", 
                                   ExceptionUtil.encapsulatedExceptionString(e));
    }
  }




  /**
   * Enables the server to accept calls on this protocol handler
   */
  public void enable() throws LocalizedException {
    System.out.println("SOAP Enabled");
    try {
      // Needs config from initialize; if initialize has not run, the resulting failure is caught
      // below and reported as a protocol error.
      webServer = new NISSOAPHttpServer("CachingService", config, config.getChildNode("Protocols/SOAP"), this);
      webServer.initialize();
      webServer.startUp();
    } catch (final Exception e) {
      String code = "nie.system.ProtocolError";
      throw new LocalizedException(code, ExceptionUtil.encapsulatedExceptionString(e));
    }
  }




  /** @return Returns the config. */
  public static IConfigDB getConfig() { return config; }

  /** @return Returns the server. */
  public static Server getServer() { return server; }

  /** @return Returns the servlet context. */
  public static ServletContext getServletContext() { return context; }

  /** @return Returns the servlet config. */
  public static ServletConfig getServletConfig() { return servletConfig; }




  /**
   * Create the HttpHandler for the protocol
   * @param serverSocket The socket on which to listen
   * @param servletClassName
   * @param tp Thread pool to be used for incoming requests.
   * @param nishttp Server running this protocol.
   * @param isHttps Indicator if this is HTTPS
   * @param port The port the server listens on
   * @return A HttpHandler for listening for incoming requests and thread pooling
   */
  public HttpHandler createHttpHandler(ServerSocket serverSocket,
                                       String servletClassName,
                                       ThreadPool tp,
                                       HttpServer nishttp,
                                       boolean isHttps, int port) {
    // Every listener gets a SOAPHttpHandler, which creates a SOAPRunnable per connection.
    return new SOAPHttpHandler(serverSocket, servletClassName, tp, nishttp, isHttps, port);
  }




  /**
   * Return the name of the servlet to be initialized by the servlet config
   * @return the name of the servlet
   */
  public String getConfigServletClassName() {
    // The servlet class name is taken from the class itself, so it stays in step with
    // CCServletConfig.getServletName.
    return CCAxisServlet.class.getName();
  }



}
