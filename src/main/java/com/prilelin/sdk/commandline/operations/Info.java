/*
 * Prints catalog information for one repository object named by the required -name argument: its
 * qualified name, object type, last modification time and, if present, its description. The name
 * text is converted with ObjectName.createName while arguments are parsed. The entry is then
 * fetched through the NIE connection's metadata operations.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.DateUtil;
import com.prilelin.repository.CatalogEntry;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;

import java.util.Date;
import java.util.Iterator;
import java.util.Map;

public final class Info extends AbstractOperation
{
	public static void main(String[] args)
	{
		System.exit(new Info().execute(args));
	}

	public void execute(IContainer container, Map args) throws LocalizedException
	{
		// Validate arguments
		
		ObjectName name = null;
		Iterator itr = args.entrySet().iterator();
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();

			if (key.equalsIgnoreCase("name"))
			{
				// Keys that differ only in case, such as name and NAME, both match, and the one
				// met last in iteration order wins.
				name = ObjectName.createName(value);
			}
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}
		
		if (name == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-name");
		}
		
		// Check connection
		
		if (!(container.getConnection() instanceof IConnection))
		{
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		
		IConnection cn = (IConnection) container.getConnection();
		IMetadataOperations md = cn.getMetadataOperations();
		CatalogEntry entry = md.info(name);
		
		// Display information
		
		out.println();
		out.print("NAME: ");
		out.println(entry.getObjectName().getQualifiedName());

		out.print("TYPE: ");
		out.println(entry.getObjectType().getQualifiedName());

		Date modified =  entry.getLastModified();
		
		out.println();
		out.print("LAST MODIFIED: ");
		out.println(DateUtil.formatDISPLAY_FORMAT_SECONDS(modified));
	
		// The DESC line and the blank line before it appear only for a non-null description; an
		// empty description is still printed.
		if (entry.getDescription() != null)
		{
			out.println();
			out.print("DESC: ");
			out.println(entry.getDescription());
		}
		
		out.println();
	}
}
