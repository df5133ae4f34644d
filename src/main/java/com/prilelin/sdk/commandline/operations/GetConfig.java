/*
 * Prints the configuration database of the container's connection, or just the node selected by
 * -path. The "path" key is matched case-sensitively. A missing or blank path prints the whole
 * configuration, and a path with no matching node raises config.NodeNotFound.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigNode;
import com.prilelin.sdk.IConnectionBase;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;

import java.util.Iterator;
import java.util.Map;

public final class GetConfig extends AbstractOperation {
	
	public static void main(String[] args) {
		System.exit(new GetConfig().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException {

		String path = null;

		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext()) {

			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();

			if (key.equals("path"))
				path = value;

			else {
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}

		IConnectionBase cn = container.getConnection();
		IConfigDB config = cn.getConfig();

		IConfigNode node = null;
		// A path made only of spaces, such as "  ", counts as absent and prints the whole config;
		// otherwise the untrimmed path is passed to getChildNode.
		if (path != null && path.trim().length() > 0) {
			node = config.getChildNode(path);
			if (node == null) {
				String code = "config.NodeNotFound";
				throw new LocalizedException(code, path);
			}
		}

		out.println();
		// node is null here only when no usable path was given, since a failed lookup has already
		// thrown.
		out.println(node == null ? config.toString() : node.toString());
	}
}
