package com.obvivio.webserver;

import com.obvivio.logging.Log;

import java.io.IOException;
import java.net.Socket;

/**
 * One accepted connection: reads one request from the socket, lets service() answer it and closes
 * the connection, which the response announces. A request that fails before its response is
 * committed is answered by a 400 failure response.
 */
public abstract class NISHTTPRunnable implements Runnable
{
	private Socket m_socket;
	private boolean m_isHttps;
	private int m_port;

	protected NISHTTPRunnable(Socket socket, boolean isHttps, int port)
	{
		m_socket = socket;
		m_isHttps = isHttps;
		m_port = port;
	}

	protected abstract void service(HttpRequestImpl request, HttpResponseImpl response) throws Exception;

	public void run()
	{
		HttpResponseImpl response = null;
		try {
			response = new HttpResponseImpl(m_socket);
			HttpRequestImpl request = new HttpRequestImpl(m_socket, m_isHttps, m_port);
			response.setHttpVersion(request.getHttpVersion());
			response.setCloseConnection(true);
			service(request, response);
		}
		catch (Throwable e) {
			Log.errorMessage("HTTP request failed: " + e);
			try {
				if (response != null && !response.isCommitted())
					response.writeFailure(e);
			}
			catch (IOException e2) {
			}
		}
		finally {
			try {
				if (response != null)
					response.close();
				m_socket.close();
			}
			catch (IOException e) {
			}
		}
	}
}
