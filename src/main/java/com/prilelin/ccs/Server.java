package com.prilelin.ccs;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.osgi.EclipseOsgiFramework;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.IServerConfigNotifier;
import com.obvivio.config.impl.ConfigDB;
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
import com.obvivio.server.config.CachingService;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.obvivio.util.SoapUtil;
import com.obvivio.util.server.OsgiStarter;
import com.prilelin.admin.HeartbeatThread;
import com.prilelin.ccs.cache.CacheService;
import com.prilelin.ccs.matcher.RecordMatcherService;
import com.prilelin.ccs.soap.ACSServiceAdapter;
import com.prilelin.ccs.soap.ProtocolAdapter;
import com.prilelin.common.AppInfo;
import com.prilelin.common.AppInit;
import com.prilelin.common.ServerNotifier;
import com.prilelin.logging.ActuateExtensionLogObserver;
import com.prilelin.nie.DebugHelper;
import com.prilelin.nie.compiler.CompilerSchema;
import com.prilelin.nie.server.ServerUtils;
import com.prilelin.nie.server.Terminator;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.ServerSecurityLibrary;
import com.prilelin.servers.DefaultAuthService;
import com.prilelin.servers.IAdminService;
import com.prilelin.servers.IAuthAdminService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.rmi.RemoteException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

public final class Server implements IAdminService, IAuthAdminService
{
	/**
	 * Stays true unless -ppid is given.
	 */
	private static boolean s_standalone = true;
	private static String m_startupTime;
	public static final AppInfo APPINFO = new AppInfo();
	public static final String APPINFO_COMPONENT_NAME = "Caching Service";
	public static final int[] APPINFO_VERSION = {8,0,0,0};
	static
	{
		APPINFO.setComponentName(APPINFO_COMPONENT_NAME);
		APPINFO.setVersion(APPINFO_VERSION);
	}
	public static final Level DEFAULT_LOG_LEVEL = Level.AUDIT;
	public static final Level DEFAULT_EXCEPTION_LOG_LEVEL = Level.INFO;

	static Server s_server = null;
	static String s_bulkLoadPath = null;
	static String s_keepTempFiles = null;

	public static final String KEEP_TEMP_FILES_ALWAYS = "Always";
	public static final String KEEP_TEMP_FILES_NEVER = "Never";
	public static final String KEEP_TEMP_FILES_FAILED = "OnlyForFailedJobs";

	public JobTable getJobTable()
	{
		return m_jobs;
	}

	public static Server getServer()
	{
		return s_server;
	}

	public RepositoryClient getMetadata()
	{
		return this.m_metadata;
	}

	public String getClientBulkLoadPath()
	{
		return s_bulkLoadPath;
	}
	public String keepTempFiles()
	{
        return s_keepTempFiles;
    }
	// connection to the Metadata engine
	RepositoryClient m_metadata = null;

	// object for the Matching engine
	RecordMatcherService m_matching = null;

	// object for the Cache engine
	CacheService m_cache = null;

	// object for network communication
	ProtocolAdapter m_soap = null;

	// tracks the connections created by this server
	Terminator m_terminator = null;

	// object for security services
	ServerSecurityLibrary m_auth = null;
	private String s_connectionHandleKey;

	JobTable m_jobs = new JobTable();

	IConfigDB m_ccConfig = null;

