/*
 * Returns the local machine's host name through the JDK's address lookup.
 */
package com.obvivio.common.net;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Network helpers.
 */
public final class NetUtils
{
	private NetUtils()
	{
	}

	public static String getLocalHostName() throws UnknownHostException
	{
		// Throws UnknownHostException when the local name cannot be resolved to an address.
		return InetAddress.getLocalHost().getHostName();
	}
}
