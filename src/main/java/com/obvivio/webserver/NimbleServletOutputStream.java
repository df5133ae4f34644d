/*
 * Collects a response's status line and headers, then writes them and the body through one buffer
 * onto the connection's stream. Callers set the status, version, type, length and headers, call
 * writeHeaders, and then write the body. Nothing reaches the socket until the buffer fills or
 * flush or close runs.
 */
package com.obvivio.webserver;

import com.obvivio.common.net.NetUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.ServletOutputStream;

/**
 * Response stream of a connection. The response sets status, content type, length and headers;
 * writeHeaders sends them as the status line and header block, and the body follows. Output is
 * buffered until flush or close.
 */
public class NimbleServletOutputStream extends ServletOutputStream
{
	private OutputStream m_out;
	/**
	 * These defaults give "HTTP/1.0 200" until the request's version and a status are set.
	 */
	private String m_httpVersion = "HTTP/1.0";
	private int m_status = 200;
	private String m_contentType;
	/**
	 * -1 means the length is unknown, and writeHeaders then sends no Content-Length.
	 */
	private int m_contentLength = -1;
	private boolean m_close;
	/**
	 * Names compare case-insensitively, so setting "x-a" after "X-A" replaces the value. Each
	 * header is sent once, in sorted order.
	 */
	private Map<String, String> m_headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public NimbleServletOutputStream(DataOutputStream out)
	{
		m_out = new BufferedOutputStream(out);
	}

	public void setHttpVersion(String v)
	{
		m_httpVersion = v;
	}

	public void setCloseConenction(boolean close)
	{
		m_close = close;
	}

	public void setStatus(int status)
	{
		m_status = status;
	}

	public void setHeader(String name, String value)
	{
		m_headers.put(name, value);
	}

	public boolean containsHeader(String name)
	{
		return m_headers.containsKey(name);
	}

	public void setContentType(String type)
	{
		m_contentType = type;
	}

	public String getContentType()
	{
		return m_contentType;
	}

	public void setContentLength(int length)
	{
		m_contentLength = length;
	}

	public void writeHeaders(boolean sendCookie) throws IOException
	{
		StringBuilder h = new StringBuilder();
		// Example: HTTP/1.1 with status 404 gives "HTTP/1.1 404 Not Found". An unlisted status
		// such as 302 gets an empty reason text.
		h.append(m_httpVersion).append(' ').append(m_status).append(' ').append(reason(m_status)).append("\r\n");
		if (m_contentType != null)
			h.append("Content-Type: ").append(m_contentType).append("\r\n");
		if (m_contentLength >= 0)
			h.append("Content-Length: ").append(m_contentLength).append("\r\n");
		for (Map.Entry<String, String> e : m_headers.entrySet())
			h.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
		// The cookie carries this machine's host name, and path=/ makes it apply to the whole
		// site.
		if (sendCookie)
			h.append("Set-Cookie: host=").append(NetUtils.getLocalHostName()).append("; path=/\r\n");
		if (m_close)
			h.append("Connection: close\r\n");
		// The blank line ends the header block, so anything written after it is body.
		writeBytes(h.append("\r\n").toString());
	}

	private static String reason(int status)
	{
		switch (status) {
		case 200: return "OK";
		case 204: return "No Content";
		case 400: return "Bad Request";
		case 401: return "Unauthorized";
		case 404: return "Not Found";
		case 500: return "Internal Server Error";
		default: return "";
		}
	}

	public void writeBytes(String s) throws IOException
	{
		// The text is encoded as ISO-8859-1, so characters outside that set become '?'.
		m_out.write(s.getBytes(StandardCharsets.ISO_8859_1));
	}

	public void writeResponse(byte[] block) throws IOException
	{
		m_out.write(block);
	}

	public void write(int b) throws IOException
	{
		m_out.write(b);
	}

	public void write(byte[] b, int off, int len) throws IOException
	{
		m_out.write(b, off, len);
	}

	public void flush() throws IOException
	{
		m_out.flush();
	}

	public void close() throws IOException
	{
		// Closing the buffer flushes it and also closes the connection's data stream.
		m_out.close();
	}
}
