/*
 * Lets a host open Nimble-to-Nimble connections. Only connect is implemented: each call returns a
 * new Nimble2NimbleAdapterConnection. The name, type, infix and parameter getters all throw
 * UnsupportedOperationException.
 */
package com.prilelin.nap.adapters.n2n;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.NAPAdapterType;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nap.IAdapter;
import com.prilelin.nap.IAdapterConnection;
import com.prilelin.nap.host.IAdapterHost;

import java.util.Map;

public class Nimble2NimbleAdapter implements IAdapter {
	
	public String getName() {
		throw new UnsupportedOperationException();
	}

	public NAPAdapterType getType() {
		throw new UnsupportedOperationException();
	}

	public boolean useInfixExpressions() {
		throw new UnsupportedOperationException();
	}

	public ParamDefinition[] getConnectionParams() {
		throw new UnsupportedOperationException();
	}

    /**
     * The host is passed through unchanged and must be an INimble2NimbleHost, because the
     * connection constructor casts it.
     */
    public IAdapterConnection connect(IAdapterHost host, Map connectionParams) throws LocalizedException
	{
		return new Nimble2NimbleAdapterConnection(host, connectionParams);
	}

}
