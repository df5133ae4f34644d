package com.prilelin.ccs.soap;

import com.obvivio.webserver.NimbleAxisServlet;

import javax.servlet.ServletConfig;

/**
 * <code>CCAxisServlet</code> class is a placeholder for NimbleAxisServlet
 */
public class CCAxisServlet extends NimbleAxisServlet {



  /** Retrieve the servlet configuration */
  public ServletConfig getServletConfig() {
    // The config is the static one from ProtocolAdapter, so it is null until
    // ProtocolAdapter.initialize has run.
    return ProtocolAdapter.getServletConfig();
  }




  /**
   * Returns the soap action for this servlet.
   * @return The soap action for this servlet.
   */
  public String getSoapAction() {
    return "ACSSoapPort";
  }




  /** Returns the name of the servlet */
  public String getServletName() {
    return getServletConfig().getServletName();
  }




  /** Returns the value of the named initialization parameter */
  public String getInitParameter(String name) {
    // Only the Axis server config file parameter is answered, case-insensitively; it names the
    // same file ProtocolAdapter loads.
    if (name.equalsIgnoreCase("axis.ServerConfigFile")) {
      return "cachesrvr.wsdd";
    } else {
      return null;
    }
  }




}
