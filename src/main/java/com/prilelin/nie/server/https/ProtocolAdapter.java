package com.prilelin.nie.server.https;

import javax.net.ssl.SSLServerSocketFactory;

/**
 * The HTTPS protocol adapter, loaded by Server for the Protocols/HTTPS node: the HTTP adapter over an
 * SSL server socket, for the sdk's nie:https proxies. The key and certificate come from the JVM's
 * default SSL settings (javax.net.ssl.keyStore and javax.net.ssl.keyStorePassword).
 */
public final class ProtocolAdapter extends com.prilelin.nie.server.http.ProtocolAdapter {

	public ProtocolAdapter() {
		super("HTTPS", SSLServerSocketFactory.getDefault());
	}
}
