/*
 * Sets a single property on a repository definition from the command line. execute requires name
 * and property, accepts an optional value and rejects any other key before connecting. It then
 * resolves the definition through the connection's metadata operations and calls setProperty once.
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

/**
*  Operation used to set a definition property value in a metadata repository
*/

public final class SetProperty extends AbstractOperation
{

	public SetProperty()
	{
	}

	public static void main(String[] args)
	{
		System.exit((new SetProperty()).execute(args));
	}

	public void execute(IContainer container, Map args) throws LocalizedException
	{

		String name = null;
		String prop = null;
		// Stays null when no value argument is given, and is then passed to setProperty as null.
		String val = null;

		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			// Unlike SetProperties, no prefixed keys are accepted here, so "prop:x" is reported as
			// an unknown argument.
			String key = ((String) entry.getKey()).toLowerCase();
			String value = (String) entry.getValue();
			if (key.equals("name"))
				name = value;
			else if (key.equals("property"))
				prop = value;
			else if (key.equals("value"))
				val = value;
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
		if (prop == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-property");
		}

		// Connect to metadata repository.

		IConnection cn = (IConnection) container.getConnection();
		// The container's connection is cast to IConnection to reach getMetadataOperations; a
		// connection of another type fails with ClassCastException.
		IMetadataOperations md = cn.getMetadataOperations();

		// Set property.

		md.getDefinition(ObjectName.createName(name)).setProperty(prop, val);
	}

}
