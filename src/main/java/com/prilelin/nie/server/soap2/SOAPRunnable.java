/*
 * Axis runnable for a single request; its callConstructor returns a new IEAxisServlet to handle
 * the SOAP call on its socket.
 */
package com.prilelin.nie.server.soap2;

import com.obvivio.webserver.AxisSOAPRunnable;
import com.prilelin.nie.server.Server;

import java.net.Socket;

public class SOAPRunnable extends AxisSOAPRunnable {

	SOAPRunnable(Socket socket, String servletClassName, Server server, boolean isHttps, int port)
	throws Exception
	{
		super(socket, servletClassName, isHttps,port);
	}
	
	public Object callConstructor() throws Exception
	{
		return new IEAxisServlet();
	}
}
