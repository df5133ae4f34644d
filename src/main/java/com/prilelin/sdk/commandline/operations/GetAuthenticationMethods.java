/*
 * Prints the authentication method names that ConnectionFactory reports for a server, one per line
 * between blank lines. The server comes from -server, matched after lowercasing, or else from the
 * container's "server" property. A missing-argument error is thrown when neither supplies it.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;

import java.util.Iterator;
import java.util.Map;

public final class GetAuthenticationMethods extends AbstractOperation {

	public static void main(String[] args) {
		System.exit(new GetAuthenticationMethods().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException {

		String server = null;

		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext()) {

			Map.Entry entry = (Map.Entry) itr.next();
			String key = ((String) entry.getKey()).toLowerCase();
			String value = (String) entry.getValue();

			if (key.equals("server"))
				server = value;

			else {
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}

		// An explicit -server argument takes precedence over the container property.
		if (server == null)
			server = (String) container.getProperty("server");
		if (server == null) {
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-" + "server");
		}

		String[] methods = ConnectionFactory.getAuthenticationMethods(server);

		out.println();
		// An empty array prints only the two blank lines.
		int n = methods.length;
		for (int i = 0; i < n; i++)
			out.println(methods[i]);

		out.println();
	}
}
