/*
 * Prints the connection parameters of the physical store named by -ps as "key = value" lines
 * between blank lines. Keys are lowercased before matching. The definition is fetched through the
 * metadata operations of the container's connection. Each of these throws a localized error before
 * anything is printed: a missing -ps, a connection that is not an IConnection, or a definition
 * that is not an IPhysicalStoreDefinition.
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

public final class GetConnectionParams extends AbstractOperation {
	
	public static void main(String[] args) {
		System.exit(new GetConnectionParams().execute(args));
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

		IDefinition def = md.getDefinition(ObjectName.createName(ps));
		// instanceof is false for null, so a null definition is reported the same way as a
		// definition of another kind.
		if (!(def instanceof IPhysicalStoreDefinition)) {
			String code = "metadata.PhysicalStoreExpected";
			throw new LocalizedException(code, ps);
		}

		Map cnparams = ((IPhysicalStoreDefinition) def).getConnectionParams();

		out.println();

		// Lines appear in the map's iteration order; the casts expect String keys and values.
		Iterator paramItr = cnparams.entrySet().iterator();
		while (paramItr.hasNext()) {
			Map.Entry entry = (Map.Entry) paramItr.next();
			out.print((String) entry.getKey());
			out.print(" = ");
			out.println((String) entry.getValue());
		}

		out.println();
	}
}
