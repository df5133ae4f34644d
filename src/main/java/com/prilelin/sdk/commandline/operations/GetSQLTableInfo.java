/*
 * Prints a detailed description of one SQL table reached through the object named by -ps. The
 * output has a title line with the table's qualified name and lowercased type, a column table, an
 * index table and a plain-text block for each foreign key. Both -ps and -table are required, and
 * an NIE connection must be present. The SQLTable from getSQLTableInfo is fetched once, and each
 * section is then built from its counts and getters in that order.
 */
package com.prilelin.sdk.commandline.operations;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.repository.ObjectName;
import com.prilelin.sdk.commandline.AbstractOperation;
import com.prilelin.sdk.commandline.IContainer;
import com.prilelin.sdk.nie.IConnection;
import com.prilelin.sdk.nie.IMetadataOperations;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLForeignKey;
import com.prilelin.sql.SQLIndex;
import com.prilelin.sql.SQLTable;

import java.util.Iterator;
import java.util.Map;

public final class GetSQLTableInfo extends AbstractOperation
{
	/**
	 * Six titles that match the six cells filled for each column row; COLUMNS_ALIGNMENT must stay
	 * the same length.
	 */
	private static String[] COLUMNS_HEADER = 
	{
		"KEY", "COLUMN NAME", "DATA TYPE", "SIZE", "DECIMALS", "NULLABLE"
	};

	private static int[] COLUMNS_ALIGNMENT = 
	{
		1, 1, 1, 2, 2, 1
	};
	
	/**
	 * Three titles that match the three cells filled for each index row.
	 */
	private static String[] INDEXES_HEADER = 
	{
		"INDEX NAME", "UNIQUE", "COLUMNS"
	};

	private static int[] INDEXES_ALIGNMENT = 
	{
		1, 1, 1
	};


	public static void main(String[] args)
	{
		System.exit(new GetSQLTableInfo().execute(args));
	}

	public void execute(IContainer container, Map args)	throws LocalizedException
	{
		// Validate arguments

		String ps = null;
		String table = null;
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
			else if (key.equalsIgnoreCase("table"))
			{
				table = value;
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
		
		if (table == null)
		{
			String code = "sdk.commandline.MissingArgument";
			throw new LocalizedException(code, "-table");
		}
		
		// Check connection
		
		if (!(container.getConnection() instanceof IConnection))
		{
			String code = "sdk.commandline.NIEConnectionRequired";
			throw new LocalizedException(code);
		}
		IConnection cn = (IConnection) container.getConnection();

		// Request information about table
		
		IMetadataOperations md = cn.getMetadataOperations();
		SQLTable t = md.getSQLTableInfo(ObjectName.createName(ps), table);
		
		out.println();
		// Title line: a table of type VIEW named MAIN.V1 prints as MAIN.V1 [view].
		out.print(t.getQualifiedName());
		out.print(" [");
		out.print(t.getType().getName().toLowerCase());
		out.println("]");
		
		// Display columns in tabular format

		out.println();
		
		// One row per table column, filled in column order by the loop below.
		String[][] columns = new String[t.getColumnCount()][];
		
		for (int i = 0, n = t.getColumnCount(); i < n; i++)
		{
			SQLColumn c = t.getColumn(i);
			String[] row = new String[6];
			
			// Key
			
			row[0] = "";
			// Scans the primary-key names for every column, so the cost is columns times key size.
			// The first exact, case-sensitive match marks the KEY cell with ' + ' and stops the
			// scan. Columns outside the key keep an empty cell.
			Iterator itr1 = t.getPrimaryKey().iterator();
			while (itr1.hasNext())
			{
				if (((String) itr1.next()).equals(c.getName()))
				{
					row[0] = " + ";
					break;
				}
			}
			
			row[1] = c.getName();
			row[2] = c.getTypeName();
			row[3] = String.valueOf(c.getSize());
			row[4] = String.valueOf(c.getDecimalDigits());
			row[5] = toString(c.isNullable());
			
			columns[i] = row;
		}
		
		printTable(COLUMNS_HEADER, COLUMNS_ALIGNMENT, columns, true);
		out.println();
		
		// Display indexes in tabular format

		if (t.getIndexCount() != 0)
		{
			String[][] indexes = new String[t.getIndexCount()][];
			
			for (int i = 0, n = t.getIndexCount(); i < n; i++)
			{
				SQLIndex index = t.getIndex(i);
				String[] row = new String[3];
				
				row[0] = index.getName();
				row[1] = toString(index.isUnique());
				
				// Create a list of columns
				
				StringBuffer buf = new StringBuffer();
				
				// Joins the index's column names with ', ' and no trailing separator, so columns A
				// and B give 'A, B'.
				for (int j = 0, m = index.getColumnCount(); j < m; j++)
				{
					if (j > 0)
						buf.append(", ");
					buf.append(index.getColumn(j));
				}
				row[2] = buf.toString();
				
				indexes[i] = row;
			}
			
			printTable(INDEXES_HEADER, INDEXES_ALIGNMENT, indexes, true);
			out.println();
		}

		// Display foreign keys in plain text

		for (int i = 0, n = t.getForeignKeyCount(); i < n; i++)
		{
			SQLForeignKey fkey = t.getForeignKey(i);
			String fkCatalog = fkey.getReferencedCatalog();
			String fkSchema = fkey.getReferencedSchema();
			String fkTable = fkey.getReferencedTable();
			
			out.print("FOREIGN KEY to ");
			// An empty catalog or schema is left out of the target name. For example, catalog ''
			// with schema dbo and table ORDERS prints FOREIGN KEY to dbo.ORDERS.
			if (fkCatalog.length() != 0)
				out.print(fkCatalog + ".");
			if (fkSchema.length() != 0)
				out.print(fkSchema + ".");
			out.println(fkTable);
			
			out.println();
			
			// Each column of the foreign key goes on its own line, indented by two spaces.
			for (int j = 0, m = fkey.getColumnCount(); j < m; j++)
			{
				out.println("  " + fkey.getColumn(j));
			}

			out.println();
		}
	}
	
	/**
	 * Spells a boolean as true or false for the NULLABLE and UNIQUE cells.
	 */
	private static String toString(boolean b)
	{
		return b ? "true" : "false";
	}
	
	private static String toString(Object obj)
	{
		return (obj == null) ? "null" : obj.toString();
	}	
}