	// constructor is private because there should only be one instance of a Server per process
	private Server(IConfigDB config)
		throws Exception
	{
		SoapUtil.setServiceName("CachingService");
		m_ccConfig = config;

		// set the single instance to this
		s_server = this;

		// The startup time in milliseconds, as a decimal string, is what getUniqueId() returns.
		m_startupTime = (new Long(System.currentTimeMillis())).toString();

		String gatewayServer = config.getValueAsString("Server Names/Integration Service");
		String metadataServer = config.getValueAsString("Server Names/Metadata");
		int cacheTimeout = config.getValueAsInteger("Resource Management/Repository Cache Timeout");

		// initialize the client connection to the metadata engine
		m_metadata = new RepositoryClient(metadataServer,cacheTimeout);

		// initialize the security library
		m_auth = new ServerSecurityLibrary(config,false,false);

		// initialize the Matching engine
		String key = "RecordMatching";
		IConfigNode centry = config.root().getChildNode(key);
		// RecordMatching is optional. Without the node m_matching stays null, and shutdown()
		// checks for that.
		if (centry != null)
		{
			m_matching = new RecordMatcherService(m_metadata,gatewayServer);
			m_matching.config(centry);
		}
		else
		{
			m_matching = null;
		}

		// initialize the Caching engine
		key = "Caching";
		IConfigNode caentry = config.root().getChildNode(key);
		// Caching is optional. Without the node m_cache stays null.
		if (caentry != null)
		{
			m_cache = new CacheService(m_metadata,gatewayServer);
			m_cache.config(caentry);
		}
		else
		{
			m_cache = null;
		}

		m_terminator = new Terminator();

		// load the SOAP protocol adapter
		try
		{
			m_soap = new ProtocolAdapter();
			m_soap.initialize(this,config);
			m_soap.enable();
		}
		catch (Exception e)
		{
			String code = "nie.ErrorLoadingProtocolAdapter";
			String trace = ExceptionUtil.getStackTrace(e);
			Log.error(code,"ccs:soap",trace);
			System.exit(1);
		}

		// Blowfish is set up after the SOAP adapter is enabled. A failure here also ends the
		// process with status 1.
		try {
			initializeBlowfish();
		} catch (Exception e)
		{
			String code = "nie.ErrorInitBlowfish";
			String trace = ExceptionUtil.getStackTrace(e);
			Log.error(code,trace);
			System.exit(1);
		}
	}

	/**
	 * Fetches the connection-handle key over the private SOAP binding and registers it as the only
	 * Blowfish key type. The server locale is sent in a Locale header with the request.
	 */
	private void initializeBlowfish() throws RemoteException,
			LocalizedException {
		Map<BlowfishRelated.BlowfishType, String> keyMap = new HashMap<>();
		PrivateSoapBindingStub stub = SoapUtil.getPrivateSoapBindingStub();
		
		stub.setHeader(null, "Locale", ConfigUtil.getServerLocale().toString());
		
		GetBFMKeysRequest req = new GetBFMKeysRequest();
		GetBFMKeysResponse res = stub.getBFMKeys(req);

		s_connectionHandleKey = res.getCHKey();
		keyMap.put(BlowfishRelated.BlowfishType.CONNECTIONHANDLE, s_connectionHandleKey);
		BlowfishManager.initialize(keyMap);
	}

	// ---------------------------------------------------------------
	// Interface: IAdminService
	// ---------------------------------------------------------------

	/**
	 * Basic test of connectivity... will return if there is a working channel to the server.
	 */
	public void ping()
			throws LocalizedException
	{}

	/**
	 * Returns the information on this service's implementation and version.
	 *
	 * @return AppInfo
	 * @throws LocalizedException If there is an internal connection error.
	 */
	public AppInfo getAppInfo()
			throws LocalizedException
	{
		return this.APPINFO;
	}

	/**
	 * Every connection is registered with m_terminator so this server tracks it.
	 */
	public Connection createConnection(ISecurityToken token, boolean useCache)
			throws LocalizedException
	{
		Connection con = new Connection(this, new RepositoryContext(token, useCache));
		m_terminator.add(con, null);
		return con;
	}

	/**
	 * Does nothing; there is nothing to release.
	 */
	public void close()
	{}

	// ---------------------------------------------------------------
	// Interface: IAuthAdminService
	// ---------------------------------------------------------------

	/**
	 * This method returns a new AuthAdmin object bound to the user in the associated connection object.
	 * The AuthAdmin service is used to enable
	 * the client application to register user authentication/authorization
	 * information for the services that the user will access.
	 *
	 * @return IAuthAdminService interface
	 * @exception LocalizedException  If there is an internal connection error.
	 */
	public IAuthAdminService createAuthAdminService(ISecurityToken token)
			throws LocalizedException
	{
		String username = ServerUtils.getUserName(token);
		return DefaultAuthService.getDefaultService(this, username, token);
	}

	public IConfigDB getConfigDB()
	{
		return m_ccConfig;
	}

