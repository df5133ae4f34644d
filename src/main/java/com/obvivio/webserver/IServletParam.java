package com.obvivio.webserver;

import javax.servlet.ServletConfig;

/**
 * Servlet configuration, SOAP action and Axis configuration file of a servlet, by its class name.
 */
public interface IServletParam
{
	public ServletConfig getServletConfig(String servletClassName);

	public String getSoapAction(String servletClassName);

	public String getAxisConfigFile(String servletClassName);
}
