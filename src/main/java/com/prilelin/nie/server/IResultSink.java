package com.prilelin.nie.server;

import com.obvivio.common.localization.LocalizedException;

import java.nio.ByteBuffer;

/************************************************************************************************
 * Receives result data.
 * 
 ************************************************************************************************/
public interface IResultSink {

    /**
     * Writes result data.
     * 
     * @param buffer Buffer holding the data
     * @param length Data length
     */
    public void writeResultBuffer(ByteBuffer buffer, int length);

    /**
     * Indicates there are no more rows.
     */
    public void endOfResults();

    /**
     * Passes an exception to the sink.
     */
    public void postException(LocalizedException exception);

    /**
     * Destroys the result sink.
     */
    public void destroy();

}
