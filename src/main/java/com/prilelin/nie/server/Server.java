/*
 * Starts the integration service process and serves it while it runs. main reads the command-line
 * flags, sets s_standalone and redirects output, then builds one Server. The constructor loads
 * configuration, sets up logging, OSGi, security and repository metadata, sets the embedded Derby
 * properties, loads and starts the native Executor, enables each enabled protocol adapter and
 * fetches a connection-handle key over SOAP. After startup, reportMessage turns Executor message
 * codes into Log calls, and createConnection builds a Connection per security token. A shutdown
 * hook calls the guarded shutdown when the JVM exits.
 */
package com.prilelin.nie.server;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.net.NetUtils;
import com.obvivio.common.osgi.EclipseOsgiFramework;
import com.obvivio.common.util.DateUtil;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.IServerConfigNotifier;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigHelper;
import com.obvivio.config.impl.ConfigObserver;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;
import com.obvivio.logging.LogFormatter;
import com.obvivio.logging.XMLFileObserver;
import com.obvivio.schemas.actuate11.GetBFMKeysRequest;
import com.obvivio.schemas.actuate11.GetBFMKeysResponse;
import com.obvivio.schemas.actuate11.wsdl.PrivateSoapBindingStub;
import com.obvivio.server.bf.BlowfishManager;
import com.obvivio.server.bf.BlowfishRelated;
import com.obvivio.server.config.IntegrationService;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.obvivio.util.SoapUtil;
import com.obvivio.util.server.OsgiStarter;
import com.prilelin.admin.HeartbeatThread;
import com.prilelin.common.AppInfo;
import com.prilelin.common.AppInit;
import com.prilelin.common.ServerNotifier;
import com.prilelin.logging.ActuateExtensionLogObserver;
import com.prilelin.nap.manager.AdapterManager;
import com.prilelin.nie.DebugHelper;
import com.prilelin.nie.compiler.CompilerSchema;
import com.prilelin.nie.server.soap2.IEServletConfig;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;
import com.prilelin.sql.SQLManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Passed to Executor.init as its controller; reportMessage overrides a member of
 * Executor.IController.
 */
public final class Server extends ServerApp implements Executor.IController
{

	/**
	 * main must set this before calling the constructor, which reads it to pick the config mode
	 * and where the log level comes from.
	 */
	private static boolean s_standalone = true; // ->false if started with -ppid
											// (has a parent process)
	private static String localhost;
	static {
		// Static initializers run in textual order, so this one runs before APPINFO_MACHINE copies
		// localhost; an unresolvable host name gives "localhost".
		try {
			localhost = NetUtils.getLocalHostName();
		} catch (UnknownHostException e) {
			localhost = "localhost";
		}
	}
	/**
	 * Filled by initializeBlowfish from the SOAP response during construction.
	 */
	private static String s_connectionHandleKey;
	/**
	 * Set once in the constructor to the start time in milliseconds as text, and returned by
	 * getUniqueID.
	 */
	private String m_startTime; 
	/**
	 * Component name, version and machine of this server.
	 */
	public static final AppInfo APPINFO	= new AppInfo();
	public static final String APPINFO_COMPONENT_NAME = "Integration Service";
	public static final int [] APPINFO_VERSION = {8,0,0,0};
	public static final String APPINFO_MACHINE = localhost;

	static {
		// Runs after the field initializers above it, so APPINFO_MACHINE already holds the
		// resolved host name.
		APPINFO.setComponentName(APPINFO_COMPONENT_NAME);
		APPINFO.setVersion(APPINFO_VERSION);
		APPINFO.setItem("MACHINE", APPINFO_MACHINE);
	}
	
	// Message types passed to reportMessage.
	public static final int MSG_LOG_ERROR   = 3;
	public static final int MSG_LOG_WARNING = 4;
	public static final int MSG_LOG_INFO    = 5;
	public static final int MSG_LOG_AUDIT	= 6; /// An audit message.
	/**
	 * reportMessage has no branch for this value; it and any other unlisted code fall through to
	 * Log.debug.
	 */
	public static final int MSG_LOG_DEBUG   = 7;

