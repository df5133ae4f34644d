/*
 * Fetches application info for a server through ConnectionFactory and prints it between blank
 * lines. Keys are lowercased, so -Server matches. The server comes from the -server argument,
 * falling back to the container's "server" property. When neither is set, a missing-argument error
 * is thrown. No container connection is used.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.common.AppInfo;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;

import java.util.Iterator;
import java.util.Map;

/**
 * Prints application info for the server named by -server. Run standalone, it reads -server from the container.
 */
public final class GetAppInfo extends AbstractOperation {
	
	public static void main(String[] args) {
		System.exit(new GetAppInfo().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException {

		String server = null;
		boolean verbose = false;

		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext()) {

			Map.Entry entry = (Map.Entry) itr.next();
			String key = ((String) entry.getKey()).toLowerCase();
			String value = (String) entry.getValue();

			if (key.equals("server"))
				server = value;
			else if (key.equals("verbose"))
				verbose = true;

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

		AppInfo appinfo = ConnectionFactory.getAppInfo(server);
		out.println();
		// The presence of -verbose selects the detailed form of the AppInfo text.
		out.println(appinfo.toString(verbose));
		out.println();
	}
}
