/*
 * Defines or replaces an N2N function in the metadata repository. Lowercased keys fill the
 * overwrite flag, the name, an optional description, the ps and fn names, and a prop: property
 * map. Name, ps and fn are then required, and each of the three becomes an ObjectName for
 * defineN2NFunction.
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

public final class DefineN2NFunction extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new DefineN2NFunction().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException
	{
		boolean overwrite = false;
		String name = null;
		String desc = null;
		Map properties = new HashMap();
		String ps = null;
		String fn = null;
        for (Iterator itr = args.entrySet().iterator();itr.hasNext();)
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	// Makes keys case-insensitive, so a prop: suffix such as -prop:Version is stored as
        	// "version".
        	key = key.toLowerCase();
        	String value = (String)entry.getValue();
			if (key.equals("overwrite"))
			{
				overwrite = true;
			}
			else if (key.equals("name"))
			{
				name = value;
			}
			else if (key.equals("description"))
			{
				desc = value;
			}
			else if (key.equals("ps"))
			{
				ps = value;
			}
			else if (key.equals("fn"))
			{
				// fn is a repository object name and is converted by ObjectName.createName just
				// like name and ps.
				fn = value;
			}
			else if (key.startsWith("prop:"))
			{
				properties.put(key.substring(5),value);
			}
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code,"-" + key);			
			}
        }
		// Required arguments are checked in the order name, ps, fn, so only the first missing one
		// is reported.
		if (name == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code,"-name");			
		}
		if (ps == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code,"-ps");			
		}
		if (fn == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code,"-fn");			
		}
		IConnection cn = (IConnection)container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();
		// The properties map is passed even when empty, when no prop: entries were given.
		md.defineN2NFunction(overwrite,ObjectName.createName(name),desc,properties,ObjectName.createName(ps),ObjectName.createName(fn));
	}
}
