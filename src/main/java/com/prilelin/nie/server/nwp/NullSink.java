/*
 * Implements the result sink with methods that do nothing, so every result buffer, end marker,
 * exception and destroy call is discarded.
 */
package com.prilelin.nie.server.nwp;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.nie.server.IResultSink;

import java.nio.ByteBuffer;

public final class NullSink implements IResultSink {
	public void writeResultBuffer(ByteBuffer buf,int len) { }
	public void endOfResults() { }
	public void postException(LocalizedException e) { }
	public synchronized void destroy() { }
}
