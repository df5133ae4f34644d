package com.prilelin.ccs.soap;

import com.obvivio.webserver.NimbleServletConfig;

import javax.servlet.ServletContext;

/**
 * Provides the servlet configuration for ACS
 */
public class CCServletConfig extends NimbleServletConfig {


  
  /** Returns the name of the servlet */
  public String getServletName() {
    // Matches CCAxisServlet's class name; CCAxisServlet reports this as its own servlet name.
    return "com.prilelin.ccs.soap.CCAxisServlet";
  }

  
  
  
  /** Returns the servlet context for the servlet */
  public ServletContext getServletContext() {
    // Shared static context, null until ProtocolAdapter.initialize has run.
    return ProtocolAdapter.getServletContext();
  }



}