	/**
	 * Keys are config paths such as "Logging/Level", and values must be Strings. An unknown key
	 * throws before save(), but entries handled earlier in the iteration, and any live log level,
	 * have already changed in memory. HashMap key order is unspecified, so which entries those are
	 * is not fixed.
	 */
	public void setConfigParams(Map params)
			throws LocalizedException
	{
		IConfigDB configDB = m_ccConfig;
		Iterator it = params.keySet().iterator();
		while (it.hasNext())
		{
			String key = (String) it.next();
			String value = (String) params.get(key);

			IConfigEntry entry = configDB.getChildEntry(key);
			if (entry == null)
			{
				String code = "nie.config.UnknownConfigParam";
				throw new LocalizedException(code,key);
			}

			// The live log level is switched before the entry is stored, so a level name that
			// Level.getEnumItem rejects throws here and leaves the entry unchanged.
			if (key.equals("Logging/Level"))
			{
				Log.setLevel(Level.getEnumItem(value));
			}

			entry.setValue(value);
		}
		configDB.save();
	}

	/**
	 * Returns null until a Server has been constructed.
	 */
	public static String getUniqueId()
	{
		return m_startupTime;
	}

	/**
	 * Retrieve the configured logging level for this server. Guaranteed to return a non-null value.
	*/
	public Level getCachingLogLevel()
	{
		if (m_ccConfig == null)
			throw new IllegalStateException();

		String key = "Logging/Level";
		String level = m_ccConfig.getValueAsString(key);
		if (level == null)
		{
			//this shouldn't happen, but just to be extra safe...
			Log.error("nie.config.MissingEntry",key);
			return DEFAULT_LOG_LEVEL;
		}
		try
		{
			return Level.getEnumItem(level);
		}
		catch (LocalizedException e)
		{
			Log.error("nie.config.InvalidEntry",key);
			return DEFAULT_LOG_LEVEL;
		}
	}

	/**
	 * Same rules as getCachingLogLevel, with INFO as the fallback.
	 */
	public Level getCachingExceptionLogLevel()
	{
		if (m_ccConfig == null)
			throw new IllegalStateException();

		String key = "Logging/Exception Log Level";
		String level = m_ccConfig.getValueAsString(key);
		if (level == null)
		{
			//this shouldn't happen, but just to be extra safe...
			Log.error("nie.config.MissingEntry", key);
			return DEFAULT_EXCEPTION_LOG_LEVEL;
		}
		try
		{
			return Level.getEnumItem(level);
		}
		catch (LocalizedException e)
		{
			Log.error("nie.config.InvalidEntry",key);
			return DEFAULT_EXCEPTION_LOG_LEVEL;
		}
	}

	/**
	 * This method will shutdown the server
	 */
	public void shutdown()
	{

		// Exceptions from the engines are swallowed so the OSGi framework is always shut down. If
		// m_matching.shutdown() throws, m_cache.shutdown() is skipped.
		try {
			Log.auditMessage("System has been shutdown");
			if (m_matching != null)
			{
				m_matching.shutdown();
			}
			if (m_cache != null)
			{
				m_cache.shutdown();
			}
		}
		catch (Exception e) {}
		EclipseOsgiFramework.getInstance().shutdown();
	}

	/**
	 * Both buffers default to 100 when the entry is absent. A non-numeric value throws
	 * NumberFormatException, which main does not catch as a LocalizedException, so it ends the
	 * process through the outer catch. This reads the global config set by ConfigUtil.setConfigDB,
	 * not cachesrvrconfig.xml.
	 */
	public static void registerActuateExtensionObserver() throws LocalizedException{
		int usageBufferSize = 100;
		int errorBufferSize = 100;
		IConfigDB config = ConfigUtil.getConfigDB();
		String usageBufferSzStr = config.getValueAsString("CustomerLogging/UsageLog/BufferSize");

		if(usageBufferSzStr != null){
			usageBufferSize = Integer.parseInt(usageBufferSzStr);
		}

		String errorBufferSzStr = config.getValueAsString("CustomerLogging/ErrorLog/BufferSize");

		if(errorBufferSzStr != null){
			errorBufferSize = Integer.parseInt(errorBufferSzStr);
		}

		// The constructor takes the error size first and the usage size second.
		ActuateExtensionLogObserver customerLogger = new ActuateExtensionLogObserver(errorBufferSize, usageBufferSize);
		Log.registerObserver(customerLogger);
	}

	public List invalidateCompilerSchemaCache(String domain, ObjectName[] names) {
		return CompilerSchema.invalidateCSCache(domain, names);
	}

