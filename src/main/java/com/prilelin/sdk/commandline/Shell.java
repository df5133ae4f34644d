/*
 * Reads commands from standard input in a loop and handles the built-ins (exit, quit, help,
 * connect, reconnect, disconnect) itself; any other non-empty command is looked up among the
 * operations loaded at startup and run with the shell as its container. One connection is shared
 * by every operation: connect and reconnect close the current one first, and getConnection fails
 * while none is open. Properties set by one operation stay in the map for later ones until a null
 * value removes them.
 */
package com.prilelin.sdk.commandline;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.MessageFormatter;
import com.obvivio.common.util.CaselessHashMap;
import com.obvivio.common.util.PackageBrowser;
import com.obvivio.util.server.PasswordUtil;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.IConnectionBase;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * An interactive shell for running operations.
 */

public final class Shell implements IContainer
{
	private static final String OPS_PACKAGE = "com.prilelin.sdk.commandline.operations";

	private final PrintStream out = System.out;
	/**
	 * Keyed by each operation's getName(); opnames holds the same keys, sorted, for the help
	 * listing.
	 */
	private final Map operations = new CaselessHashMap();
	private String[] opnames;

	/**
	 * Kept after connect so reconnect can reuse them; server stays null until connect has run
	 * once.
	 */
	private String server;
	private String domain;
	private String username;
	private String password;
	private IConnectionBase cn = null;
	private final Map properties = new HashMap();

	/**
	 * Starts the shell.
	 */

	public static void main(
	  String[] args)
	{
		new Shell().run();
	}

	/**
	 * Executes the shell.
	 */

	public void run()
	{
		loadOperations();

		out.println();

		while (true)
		{
			out.print("[> ");

			String input = getUserInput();
			// End of input is treated as exit, so the loop does not keep reading a closed stream.
			if (input == null)
				input = "exit";
			Map args = new HashMap();
			String command;

			try
			{
				command = parseCommand(input, args);
			}
			catch (LocalizedException e)
			{
				out.println();
				out.println(e.getMessage());
				out.println();
				continue;
			}

			// Built-ins are matched before operations, so an operation whose name equals a
			// built-in is never reached.
			if (command.equalsIgnoreCase("exit") || command.equalsIgnoreCase("quit"))
			{
				disconnect();
				System.exit(0);
			}
			else if (command.equalsIgnoreCase("help"))
			{
				out.println();
				out.println("connect");
				out.println("disconnect");
				out.println("exit");
				out.println("help");
				out.println("reconnect");
				out.println();

				for (int i = 0; i < opnames.length; i++)
				{
					out.println(opnames[i]);
				}

				out.println();
			}
			else if (command.equalsIgnoreCase("connect"))
			{
				out.println();
				out.print("Server Name: ");
				server = getUserInput();
				out.print("Security Domain: ");
				domain = getUserInput();
				out.print("User Name: ");
				username = getUserInput();
				out.print("Password: ");
				password = getUserInputMasked();

				if (connect())
				{
					out.println();
				}
			}
			else if (command.equalsIgnoreCase("reconnect"))
			{
				if (server == null)
				{
					out.println();
					out.println(
					  MessageFormatter.format("sdk.commandline.NotConnected")
					);
					out.println();
				}
				else
				{
					connect();
				}
			}
			else if (command.equalsIgnoreCase("disconnect"))
			{
				disconnect();
			}
			else if (command.length() > 0)
			{
				try
				{
					(getOperation(command)).execute(this, args);
				}
				catch (LocalizedException e)
				{
					out.println();
					out.println(e.getMessage());
					out.println();
				}
			}
		}
	}

	public IConnectionBase getConnection()
	  throws LocalizedException
	{
		// Unlike AbstractOperation.getConnection, this never connects on demand; the user must run
		// connect first.
		if (cn == null)
		{
			throw new LocalizedException("sdk.commandline.NotConnected");
		}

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
		if (value == null)
		{
			properties.remove(name);
		}
		else
		{
			properties.put(name, value);
		}
	}

