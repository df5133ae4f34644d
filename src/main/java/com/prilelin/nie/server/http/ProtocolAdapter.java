/*
 * Accepts TCP connections on the configured port and serves each one on its own daemon thread.
 * Each connection carries HTTP requests one after another, and each request body goes as an NWP
 * message through an HTTPConnection to the MessageDispatcher. initialize must run before enable,
 * because it creates the dispatcher and the server socket that run and serve use. The whole reply
 * is buffered so the response can state its Content-Length.
 */
package com.prilelin.nie.server.http;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.config.impl.ConfigDB;
import com.prilelin.net.HTTPConnection;
import com.prilelin.net.MessageDispatcher;
import com.prilelin.nie.server.IProtocolAdapter;
import com.prilelin.nie.server.Server;
import com.prilelin.nie.server.nwp.ServiceStub;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.net.ServerSocketFactory;

/**
 * The HTTP protocol adapter, loaded by Server for the Protocols/HTTP node: each POST body on the
 * node's Port is one NWP message, as the sdk's nie:http proxies send it through
 * HTTPClientConnection; it goes through an HTTPConnection to the MessageDispatcher and the reply is
 * the response body.
 */
public class ProtocolAdapter extends Thread implements IProtocolAdapter {

	private final String node;
	private final ServerSocketFactory factory;
	private MessageDispatcher dispatcher;
	private ServerSocket ssocket;

	public ProtocolAdapter() {
		this("HTTP", ServerSocketFactory.getDefault());
	}

	/** The adapter of the Protocols node named node, listening on a socket from factory. */
	protected ProtocolAdapter(String node, ServerSocketFactory factory) {
		this.node = node;
		this.factory = factory;
	}

	public void initialize(Server server, ConfigDB config) throws LocalizedException {
		// For the default node the key is "Protocols/HTTP/Port".
		int port = config.getValueAsInteger("Protocols/" + node + "/Port");
		dispatcher = new MessageDispatcher(new ServiceStub(server), new HashMap());
		try {
			ssocket = factory.createServerSocket(port);
		}
		catch (IOException e) {
			// String.valueOf turns a null message into "null", so startsWith cannot fail on it;
			// any other bind failure becomes an unexpected error carrying the stack trace.
			if (String.valueOf(e.getMessage()).startsWith("Address already in use"))
				throw new LocalizedException("nwp.PortAlreadyInUse", String.valueOf(port));
			throw new LocalizedException("UnexpectedException", ExceptionUtil.getStackTrace(e));
		}
	}

	public void enable() throws LocalizedException {
		System.out.println("Enabling " + node.toLowerCase() + ", port: " + ssocket.getLocalPort());
		// As a daemon, the accept loop does not keep the JVM alive.
		setDaemon(true);
		start();
	}

	public void run() {
		while (true) {
			try {
				final Socket socket = ssocket.accept();
				Thread th = new Thread() {
					public void run() {
						serve(socket);
					}
				};
				th.setDaemon(true);
				th.start();
			}
			catch (IOException e) {
				// Closing the server socket makes accept throw, which ends the loop; any other
				// accept failure is printed and accepting goes on.
				if (ssocket.isClosed())
					return;
				e.printStackTrace();
			}
		}
	}

	/** Answers the requests of one kept-alive HTTP connection. */
	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			// The request line's method and path are never checked; end of stream or an empty line
			// ends the connection.
			for (String line = readLine(in); line != null && line.length() > 0; line = readLine(in)) {
				int length = 0;
				for (String h = readLine(in); h != null && h.length() > 0; h = readLine(in)) {
					// Header names match case-insensitively, and substring(15) skips
					// "content-length:"; without that header the body length stays 0.
					if (h.toLowerCase().startsWith("content-length:"))
						length = Integer.parseInt(h.substring(15).trim());
				}
				byte[] body = in.readNBytes(length);
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				HTTPConnection hc = new HTTPConnection(new ByteArrayInputStream(body), reply,
						socket.getInetAddress().getHostAddress());
				dispatcher.dispatch(hc);
				hc.doneWriting();
				// The head is built only after dispatch and doneWriting, so Content-Length counts
				// the full buffered reply.
				String head = "HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\nContent-Length: "
						+ reply.size() + "\r\n\r\n";
				out.write(head.getBytes(StandardCharsets.US_ASCII));
				reply.writeTo(out);
				out.flush();
			}
		}
		catch (IOException e) {
		}
		finally {
			try {
				socket.close();
			}
			catch (IOException e) {
			}
		}
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Each byte becomes one char and '\r' is dropped, so "ab\r\n" and "ab\n" both give "ab";
		// null comes back only when the stream ends before any byte.
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c == -1)
				return sb.length() == 0 ? null : sb.toString();
			if (c != '\r')
				sb.append((char) c);
		}
		return sb.toString();
	}
}