	public static final String EXECUTE_PRIVILEGE = "EXECUTE_QUERY";

	private static PrintStream out = System.out;


	private final RepositoryClient metadata;
	private final ServerSecurityLibrary auth;

	/**
	 * Set only at the end of shutdown, so a second call, whether explicit or from the shutdown
	 * hook, returns at once.
	 */
	boolean hasShutdown = false;

    /**
     * True only after Executor.init has returned true in the constructor.
     */
    public static boolean executorInitialized() { return executorInitialized; }
    private static boolean executorInitialized = false;
	
	/**
	 * Buffer sizes default to 100 when a key is absent; a value that is not an integer makes
	 * parseInt throw NumberFormatException. The observer is registered only when
	 * Deployment/Standalone is false. The constructor catches a LocalizedException from here and
	 * logs it at debug level.
	 */
	public void registerActuateExtensionObserver() throws LocalizedException {

        int usageBufferSize = 100;
        int errorBufferSize = 100;
        IConfigDB config = ConfigUtil.getConfigDB();

        String usageBufferSzStr = config.getValueAsString ( "CustomerLogging/UsageLog/BufferSize" );
        if ( usageBufferSzStr != null ) {
            usageBufferSize = Integer.parseInt(usageBufferSzStr);
        }

        String errorBufferSzStr = config.getValueAsString ( "CustomerLogging/ErrorLog/BufferSize" );
        if ( errorBufferSzStr != null ) {
            errorBufferSize = Integer.parseInt(errorBufferSzStr);
        }

		if ( ! config.getValueAsBoolean ( "Deployment/Standalone" ) ) {
			ActuateExtensionLogObserver customerLogger = new ActuateExtensionLogObserver( errorBufferSize, usageBufferSize );
			Log.registerObserver( customerLogger );
		}
	}

	/**
	 * Order matters: the Executor stops first, then the audit record is written, then OSGi and
	 * Derby stop, and Log shuts down last so the earlier steps can still log.
	 */
	public synchronized void shutdown ( ) {

	    if ( hasShutdown ) return;

		try {
			// An Error from the native shutdown is swallowed so the remaining steps still run.
			Executor.shutdown();
		} catch ( Error e ) {
		    // Ignore!!
		}
		Log.audit( "nie.server.SystemShutdown" );

		EclipseOsgiFramework.getInstance().shutdown();

	    try {
	        // A Derby URL naming no database shuts down the whole embedded engine, and Derby
	        // reports a successful engine shutdown by throwing SQLException.
	        DriverManager.getConnection("jdbc:derby:;shutdown=true"); // ...for derby
	    } catch ( SQLException e ) {
	        // Ignore exceptions in shutdown
	    }
		Log.shutDown();
		
		hasShutdown = true;
	}


