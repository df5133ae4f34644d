package com.prilelin.sdk.nie.http;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.ServiceAddress;
import com.prilelin.sdk.nie.nwp.proxies.ServiceProxy;

/**
 * SDK's ProtocolAdapter for the HTTP protocol.
 */
public class ProtocolAdapter extends com.prilelin.sdk.nie.nwp.ProtocolAdapter
{
	/**
	 * Factory method to return the HTTP {@link ServiceProxy}.
	 */
	protected ServiceProxy getService(ServiceAddress svc)
	throws LocalizedException {
		// Build the HTTP service proxy from the address host and port. The HTTPS adapter differs
		// only in which proxy class it creates.
		return new com.prilelin.sdk.nie.http.proxies.ServiceProxy(svc.getHost(), svc.getPort());
	}
}
