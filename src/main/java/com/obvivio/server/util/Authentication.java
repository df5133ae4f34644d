package com.obvivio.server.util;

import com.obvivio.server.connhandle.ConnectionHandle;

/**
 * Creates the authentication ids (serialized connection handles) that this server sends with its
 * requests to the repository server.
 */
public class Authentication
{
	/**
	 * An id for the given user of the given domain (volume).
	 */
	public String create(String user, String domain)
	{
		ConnectionHandle handle = new ConnectionHandle();
		handle.insertKeyAndValue("User", user);
		handle.insertKeyAndValue("Domain", domain);
		return handle.serialize();
	}

	/**
	 * An id that carries this server's trust instead of a user, for the given domain (volume).
	 */
	public String createTrusted(String domain)
	{
		ConnectionHandle handle = new ConnectionHandle();
		handle.insertKeyAndValue("Domain", domain);
		handle.insertKeyAndValue("Trusted", "true");
		return handle.serialize();
	}
}