	public Server() throws LocalizedException {
		super(SERVERMODE.SERVER);

		// Also used as the value of getUniqueID.
		m_startTime = ""+System.currentTimeMillis();

		SoapUtil.setServiceName( "IntegrationService" );

		class ShutdownThread extends Thread {
			ShutdownThread() {
				System.out.println("Registered Shutdown Hook");
			}

			@Override
			public void run() {
				shutdown();
			}
		}
		// The hook also runs on the System.exit calls made later in this constructor and in main.
		Runtime.getRuntime().addShutdownHook ( new ShutdownThread() );

		// initConfig below gets true as its third argument only when main saw -ppid.
		IServerConfigNotifier logNotifier = new ServerNotifier();
		// we use always the config db in standalone mode
		ConfigObserver.initConfig("IntegrationService", "intsrvrihub", s_standalone ? false : true, logNotifier);

        ServerConfig.initializeServerConfigUtil();

		String code;
		// construct the new config db
        String configPath = Util.getConfigPath();
        // A missing config path aborts construction; main prints the message and exits with status
        // 1.
        if ( configPath == null )
		{
		    code = "nie.config.MissingConfigDirectory";
			throw new LocalizedException(code);
		}
        
	    String dbpath = configPath+"/intsrvrconfig.xml";
		this.config = new ConfigDB(dbpath);
		// Made global so that ConfigUtil.getConfigDB, as in registerActuateExtensionObserver,
		// reads this same file.
		ConfigUtil.setConfigDB(this.config);
		// system default execution locale
		String locale = 
			ServerConfig.getInstance().getSystemConfig().getString("DefaultLocale");
		ConfigUtil.setLocale(locale);
		
		// now it's safe to create the terminator
		terminator = new Terminator();
		
		// Initialize logger
		int logBuffer = ConfigHelper.getValueAsInteger("Logging/Buffer Size");
		ConfigHelper.getExceptionLogLevel(); 

		//initialize configArgs
		String logPath = null;
	    // Only the non-standalone branch below assigns these. In standalone mode they stay null,
	    // so Derby keeps its default temp directory and Executor.init gets a null server home.
	    String acServerHome = null;
	    String acDataHome = null;
		
		int logFileSize;
		int logFileCount;
		Level logLevel;

        IntegrationService intConfig = 
        	ServerConfig.getInstance().getTemplateConfig( Util.getTemplateName() ).getIntegrationService();
		    
        // Also used below as the directory for derby.log.
        logPath = intConfig.getString( "LogDirectory" );
        logFileSize = intConfig.getLong( "LogSize" ).intValue();
        logFileCount = intConfig.getLong( "NumLogs" ).intValue();

		// Standalone takes the level from ConfigHelper. Otherwise the template's numeric LogLevel
		// is converted, and the server and data homes are read for Derby and Executor.init.
		if( s_standalone ){
			logLevel = ConfigHelper.getLogLevel();
		} else {
			String logLevelString = intConfig.getLong( "LogLevel" ).toString();
			logLevel = Level.convertFromActuateLogLevel(logLevelString);

            acServerHome = Util.getActuateServerHome();
            acDataHome = Util.getActuateDataHome();

		}
		Log.setProcessName("ais");
		Log.setLevel(logLevel);
		Log.setSize(logFileSize);
		Log.setCount(logFileCount);
		Log.setFormatter(new LogFormatter());
		XMLFileObserver logger = new XMLFileObserver("intsrvrihub", logLevel, logBuffer, logPath, logFileSize, logFileCount);
            
        Log.registerObserver(logger);

        // A failure is logged at debug level only, and startup continues.
        try {
        	registerActuateExtensionObserver();
        } catch (LocalizedException le) {
        	if (Log.willLog(Level.DEBUG))
        		Log.debugMessage("Failed to register ActuateExtension LogObserver: " + ExceptionUtil.encapsulatedExceptionString(le));
        }
        
        /** Start the OSGi framework. */
        try{            
        	// An OSGi start failure is logged as an error, but construction goes on.
        	OsgiStarter.startOsgi("intsrvrihub");       	
        	Log.debugMessage("Started OSGi Framework");        	
        }catch(LocalizedException le){
        	Log.error("osgi.frwk.start",le.getLocalizedMessage()); 
        }


		auth = new ServerSecurityLibrary(config, false, true);

		String mdloc = 	ConfigHelper.getValueAsString("Metadata/Location");

		//Retrieve cache settings
		int cacheTimeout = config.getValueAsInteger("Resource Management/Repository Cache Timeout");			
		// The metadata client is final and must be set here; the plan cache below is built over
		// it.
		metadata = new RepositoryClient(mdloc, cacheTimeout);
		
		cache = new ExecutionPlanCache(metadata);

		// The embedded Derby database is configured through system properties.
		Properties props = System.getProperties();
		// Derby system home
		String derbyHome = Util.getActuateJarPath()+"/SampleDatabase";
		// These are JVM-wide system properties, set before SQLManager.invoke and Executor.init
		// run.
		props.put("derby.system.home", derbyHome);
		// Derby temp directory
		if (acDataHome != null) {
			// For example, acDataHome "/data" gives "/data/server/tmp/__ais".
			String derbyTempDirectory = acDataHome+"/server/tmp/__ais";
			props.put("derby.storage.tempDirectory", derbyTempDirectory);
		}
		// Derby stream: for derby.log, in the log directory (which the log file observer makes only on its first record)
		new java.io.File(logPath).mkdirs();
		// derby.log goes next to the service logs as an absolute path, so the working directory
		// does not change where it lands.
		props.put("derby.stream.error.file", new java.io.File(logPath, "derby.log").getAbsolutePath());

		// Set up Derby settings from config
		IConfigNode derbyNode =  config.getChildNode("DerbySettings");
		// Each DerbySettings entry is copied as a system property under its own name, so an entry
		// named derby.system.home replaces the value set above.
		if (derbyNode != null && derbyNode.entries().length >= 0)
		{
			IConfigEntry[] settings = derbyNode.entries();
			for (IConfigEntry node : settings)
			{
				props.put(node.getName(), node.getValueAsString());
			}
		}


		SQLManager.invoke();

		try {
		    // External connection configuration failures are ignored, and startup continues.
		    AppInit.initExternalConnectionConfiguration();
		} catch ( LocalizedException e ) {
            // ignored
		}

		try {
			// The native library must load before Executor.init. A LinkageError is logged, flushed
			// and rethrown as a LocalizedException.
			System.loadLibrary("Executor");
		} catch ( LinkageError e ) {
            code = "nie.system.ExecutorInitFailure";
            String arg = "failed to load Executor library : "+e.getMessage();
            Log.error( code, new String[] {arg} );
            // Flushed before throwing because main then calls System.exit.
            Log.flush();
			throw new LocalizedException(code, arg);
		}
		
		AdapterManager am = AdapterManager.getAdapterManager();

		if ( false == Executor.init( this,this.config,am,acServerHome) ) {
            code = "nie.system.ExecutorInitFailure";
            Log.error( code );
            Log.flush();
			throw new LocalizedException(code, "failed to initialize Executor");
		}
        // Set only on this success path; every failure above throws before reaching it.
        executorInitialized = true;
		
	    IConfigNode protocolsNode = this.config.getChildNode("Protocols");

	    // A missing Protocols node, or one with no child nodes, is a fatal configuration error.
	    if (protocolsNode == null || protocolsNode.nodes().length == 0)
            {
		code = "nie.config.NoProtocolsSpecified";
		throw new LocalizedException(code);
		}

		IConfigNode[] protocols = protocolsNode.nodes();
		IProtocolAdapter adapter;
		boolean fSuccessfullStart = false;

		for (IConfigNode protocol : protocols)
		{
			// Disabled protocols are skipped and do not count toward a successful start.
			if (protocol.getValueAsBoolean("Enabled"))
				{

				try
				{
					// The class name comes from the node name. For example, a node named "SOAP"
					// loads com.prilelin.nie.server.soap.ProtocolAdapter.
					String cname = 	"com.prilelin.nie.server."+protocol.getName().toLowerCase()+".ProtocolAdapter";
					// Instantiated reflectively, so each adapter class needs a public no-argument
					// constructor.
					Class c = Class.forName(cname);
					adapter = (IProtocolAdapter)c.newInstance();
					adapter.initialize(this, this.config);
					adapter.enable();
					// True once at least one enabled adapter has initialized and enabled.
					fSuccessfullStart = true;
				}
				catch (Exception e)
				{
	            	code = "nie.ErrorLoadingProtocolAdapter";
	                        String trace = ExceptionUtil.getStackTrace(e);
	                        Log.error(code, protocol.getName(), trace);
	                        // Any adapter failure ends the process with status 1, which runs the
	                        // shutdown hook.
	                        System.exit(1);
				}
			}
		}

			try{
				// Runs even when no adapter started; a failure exits with status 1 before the
				// check below.
				this.initializeBlowfish();
			}catch(Exception e)
			{
    	            		code = "nie.ErrorInitBlowfish";
	                		String trace = ExceptionUtil.getStackTrace(e);
        	        		Log.error(code, trace);
                			System.exit(1);
				
			}
		// Reached only if nothing exited; with no enabled adapter the constructor throws.
		if (false == fSuccessfullStart) throw new LocalizedException("nie.system.NoProtocolStarted");
	}	

