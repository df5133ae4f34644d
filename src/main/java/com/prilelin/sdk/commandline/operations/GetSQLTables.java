/*
 * Lists the SQL tables visible through the object named by the required -ps argument, optionally
 * filtered by catalog, schema and table type. Keys are matched ignoring case. Only -type is
 * converted, into a SQLTableBase.Type item, and that happens before the connection check. The rows
 * from getSQLTables are printed unchanged as a CATALOG, SCHEMA, TABLE table.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sql.SQLTableBase;

import java.util.Iterator;
import java.util.Map;

public final class GetSQLTables extends AbstractOperation
{
	private static String[] HEADER = 
	{
		"CATALOG", "SCHEMA", "TABLE"
	};

	private static int[] ALIGNMENT = 
	{
		1, 1, 1
	};

	
	public static void main(String[] args)
	{
		System.exit(new GetSQLTables().execute(args));
	}

	public void execute(IContainer container, Map args)	throws LocalizedException
	{
		// Validate arguments

		String ps = null;
		String catalog = null;
		String schema = null;
		// Holds the raw text of the -type option; note that the option name and the variable name
		// differ.
		String tname = null;
		Iterator itr = args.entrySet().iterator();
		
		while (itr.hasNext())
		{
			Map.Entry entry = (Map.Entry) itr.next();
			String key = (String) entry.getKey();
			String value = (String) entry.getValue();
		
			if (key.equalsIgnoreCase("ps"))
			{
				ps = value;
			}
			else if (key.equalsIgnoreCase("catalog"))
			{
				catalog = value;
			}
			else if (key.equalsIgnoreCase("schema"))
			{
				schema = value;
			}
			else if (key.equalsIgnoreCase("type"))
			{
				tname = value;
			}
			else
			{
				// Processing stops at the first unknown key met in the map's iteration order.
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
		}
		
		if (ps == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-ps");
		}		
		
		// Get table type enumeration
		
		SQLTableBase.Type type = 
			(tname == null) ? null : SQLTableBase.Type.getEnumItem(tname);
		
		// Check connection
		
		if (!(container.getConnection() instanceof IConnection))
		{
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		IConnection cn = (IConnection) container.getConnection();
		
		// Request tables
		
		IMetadataOperations md = cn.getMetadataOperations();
		// When their options are absent, catalog, schema and type are each passed as null.
		String[][] tables = md.getSQLTables(
			ObjectName.createName(ps), catalog, schema, type);

		// Display result in tabular format
		
		out.println();
		printTable(HEADER, ALIGNMENT, tables, true);
		out.println();
	}
}
