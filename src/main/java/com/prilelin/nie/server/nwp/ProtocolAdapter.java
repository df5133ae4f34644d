package com.prilelin.nie.server.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigDB;
import com.prilelin.net.Dispatcher;
import com.prilelin.nie.server.IProtocolAdapter;
import com.prilelin.nie.server.Server;

/**
 * The NWP protocol adapter, loaded by Server for the Protocols/NWP node: a Dispatcher on the
 * node's Port hands the binary requests of the sdk's nie:nwp proxies to a ServiceStub.
 */
public final class ProtocolAdapter implements IProtocolAdapter {

	private Dispatcher dispatcher;
	private int port;

	public void initialize(Server server, ConfigDB config) throws LocalizedException {
		port = config.getValueAsInteger("Protocols/NWP/Port");
		dispatcher = new Dispatcher(new ServiceStub(server), port);
	}

	public void enable() throws LocalizedException {
		System.out.println("Enabling nwp, port: " + port);
		dispatcher.enable();
	}
}
