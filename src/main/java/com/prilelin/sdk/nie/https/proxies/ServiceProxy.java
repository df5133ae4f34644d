package com.prilelin.sdk.nie.https.proxies;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.net.HTTPClientConnection;
import com.prilelin.net.INetConnection;

/**
 * Proxy of a {@link com.prilelin.nie.server.Server} service
 * using the HTTPS protocol.
 *
 */
public final class ServiceProxy extends com.prilelin.sdk.nie.http.proxies.ServiceProxy
{
	/**
	 * Opens a new {@link HTTPClientConnection} tunneled with secure sockets.
	 */
	protected INetConnection _createNetConnection(String _server, int _port)
	throws java.io.IOException {
		// The true flag turns on secure sockets. Everything else about the service proxy is
		// inherited from the HTTP version.
		return new HTTPClientConnection(_server, _port, true);
	}
	
	/**
	 * Factory method to create a new {@link ConnectionProxy}.
	 *
	 * @param _server  Name of remote server.
	 * @param _port    Port number of remote server.
	 * @param _cnid    Connection ID.
	 */
	protected com.prilelin.sdk.nie.nwp.proxies.ConnectionProxy _createCnProxy(String _server, int _port, long _cnid) {
		// Build the HTTPS connection proxy from this package, keeping the same server, port and
		// connection id.
		return new ConnectionProxy(_server, _port, _cnid);
	}

	/**
	 * Constructor
	 *
	 * @param server       Name of server.
	 * @param port         Port number.
	 */
	public ServiceProxy(String server, int port)
	throws LocalizedException
	{
		super(server, port);
	}
}
