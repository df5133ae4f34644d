/*
 * Sets several properties on a repository definition from command-line arguments. execute collects
 * every argument prefixed "prop:" into a map keyed by the rest of the key and requires a name. It
 * then fetches the named definition through the connection's metadata operations and passes the
 * whole map in a single setProperties call.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
*  Operation used to set definition property values in a metadata repository
*/

public final class SetProperties extends AbstractOperation
{

	public SetProperties()
	{
	}

	public static void main(String[] args)
	{
		// Delegates to the inherited String[] form of execute and exits the JVM with the int it
		// returns.
		System.exit((new SetProperties()).execute(args));
	}

	public void execute(IContainer container, Map args) throws LocalizedException
	{

		String name = null;
		Map properties = new HashMap();

		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String rawKey = (String) entry.getKey();
			// The prefix test uses the lowercased key, but the property name is cut from rawKey,
			// so "Prop:Owner" stores "Owner" with its case kept.
			String key = rawKey.toLowerCase();
			String value = (String) entry.getValue();
			if (key.equals("name"))
				name = value;
			else if (key.startsWith("prop:"))
				properties.put(rawKey.substring(5), value);
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-"+key);
			}
		}

		if (name == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-name");
		}

		// Connect to metadata repository.

		IConnection cn = (IConnection) container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();

		// Set properties.

		md.getDefinition(ObjectName.createName(name)).setProperties(properties);

	}

}
