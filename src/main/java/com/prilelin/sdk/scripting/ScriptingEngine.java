/*
 * Runs a command-line tool that reads an XML script and executes each element child of its root as
 * a named operation against a server. main parses flags into static fields, loads operation
 * instances from two packages into a name-sorted map (which also starts OSGi), then either prints
 * help and exits or checks the required flags and calls execute. execute parses the script and
 * sends each element either to an operation that takes a shared, lazily opened connection or to
 * one that takes the server URL and credentials directly. Failures are printed as localized
 * messages and give a process exit status of 1 through the shared exitCode field.
 */
package com.prilelin.sdk.scripting;

import com.obvivio.common.io.UnicodeReader;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.PackageBrowser;
import com.obvivio.common.xml.parser.IDOMParser;
import com.obvivio.common.xml.parser.ParserFactory;
import com.obvivio.logging.Log;
import com.obvivio.util.server.OsgiStarter;
import com.prilelin.common.Usage;
import com.prilelin.sdk.ConnectionFactory;
import com.prilelin.sdk.nie.IConnection;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ScriptingEngine {

	/**
	 * Opened at most once, by getConnection, and reused by every connection-based operation in the
	 * run; stays null when no such operation executes.
	 */
	private static IConnection cn = null;

	/**
	 * Set by -idapi and passed unchanged to the operations that take a URL instead of a
	 * connection.
	 */
	private static String serverIDAPIURL;
	
	/**
	 * Set by either -server or -nwp, with the later flag winning if both appear; read only when
	 * the connection is opened.
	 */
	private static String serverNWPURL;

	private static String domain;

	private static String username;

	/**
	 * Because this starts non-null, a run may omit -password; the value is forwarded to the
	 * connection and operations as given.
	 */
	private static String password = ""; // Default is empty String

	/**
	 * Handed to each operation in loadOperations, which main calls only after every flag is
	 * parsed, so an entry such as StoreLogicalQP is already present at that point.
	 */
	private static Map properties = new HashMap();
	
	/**
	 * Status passed to System.exit; it stays 0 unless setFailureExitCode has run.
	 */
	private static int exitCode = 0;
	
	private static final Usage USAGE;
	
	private static final String NWP_OPS_PACKAGE = "com.prilelin.sdk.scripting.operations";
	private static final String IDAPI_OPS_PACKAGE = "com.prilelin.sdk.scripting.idapioperations";
	
	private static final PrintStream out;
	
	/**
	 * Operation name to instance; a TreeMap, so -help lists the names in sorted order. Filled once
	 * by loadOperations.
	 */
	private static final Map operations;

	static
	{
		// Builds the usage text printed after a command-line error, with one scenario for running
		// a script and one for help.
		USAGE = new Usage();

		Usage.Scenario sc1 = new Usage.Scenario();
		sc1.setDescription("Executes the given script against the specified " +
				"server. Valid security credentials are necessary in " +
				"order to execute a script. Script operations may not " +
				"succeed if the provided credentials do not have " +
				"sufficient access.");
		sc1.addArgument("script", "filename", "the name of the script file to execute");
		sc1.addArgument("server", "uri", "the name of the server to execute the script on"); 
		sc1.addArgument("domain", "domain", "the domain of the script invoker");
		sc1.addArgument("username", "username", "the username of the script invoker");
		sc1.addArgument("password", "password", "[optional] the password of the script invoker");
		sc1.addArgument("continueOnFailure", "[optional] indicates that " +
				"execution should proceed even if one of the operations fails");
		sc1.addArgument("storeLogicalQP", "[optional] instructs the uploaded IOBs to store the logical QP in their model by default." +
				"The \"StoreLogicalQP\" option in the input file may override this setting.");

		Usage.Scenario sc2 = new Usage.Scenario();
		sc2.setDescription("If operation is not specified, displays the " +
				"list of available operations. Otherwise, displays an " +
				"annotated syntax example for the specified operation.");
		sc2.addArgument("help", "operation", "the name of the operation");
		
		USAGE.setName("ScriptingEngine");
		USAGE.addScenario(sc1);
		USAGE.addScenario(sc2);
		
		out = System.out;
		
		operations = new TreeMap();
	}
	
	public static void main(String[] args)
	{
		String script = null;
		boolean continueOnFailure = false;

		try
		{
			boolean listOperations = false;
			String syntax = null;

			// Value flags take the next argument only when one remains, so a value flag given last
			// falls through to the unknown-argument error; for example "-script" as the final
			// argument reaches the last else and throws.
			for (int i = 0; i < args.length; i++)
			{
				String arg = args[i];
				if (arg.equals("-help"))
				{
					// With nothing after it, or another flag such as "-help -script x", -help
					// lists operations; "-help DefineCache" instead shows that operation's syntax.
					if (i == args.length-1)
						listOperations = true;
                    else if (args[i+1].startsWith("-"))
                        listOperations = true;
					else
						syntax = args[++i];
				}
				else if (arg.equals("-script") &&
					i < args.length-1)
					script = args[++i];
				else if ((arg.equals("-server") || arg.equals("-nwp"))&&
					i < args.length-1)
					serverNWPURL = args[++i];
				else if (arg.equals("-idapi") &&
                        i < args.length-1)
                    serverIDAPIURL = args[++i];
				else if (arg.equals("-domain") &&
					i < args.length-1)
					domain = args[++i];
				else if (arg.equals("-username") &&
					i < args.length-1)
					username = args[++i];
				else if (arg.equals("-password") &&
					i < args.length-1)
					password = args[++i];
				else if (arg.equals("-continueOnFailure"))
				{
					continueOnFailure = true;
				}
				else if (arg.equals("-storeLogicalQP"))
				{
					properties.put("StoreLogicalQP", true);
				}
				else
				{
					String ARG_UNKNOWN = "sdk.commandline.UnknownArgument";
					throw new LocalizedException(ARG_UNKNOWN, arg);
				}
			}

			// Loaded before the help branches because both the listing and the syntax lookup read
			// the operations map.
			loadOperations();

			if (listOperations)
			{
				out.println();
				Iterator itr = operations.keySet().iterator();
				while (itr.hasNext())
				{
					out.println((String) itr.next());
				}
				// OSGi's threads would keep the JVM up, so help ends through exit as well.
				exit();
			}
			// An unknown operation name prints its localized message in place of the syntax and
			// still ends through exit.
			if (syntax != null)
			{
				out.println();
				try
				{
					out.println(getOperation(syntax).getSyntax());
				}
				catch (LocalizedException e)
				{
					out.println(e.getMessage());
				}
				exit();
			}

			// Required flags are checked only after help handling, so help works without them; a
			// server counts as given if either URL was set.
			if (script == null)
			{
				String ARG_MISSING = "sdk.commandline.MissingArgument";
				throw new LocalizedException(ARG_MISSING, "-script");
			}
			if (serverNWPURL == null && serverIDAPIURL == null) 
			{
				String ARG_MISSING = "sdk.commandline.MissingArgument";
				throw new LocalizedException(ARG_MISSING, "-server");
			}
			if (domain == null) 
			{
				String ARG_MISSING = "sdk.commandline.MissingArgument";
				throw new LocalizedException(ARG_MISSING, "-domain");
			}
			if (username == null) 
			{
				String ARG_MISSING = "sdk.commandline.MissingArgument";
				throw new LocalizedException(ARG_MISSING, "-username");
			}
			if (password == null) 
			{
				String ARG_MISSING = "sdk.commandline.MissingArgument";
				throw new LocalizedException(ARG_MISSING, "-password");
			}
		}
		catch (LocalizedException e)
		{
			// Argument errors also print the usage text before exiting with status 1.
			outputLocalizedException(e);

			out.println(USAGE);
			setFailureExitCode();
			exit();
		}
		
		try
		{
			// Reached only when nothing above exited, since System.exit does not return.
			execute(script, continueOnFailure);
		}
		catch (LocalizedException e)
		{
			outputLocalizedException(e);
			setFailureExitCode();
		}

		exit();
	}
	
	private static void outputLocalizedException(LocalizedException e)
	{
		out.println();
		out.println(e.getMessage());
		out.println();
	}
	
	/**
	 * Never returns; main relies on this to stop after help or an argument error.
	 */
	private static void exit()
	{
		System.exit(exitCode);
	}
	
	private static void setFailureExitCode()
	{
		exitCode = 1;
	}
	
	/**
	 * Parses the script file as XML and runs each element child of the root in document order,
	 * skipping text, comments and other node types. Without continueOnFailure the first failing
	 * operation ends the loop by rethrowing; with it, the failure is printed and the next element
	 * runs.
	 */
	private static void execute(String script, boolean continueOnFailure) 
		throws LocalizedException
	{
		FileInputStream fis;
		try
		{
			fis = new FileInputStream(script);
		}
		catch (FileNotFoundException e)
		{
			String FILE_NOT_FOUND = "FileNotFound";
			throw new LocalizedException(FILE_NOT_FOUND, script, System.getProperty("user.dir"));
		}
		Reader reader = new UnicodeReader(fis, null);

		IDOMParser parser = ParserFactory.createDOMParserNonValidating();
		
		Document doc;
		try
		{
			doc = parser.parse(reader);
		}
		finally
		{
			// Runs whether or not parsing throws; close errors are ignored.
			try
			{
				reader.close();
				fis.close();
			}
			catch (IOException e)
			{
			}
		}

		// Reported like any other script failure, without the usage text.
		if (doc == null)
		{
			String EXCEPTION = "UnexpectedException";
			throw new LocalizedException(EXCEPTION, parser.getErrorString());
		}

		NodeList nodes = doc.getDocumentElement().getChildNodes();
		int n = nodes.getLength();
		for (int i=0; i<n; i++)
		{
			if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
			{
				Element node = (Element) nodes.item(i);
                String name = node.getNodeName();
                
				try
				{
                    try 
                    {
                        // The operation's type picks the call: connection-based operations get the
                        // shared connection, opened on first use, and the others get the URL and
                        // credentials.
                        IOperation operation = getOperation(name);
                        if (operation instanceof INWPOperation)
                            ((INWPOperation)operation).execute(getConnection(), node);
                        else if (operation instanceof IIDAPIOperation)
                            ((IIDAPIOperation)operation).execute(serverIDAPIURL, domain, username, password, node);
                        else
                            throw new IllegalStateException("unknown operation: " + name + " " + operation.getClass());
                    } 
                    catch (RuntimeException e)
                    {
                        // Unchecked errors from an operation, including the unknown-type case
                        // above, become a localized exception carrying the full stack trace, so
                        // they obey continueOnFailure like any other failure.
                        String EXCEPTION = "UnexpectedException";
                        String trace = ExceptionUtil.getStackTrace(e);
                        throw new LocalizedException(EXCEPTION, trace);
                    }               
				}
				catch (LocalizedException e)
				{
					if (!continueOnFailure)
					{
						throw e;
					}
					outputLocalizedException(e);
				}
			}
		}
	}
	
	/**
	 * Scans both operation packages before starting OSGi; an OSGi start failure is only logged, so
	 * loading does not stop there.
	 */
	private static void loadOperations()
	{
		loadOperations(PackageBrowser.getClassesInPackage(NWP_OPS_PACKAGE));
		loadOperations(PackageBrowser.getClassesInPackage(IDAPI_OPS_PACKAGE));
		try 
		{
			OsgiStarter.startOsgi("scripting");
		}
		catch(LocalizedException le)
		{
			Log.error("osgi.frwk.start", le.getLocalizedMessage());
		}
	}
	
	private static void loadOperations(Class[] ops)
	{
		for (int i=0; i<ops.length; i++)
		{
			// skip failures to instantiate classes that aren't operations
			try {
				Class opclass = ops[i];
				// Classes that can't be instantiated or don't implement IOperation are skipped;
				// when two classes report the same name, only the later one stays in the map.
				IOperation op = (IOperation)opclass.newInstance();
				op.setProperties(properties);
				operations.put(op.getName(), op);
			} catch  (Exception e) {
			}
		}
	}
	
	/**
	 * Looks up a script element name or -help argument; an unregistered name becomes a localized
	 * error.
	 */
	private static IOperation getOperation(String name)
		throws LocalizedException
	{
		IOperation op = (IOperation) operations.get(name);
		if (op == null)
		{
			String INVALID_OPERATION = "sdk.scripting.UnknownOperation";
			throw new LocalizedException(INVALID_OPERATION, name);
		}

		return op;
	}

    /**
     * Opens one connection on first use from the command-line URL and credentials and returns the
     * same instance afterwards.
     */
    private static IConnection getConnection() throws LocalizedException
    {
        if (null == cn) 
        {
            cn = (IConnection) ConnectionFactory.connect(serverNWPURL, domain, username, password);
        }
        return cn;
    }

} // class ScriptingEngine