	/**
	 * Entry point of the caching server process.
	 */
	public static void main(String[] args)
	{
		// Each flag consumes the next argument as its value. A flag given as the last argument is
		// ignored.
		for (int i = 0; i < args.length; i++)
		{
			// Passing -ppid marks the process as non-standalone. That changes the initConfig flag
			// and makes the log level come from the deploy config instead of cachesrvrconfig.xml.
			if (args[i].equals("-ppid") && args.length > i + 1)
			{
				// start a heart beat thread
				s_standalone = false;
				i++;
				HeartbeatThread.setParentId(args[i]);
			}
			else if (args[i].equals("-d") && args.length > i + 1)
			{
				//initialized debugging environment in nie
				i++;
				// The value is a colon-separated list of debug flags. The first flag DebugHelper
				// rejects prints its message and exits with status 0.
				StringTokenizer itr = new StringTokenizer(args[i], ":");
				while (itr.hasMoreTokens())
				{
					try
					{
						DebugHelper.setDebugFlag(itr.nextToken());
					}
					catch (IllegalArgumentException e)
					{
						//print out usage
						System.out.println();
						System.out.println(e.getMessage());
						System.exit(0);
					}
				}
			}
			else if (args[i].equals("-o") && args.length > i + 1)
			{
				//Redirects output (System.out) and exception stream (System.err)
				try {
					i++;
					String outputDirectory = args[i];
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ssZ");
					String currentDateTime = df.format(Calendar.getInstance().getTime());
					// This gives files named like cachesrvrihub.<timestamp>.stdout.log in the
					// given directory. The colon-free time pattern keeps the name usable as a file
					// name.
					String outFile = outputDirectory + "/" + "cachesrvrihub" + "." + currentDateTime + ".stdout.log";
					PrintStream outStream;
					outStream = new PrintStream(new PrintStream(new FileOutputStream(outFile)));
					System.setOut(outStream);	//redirect stdout to the file
					DebugHelper.setOutputPrintStream(outStream);
					String errFile = outputDirectory + "/" + "cachesrvrihub" + "." + currentDateTime + ".stderr.log";
					System.setErr(new PrintStream(new PrintStream(new FileOutputStream(errFile))));

				} catch (IOException e) {
					// Startup continues with the streams as they are. If only the stderr file
					// failed, stdout stays redirected.
					System.err.println("Warning: failed to redirect output");
					e.printStackTrace();
				}
			}
		}

		try
		{
			// Arabic default locales are replaced by the US locale
			boolean changeLocale = false;
			Locale defaultLocale = Locale.getDefault();
			Locale jvmLocale = Locale.US;
			if (defaultLocale != jvmLocale)
			{
				changeLocale = defaultLocale.getLanguage().equals("ar");
			}
			if (changeLocale)
			{
				Locale.setDefault(jvmLocale);
			}

			IServerConfigNotifier logNotifier = new ServerNotifier();
			ConfigObserver.initConfig("CachingService", "cachesrvrihub", !s_standalone, logNotifier);
			ServerConfig.initializeServerConfigUtil();

			//Initialize Jack config
			String configPath = Util.getConfigPath();
			String jackConfigPath = configPath + "/intsrvrconfig.xml";

			// This is the global config that ConfigUtil hands out. It and the locale are set
			// before the Server is constructed.
			IConfigDB config = new ConfigDB(jackConfigPath);
			ConfigUtil.setConfigDB(config);

			String locale=ServerConfig.getInstance().getSystemConfig().getString("DefaultLocale");
			// The locale is set before the Server is built, because its constructor sends
			// ConfigUtil.getServerLocale() as a SOAP header.
			ConfigUtil.setLocale(locale);

			String ccConfigPath = configPath + "/cachesrvrconfig.xml";
			IConfigDB ccConfig = new ConfigDB(ccConfigPath);

			// construct all of the objects defined in the configuration file
			Server server = new Server(ccConfig);

			int logBuffer = ccConfig.getValueAsInteger("Logging/Buffer Size");
			server.getCachingExceptionLogLevel();
			Level logLevel;

			String logPath = null;
			int logFileSize;
			int logFileCount;

			CachingService csConfig = ServerConfig.getInstance().getTemplateConfig(Util.getTemplateName()).getCachingService();
			logPath = csConfig.getString("LogDirectory");
			// LogSize and NumLogs are longs narrowed to int.
			logFileSize = csConfig.getLong("LogSize").intValue();
			logFileCount = csConfig.getLong("NumLogs").intValue();
			s_bulkLoadPath = csConfig.getString("BulkLoadPath");
			s_keepTempFiles = csConfig.getString("KeepTempFiles");

			// In standalone mode the level name comes from Logging/Level in cachesrvrconfig.xml.
			// Otherwise the numeric LogLevel from the deploy config is converted.
			if (s_standalone)
			{
				logLevel = server.getCachingLogLevel();
			}
			else
			{
				// Get log level and other settings from the deploy config.
				String logLevelString = csConfig.getLong("LogLevel").toString();
				logLevel = Level.convertFromActuateLogLevel(logLevelString);
			}

			// When KeepTempFiles is absent, temp files are kept only for failed jobs.
			if(s_keepTempFiles == null) //Default option
			{
				s_keepTempFiles = KEEP_TEMP_FILES_FAILED;
			}

			Log.setProcessName("acs");
			Log.setLevel(logLevel);
			Log.setSize(logFileSize);
			Log.setCount(logFileCount);
			Log.setFormatter(new LogFormatter());

			XMLFileObserver logger = new XMLFileObserver("cachesrvrihub",
					logLevel,
					logBuffer,
					logPath,
					logFileSize,
					logFileCount);
			Log.registerObserver(logger);
			try{
			registerActuateExtensionObserver();}
			catch(LocalizedException le){
				if(Log.willLog(Level.DEBUG)){
				Log.debugMessage("UnexpectedException: Failed to register ActuateExtension LogObserver " +
				ExceptionUtil.encapsulatedExceptionString(le));
				}
			}
    		 try {
				//initializing and starting the osgi platform for this VM.
				OsgiStarter.startOsgi("cachesrvrihub");
			 }
			catch(LocalizedException le){
				Log.error("osgi.frwk.start",le.getLocalizedMessage());
				}
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
			System.out.println();
			System.out.println(APPINFO.toString());
			System.out.println();
			System.out.println(dateFormat.format(new Date()));
			System.out.println();
			System.out.println("Ready.");

			// In case any other code has printed to stderr...
			// It's not much, but it should be enough to flush the pipe
		    System.out.flush();
		    System.err.flush();
		    try {
				 //initializing list of external connections from external db.
	     	   AppInit.initExternalConnectionConfiguration();
		    }
		    catch(LocalizedException le){
	     	   Log.errorMessage("Failed to initialize external connection configuration: " +
	     			   ExceptionUtil.encapsulatedExceptionString(le));
		    }

			// If we haven't been asked to start in stand-alone mode, then start
			// our heartbeat thread.
			if (!server.m_ccConfig
					.getValueAsBoolean("Deployment/Standalone"))
			{
				Thread t = new HeartbeatThread(new ACSServiceAdapter());
				t.run();
			}

		}
		catch (Throwable e)
		{
			System.err.println(ExceptionUtil.encapsulatedExceptionString(e));
			System.exit(1);
		}
	}

