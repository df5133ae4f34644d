package com.obvivio.webserver;

import com.obvivio.common.util.ThreadPool;

import java.net.ServerSocket;

/**
 * Supplies a protocol's connection handler and the servlet class that answers its requests.
 */
public interface IHandlerFactory
{
	public HttpHandler createHttpHandler(ServerSocket serverSocket, String servletClassName, ThreadPool tp,
			HttpServer nishttp, boolean isHttps, int port);

	public String getConfigServletClassName();
}
