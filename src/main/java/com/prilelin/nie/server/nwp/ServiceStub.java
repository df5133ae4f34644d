/*
 * Answers the plain service requests that arrive on a network connection, before any
 * per-connection stub exists. _dispatch reads an int request code, runs the matching call on the
 * AuthenticationMethods registry or on the Server, and writes a status byte followed by the
 * result. _createCnStub wraps a new Server connection, made for a security token, in a
 * ConnectionStub.
 */
package com.prilelin.nie.server.nwp;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.AppInfo;
import com.prilelin.common.ParamDefinition;
import com.prilelin.net.AbstractConnectionStub;
import com.prilelin.net.AbstractServiceStub;
import com.prilelin.net.CommonMarshalling;
import com.prilelin.net.INetConnection;
import com.prilelin.nie.server.Server;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.authentication.AuthenticationMethods;

import java.io.IOException;

/**
 * Server side of sdk/nie/nwp/proxies/ServiceProxy: answers the service calls and makes a
 * ConnectionStub over a new server Connection for each authenticated connect.
 */
public final class ServiceStub extends AbstractServiceStub
{
	/**
	 * The server answers getAppInfo and ping and creates the connections handed to ConnectionStub.
	 */
	private final Server server;

	public ServiceStub(Server server)
	{
		this.server = server;
	}

	public void _dispatch(INetConnection nc) throws IOException
	{
		InputStreamEx in = nc.getInputStream();
		OutputStreamEx out = nc.getOutputStream();
		// The request code picks the call; an unknown code is answered as a failure through the
		// catch below.
		int code = in.readInt();
		try {
			switch (code) {
			case 1133005553: { // getConnectionParams
				ParamDefinition[] res = AuthenticationMethods.getConnectionParams(in.readString());
				// Status byte 1 precedes every successful result; array results follow as a count
				// and then that many items.
				out.writeByte(1);
				out.writeInt(res.length);
				for (int i = 0; i < res.length; i++)
					CommonMarshalling.writeParamDefinition(out, res[i]);
				break;
			}
			case 1026810133: { // getAuthenticationMethods
				String[] res = AuthenticationMethods.getAuthenticationMethods();
				out.writeByte(1);
				out.writeInt(res.length);
				for (int i = 0; i < res.length; i++)
					out.writeString(res[i]);
				break;
			}
			case 1151295162: { // getAppInfo
				AppInfo res = server.getAppInfo();
				out.writeByte(1);
				CommonMarshalling.writeAppInfo(out, res);
				break;
			}
			case -318929255: // ping
				server.ping();
				out.writeByte(1);
				break;
			default:
				throw new LocalizedException("com.prilelin.security.InvalidMessageType");
			}
		}
		catch (LocalizedException e) {
			// A LocalizedException from any call, or from an unknown code, becomes status 0 and
			// the serialized exception, so the caller reads one status byte before either kind of
			// reply.
			out.writeByte(0);
			out.writeException(e);
		}
		// Runs after both the success and the failure reply; an IOException raised earlier
		// propagates instead and skips it.
		nc.doneWriting();
	}

	/**
	 * Each call creates a new server connection for the token.
	 */
	public AbstractConnectionStub _createCnStub(ISecurityToken token) throws LocalizedException
	{
		return new ConnectionStub(server.createConnection(token, false));
	}
}
