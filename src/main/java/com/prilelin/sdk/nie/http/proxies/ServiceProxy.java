package com.prilelin.sdk.nie.http.proxies;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.net.AbstractConnectionProxy;
import com.prilelin.net.HTTPClientConnection;
import com.prilelin.net.INetConnection;

/**
 * Proxy of a {@link com.prilelin.nie.server.Server} service
 * using the HTTP protocol.
 *
 * This class is currently subclassed by {@link com.prilelin.sdk.nie.https.proxies.ServiceProxy}.
 */
public class ServiceProxy extends com.prilelin.sdk.nie.nwp.proxies.ServiceProxy
{
	/**
	 * Opens a new {@link HTTPClientConnection}.
	 */
	protected INetConnection _createNetConnection(String _server, int _port)
	throws java.io.IOException {
		// The false flag selects plain HTTP. The HTTPS service proxy overrides this method with
		// true, so both share every other part of the HTTP path.
		return new HTTPClientConnection(_server, _port, false);
	}
	
	/**
	 * Factory method to create a new {@link ConnectionProxy}.
	 *
	 * @param _server Name of remote server.
	 * @param _port   Port number of remote server.
	 * @param _cnid   Connection ID.
	 */
	protected AbstractConnectionProxy _createCnProxy(String _server, int _port, long _cnid) {
		// Connections handed out by this service are wrapped as HTTP connection proxies. Each one
		// keeps the same server, port and connection id.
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
