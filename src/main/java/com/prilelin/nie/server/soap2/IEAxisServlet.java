/*
 * Axis servlet that takes its config from ProtocolAdapter, reports a fixed SOAP action, and
 * answers only the server config file parameter.
 */
package com.prilelin.nie.server.soap2;

import com.obvivio.webserver.NimbleAxisServlet;

import javax.servlet.ServletConfig;

public class IEAxisServlet extends NimbleAxisServlet {
	public ServletConfig getServletConfig() {
		return ProtocolAdapter.getServletConfig();
	}
	public String getSoapAction() { return "AISSoapPort"; }
	public String getServletName() {
		return getServletConfig().getServletName();
	}
	public String getInitParameter(String name) {
		if (name.equalsIgnoreCase("axis.ServerConfigFile")) return "intsrvr.wsdd";
		else return null;
	}
}