	/**
	 * buildStats: used to build the stats of a caching operation
	 */
	public static Map buildStats(String serviceType, boolean completedNormally, long startTime,
			long endTime, String fileName,String operationType) {
		Map queryStats = new HashMap();
		queryStats.put("nie.statnames.serviceType", serviceType);
		queryStats.put("nie.statnames.completedNormally", new Boolean(completedNormally));
		queryStats.put("nie.statnames.startTime", new Date(startTime));
		queryStats.put("nie.statnames.completionTime", new Date(endTime));
		// Running time is endTime minus startTime, narrowed to int. For example, start 1000 and
		// end 3500 give "2500".
		String runningTimeString = Integer.toString((int)(endTime - startTime));
		// Wait time on the data source is always reported as "0".
		String waitTimeString = Integer.toString(0);
		queryStats.put("nie.statnames.QUERYRUNNINGTIME", runningTimeString);
		queryStats.put("nie.statnames.QUERYWAITONDATASOURCE", waitTimeString);
		queryStats.put("FileName", fileName);
		queryStats.put("OperationType",operationType);
		return queryStats;
	}

	/**
	 * Adds the server request id to the map built by the six-argument overload.
	 */
	public static Map buildStats(String serviceType, boolean completedNormally, long startTime,
			long endTime, String fileName, String operationType, String serverRequestID) {
		Map queryStats = buildStats(serviceType, completedNormally, startTime,endTime, fileName, operationType);
		queryStats.put("nie.statnames.serverRequestId", serverRequestID);
		return queryStats;
	}
}
