/*
 * Defines or replaces a physical store in the metadata repository. Arguments give the overwrite
 * flag, name, description, type and config key. prop: entries are collected as properties, and cn:
 * entries go into a second map. Name and type are required; only name becomes an ObjectName, and
 * type, configKey and the cn: map are passed as they are.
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

public final class DefinePhysicalStore extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new DefinePhysicalStore().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException
	{
		boolean overwrite = false;
		String name = null;
		String desc = null;
		Map properties = new HashMap();
		String type = null;
		String configKey = null;
		Map cnparams = new HashMap();
        for (Iterator itr = args.entrySet().iterator();itr.hasNext();)
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	// Keys are lowercased, so -configKey matches "configkey", and prop: names arrive
        	// lowercased; cn: names keep their case.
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
			else if (key.equals("type"))
			{
				// type stays a plain string and is required, while configKey is optional and may
				// reach definePhysicalStore as null.
				type = value;
			}
			else if (key.equals("configkey"))
			{
				configKey = value;
			}
			else if (key.startsWith("prop:"))
			{
				properties.put(key.substring(5),value);
			}
			else if (key.startsWith("cn:"))
			{
				// Three characters are stripped, so "cn:Host" becomes "Host".
				cnparams.put(((String)entry.getKey()).substring(3),value);
			}
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				// The key in the error is the lowercased form, so -Foo is reported as "-foo".
				throw new LocalizedException(code,"-" + key);			
			}
        }
		if (name == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code,"-name");			
		}
		// Checked after -name, so when both are missing only -name is reported.
		if (type == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code,"-type");			
		}
		IConnection cn = (IConnection)container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();
		// cnparams is empty when no cn: arguments were given.
		md.definePhysicalStore(overwrite,ObjectName.createName(name),desc,properties,type,configKey,cnparams);
	}
}