	/**
	 * Retrieves the connection handle key and initializes the BlowfishManager with it
	 */
	private void initializeBlowfish()
		throws RemoteException, LocalizedException {
		// The map carries only the connection-handle key to BlowfishManager.
		Map<BlowfishRelated.BlowfishType, String> keyMap = new HashMap<BlowfishRelated.BlowfishType, String>();
		PrivateSoapBindingStub stub = SoapUtil.getPrivateSoapBindingStub();
		// Sends the server locale as a SOAP header with the key request.
		stub.setHeader(null, "Locale", ConfigUtil.getServerLocale().toString());
		GetBFMKeysRequest req = new GetBFMKeysRequest();
		GetBFMKeysResponse res = stub.getBFMKeys( req );
		s_connectionHandleKey = res.getCHKey();
		keyMap.put(BlowfishRelated.BlowfishType.CONNECTIONHANDLE, s_connectionHandleKey);
		BlowfishManager.initialize(keyMap);
	}
	/**
	 * Recognized flags are -ppid <id>, -d <flags separated by colons> and -o <directory>. A flag
	 * with no following value, or any unknown argument, is skipped.
	 */
	public static void main(String[] args)
	{
		try{		
			
			for (int i = 0; i < args.length; i++)
			{
				// The length check makes sure a value follows before i advances past it.
				if (args[i].equals("-ppid") && args.length > i+1)
				{
					i++;
					s_standalone = false;
					HeartbeatThread.setParentId(args[i]);
				}
				else if (args[i].equals("-d") && args.length > i+1)
				{
					i++;
					// For example, "-d a:b" sets flag "a", then flag "b"; an invalid flag prints
					// its message and exits with status 0.
					StringTokenizer itr = new StringTokenizer(args[i], ":");
			
					while (itr.hasMoreTokens())
					{
						try
						{
							DebugHelper.setDebugFlag(itr.nextToken());
						}
						catch (IllegalArgumentException e)
						{
							out.println();
							out.println(e.getMessage());
							System.exit(0);
						}
					}
				} 
				
				else if (args[i].equals("-o") && args.length > i+1)
				{
					try
					{
						i++;
						String outputDirectory = args[i];
			
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ssZ");
						String currentDateTime = df.format(Calendar.getInstance().getTime());
			
						// The names follow <directory>/intsrvrihub.<timestamp>.stdout.log, where
						// the timestamp includes the zone offset.
						String outFile = outputDirectory
							+ "/"
							+ "intsrvrihub"
							+ "."
							+ currentDateTime
							+ ".stdout.log";
						PrintStream outStream = new PrintStream(new PrintStream(new FileOutputStream(outFile)));
						System.setOut(outStream);
						DebugHelper.setOutputPrintStream(outStream);
						String errFile = outputDirectory
							+ "/"
							+ "intsrvrihub"
							+ "."
							+ currentDateTime
							+ ".stderr.log";
						System.setErr(new PrintStream(new PrintStream(new FileOutputStream(errFile))));
						// Refreshed so that the remaining output from main goes to the redirected
						// file.
						out=System.out;
					}
					catch (IOException e)
					{
						System.err.println("Warning: failed to redirect output");
						e.printStackTrace();
					}
				}
			}
			// set the JVM default locale to en_US if the default locale is Arabic
			boolean changeLocale = false;
			Locale defaultLocale = Locale.getDefault();
			Locale jvmLocale = Locale.US;
			// Only a default locale whose language is "ar" is replaced with Locale.US; every other
			// locale is kept.
			if ( defaultLocale != Locale.US){
	              changeLocale = "ar".equals(defaultLocale.getLanguage());
			}
			if( changeLocale ) Locale.setDefault( jvmLocale );

			out.println();
			out.println(APPINFO.toString());
			out.println();
	
			// The command line has been processed; initialize and start the server
			Server server = null;
			try
			{
				// Construction uses s_standalone and the redirected streams set above.
				server = new Server();
			}
			catch (LocalizedException e)
			{
				// Server creation failed; output the exception and quit
				out.println(e.getMessage());
				System.exit(1);
			}
			out.println(DateUtil.formatDISPLAY_FORMAT(new Date()));
			out.println();
			// "Ready." is printed only after the constructor has returned.
			out.println("Ready.");
			out.flush();
			System.err.flush();
			// when not standalone, run the heartbeat in this thread
			if (!server.config.getValueAsBoolean("Deployment/Standalone"))
			{
				// run() executes the heartbeat in the calling main thread rather than starting a
				// new thread.
				Thread t = new HeartbeatThread(new IEServletConfig());
				t.run();
			} 
		}
		
		catch (Throwable e)
		{
			// Unable to configure server
			System.out.println("Unable to configure server");
			// Any Throwable during setup ends the process with status 1.
			System.out.println(ExceptionUtil.encapsulatedExceptionString(e));
			System.exit(1);
		}
	}



