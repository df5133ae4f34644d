package com.obvivio.webserver;

import java.net.Socket;

import org.apache.axis.transport.http.AxisServlet;

/**
 * Answers a connection's request with a new Axis servlet: callConstructor() builds it, it is
 * initialized (the Axis engine is shared through the servlet context) and serves the request.
 */
public class AxisSOAPRunnable extends NISHTTPRunnable
{
	private String m_servletClassName;

	public AxisSOAPRunnable(Socket socket, String servletClassName, boolean isHttps, int port)
	{
		super(socket, isHttps, port);
		m_servletClassName = servletClassName;
	}

	/**
	 * Builds the servlet by its class name; subclasses construct theirs directly.
	 */
	public Object callConstructor() throws Exception
	{
		return Class.forName(m_servletClassName).getDeclaredConstructor().newInstance();
	}

	protected void service(HttpRequestImpl request, HttpResponseImpl response) throws Exception
	{
		AxisServlet servlet = (AxisServlet) callConstructor();
		servlet.init();
		servlet.service(request, response);
	}
}
