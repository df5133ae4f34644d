package com.prilelin.nie.server;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.impl.ConfigDB;

/************************************************************************************************
 * Protocol adapter.
 * 
 ************************************************************************************************/
public interface IProtocolAdapter {

    /**
     * Initializes the adapter.
     * 
     * @param server Server.
     * @param configDb Configuration database.
     */
    public void initialize(Server server, ConfigDB configDb) throws LocalizedException;

    /**
     * Enables the adapter.
     */
    public void enable() throws LocalizedException;

}