	public RepositoryClient getMetadata()
	{
		return metadata;
	}


	/**
	 * Does nothing and returns normally, so a call only confirms the server can be reached.
	 */
	public void ping()
	throws LocalizedException
	{
	}

	public com.prilelin.common.AppInfo getAppInfo( )
	throws LocalizedException
	{
		try
		{
			return APPINFO;
		}
		catch (RuntimeException e)
		{
			throw ConfigUtil.handleException(e);
		}
	}


	/**
	 * Each call builds a new Connection with its own RepositoryContext; any exception is converted
	 * by ConfigUtil.handleException.
	 */
	public Connection createConnection( ISecurityToken token, boolean useCache )
	throws LocalizedException
	{
		try
		{
			return new Connection(this, metadata, new RepositoryContext(token, useCache));
		}
		catch (Exception e)
		{
			throw ConfigUtil.handleException( e );
		}
	}

	public ServerSecurityLibrary getSecurityLibrary()
	{
		return auth;
	}
	
	@Override
	public void reportMessage(int msgType, long queryID, String code, String[] params)
    {
        new Long(queryID);
        // A queryID of 0 means no id is prepended. For example, queryID 42 with params {"x"} gives
        // {"42","x"}, and queryID 0 gives {"x"}.
        int offset = (queryID == 0) ? 0 : 1;

        // params must not be null, since its length sizes the array.
        String[] args = new String[params.length + offset];
        if (queryID != 0)
        {
            args[0] = Long.toString(queryID);
        }
        for (int i=0; i<params.length; i++)
        {
            args[i+offset] = params[i];
        }
        
        // Codes 3 to 6 map to error, warn, info and audit; every other code is logged as debug.
        if ( msgType == MSG_LOG_ERROR )
		{
            Log.error( code, args );
		}
        else if ( msgType == MSG_LOG_WARNING )
		{
            Log.warn( code, args );
		}
        else if ( msgType == MSG_LOG_INFO )
		{
            Log.info( code, args );
		}
        else if ( msgType == MSG_LOG_AUDIT )
		{
			Log.audit( code, args );
		}
        else
        {
            Log.debug( code, args );
        }
        
    }

    public String getUniqueID() {
        return m_startTime;
    }
    
	/**
	 * Delegates to CompilerSchema and returns its list.
	 */
	public List invalidateCompilerSchemaCache(String domain, ObjectName[] ids) 
	{
		return CompilerSchema.invalidateCSCache(domain,ids);
	}

	/**
	 * Static and synchronized, so concurrent calls to Executor.updateLog run one at a time.
	 */
	public static synchronized void updateExecutorLog() {

		// Update Executor log
		Executor.updateLog();
	}
}
