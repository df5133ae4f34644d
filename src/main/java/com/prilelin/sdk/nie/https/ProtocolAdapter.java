package com.prilelin.sdk.nie.https;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.ServiceAddress;
import com.prilelin.sdk.nie.nwp.proxies.ServiceProxy;

/**
 * SDK's ProtocolAdapter for the HTTPS protocol over SSL.
 *
 */
public class ProtocolAdapter extends com.prilelin.sdk.nie.nwp.ProtocolAdapter
{
	/**
	 * Factory method to return the HTTPS {@link ServiceProxy}.
	 */
	protected ServiceProxy getService(ServiceAddress svc)
	throws LocalizedException {
		// Build the HTTPS service proxy from the address host and port. Only the proxy class
		// differs from the HTTP adapter.
		return new com.prilelin.sdk.nie.https.proxies.ServiceProxy(svc.getHost(), svc.getPort());
	}
}
