/*
 * Prints the connection string of the physical store named by -ps, framed by blank lines. It uses
 * the same argument parsing and checks as the connection-parameter listing. Keys are lowercased,
 * -ps is required, the connection must be an IConnection, and the definition fetched through its
 * metadata operations must be an IPhysicalStoreDefinition.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IDefinition;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sdk.nie.IPhysicalStoreDefinition;

import java.util.Iterator;
import java.util.Map;

public final class GetConnectionString extends AbstractOperation {
	
	public static void main(String[] args) {
		System.exit(new GetConnectionString().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException {

		String ps = null;

		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext()) {

			Map.Entry entry = (Map.Entry) itr.next();
			String key = ((String) entry.getKey()).toLowerCase();
			String value = (String) entry.getValue();

			if (key.equals("ps"))
				ps = value;

			else {
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}

		if (ps == null) {
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-" + "ps");
		}

		if (!(container.getConnection() instanceof IConnection)) {
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		IConnection cn = (IConnection) container.getConnection();

		IMetadataOperations md = cn.getMetadataOperations();

		// The -ps text is turned into an ObjectName and looked up as a definition.
		IDefinition def = md.getDefinition(ObjectName.createName(ps));
		// instanceof is false for null, so a null definition also yields PhysicalStoreExpected.
		if (!(def instanceof IPhysicalStoreDefinition)) {
			String code = "metadata.PhysicalStoreExpected";
			throw new LocalizedException(code, ps);
		}

		// The string is printed as returned, with no parsing or masking here.
		String cnstr = ((IPhysicalStoreDefinition) def).getConnectionString();
		out.println();
		out.println(cnstr);
		out.println();
	}
}
