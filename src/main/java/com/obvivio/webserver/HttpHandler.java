package com.obvivio.webserver;

import com.obvivio.common.util.ThreadPool;
import com.obvivio.logging.Log;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Semaphore;

/**
 * Accept loop of an HTTP server. Each accepted connection becomes the runnable that the subclass
 * creates, run on the server's thread pool; while the server's connection limit is reached, no
 * further connection is accepted.
 */
public abstract class HttpHandler implements Runnable
{
	private ServerSocket m_serverSocket;
	private String m_servletClassName;
	private ThreadPool m_threadPool;
	private Semaphore m_connections;

	public HttpHandler(ServerSocket serverSocket, String servletClassName, ThreadPool tp, HttpServer nishttp,
			boolean isHttps, int port)
	{
		m_serverSocket = serverSocket;
		m_servletClassName = servletClassName;
		m_threadPool = tp;
		m_connections = new Semaphore(nishttp.getConfigMaxConnections());
	}

	/**
	 * Called for each connection accepted.
	 */
	public abstract NISHTTPRunnable createNISHTTPRunnable(Socket s, String servletClassName) throws Exception;

	public void run()
	{
		while (!m_serverSocket.isClosed()) {
			m_connections.acquireUninterruptibly();
			Socket s = null;
			try {
				s = m_serverSocket.accept();
				final NISHTTPRunnable job = createNISHTTPRunnable(s, m_servletClassName);
				m_threadPool.runJob(new Runnable() {
					public void run()
					{
						try {
							job.run();
						}
						finally {
							m_connections.release();
						}
					}
				});
			}
			catch (Exception e) {
				m_connections.release();
				Log.errorMessage("HTTP connection on port " + m_serverSocket.getLocalPort() + " failed: " + e);
				try {
					if (s != null)
						s.close();
				}
				catch (IOException e2) {
				}
			}
		}
	}
}
