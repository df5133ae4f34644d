/*
 * Wraps a ConnectionProxy as the CCS IConnection. Shutdown and close go straight to the proxy,
 * while the three configuration calls throw UnsupportedOperationException before any network
 * traffic happens.
 */
package com.prilelin.sdk.ccs.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigDB;
import com.prilelin.sdk.ccs.IConnection;
import com.prilelin.sdk.ccs.nwp.proxies.ConnectionProxy;

import java.util.Map;

/** @exclude */

public final class ConnectionAdapter implements IConnection
{
    /**
     * Package-private, so instances come from ProtocolAdapter.connect, which wraps the proxy that
     * the service returns.
     */
    ConnectionAdapter(ConnectionProxy base)
    {
        m_base = base;
    }
    public void setConfigParam(String key, String value) throws LocalizedException
    {
        // not supported
        throw new UnsupportedOperationException();
    }
    public void setConfigParams(Map params) throws LocalizedException
    {
        // not supported
        throw new UnsupportedOperationException();
    }
    public IConfigDB getConfig() throws LocalizedException
    {
        // not supported
        throw new UnsupportedOperationException();
    }
    public void shutdown() throws LocalizedException
    {
        m_base.shutdown();
    }
    public void close() throws LocalizedException
    {
        m_base.close();
    }

    /**
     * Set once at construction; every forwarded call goes to this proxy.
     */
    private final ConnectionProxy m_base;
}
