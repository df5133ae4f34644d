/*
 * Prints the database type names that the NIE connection's metadata operations report as
 * supported, one per line between blank lines. Any argument is rejected.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.Iterator;
import java.util.Map;

public final class GetSupportedDatabases extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new GetSupportedDatabases().execute(args));
	}

	public void execute(IContainer container, Map args)	throws LocalizedException
	{
		// Validate arguments
		
		Iterator itr = args.entrySet().iterator();
		// Arguments are not accepted; the first key met is reported as unknown, for example -x.
		if (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
			
			String code = "sdk.commandline.UnknownArgument";
			throw new LocalizedException(code, "-" + key);
		}
		
		// Check connection
		
		if (!(container.getConnection() instanceof IConnection))
		{
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		IConnection cn = (IConnection) container.getConnection();
		
		// Request supported database types
		
		IMetadataOperations md = cn.getMetadataOperations();
		String[] dbTypes = md.getSupportedDatabases();
		
		// Display result

		out.println();
		// An empty array prints only the two surrounding blank lines.
		for (int i = 0; i < dbTypes.length; i++)
			out.println(dbTypes[i]);
		out.println();
	}
}
