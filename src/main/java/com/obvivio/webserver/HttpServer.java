package com.obvivio.webserver;

import com.obvivio.common.util.ThreadPool;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Plain HTTP server. initialize() opens the listening socket on the configured port and the
 * worker pool of the configured size; startUp() starts the thread that accepts the connections
 * and passes them to the handler that the factory creates.
 */
public abstract class HttpServer
{
	/** Longest request header HttpRequestImpl accepts, in characters without CRs. */
	private static final int MAX_HTTP_HEADER_LENGTH = 16384;

	/** Worker pool of the server initialized last; it also runs the request loggers. */
	private static ThreadPool s_threadPool;

	private IHandlerFactory m_handlerFactory;
	private ServerSocket m_serverSocket;
	private int m_port;
	private ThreadPool m_threadPool;

	protected HttpServer(IHandlerFactory handlerFactory)
	{
		m_handlerFactory = handlerFactory;
	}

	public static ThreadPool getThreadPool()
	{
		return s_threadPool;
	}

	public static int getMaxHTTPHeaderLength()
	{
		return MAX_HTTP_HEADER_LENGTH;
	}

	protected abstract int getConfigHTTPPort();

	/** Most connections open at once; further clients wait in the listen backlog. */
	protected abstract int getConfigMaxConnections();

	protected abstract int getConfigThreadPoolSize();

	public void initialize() throws IOException
	{
		m_port = getConfigHTTPPort();
		m_serverSocket = new ServerSocket(m_port);
		m_threadPool = new ThreadPool(getConfigThreadPoolSize(), "HttpServer-" + m_port, 1, true);
		s_threadPool = m_threadPool;
	}

	public void startUp()
	{
		HttpHandler handler = m_handlerFactory.createHttpHandler(m_serverSocket,
				m_handlerFactory.getConfigServletClassName(), m_threadPool, this, false, m_port);
		// Not a daemon: the listener keeps the process alive.
		new Thread(handler, "HttpHandler-" + m_port).start();
	}
}
