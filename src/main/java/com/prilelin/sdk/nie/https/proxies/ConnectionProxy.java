package com.prilelin.sdk.nie.https.proxies;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.net.HTTPClientConnection;
import com.prilelin.net.INetConnection;

/**
 * Proxy of a {@link com.prilelin.nie.server.Connection} server connection
 * using the HTTPS protocol.
 *
 */
final public class ConnectionProxy extends com.prilelin.sdk.nie.http.proxies.ConnectionProxy
{
	/**
	 * Opens a new {@link HTTPClientConnection} tunneled with secure sockets.
	 */
	protected INetConnection _createNetConnection(String _server, int _port)
	throws java.io.IOException {
		// The true flag turns on secure sockets. Apart from this method, the connection proxy is
		// inherited unchanged from the HTTP one.
		return new HTTPClientConnection(_server, _port, true);
	}
	
	/**
	 * Constructor
	 *
	 * @param server       Name of server.
	 * @param port         Port number.
	 * @param cnid         Connection ID.
	 */
	public ConnectionProxy(String server, int port, long cnid)
	{
		// All state is kept by the HTTP connection proxy. This constructor only forwards server,
		// port and connection id.
		super(server, port, cnid);
	}
}
