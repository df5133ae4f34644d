/*
 * Checks whether a named object is present in the metadata repository and prints the answer on the
 * operation's output. Arguments are parsed first, then the container's connection must be an
 * IConnection, and only then is its metadata interface queried; the result is neither returned nor
 * stored.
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

public final class CheckMetadataObjectExistence extends AbstractOperation
{
	public static void main(String[] args)
	{
		// The exit status is whatever the inherited execute(String[]) overload returns.
		System.exit(new CheckMetadataObjectExistence().execute(args));
	}

	@Override
	public void execute(IContainer container, Map args) throws LocalizedException
	{
		String name = null;
        for (Iterator itr = args.entrySet().iterator();itr.hasNext();)
        {
        	Map.Entry entry = (Map.Entry)itr.next();
        	String key = (String)entry.getKey();
        	String value = (String)entry.getValue();
			// Only -name is accepted, in any letter case; any other key aborts with
			// UnknownArgument naming it, so -path is reported as "-path".
			if (key.equalsIgnoreCase("name"))
			{
				name = value;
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
        if (!(container.getConnection() instanceof IConnection))
        {
        	String code = "sdk.commandline.NIEConnectionRequired";
        	throw new LocalizedException(code);
        }
		IConnection cn = (IConnection)container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();
		boolean res = md.exists(ObjectName.createName(name));
		// The boolean is only printed, between blank lines, as one sentence saying the object
		// exists or does not exist.
		out.println();
		out.print("The specified object ");
		out.print(res ? "exists" : "does not exist");
		out.println(" in the metadata repository.");
		out.println();
	}
}
