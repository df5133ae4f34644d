package com.obvivio.webserver;

import com.obvivio.logging.Log;

/**
 * Writes a received request header to the audit log; run on the server's thread pool.
 */
public class RequestLogger implements Runnable
{
	private String m_clientIP;
	private long m_id;
	private String m_header;

	public RequestLogger(String clientIP, long id, String header)
	{
		m_clientIP = clientIP;
		m_id = id;
		m_header = header;
	}

	public void run()
	{
		Log.auditMessage("HTTP request " + m_id + " from " + m_clientIP + ":\n" + m_header);
	}
}
