/*
 * Lists the SQL schemas for the object named by the required -ps argument, optionally narrowed to
 * one catalog with -catalog. Keys are matched ignoring case, an NIE connection is required, and
 * the two-column rows from getSQLSchemas go straight to printTable under the CATALOG and SCHEMA
 * headers.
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

public final class GetSQLSchemas extends AbstractOperation
{
	private static String[] HEADER = 
	{
		"CATALOG", "SCHEMA"
	};

	private static int[] ALIGNMENT = 
	{
		1, 1
	};


	public static void main(String[] args)
	{
		System.exit(new GetSQLSchemas().execute(args));
	}

	public void execute(IContainer container, Map args)	throws LocalizedException
	{
		// Validate arguments

		String ps = null;
		// Stays null when -catalog is not given and is passed to getSQLSchemas as null in that
		// case.
		String catalog = null;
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
			else
			{
				String code = "sdk.commandline.UnknownArgument";
				throw new LocalizedException(code, "-" + key);
			}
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
		
		// Request schemas
		
		IMetadataOperations md = cn.getMetadataOperations();
		String[][] schemas = md.getSQLSchemas(ObjectName.createName(ps), catalog);

		// Display result in tabular format
		
		out.println();
		// The rows are printed exactly as getSQLSchemas returns them, with no reshaping here.
		printTable(HEADER, ALIGNMENT, schemas, true);
		out.println();
	}
}
