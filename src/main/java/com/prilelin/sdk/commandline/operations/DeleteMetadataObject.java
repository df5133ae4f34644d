/*
 * Deletes the metadata object named by -name through the metadata operations of the container's
 * connection. -name is the only argument accepted, matched ignoring case. Any other argument, a
 * missing name, or a connection that is not an IConnection stops the operation with a localized
 * error before the delete call.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.Iterator;
import java.util.Map;

public final class DeleteMetadataObject extends AbstractOperation {
	
	public static void main(String[] args) {
		System.exit(new DeleteMetadataObject().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException {

		String name = null;

		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext()) {

			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();

			// Since matching ignores case, if both "name" and "NAME" are present, the one iterated
			// last sets the value.
			if (key.equalsIgnoreCase("name"))
				name = value;

			else {
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}

		if (name == null) {
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-" + "name");
		}

		if (!(container.getConnection() instanceof IConnection)) {
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		IConnection cn = (IConnection) container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();
		// The text name is converted to a repository ObjectName before the delete call.
		md.delete(ObjectName.createName(name));
	}
}