	private void loadOperations()
	{
		Class[] ops = PackageBrowser.getClassesInPackage(OPS_PACKAGE);

		for (int i = 0; i < ops.length; i++)
		{
			try
			{
				Class opclass = ops[i];
				// Classes that cannot be instantiated or are not IOperation are skipped; a later
				// class with the same name replaces an earlier one.
				IOperation op = (IOperation)opclass.newInstance();

				operations.put(op.getName(), op);
			}
			catch (Exception e)
			{
			}
		}

		opnames = new String[operations.size()];
		int i = 0;

		for (Iterator itr = operations.keySet()
		  .iterator();
			 itr.hasNext();
			 i++)
		{
			opnames[i] = (String)itr.next();
		}

		Arrays.sort(opnames);
	}

	private IOperation getOperation(
	  String name)
	  throws LocalizedException
	{
		IOperation op = (IOperation)operations.get(name);

		if (op == null)
		{
			throw new LocalizedException("sdk.commandline.UnknownOperation", name);
		}

		return op;
	}

	private boolean connect()
	{
		// Closing first means a failed connect leaves cn null rather than the old connection.
		disconnect();

		try
		{
			cn = ConnectionFactory.connect(server, domain, username, password);
			return true;
		}
		catch (LocalizedException e)
		{
			out.println();
			out.println(e.getMessage());
			out.println();
			return false;
		}
	}

	private void disconnect()
	{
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

	// returns command name and puts arguments into map

	private static String parseCommand(
	  String input,
	  Map args)
	  throws LocalizedException
	{
		// The command is everything before the first space, so a line starting with a space gives
		// an empty command.
		StringBuffer command = new StringBuffer();
		int pos = 0;
		int len = input.length();

		for (; pos < len; pos++)
		{
			char ch = input.charAt(pos);

			if (ch == ' ')
			{
				break;
			}

			command.append(ch);
		}

		List words = new ArrayList();
		StringBuffer word = new StringBuffer();
		boolean seenOpenQuote = false;

		for (; pos < len; pos++)
		{
			char ch = input.charAt(pos);

			// Spaces inside quotes stay in the word, and a closing quote always ends a word, even
			// an empty one; e.g. list -name "a b" -x gives words -name, "a b", -x and args
			// {name="a b", x=null}.
			if (ch == ' ')
			{
				if (seenOpenQuote)
				{
					word.append(' ');
				}
				else if (word.length() > 0)
				{
					words.add(word.toString());
					word = new StringBuffer();
				}
			}
			else if (ch == '"')
			{
				if (seenOpenQuote)
				{
					words.add(word.toString());
					word = new StringBuffer();
				}

				seenOpenQuote = !seenOpenQuote;
			}
			else
			{
				word.append(ch);
			}
		}

		if (word.length() > 0)
		{
			words.add(word.toString());
		}

		String key = null;
		String value = null;
		int n = words.size();

		for (int i = 0; i < n; i++)
		{
			String w = (String)words.get(i);

			if (key == null)
			{
				if (!w.startsWith("-"))
				{
					throw new LocalizedException("sdk.commandline.UnknownArgument", w);
				}

				key = w.substring(1);
			}
			else
			{
				// A dash word after a key means that key has no value; stepping i back lets the
				// word be read again as the next key. A quoted value beginning with a dash is
				// handled the same way.
				if (w.startsWith("-"))
				{
					--i;
				}
				else
				{
					value = w;
				}

				args.put(key, value);

				key = null;
				value = null;
			}
		}

		// A trailing key with no value is stored with null.
		if (key != null)
		{
			args.put(key, value);
		}

		return command.toString();
	}

	// reads user input

	private static final Reader reader = new InputStreamReader(System.in);
	/**
	 * Set when a line ended with CR, so an LF right after it is swallowed on the next call and
	 * CRLF counts as one line end.
	 */
	private static boolean skipLF = false;

	private static String getUserInput()
	{
		try
		{
			StringBuffer input = new StringBuffer();

			// Reads one character at a time and stops at CR or LF; null at the end of the input.
			int c = reader.read();
			if (c == '\n' && skipLF)
				c = reader.read();
			skipLF = false;
			// Null comes only from end of stream before any character of a new line; a last line
			// with no terminator is still returned.
			if (c == -1)
				return null;

			while (c != -1 && c != '\n' && c != '\r')
			{
				input.append((char)c);
				c = reader.read();
			}

			skipLF = (c == '\r');
			return input.toString();
		}
		catch (IOException e)
		{
			return null;
		}
	}

	// reads user input without echoing characters to screen

	private static String getUserInputMasked()
	{
		return PasswordUtil.getString();
	}
}
