package com.prilelin.sdk.commandline;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.StringUtil;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.IConnectionBase;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The parent class of all operations.
 */

public abstract class AbstractOperation implements IOperation, IContainer
{
	protected static final PrintStream out = System.out;

	private String server = null;
	private String domain = null;
	private String username = null;
	private String password = null;
	private IConnectionBase cn = null;
	private final Map properties = new HashMap();

	/**
	 * Gets the name of this operation.
	 */

	public String getName()
	{
		// Strips the package prefix and its dot from the runtime class name. For example, a
		// subclass a.b.ListFiles yields "ListFiles".
		String packageName = this.getClass()
		  .getPackage()
		  .getName();
		String className = this.getClass()
		  .getName();
		return className.substring(packageName.length() + 1);
	}

	/**
	 * Executes this operation.
	 *
	 * @param args an array of command-line arguments passed to this operation.
	 * @return 0 on success and -1 on failure.
	 */

	public int execute(
	  String[] args)
	{
		// Read parameters.

		Map params = new HashMap();

		// A dash word takes the next word as its value unless that word also starts with a dash;
		// otherwise the value is null. So "-server host -verbose -u admin" sets server to host,
		// puts verbose with null into params, and sets username to admin.
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];

			String key = null;
			String value = null;

			if (arg.startsWith("-"))
			{
				key = arg.substring(1);

				if (i + 1 < args.length && !args[i + 1].startsWith("-"))
				{
					value = args[++i];
				}

				// Connection options match case-insensitively and never reach params; server is
				// also kept as a property for the operations that read -server themselves. Other
				// keys keep their case as typed.
				if (key.equalsIgnoreCase("server"))
				{
					server = value;
					setProperty("server", value);
				}
				else if (key.equalsIgnoreCase("d") || key.equalsIgnoreCase("domain"))
				{
					domain = value;
				}
				else if (key.equalsIgnoreCase("u") || key.equalsIgnoreCase("username"))
				{
					username = value;
				}
				else if (key.equalsIgnoreCase("p") || key.equalsIgnoreCase("password"))
				{
					password = value;
				}
				else
				{
					params.put(key, value);
				}
			}
			else
			{
				// Any bare word not consumed as a value stops the run before any connection is
				// attempted.
				Exception e = new LocalizedException(
				  "sdk.commandline.UnknownArgument", arg
				);

				out.println();
				out.println(e.getMessage());

				return -1;
			}
		}

		// Execute operation.

		try
		{
			// This object is both the operation and its container, so cn is opened only if the
			// operation calls getConnection.
			execute(this, params);

			return 0; // success
		}
		catch (LocalizedException e)
		{
			out.println();
			out.println(e.getMessage());

			return -1; // failure
		}
		finally
		{
			// Runs on every exit path, including runtime exceptions that pass the catch. Close
			// failures are ignored so they cannot change the result.
			if (cn != null)
			{
				try
				{
					cn.close();
				}
				catch (LocalizedException e)
				{
				}

				cn = null;
			}
		}
	}

	// IContainer

	public IConnectionBase getConnection()
	  throws LocalizedException
	{
		// Connects at most once per execute; later calls reuse cn until execute clears it. All
		// four connection options are required, and the first missing one is reported.
		if (cn != null)
		{
			return cn;
		}

		if (server == null)
		{
			throw new LocalizedException("sdk.commandline.MissingArgument", "server");
		}

		if (domain == null)
		{
			throw new LocalizedException("sdk.commandline.MissingArgument", "domain");
		}

		if (username == null)
		{
			throw new LocalizedException("sdk.commandline.MissingArgument", "username");
		}

		if (password == null)
		{
			throw new LocalizedException("sdk.commandline.MissingArgument", "password");
		}

		cn = ConnectionFactory.connect(server, domain, username, password);

		return cn;
	}

	public Object getProperty(
	  String name)
	{
		return properties.get(name);
	}

	public void setProperty(
	  String name,
	  Object value)
	{
		// A null value removes the entry, so getProperty returns null both for unset and for
		// cleared names.
		if (value == null)
		{
			properties.remove(name);
		}
		else
		{
			properties.put(name, value);
		}
	}

	/**
	 * Reads the given file and returns its contents.
	 */

	protected String readFromFile(
	  String file)
	  throws LocalizedException
	{
		try
		{
			// FileReader uses the platform default charset. Content is read in 1024-char chunks
			// until end of stream.
			Reader reader = new FileReader(file);
			try
			{
			StringBuffer buf = new StringBuffer();
			char[] chars = new char[1024];

			for (int count = reader.read(chars);
				 count != -1;
				 count = reader.read(chars))
			{
				buf.append(chars, 0, count);
			}

			return buf.toString();
			}
			finally
			{
				reader.close();
			}
		}
		catch (FileNotFoundException e)
		{
			// The working directory is included because relative paths resolve against it.
			throw new LocalizedException(
			  "sdk.FileNotFound", file, System.getProperty("user.dir")
			);
		}
		catch (IOException e)
		{
			throw new LocalizedException("FileReadError", file, e.getMessage());
		}
	}

	/**
	 * Writes the given reader to the given file.
	 */

	protected void writeToFile(
	  Reader reader,
	  String file)
	  throws LocalizedException
	{
		Writer writer;

		try
		{
			// FileWriter creates the file or truncates an existing one.
			writer = new FileWriter(file);
		}
		catch (IOException e)
		{
			throw new LocalizedException("FileWriteError", file, e.getMessage());
		}

		try
		{
		char[] buf = new char[1024];
		int count = 0;

		try
		{
			// Read failures come from the caller's reader, so they are reported without the file
			// name.
			count = reader.read(buf);
		}
		catch (IOException e)
		{
			throw new LocalizedException("UnexpectedException", e.getMessage());
		}

		while (count != -1)
		{
			try
			{
				writer.write(buf, 0, count);
			}
			catch (IOException e)
			{
				throw new LocalizedException("FileWriteError", file, e.getMessage());
			}

			try
			{
				count = reader.read(buf);
			}
			catch (IOException e)
			{
				throw new LocalizedException("UnexpectedException", e.getMessage());
			}
		}
		}
		catch (LocalizedException e)
		{
			try
			{
				writer.close();
			}
			catch (IOException ignored)
			{
			}

			throw e;
		}

		try
		{
			// Only the writer is closed; the reader stays owned by the caller.
			writer.close();
		}
		catch (IOException e)
		{
			throw new LocalizedException("FileWriteError", file, e.getMessage());
		}
	}

	/**
	 * Writes the contents of the given reader to the standard output stream.
	 */

	protected void writeToStandardOut(
	  Reader reader)
	  throws LocalizedException
	{
		// println re-terminates each line with the platform separator, so line endings may differ
		// from the source.
		BufferedReader bufferedReader = new BufferedReader(reader);

		try
		{
			for (String line = bufferedReader.readLine();
				 line != null;
				 line = bufferedReader.readLine())
			{
				out.println(line);
			}
		}
		catch (IOException e)
		{
			throw new LocalizedException("UnexpectedException", e.getMessage());
		}
	}

	/**
	 * Prints query results in a table format with rows and columns.
	 *
	 * @param header column names
	 * @param alignment alignment of column names and data (1 for left,
	 *                  2 for right)
	 * @param table two-dimensional array of query results
	 */

	protected void printTable(
	  String[] header,
	  int[] alignment,
	  String[][] table)
	{
		printTable(header, alignment, table, true);
	}

	/**
	 * Prints query results in a table format with rows and columns.
	 *
	 * @param header column names
	 * @param alignment alignment of column names and data (1 for left,
	 *                  2 for right)
	 * @param table two-dimensional array of query results
	 * @param borders whether to print borders around query results
	 */

	protected void printTable(
	  String[] header,
	  int[] alignment,
	  String[][] table,
	  boolean borders)
	{
		// Each width is the longest of the header and its cells, with null cells counted as zero.
		// A row longer than the header runs past widths; a shorter row prints fewer columns.
		int[] widths = new int[header.length];

		for (int i = 0; i < header.length; i++)
		{
			widths[i] = header[i].length();
		}

		for (int i = 0; i < table.length; i++)
		{
			String[] row = table[i];

			for (int j = 0; j < row.length; j++)
			{
				int strlen = row[j] == null
				  ? 0
				  : row[j].length();

				if (strlen > widths[j])
				{
					widths[j] = strlen;
				}
			}
		}

		String border = null;

		if (borders)
		{
			// Counts the three-space gap between columns. Widths 4, 6 and 2 give 4+3+6+3+2 = 18.
			int width = 0;

			for (int i = 0; i < widths.length; i++)
			{
				if (i > 0)
				{
					width += 3;
				}

				width += widths[i];
			}

			border = StringUtil.replicate("=", width);

			out.println(border);
		}

		for (int i = 0; i < header.length; i++)
		{
			int align = alignment[i];
			String cell = header[i];

			if (align == 1)
			{
				cell = StringUtil.padBack(cell, widths[i]);
			}
			else if (align == 2)
			{
				cell = StringUtil.padFront(cell, widths[i]);
			}
			else
			{
				// Alignment values other than 1 and 2 throw, so alignment needs a valid entry for
				// every printed column.
				throw new IllegalArgumentException();
			}

			if (i > 0)
			{
				out.print("   ");
			}

			out.print(cell);
		}

		out.println();
		out.println();

		for (int i = 0; i < table.length; i++)
		{
			String[] row = table[i];

			for (int j = 0; j < row.length; j++)
			{
				int align = alignment[j];
				String cell = row[j];

				// Null cells print as blanks padded to the column width.
				if (cell == null)
				{
					cell = "";
				}

				if (align == 1)
				{
					cell = StringUtil.padBack(cell, widths[j]);
				}
				else if (align == 2)
				{
					cell = StringUtil.padFront(cell, widths[j]);
				}
				else
				{
					throw new IllegalArgumentException();
				}

				if (j > 0)
				{
					out.print("   ");
				}

				out.print(cell);
			}

			out.println();
		}

		if (borders)
		{
			out.println(border);
		}
	}

	/**
	 * Splits a string along semicolons and returns the tokens as an array.
	 */

	public String[] toArray(
	  String str)
	{
		// StringTokenizer drops empty tokens, so "a;;b" gives two elements. Tokens are trimmed
		// afterwards, so "a; ;b" gives "a", "" and "b".
		StringTokenizer tokens = new StringTokenizer(str, ";");

		String[] array = new String[tokens.countTokens()];

		for (int i = 0; tokens.hasMoreTokens(); i++)
		{
			array[i] = tokens.nextToken()
			  .trim();
		}

		return array;
	}

	/**
	 * Converts an array of strings to a single semicolon-separated string.
	 */

	public String toString(
	  String[] array)
	{
		// Joins with "; ", so {"a","b"} gives "a; b". A null element appends "null".
		StringBuffer buf = new StringBuffer();

		int n = array.length;

		for (int i = 0; i < n; i++)
		{
			if (i > 0)
			{
				buf.append("; ");
			}

			buf.append(array[i]);
		}

		return buf.toString();
	}
}
