/*
 * Defines or replaces a NAP function in the metadata repository from the argument map. Keys are
 * lowercased and sorted into the overwrite flag, name, description and ps. param: and param:file:
 * entries fill a parameter map, and prop: entries fill a property map. Once name and ps are
 * confirmed, both become ObjectName values and all of it goes to defineNAPFunction.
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

public final class DefineNAPFunction extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new DefineNAPFunction().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException
	{
		boolean overwrite = false;
		String name = null;
		String desc = null;
		Map properties = new HashMap();
		String ps = null;
		Map params = new HashMap();
        for (Iterator itr = args.entrySet().iterator();itr.hasNext();)
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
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
			else if (key.startsWith("param:file:"))
			{
				// The value is taken as a path and replaced by readFromFile's result. This happens
				// during parsing, before name and ps are checked.
				value = readFromFile(value);
				params.put(key.substring(11),value);
			}
			else if (key.startsWith("param:"))
			{
				// An entry such as -param:Limit 10 is stored as "limit" mapped to "10". A
				// file-based parameter and a plain parameter with the same name overwrite each
				// other in map order.
				params.put(key.substring(6),value);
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
		IConnection cn = (IConnection)container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();
		md.defineNAPFunction(overwrite,ObjectName.createName(name),desc,properties,ObjectName.createName(ps),params);
	}
}
