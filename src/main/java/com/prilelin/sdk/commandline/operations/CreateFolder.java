/*
 * Creates a folder in the metadata repository at the -name path. It uses the connection's metadata
 * operations once the argument is present and the connection is an IConnection.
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

public final class CreateFolder extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new CreateFolder().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException
	{
        ObjectName name = null;
        for (Iterator itr = args.entrySet().iterator();itr.hasNext();)
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	String value = (String)entry.getValue();
			if (key.equalsIgnoreCase("name"))
			{
				// The name becomes an ObjectName during parsing, so createName runs before the
				// missing-argument and connection checks rather than after them.
				name = ObjectName.createName(value);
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
        // Checked only after the arguments, so a bad command line is reported first.
        if (!(container.getConnection() instanceof IConnection))
        {
        	String code = "sdk.commandline.NIEConnectionRequired";
        	throw new LocalizedException(code);
        }
		IConnection cn = (IConnection)container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();
		// Nothing is printed on success.
		md.createFolder(name);
	}
}
