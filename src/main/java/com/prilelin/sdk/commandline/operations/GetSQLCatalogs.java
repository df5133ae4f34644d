/*
 * Command-line operation that lists the SQL catalogs reachable through the object named by the
 * required -ps argument. execute accepts ps as its only argument, needs an NIE connection from the
 * container, and asks that connection's metadata operations for catalog names. It prints the names
 * as a one-column table under the CATALOG header. main runs the inherited execute(String[]) and
 * exits the process with the int it returns.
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

public final class GetSQLCatalogs extends AbstractOperation
{
	/**
	 * Column titles handed to printTable, one entry per column; ALIGNMENT must keep the same
	 * length.
	 */
	private static String[] HEADER = 
	{
		"CATALOG"
	};

	private static int[] ALIGNMENT = 
	{
		1
	};


	public static void main(String[] args)
	{
		System.exit(new GetSQLCatalogs().execute(args));
	}

	public void execute(IContainer container, Map args) throws LocalizedException
	{
		// Validate arguments

		String ps = null;
		Iterator itr = args.entrySet().iterator();
		
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
		
			// Any key other than ps, in any letter case, aborts the run and is reported with a
			// dash prefix, so key x is shown as -x.
			if (!key.equalsIgnoreCase("ps"))
			{		
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
			
			ps = value;
		}
		
		if (ps == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-ps");
		}

		// Check connection
		
		if (!(container.getConnection() instanceof IConnection))
		{
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		IConnection cn = (IConnection) container.getConnection();
		
		// Request catalog names
		
		IMetadataOperations md = cn.getMetadataOperations();
		String[] catalogs = md.getSQLCatalogs(ObjectName.createName(ps));
				
		// Display result in tabular format
		
		String[][] table = new String[catalogs.length][];
		// printTable takes rows of cells, so each catalog name is wrapped in a one-cell row.
		for (int i = 0; i < catalogs.length; i++)
			table[i] = new String[] { catalogs[i] };
		
		out.println();
		printTable(HEADER, ALIGNMENT, table, true);
		out.println();
	}
}
