package com.prilelin.sdk.nie.http.proxies;

import com.prilelin.net.HTTPClientConnection;
import com.prilelin.net.INetConnection;

/**
 * Proxy of a {@link com.prilelin.nie.server.Connection} server connection
 * using the HTTP protocol.
 *
 * This class is currently subclassed by {@link com.prilelin.sdk.nie.https.proxies.ConnectionProxy}.
 */
public class ConnectionProxy extends com.prilelin.sdk.nie.nwp.proxies.ConnectionProxy
{
	/**
	 * Opens a new {@link HTTPClientConnection}.
	 */
	protected INetConnection _createNetConnection(String _server, int _port)
	throws java.io.IOException {
		// The false flag selects plain HTTP. The HTTPS subclass overrides this method to pass
		// true, and that flag is its only change here.
		return new HTTPClientConnection(_server, _port, false);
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
		// Server, port and connection id are all handled by the NWP base proxy. This class only
		// changes how the network connection is opened.
		super(server, port, cnid);
	}
}
