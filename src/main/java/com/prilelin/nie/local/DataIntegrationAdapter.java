/*
 * Embeds the query engine in the same process and serves data-integration requests through it.
 * Each public method unpacks a request object and calls metadata operations, prepared-query
 * execution or cache compilation on a repository-backed connection. It then repackages the results
 * into response types, turning LocalizedException into DataIntegrationException. A single instance
 * comes from createInstance, whose private constructor loads configuration, logging, a scratch
 * directory and the native executor before any request runs. Shared state includes a lazily built
 * default connection, a cached cache-service connection, the profiling connection that
 * profileQuery sets and the later profile calls read, and the plan streams that compileQuery
 * fills. The native executor reports errors back through reportMessage, which stores them in a
 * static map keyed by query id.
 */
package com.prilelin.nie.local;

import com.obvivio.aisprivate.ArrayOfArrayOfString;
import com.obvivio.aisprivate.ArrayOfCompileMessage;
import com.obvivio.aisprivate.ArrayOfDatabaseInfoType;
import com.obvivio.aisprivate.ArrayOfIOCacheDBIndexConstraint;
import com.obvivio.aisprivate.ArrayOfMetric;
import com.obvivio.aisprivate.ArrayOfOperatorStat;
import com.obvivio.aisprivate.ArrayOfParamValue;
import com.obvivio.aisprivate.ArrayOfParameterDefinition;
import com.obvivio.aisprivate.ArrayOfResultSetDefinition;
import com.obvivio.aisprivate.ArrayOfString;
import com.obvivio.aisprivate.CloseProfile;
import com.obvivio.aisprivate.CloseProfileResponse;
import com.obvivio.aisprivate.CompileIOCache;
import com.obvivio.aisprivate.CompileMessage;
import com.obvivio.aisprivate.CompileQueryResponse;
import com.obvivio.aisprivate.GetConnectionParams;
import com.obvivio.aisprivate.GetConnectionParamsResponse;
import com.obvivio.aisprivate.GetDatabaseConnectionParameters;
import com.obvivio.aisprivate.GetDatabaseConnectionParametersResponse;
import com.obvivio.aisprivate.GetDatabaseConnectionTypes;
import com.obvivio.aisprivate.GetDatabaseConnectionTypesResponse;
import com.obvivio.aisprivate.GetIOCacheCatalogs;
import com.obvivio.aisprivate.GetIOCacheCatalogsResponse;
import com.obvivio.aisprivate.GetIOCacheSchemas;
import com.obvivio.aisprivate.GetIOCacheSchemasResponse;
import com.obvivio.aisprivate.GetProcedureInfoResponse;
import com.obvivio.aisprivate.GetProcedureParameters;
import com.obvivio.aisprivate.GetProcedureParametersResponse;
import com.obvivio.aisprivate.GetProfileInfo;
import com.obvivio.aisprivate.GetProfileInfoResponse;
import com.obvivio.aisprivate.GetProfileStatus;
import com.obvivio.aisprivate.GetProfileStatusResponse;
import com.obvivio.aisprivate.GetSQLCatalogs;
import com.obvivio.aisprivate.GetSQLCatalogsResponse;
import com.obvivio.aisprivate.GetSQLQueryInfo;
import com.obvivio.aisprivate.GetSQLQueryInfoResponse;
import com.obvivio.aisprivate.GetSQLSchemas;
import com.obvivio.aisprivate.GetSQLSchemasResponse;
import com.obvivio.aisprivate.GetSQLTableInfo;
import com.obvivio.aisprivate.GetSQLTableInfoResponse;
import com.obvivio.aisprivate.GetSQLTables;
import com.obvivio.aisprivate.GetSQLTablesEx;
import com.obvivio.aisprivate.GetSQLTablesExResponse;
import com.obvivio.aisprivate.GetSQLTablesResponse;
import com.obvivio.aisprivate.GetStoredProcedures;
import com.obvivio.aisprivate.GetStoredProceduresResponse;
import com.obvivio.aisprivate.GetSupportedDatabasesEx;
import com.obvivio.aisprivate.GetSupportedDatabasesExResponse;
import com.obvivio.aisprivate.IOCacheDBIndexConstraint;
import com.obvivio.aisprivate.Metric;
import com.obvivio.aisprivate.OperatorStat;
import com.obvivio.aisprivate.ParameterDefinition;
import com.obvivio.aisprivate.PreviewQuery;
import com.obvivio.aisprivate.ProfileQuery;
import com.obvivio.aisprivate.ProfileQueryResponse;
import com.obvivio.aisprivate.ProfileStatus;
import com.obvivio.aisprivate.QueryExecutionPlans;
import com.obvivio.aisprivate.ResultSetDefinition;
import com.obvivio.aisprivate.SQLColumn;
import com.obvivio.aisprivate.SQLProcPattern;
import com.obvivio.aisprivate.SQLTablePattern;
import com.obvivio.aisprivate.TestConnection;
import com.obvivio.aisprivate.TestConnectionResponse;
import com.obvivio.aisprivate.TestIOCacheConnection;
import com.obvivio.aisprivate.TestIOCacheConnectionResponse;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.localization.LocalizedMessage;
import com.obvivio.common.util.ByteArrayDataSource;
import com.obvivio.common.xml.serialization.BXMLDataDeserializer;
import com.obvivio.common.xml.serialization.BXMLDataSerializer;
import com.obvivio.config.IServerConfigNotifier;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigObserver;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.istudio.aisprivate.datatypes.PreviewData;
import com.obvivio.istudio.iod.dataintegration.DataIntegrationConnectionException;
import com.obvivio.istudio.iod.dataintegration.DataIntegrationException;
import com.obvivio.istudio.iod.dataintegration.IDataIntegrationAdapter;
import com.obvivio.istudio.iod.model.provider.IOEditPlugin;
import com.obvivio.logging.Level;
import com.obvivio.logging.Log;
import com.obvivio.logging.LogFormatter;
import com.obvivio.logging.LogNotifier;
import com.obvivio.logging.XMLFileObserver;
import com.obvivio.schemas.actuate11.ArrayOfCatalog;
import com.obvivio.schemas.actuate11.ArrayOfSQLColumn;
import com.obvivio.schemas.actuate11.CompileIOCacheResponse;
import com.obvivio.schemas.actuate11.DatabaseInfoType;
import com.obvivio.schemas.actuate11.ParamValue;
import com.obvivio.server.util.Util;
import com.prilelin.common.ExecutionPlanFormat;
import com.prilelin.common.ParamDefinition;
import com.prilelin.common.QueryInfo;
import com.prilelin.common.QueryLanguage;
import com.prilelin.logging.LogConstants;
import com.prilelin.metadata.CachePhysicalStoreDefinition;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.metadata.bridge.IODMetadataBridge;
import com.prilelin.metadata.mapping.IndexConstraint;
import com.prilelin.metadata.mapping.IndexField;
import com.prilelin.nap.manager.AdapterManager;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.server.Connection;
import com.prilelin.nie.server.Executor;
import com.prilelin.nie.server.IResultSink;
import com.prilelin.nie.server.PreparedQuery;
import com.prilelin.nie.server.ServerApp;
import com.prilelin.nie.server.Terminator;
import com.prilelin.nie.server.nwp.NullSink;
import com.prilelin.nie.server.soap2.ParameterConverter;
import com.prilelin.nie.server.soap2.SQLTableConverter;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sdk.nie.PreparedQueryMetadata;
import com.prilelin.security.ISecurityToken;
import com.prilelin.security.authentication.FullName;
import com.prilelin.security.authorization.BasicSecurityToken;
import com.prilelin.sql.SQLManager;
import com.prilelin.sql.SQLProcedureMetadata;
import com.prilelin.sql.SQLQueryMetadata;
import com.prilelin.sql.SQLQueryResult;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;

/**
 * Built in embedded server mode and registered as the executor's controller, so the native
 * executor calls reportMessage on this object during init and query processing.
 */
public class DataIntegrationAdapter extends ServerApp implements Executor.IController, IDataIntegrationAdapter
{
   /**
    * Holds the only instance once createInstance succeeds. It stays null if the constructor
    * throws, because the assignment in createInstance never completes, so a later createInstance
    * call can try again.
    */
   private static DataIntegrationAdapter INSTANCE = null;
   
   /**
    * Message type codes from the executor. reportMessage records only these two types in
    * Exceptions and drops every other type.
    */
   private static final int MSG_USER_EXCEPTION = 1;
   private static final int MSG_LOG_ERROR = 3;
   /**
    * Maps a query id to the reported error code followed by its parameters. initializeExecutor
    * creates it, so it is null until construction reaches that step. The synchronized wrapper
    * serializes the puts from reportMessage and the reads from checkException and getExceptionArgs
    * on the map.
    */
   private static Map<Long, String[]> Exceptions;
   /**
    * Directory names chained under the data home into server, then tmp, then __ais to form the
    * executor's scratch directory.
    */
   private static final String SERVER_SEGMENT = "server";
   private static final String TMP_SEGMENT = "tmp";
   private static final String __AIS_SEGMENT = "__ais";
   
   /**
    * Prefix for every RepositoryClient built here. Callers append a resource path or a
    * working-directory root. Used alone, it gives the default root shared by getConnection and
    * getCCSConnection.
    */
   private static final String IODCLIENT_REPOSITORYQUALIFIER = "iodclient://";
   /**
    * Resolved once, when the class loads, from the plugin's localized strings. Every executor
    * start-up failure message begins with it.
    */
   private static final String EXECUTOR_INIT_ERROR = IOEditPlugin.INSTANCE.getString("_DataIntegrationAdapter_Executor_Init_Error");
   /**
    * These two names form the FullName inside the token built by the constructor, and every
    * RepositoryContext created in this class carries that token.
    */
   final String TrustedIODClientDomain = "$$$TRUSTED_IODCLIENT_DOMAIN$$$";
   final String TrustedIODClientUser = "$$$TRUSTED_IODCLIENT_USER$$$";
   
   /**
    * Synchronized so that two concurrent callers cannot both see INSTANCE as null. Any call after
    * a successful one throws IllegalStateException rather than building a second embedded server.
    */
   public static synchronized IDataIntegrationAdapter createInstance()
   {
      if (INSTANCE != null)
         throw new IllegalStateException("DataIntegrationAdapter is already initialized");

      INSTANCE = new DataIntegrationAdapter();
      return INSTANCE;
   }
   /**
    * Unsynchronized read that returns null until createInstance has completed.
    */
   public static DataIntegrationAdapter getInstance()
   {
      return INSTANCE;
   }

   /**
    * Default connection, created on first use by getConnection and then reused by all the metadata
    * methods. Nothing in this class resets it.
    */
   private Connection connection;
   /**
    * Cached by getCCSConnection. getDatabaseConnectionTypes and getDatabaseConnectionParameters
    * close it and set it to null afterwards. The IO cache catalog, schema and test methods leave
    * it open and cached.
    */
   private com.prilelin.ccs.Connection ccsconnection;
   /**
    * Set once in the constructor. It remains null if BasicSecurityToken throws, because that
    * exception is only printed.
    */
   private BasicSecurityToken token;
   /**
    * Replaced by each compileQuery call that asks for execution plans. Slot 0 holds the SIMPLIFIED
    * plan and slot 1 holds the other requested format.
    */
   private InputStream[] returnPlanStreams;
   /**
    * Set by each profileQuery call. getProfileInfo, closeProfile and getProfileStatus look up
    * profile ids on it, so profileQuery must run first. After a newer profileQuery, every profile
    * id is looked up on the newer connection.
    */
   private Connection profileConnection;
   
   /**
    * The order matters: configuration first, because logging reads it, and executor init receives
    * it; the token before any connection can be made.
    */
   private DataIntegrationAdapter() 
   {
      super(ServerApp.SERVERMODE.EMBEDDED);
      
      // The config field comes from ServerApp. The file is loaded only when the superclass has not
      // already supplied a configuration.
      if (config == null)
         config = initializeConfig();
      terminator = new Terminator();
      initializeLogging();
      
      // A null middle argument leaves the middle part of the name empty. Only the domain and the
      // user identify this embedded client.
      FullName fullName = new FullName(TrustedIODClientDomain, null, TrustedIODClientUser);
      try
      {
         token = new BasicSecurityToken(null, fullName, null);
      }
      catch (LocalizedException e)
      {
         // Construction continues after printing, leaving token null for every connection created
         // later.
         e.printStackTrace();
      }
      // A missing scratch directory is only logged. The executor is still initialized and may fail
      // later when it needs the directory.
      if (!createExecutorScratchDirectory())
         IOEditPlugin.INSTANCE.log(IOEditPlugin.INSTANCE.getString("_DataIntegrationAdapter_Executor_TempDir_Error"));
      // Throws RuntimeException when the executor cannot start, which aborts createInstance.
      initializeExecutor(config);
      // Called at the end of construction with its result discarded, so whatever work it does
      // happens before the first request arrives.
      SQLManager.getSupportedDatabases();
   }
   
   /**
    * Registers a LogNotifier with the config observer, then loads the configuration file from the
    * etc directory under the server home.
    */
   private static ConfigDB initializeConfig()
   {
      // set the notifier
      IServerConfigNotifier notifier = new LogNotifier();
      ConfigObserver.initConfig("IntegrationService","intsrvrihub", false, notifier);
      

      String cnfpath = Util.getActuateServerHome();
      
      // Trims one trailing slash so the concatenation yields a single separator. For example,
      // "base/" and "base" both become "base/etc/intsrvrconfig.xml".
      if(cnfpath.endsWith("/"))
         cnfpath = cnfpath.substring(0, cnfpath.length() - 1);
      
      cnfpath = cnfpath.concat("/etc/intsrvrconfig.xml");
      
      ConfigDB config = null;
      try
      {
         config = new ConfigDB(cnfpath);
      }
      catch(LocalizedException e)
      {
         // Turns a failure to read the configuration into an unchecked exception carrying only the
         // message text, which stops construction.
         throw new RuntimeException(e.getMessage());
      }
      // Published through ConfigUtil before returning, so code that asks ConfigUtil for the
      // configuration sees this instance.
      ConfigUtil.setConfigDB(config);
      return config; 

   }
    /**
     * The defaults are INFO level, a file size of 10000, 3 files, a buffer of 2, and a log
     * directory named log under the data home. Configuration values can override only the buffer
     * size and the level.
     */
    private void initializeLogging() 
    {
        Level logLevel = Level.INFO;
        int logFileSize = 10000;
        int logFileCount = 3;
        String acDataHome = Util.getActuateDataHome();
        String logPath = acDataHome + "/log";
        int logBuffer = 2;
        if (config != null)
        {
           // Whenever a configuration exists, its buffer size replaces the default of 2.
           logBuffer = config.getValueAsInteger("Logging/Buffer Size");
        String loglevel = config.getValueAsString("Logging/Level");
        // A missing or blank level keeps INFO. A level that Level.getEnumItem rejects also keeps
        // INFO, because that exception is ignored.
        if (loglevel != null && !loglevel.trim().equalsIgnoreCase(""))
        {
          try 
          {
            logLevel = Level.getEnumItem(loglevel);
          }
          catch(LocalizedException le){}
         }
        }
        // The static Log settings and the XML file observer receive the same level, size and
        // count, so the two stay consistent.
        Log.setLevel(logLevel);
        Log.setSize(logFileSize);
        Log.setCount(logFileCount);
        Log.setFormatter(new LogFormatter());
        XMLFileObserver logger = new XMLFileObserver("intsrvrihub", logLevel, logBuffer, logPath, logFileSize, logFileCount);
        Log.registerObserver(logger);
    }
   
   /**
    * Creates data home/server, then server/tmp, then tmp/__ais, one level at a time. It returns
    * false at the first level that cannot be created and does not try the deeper ones.
    */
   private static boolean createExecutorScratchDirectory()
   {
      String parent = Util.getActuateDataHome();
      if (createDirectory(parent, SERVER_SEGMENT) == false)
         return false;
      parent += File.separator + SERVER_SEGMENT;
      if (createDirectory(parent, TMP_SEGMENT) == false)
         return false;
      parent += File.separator + TMP_SEGMENT;
      if (createDirectory(parent, __AIS_SEGMENT) == false)
         return false;
      return true;
   }
   /**
    * An existing path counts as success. File.mkdir creates only the last segment, which is why
    * createExecutorScratchDirectory builds the chain one level at a time.
    */
   private static boolean createDirectory(String parentPath, String directoryName)
   {
      File file = new File(parentPath, directoryName);
      if (!file.exists())
      {
         return file.mkdir();
      }    
      return true;
   }
   
   /**
    * Loads the native executor library and starts the executor with this object as its controller.
    * Any start-up failure becomes a RuntimeException.
    */
   private void initializeExecutor(ConfigDB config)
   {
      // A fresh map is created here, so errors reported during Executor.init below have somewhere
      // to go.
      Exceptions = Collections.synchronizedMap(new HashMap<Long, String[]>());
      String libDir = Util.getActuateServerHome();
      // If the server home contains "Config", the library path is the text before its last
      // occurrence, followed by "lib", a separator and the file name. For example, "base/Config/x"
      // gives "base/lib" + separator + "Executor.dll". Otherwise the bare file name is passed to
      // System.load.
      int configIndex = libDir.lastIndexOf("Config");
      String executorPath = "Executor.dll";
      if (configIndex > -1)
         executorPath = libDir.substring(0, configIndex) + "lib" + File.separator + "Executor.dll".replaceAll("/", "\\\\");
      try
      {
         System.load(executorPath);
      }
      catch (Exception e)
      {
         // An exception from loading is only printed. Executor.init still runs and reports its own
         // failure if the library is missing.
         e.printStackTrace();
      }

      AdapterManager am = AdapterManager.getAdapterManager();
      try
      {
         // The executor may call reportMessage during this call. A false result means start-up
         // failed, and any details were recorded through that callback.
         boolean res = Executor.init(this, config, am, "");
         if (!res) 
         {
            // Start-up errors are recorded under query id 0.
            int qid = 0;
            if (this.checkException(qid)) 
            {
               // Builds "prefix: code: first param" and then ", param" for each further entry. For
               // example, ["E1","a","b","c"] gives "prefix: E1: a, b, c". This needs the recorded
               // entry to hold at least the code and one parameter.
               String[] args = this.getExceptionArgs(qid);
               StringBuilder errmsg = new StringBuilder(EXECUTOR_INIT_ERROR + ": " + args[0] + ": " + args[1]);
               for (int i = 2; i < args.length; ++i) 
               {
                  errmsg.append(", " + args[i]);
               }
               throw new RuntimeException(errmsg.toString());
            }
            // Used when init failed without any recorded error.
            throw new RuntimeException(EXECUTOR_INIT_ERROR);
         }
      }
      catch (LocalizedException e)
      {
         throw new RuntimeException(EXECUTOR_INIT_ERROR + ": " + e.getMessage());
      }

   }
   /**
    * Tests only whether the key is present. The long argument is autoboxed to a Long key.
    */
   private boolean checkException(long qid) 
   {
      return Exceptions.containsKey(qid);
   }
   /**
    * Returns the recorded code and parameters, or prints a notice to stderr and returns null.
    * Entries are never removed here, so a query id stays flagged after it has been read.
    */
   private String[] getExceptionArgs(long qid) 
   {
      Long id = qid;
      if (Exceptions.containsKey(id)) 
      {
         return Exceptions.get(id);
      }
      System.err.println("Exception expected but not found (id:" + id);
      return null;
   }
   /**
    * Holds the streams from the most recent compileQuery that asked for plans. It is null before
    * any such call, and a slot stays null when its format was not requested.
    */
   public InputStream[] getReturnPlanStreams()
   {
      return returnPlanStreams;
   }

   /**
    * Prepends the code to the parameters, so code "X" with params ["p"] is stored as ["X","p"].
    * params must be non-null. Only user exceptions and logged errors are stored, and a later
    * report for the same query id overwrites the earlier one.
    */
   @Override
   public void reportMessage(int msgType, long queryID, String code, String[] params) 
   {
      String[] args = new String[params.length + 1];
      args[0] = code;
      for (int i = 0; i < params.length; ++i) 
      {
         args[i + 1] = params[i];
      }
      if (msgType == MSG_USER_EXCEPTION || msgType == MSG_LOG_ERROR) 
      {
         System.out.println("Message :" + queryID + " " + code);
         this.setException(queryID, args);
      }
   }
   private void setException(long qid, String[] args) 
   {
      Exceptions.put(qid, args);
   }

   /**
    * The first call creates a connection rooted at the bare repository prefix, and later calls
    * return the same object.
    */
   private Connection getConnection() throws LocalizedException
   {
      if (connection != null)
         return connection;

      RepositoryClient metadata = new RepositoryClient(IODCLIENT_REPOSITORYQUALIFIER, 1800);
      connection = new Connection(this, metadata, new RepositoryContext(token, false));
      
      return connection;
   }
   /**
    * Builds a new, uncached connection rooted at the given resource path for each call. A null
    * path is rejected before any connection is made.
    */
   public Connection getEmbeddedConnection(String resourcePath) throws LocalizedException
   {
      if (resourcePath == null)
         throw new IllegalStateException("ResourcePath not set for DataIntegrationAdapter");
   
      RepositoryClient metadata = new RepositoryClient(IODCLIENT_REPOSITORYQUALIFIER + resourcePath, 1800);
      return new Connection(this, metadata, new RepositoryContext(token, false));
   }

   /**
    * Copies display name, name, disabled flag and pass-through credential support from each engine
    * database entry into the response type, keeping the same length and order.
    */
   public GetSupportedDatabasesExResponse getSupportedDatabasesEx (GetSupportedDatabasesEx request) throws DataIntegrationException
   {
      try
      {
         GetSupportedDatabasesExResponse response = new GetSupportedDatabasesExResponse();
         Connection connection = getConnection();                  
         DatabaseInfoType[] databases = connection.getMetadataOperations().getSupportedDatabasesEx();       
         
         com.obvivio.aisprivate.DatabaseInfoType [] ioddatabases = new com.obvivio.aisprivate.DatabaseInfoType[databases.length];
         for (int i = 0; i < databases.length; i++)
         {
            ioddatabases[i] = new com.obvivio.aisprivate.DatabaseInfoType();
            ioddatabases[i].setDisplayName(databases[i].getDisplayName());
            ioddatabases[i].setName(databases[i].getName());
            ioddatabases[i].setDisabled(databases[i].isDisabled());
            ioddatabases[i].setPassthroughCredentialsSupported(databases[i].isPassthroughCredentialsSupported());
         }
         
         ArrayOfDatabaseInfoType array = new ArrayOfDatabaseInfoType();
         array.setDatabaseInfoType(ioddatabases);
         response.setDatabaseListEx(array);
         
         return response;
       }
       catch (LocalizedException e)
       {
           // Rethrows with the localized text and the original stack trace, so the caller sees
           // where the underlying failure happened. The other metadata methods wrap their failures
           // the same way.
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }
   
   /**
    * Fetches the connection parameter definitions for the requested database type. They are
    * converted to the schema form with no database type, then to the response form.
    */
   public GetConnectionParamsResponse getConnectionParams (GetConnectionParams request) throws DataIntegrationException
   {
      try
      {
         GetConnectionParamsResponse response = new GetConnectionParamsResponse();
         Connection connection = getConnection();
         ParamDefinition[] defs = connection.getMetadataOperations().getConnectionParams(request.getType());
         ArrayOfParameterDefinition soapArray = new ArrayOfParameterDefinition();
         soapArray.setParameterDefinition(AISToIODSchemaConverter.convertParameterDefinitions(ParameterConverter.saponify(defs, null)));
         response.setParameterDefinitions(soapArray);
         
         return response;
      }
      catch (LocalizedException e)
      {
         DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
         de.setStackTrace(e.getStackTrace());
         throw de;
      }
   }
   
   public GetSQLCatalogsResponse getSQLCatalogs(GetSQLCatalogs request) throws DataIntegrationException
   {
      try
      {
         GetSQLCatalogsResponse response = new GetSQLCatalogsResponse();
         Connection connection = getConnection();
         // A null connection name is passed through as a null ObjectName rather than being parsed.
         String[] catalogs = connection.getMetadataOperations().getSQLCatalogs(null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null);
         ArrayOfString array = new ArrayOfString();
         array.setString(catalogs);
         response.setCatalogNames(array);
         return response;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }
   
   /**
    * Wraps each inner schema array separately, so the outer length and order match what the
    * metadata call returned.
    */
   public GetSQLSchemasResponse getSQLSchemas(GetSQLSchemas request) throws DataIntegrationException
   {
      try
      {
         GetSQLSchemasResponse response = new GetSQLSchemasResponse();
         Connection connection = getConnection();
         String[][] schemas = connection.getMetadataOperations().getSQLSchemas(
            null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null,
               request.getCatalog());
         ArrayOfString[] array = new ArrayOfString[schemas.length];
         for (int i = 0; i < schemas.length; i++)
         {
            array[i] = new ArrayOfString();
            array[i].setString(schemas[i]);
         }
         ArrayOfArrayOfString outArray = new ArrayOfArrayOfString();
         outArray.setArrayOfString(array);
         response.setSchemaList(outArray);
         return response;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }
   
   public GetSQLTablesResponse getSQLTables(GetSQLTables request) throws DataIntegrationException
   {
      try
      {
         GetSQLTablesResponse response = new GetSQLTablesResponse();
         Connection connection = getConnection();
         // The table type string is mapped to a SQLTableBase.Type only when it is present. A null
         // type is passed as null.
         String[][] tables = connection.getMetadataOperations().getSQLTables(
            null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null,
            request.getCatalog(),
            request.getSchema(),
            request.getType() == null ? null : SQLTableBase.Type.getEnumItem(request.getType()));
         ArrayOfString[] array = new ArrayOfString[tables.length];
         for (int i = 0; i < tables.length; i++)
         {
            array[i] = new ArrayOfString();
            array[i].setString(tables[i]);
         }
         ArrayOfArrayOfString outArray = new ArrayOfArrayOfString();
         outArray.setArrayOfString(array);
         response.setTableList(outArray);
         return response;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }
   
   /**
    * Table search driven by an optional pattern. Without one, the type, catalog, schema and table
    * filters are all null. The result is a catalog tree converted for the response.
    */
   public GetSQLTablesExResponse getSQLTablesEx(GetSQLTablesEx request) throws DataIntegrationException
   {
      try
      {
         GetSQLTablesExResponse response = new GetSQLTablesExResponse();
         Connection connection = getConnection();
         String type = null;
         String catalogName = null;
         String schemaPattern = null;
         String tablePattern = null;
         SQLTablePattern searchPattern = request.getSQLTablePattern();
         if(searchPattern != null)
         {
                  type = searchPattern.getType();
                  catalogName = searchPattern.getCatalogName();
                  schemaPattern = searchPattern.getSchemaPattern();
                  tablePattern = searchPattern.getTablePattern();
         }
         ArrayOfCatalog catalogList = connection.getMetadataOperations().getSQLTables(
                  null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null,
               catalogName, schemaPattern, tablePattern,
               type == null ? null : SQLTableBase.Type.getEnumItem(type));
         
         response.setCatalogs(AISToIODSchemaConverter.convertCatalog(catalogList));
         
         return response;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }  

   /**
    * Runs the query into an in-memory BXML buffer, reads the buffer back with a deserializer that
    * expects numCols values per row, and collects the rows into PreviewData. The prepared query is
    * closed in the finally block.
    */
   public PreviewData previewQuery(PreviewQuery request, int numCols, String workingDirectoryRoot, Object[] parameters) throws DataIntegrationException
   {
      PreparedQuery pq = null;
      PreviewData previewData = new PreviewData();
      try
        {
           DataHandler bxmlParamDataHandler = null;
           // Without parameters no handler is built, and doExecute then sends an empty parameter
           // stream.
           if (null != parameters)
           {
           BXMLDataSerializer serializer = new BXMLDataSerializer();
           serializer.setParams(parameters);
              byte[] paramBytes = serializer.serializeParamsAsByteArray();
              bxmlParamDataHandler = new DataHandler(new ByteArrayDataSource("params", paramBytes));
           }
           // The result sink writes through this stream chain into baos, which is read back once
           // execution has finished.
           ByteArrayOutputStream baos = new ByteArrayOutputStream();
           DataOutputStream dos = new DataOutputStream(baos);
           OutputStreamEx osx = new OutputStreamEx(dos);
           LocalResultSink sink = new LocalResultSink(osx);

           // repository client rooted at the working directory root
           RepositoryClient metadata = new RepositoryClient(IODCLIENT_REPOSITORYQUALIFIER + workingDirectoryRoot, 1800);
           // Each preview uses a new connection rooted at the given working-directory root rather
           // than the cached default connection.
           Connection connection = new Connection(this, metadata, new RepositoryContext(token, false));
      
           ObjectName workingDirectory = null != request.getWorkingDirectoryName() ? ObjectName.createName(request.getWorkingDirectoryName()) : null;

              pq = doExecute(request.getQuery(), workingDirectory, request.getNumRows(), 
           request.getStartIndex(), request.getPrefix(), request.getCountLimit(), sink, connection, 
              false, bxmlParamDataHandler);
           // Flushing and closing before baos.toByteArray ensures that output still buffered in
           // the stream chain is included in the bytes read back.
           osx.flush();
           osx.close();
              // read the BXML result rows back with the deserializer
              DataHandler handler = new DataHandler(new ByteArrayDataSource("result", baos.toByteArray()));

              // numCols must match the query's column count, because the deserializer splits the
              // byte stream into rows of that many values.
              BXMLDataDeserializer deserializer = new BXMLDataDeserializer(handler.getInputStream(), numCols );

              while(deserializer.next())
              {
                 Object[] row = deserializer.getRowValues();
                 previewData.addRow(row);
              }
        }
        catch(DataIntegrationException e1)
        {
           // Compares the error text with the localized text for the missing-connection-properties
           // code. On a match it rethrows as DataIntegrationConnectionException, which lets
           // callers catch that case by type.
           LocalizedException localizedException = new LocalizedException("nie.PassThroughDcd.NoConnectionPropertiesError");
           String message = localizedException.getMessage();
           if (e1.getLocalizedMessage().equals(message))
           {
              throw new DataIntegrationConnectionException(e1.getLocalizedMessage());
           }
           else
              throw e1;
        }
        catch (IOException e)
        {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
      
        }
        catch (Exception e)
        {
           // Any other exception is logged, and the method still returns previewData with whatever
           // rows were added, possibly none.
           IOEditPlugin.INSTANCE.log(e);
        }
        finally
        {
           // Closes the prepared query that doExecute left open. A close failure is thrown from
           // finally and replaces any exception already in flight.
           if (null != pq)
           {
              try
              {
                 pq.close();
              }
              catch (LocalizedException e)
              {
                 DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
                 de.setStackTrace(e.getStackTrace());
                 throw de;
              }
           }
        }
      return previewData;

   }

   // The returned prepared query is left open; callers close it.
   private PreparedQuery doExecute(String query, ObjectName workingDirectory, long numRows, 
   long startIndex, String prefix, long countLimit, IResultSink sink, Connection connection, 
         boolean profile, DataHandler bxmlParamDataHandler) throws DataIntegrationException
   {
      try
      {
         // The working directory is set on the connection's shared context, so it also applies to
         // later queries on the same connection.
         connection.getContext().setWorkingDirectory(workingDirectory);
         PreparedQuery pq = null;
         QueryInfo qInfo = null;
         QueryInfo queryInfo = new QueryInfo(query, QueryLanguage.SQL);

         // A prefix that is non-blank after trimming switches to the auto-suggest rewrite. A null
         // or blank prefix runs the query as given.
         if (prefix != null && prefix.trim().length() > 0)
            qInfo = connection.modifyQueryForAutoSuggestPreview(prefix, queryInfo);
         else
            qInfo = queryInfo;

         if (profile)
         {
            qInfo.addPragma(QueryProgram.PRAGMA_PROFILE, Boolean.toString(true));
         }
         PreparedQueryMetadata pqMetadata = connection.prepareQueryFlat(qInfo);
         Map<String, Object> propertyMap = new HashMap<String, Object>();
         // The long arguments are narrowed with (int) casts, so only values within int range reach
         // the engine unchanged.
         propertyMap.put("FetchLimit", (int) numRows);
         
         // Paging and total-row counting apply only together with a prefix. Otherwise StartIndex
         // and CountLimit are never sent.
         if (prefix != null && prefix.trim().length() > 0)
         {
              propertyMap.put("StartIndex", (int) startIndex);
              propertyMap.put("CountLimit", (int) countLimit);
              propertyMap.put("IsTotalRowsRequired", Boolean.TRUE);
         }     
         
         long totalRows = -1;
         String authId = connection.getContext().getToken()
               .getAuthId();
         pq = connection.getPreparedQuery(pqMetadata.getQueryID());

         // With no parameters, an empty stream is sent with the last flag true. With parameters,
         // the handler's stream is sent with the flag false.
         if (bxmlParamDataHandler == null)
         {
            totalRows = pq.executeWithBXMLParameters(
                  new ByteArrayInputStream(new byte[0]), sink, 
                  propertyMap, profile, authId, true);
         }
         else
         {
            InputStream paramStream = bxmlParamDataHandler.getInputStream();
            totalRows = pq.executeWithBXMLParameters(paramStream, sink, propertyMap, 
                profile, authId, false);
         } 
         // The returned total row count is stored on the prepared query, which stays open for the
         // caller.
         pq.setTotalRows(totalRows);
         return pq;
      }
      catch (IOException e)
      {
        DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
        de.setStackTrace(e.getStackTrace());
        throw de;

      }
      catch(LocalizedException le)
      {
         DataIntegrationException de = new DataIntegrationException(le.getLocalizedMessage());
        de.setStackTrace(le.getStackTrace());
        throw de;
      }
      
   }
   
   /**
    * Executes the query with profiling on into a NullSink, which drops the rows, and returns the
    * query id as the profile handle. It passes start index 0 and an empty prefix, so no paging
    * properties are sent. The prepared query is left open on profileConnection so that the later
    * profile calls can find it.
    */
   public ProfileQueryResponse profileQuery(ProfileQuery request, Object[] parameters, String workingDirectoryRoot) throws DataIntegrationException, IOException
   {
      PreparedQuery pq = null;
      ProfileQueryResponse response = new ProfileQueryResponse();
      try
        {
           DataHandler dataHandler = null;      
           if (null != parameters)
           {
              BXMLDataSerializer serializer = new BXMLDataSerializer();
              serializer.setParams(parameters);
              byte[] paramBytes = serializer.serializeParamsAsByteArray();
              dataHandler = new DataHandler(new ByteArrayDataSource("params", paramBytes));
           }
           String workingDirectoryName = request.getWorkingDirectoryName();
           ObjectName workingDirectory = null != workingDirectoryName ? ObjectName.createName(workingDirectoryName) : null;
           String libPath = IODCLIENT_REPOSITORYQUALIFIER + workingDirectoryRoot;
           RepositoryClient rcmetadata = new RepositoryClient(libPath, 1800);
           // Replaces profileConnection, so every later profile lookup goes to this connection.
           profileConnection = new Connection(this, rcmetadata, new RepositoryContext(token, false));
           NullSink sink = new NullSink();
        pq = doExecute(request.getQuery(), workingDirectory, request.getNumRows(), 
           0, "", request.getNumRows(), sink, profileConnection, true, dataHandler);
           response.setValue(pq.getQueryID());
           return response;
        }
        catch (LocalizedException e)
        {
            DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
            de.setStackTrace(e.getStackTrace());
            throw de;
      
        }
   }

   /**
    * Reports compileTime and totalTime as global metrics, then one OperatorStat per entry in the
    * operator counter list, each with its remaining counters as metrics.
    */
   public GetProfileInfoResponse getProfileInfo(GetProfileInfo request) throws DataIntegrationException
   {
      GetProfileInfoResponse response = new GetProfileInfoResponse();
      List<Metric> metricList = new LinkedList<Metric>();

      // profileQuery must have run first. The assert checks this only when assertions are enabled.
      assert(profileConnection != null);
      Connection connection = profileConnection;

      Map info = null;
      
      try
      {
         PreparedQuery pq = connection.getPreparedQuery(request.getProfileID());
         info = pq.getQueryInfo();
      }
      catch (LocalizedException e)
      {
        DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
        de.setStackTrace(e.getStackTrace());
        throw de;
      }

      // Both keys must be present in the query info. Each value is converted with toString and
      // then Long.parseLong, so it can be of any type whose text is a decimal long.
      String[] globalStats = {"nie.statnames.compileTime", "nie.statnames.totalTime" };
      metricList.clear();
      for (int i=0; i<globalStats.length; i++)
      {
         String metricName = globalStats[i];
         Metric metric = new Metric();
         metric.setName(metricName);
         metric.setDisplayName(LogConstants.getDisplayNameForStat(metricName));
         metric.setValue(Long.parseLong(info.get(metricName).toString()));
         metric.setUnit(LogConstants.getMeasurementUnitForStat(metricName));
         metricList.add(metric);
      }

      Metric[] metricArray = new Metric[metricList.size()];
      metricList.toArray(metricArray);
      response.setMetricList(new ArrayOfMetric(metricArray));

      // Each list entry is a map holding the EUId and OpId labels plus counters whose values are
      // decimal strings.
      ArrayList<?> operatorStats = (ArrayList<?>)info.get("nie.statnames.OperatorCounters");
      OperatorStat[] ops = new OperatorStat[operatorStats.size()];

      for (int i=0; i<operatorStats.size(); i++)
      {
         Map opStat = (Map)operatorStats.get(i);
   
         ops[i] = new OperatorStat();
         ops[i].setEUID((String)opStat.get("nie.statnames.EUId"));
         ops[i].setOPID((String)opStat.get("nie.statnames.OpId"));
   
         metricList.clear();
         // For example, {EUId:"e1", OpId:"o2", rows:"10"} yields an OperatorStat with id e1/o2 and
         // one metric named rows with value 10.
         Iterator measures = opStat.entrySet().iterator();      
         while (measures.hasNext())
         {
            Map.Entry<?,?> metricEntry = (Map.Entry<?, ?>)measures.next();
            String metricName = (String)metricEntry.getKey();
            Metric metric = new Metric();
   
            // The two id keys are labels already copied onto the OperatorStat, so they are
            // skipped. The Metric built above for them is discarded.
            if (metricName.equals("nie.statnames.EUId") || metricName.equals("nie.statnames.OpId")) 
               continue;
   
            metric.setName(metricName);
            metric.setDisplayName(LogConstants.getDisplayNameForStat(metricName));
            metric.setValue(Long.parseLong((String)opStat.get(metricName)));
            metric.setUnit(LogConstants.getMeasurementUnitForStat(metricName));
            metricList.add(metric);
         }
   
         metricArray = new Metric[metricList.size()];
         metricList.toArray(metricArray);
         ops[i].setMetricList(new ArrayOfMetric(metricArray));
      }
      
      response.setOperatorStatList(new ArrayOfOperatorStat(ops));

      return response;
   }
   
   /**
    * Stops profiling, then closes the prepared query that profileQuery left open. After this, the
    * profile id no longer refers to an open query.
    */
   public CloseProfileResponse closeProfile(CloseProfile request) throws DataIntegrationException
   {
      try
      {
         CloseProfileResponse response = new CloseProfileResponse();
         
         assert(profileConnection != null);
         Connection connection = profileConnection;

         PreparedQuery pq = connection.getPreparedQuery(request.getProfileID());
         pq.stopProfiling();
         pq.close();
         
         return response;
     }
     catch (LocalizedException e)
     {
        DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
     }
   }

    /**
     * Reads the retrieved-row count from the profile statistics and marks the profile complete
     * only when a completion time exists and falls after the start time.
     */
    public GetProfileStatusResponse getProfileStatus(GetProfileStatus request) throws DataIntegrationException
     {
        try
        {

           GetProfileStatusResponse response = new GetProfileStatusResponse();
           ProfileStatus status = new ProfileStatus();
           response.setProfileStatus(status);
           
           assert(profileConnection != null);
         Connection connection = profileConnection;

           
           PreparedQuery pq = connection.getPreparedQuery(request.getProfileID());
           Map stats = pq.getQueryInfo();

           String rows = (String)stats.get("nie.statnames.QUERYROWSRETRIEVED");

           // The row count is stored as a String and must hold a decimal long.
           status.setRowsProcessed(Long.parseLong(rows));
           
           Date completionTime = (Date)stats.get("nie.statnames.completionTime");
           Date startTime = (Date)stats.get( "nie.statnames.startTime" );
           // A completion time equal to the start time does not count as complete, and neither
           // does a missing completion time.
           if( (null != completionTime ) && ( completionTime.after( startTime )))
           {
              status.setComplete(true);
           }
           return response;
        }
        catch (LocalizedException e)
        {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
        }
     }
   
   /**
    * Success is reported only through the absence of an exception. The response carries no data.
    */
   public TestConnectionResponse testConnection(TestConnection request) throws DataIntegrationException
   {
      try
      {
           TestConnectionResponse response = new TestConnectionResponse();
         Connection connection = getConnection();
         ObjectName physicalStore = null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null;
         connection.getMetadataOperations().testConnection(physicalStore);
           return response;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }
   
   /**
    * Uses the store's database type when its definition is a PhysicalStoreDefinition. Otherwise it
    * uses the empty string. The converter applies that type to the table description.
    */
   public GetSQLTableInfoResponse getSQLTableInfo(GetSQLTableInfo request) throws DataIntegrationException
   {
      try
      {
         Connection connection = getConnection();
         // the syntax for the query may be different depending on the type of data store.
         String databaseType = "";
         ObjectName physicalStore = null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null;
         IRepositoryObject object = connection.getMetadataOperations().getDefinition(physicalStore);

         if (object instanceof PhysicalStoreDefinition)
         {
            PhysicalStoreDefinition def = (PhysicalStoreDefinition) object;
            databaseType = def.getDatabaseType();
         }
         SQLTable tableInfo = connection.getMetadataOperations().getSQLTableInfo(physicalStore, request.getTable());
         return NimbleToSOAPConverter.convertSQLTableInfoResponse(tableInfo, databaseType);
      }
      catch (LocalizedException e)
      {
         DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
         de.setStackTrace(e.getStackTrace());
         throw de;
      }
   }
   
   public GetStoredProceduresResponse getStoredProcedures(GetStoredProcedures request) throws DataIntegrationException
   {
      try
      {
         String catalogName = null;
         String schemaPattern = null;
         String procPattern= null;
         ObjectName physicalStore = null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null;
         SQLProcPattern sqlProcPattern = request.getSQLProcPattern();
         GetStoredProceduresResponse response = new GetStoredProceduresResponse();
       Connection connection = getConnection();
       if(sqlProcPattern !=null)
       {
       catalogName = sqlProcPattern.getCatalogName();
       schemaPattern = sqlProcPattern.getSchemaPattern();
           procPattern = sqlProcPattern.getProcPattern();
        }
            // Without a procedure pattern, the catalog, schema and procedure filters are all null.
            ArrayOfCatalog catalogList = connection.getMetadataOperations().getStoredProcedures(
                 physicalStore,catalogName, schemaPattern, procPattern);
         
         response.setCatalogs(AISToIODSchemaConverter.convertCatalog(catalogList));
           return response;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
      }
   }

   /**
    * Copies the call syntax and the converted parameter definitions into the response form.
    */
   public GetProcedureParametersResponse getProcedureParameters(GetProcedureParameters request) throws DataIntegrationException
   {
      try
      {
         ObjectName physicalStore = null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null;
         Connection connection = getConnection();
         com.obvivio.schemas.actuate11.GetProcedureParametersResponse response = connection.getMetadataOperations().getProcedureParameters(physicalStore, request.getProcedureName());
         
         GetProcedureParametersResponse presponse = new GetProcedureParametersResponse();
         presponse.setODBCCallSyntax(response.getODBCCallSyntax());
         presponse.setParameters(AISToIODSchemaConverter.convertSQLParameterDefinition(response.getParameters()));
         
         return presponse;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }

   /**
    * Converts and checks the parameter values, resolves the store definition, and describes the
    * procedure's result sets. Each result set's columns are converted twice: to the schema form
    * using the database type, then to the response form.
    */
   public GetProcedureInfoResponse getProcedureInfo(String connectionName, String SQLStatement, ArrayOfParamValue aparamValues) throws DataIntegrationException
   {
       try
       {
          
           ObjectName physicalStore = null != connectionName ? ObjectName.createName(connectionName) : null;
           ParamValue [] paramValues = (aparamValues == null) ? null : 
             AISToIODSchemaConverter.convertParamValues(aparamValues.getParamValue());
         
         // Validation runs before any connection or metadata lookup, so an incompatible value
         // fails early.
         validateParameters(paramValues);        

           GetProcedureInfoResponse response = new GetProcedureInfoResponse();
         Connection connection = getConnection();  
         // the syntax for the query may be different depending on the type of data store. 
         IRepositoryObject object = connection.getMetadataOperations().getDefinition(physicalStore);
         String databaseType = "";
         // def stays null when the named object is not a PhysicalStoreDefinition, and null is then
         // passed to getProcedureInfo.
         PhysicalStoreDefinition def = null;
         if (object instanceof PhysicalStoreDefinition)
         {
             def = (PhysicalStoreDefinition) object;
             databaseType = def.getDatabaseType();
         }

         SQLQueryResult result = connection.getMetadataOperations().getProcedureInfo(
               def, SQLStatement, paramValues);
         SQLProcedureMetadata md = (SQLProcedureMetadata)result.getMetadata();
         ArrayOfResultSetDefinition resultSets = new ArrayOfResultSetDefinition();
         // Without procedure metadata the result-set array object stays empty, while errors and
         // warnings are still returned.
         if (md != null)
         {
            int rsCount = md.getResultSetCount();
            resultSets.setResultSetDefinition(new ResultSetDefinition[rsCount]);
            for (int i = 0; i < rsCount; i++)
            {
               ArrayOfSQLColumn sqlColumnArray = SQLTableConverter.convertColumnsToSOAP(md.getResultSet(i), databaseType);
               ResultSetDefinition rsd = new ResultSetDefinition();
               // Each ResultSetDefinition holds a one-element array containing that result set's
               // columns.
               rsd.setResultSet(new com.obvivio.aisprivate.ArrayOfSQLColumn []{AISToIODSchemaConverter.convertColumns(sqlColumnArray)});
               resultSets.setResultSetDefinition(i, rsd);
            }
         }
         response.setResultSets(resultSets);
         ArrayOfCompileMessage msgArray = NimbleToSOAPConverter.soapifySQLQueryResultErrorsAndWarnings(result);
         response.setErrorsAndWarnings(msgArray);
           return response;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }
   /**
    * Checks each in-parameter whose type is not String. A null value is skipped, a blank value
    * fails with ParameterEmpty and a zero-based "Parameter i" label, and any other value must
    * parse as its declared type. A parse failure raises ParameterTypeIncompatible with the value
    * as argument.
    */
   private void validateParameters(ParamValue[] paramValues) throws LocalizedException
   {
      for(int i=0;paramValues!=null&&i<paramValues.length;i++)
      {
         if(paramValues[i].isIsInParameter()&&(paramValues[i].getDataType().getValue()!="String"))
         {
            String paramValue = paramValues[i].getValue();
            if(paramValue!=null)
            {
                 // Blankness is tested on the trimmed value, but parsing uses the untrimmed text.
                 // For example, " 12" for an Integer fails Integer.valueOf and is reported as
                 // incompatible.
                 if(0==paramValue.trim().length())
                 {
                       String code = "nie.metadata.ParameterEmpty";
                       String arg1 = "Parameter "+i;
                       throw new LocalizedException(code,arg1);
                     }
                     try
                     {
                       if(paramValues[i].getDataType().getValue()=="Boolean")
                       {
                            // Boolean.valueOf accepts any text and returns false for anything
                            // other than "true" in any case, so a non-blank Boolean value always
                            // passes.
                            Boolean.valueOf(paramValue);
                     }
                       else if(paramValues[i].getDataType().getValue()=="Currency")
                       {
                          new BigDecimal(paramValue);
                       }
                       else
                       if(paramValues[i].getDataType().getValue()=="Date")
                       {
                            // Date values must be in the JDBC timestamp form yyyy-[m]m-[d]d
                            // hh:mm:ss[.f...], for example "2000-01-02 03:04:05". A date without a
                            // time fails.
                            Timestamp.valueOf(paramValue);
                       }
                       else
                       if(paramValues[i].getDataType().getValue()=="Double")
                       {
                            Double.valueOf(paramValue);
                       }
                       else
                       if(paramValues[i].getDataType().getValue()=="Integer")
                       {
                            Integer.valueOf(paramValue);
                       }
                 }
               catch(Exception e)
                 {
                       String code = "nie.metadata.ParameterTypeIncompatible";
                       String arg1 = paramValue;
                       throw new LocalizedException(code,arg1);
                 }
              }
           }
      }
      
   }

   /**
    * Uses the cached cache-service connection, then closes it and clears the cache in finally, so
    * the next call builds a new one.
    */
   public GetDatabaseConnectionTypesResponse getDatabaseConnectionTypes(GetDatabaseConnectionTypes request) throws DataIntegrationException
   {
      com.prilelin.ccs.Connection conx = null;
       try
       {
           conx = getCCSConnection();
         String[] types = conx.getDatabaseConnectionTypes();
         GetDatabaseConnectionTypesResponse response = new GetDatabaseConnectionTypesResponse();
         response.setList(new ArrayOfString());
         response.getList().setString(types);
           return response;				
       }
       catch (Exception e)
       {
           // Every exception, checked or not, goes through ConfigUtil.handleException to get
           // localized text. The stack trace comes from the original exception.
           LocalizedException le = ConfigUtil.handleException(e);
           DataIntegrationException de = new DataIntegrationException(le.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
       finally
       {
         if (conx != null)
         {
            conx.close();
            ccsconnection = null;
         }
       }
   }
   /**
    * The first call creates the connection with a null first argument and the default repository
    * root. Later calls reuse it until a caller clears the field.
    */
   private com.prilelin.ccs.Connection getCCSConnection() throws LocalizedException
   {
      if (ccsconnection != null)
         return ccsconnection;

      RepositoryClient metadata = new RepositoryClient(IODCLIENT_REPOSITORYQUALIFIER, 1800);
      ccsconnection = new com.prilelin.ccs.Connection(null, metadata, new RepositoryContext(token, false));
      
      return ccsconnection;
   }

   /**
    * Follows the same open, use, close and clear sequence as getDatabaseConnectionTypes.
    */
   public GetDatabaseConnectionParametersResponse getDatabaseConnectionParameters(GetDatabaseConnectionParameters request) throws DataIntegrationException
   {
      com.prilelin.ccs.Connection conx = null;
       try
       {
           conx = getCCSConnection();
          ParamDefinition[] defs = conx.getConnectionParameters(request.getType());
         GetDatabaseConnectionParametersResponse response = new GetDatabaseConnectionParametersResponse();
         ArrayOfParameterDefinition params = new ArrayOfParameterDefinition();
         params.setParameterDefinition(AISToIODSchemaConverter.convertParameterDefinitions(ParameterConverter.saponify(defs, null)));
         response.setList(params);
           return response;      
       }
       catch (Exception e)
       {
           LocalizedException le = ConfigUtil.handleException(e);
           DataIntegrationException de = new DataIntegrationException(le.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
       finally
       {
         if (conx != null)
         {
            conx.close();
            ccsconnection = null;
         }
       }
   }
   
   /**
    * Columns and parameters are filled only when the result has query metadata. Errors, warnings
    * and the optimizable flag are always set.
    */
   public GetSQLQueryInfoResponse getSQLQueryInfo(GetSQLQueryInfo request) throws DataIntegrationException
   {
      try
      {
         Connection connection = getConnection();
         ObjectName physicalStore = null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null;
         SQLQueryResult result = connection.getMetadataOperations().getSQLQueryInfo(physicalStore, request.getNativeQuery());
         // the syntax for the query may be different depending on the type of data store.
         IRepositoryObject object = connection.getMetadataOperations().getDefinition(physicalStore);
         String databaseType = "";
         if (object instanceof PhysicalStoreDefinition)
         {
             PhysicalStoreDefinition def = (PhysicalStoreDefinition) object;
             databaseType = def.getDatabaseType();
         }
         
         GetSQLQueryInfoResponse response = new GetSQLQueryInfoResponse();
         SQLQueryMetadata md = (SQLQueryMetadata)result.getMetadata();
         if (md != null)
         {
            ArrayOfSQLColumn colArray = SQLTableConverter.convertColumnsToSOAP(((SQLQueryMetadata)result.getMetadata()).getColumns(), databaseType);
            response.setColumns(AISToIODSchemaConverter.convertColumns(colArray));
            
            
            ArrayOfParameterDefinition paramArray = new ArrayOfParameterDefinition();
            paramArray.setParameterDefinition(AISToIODSchemaConverter.convertParameterDefinitions(ParameterConverter.saponify((((SQLQueryMetadata)result.getMetadata()).getParams()), databaseType)));
            response.setParameters(paramArray);
         }
         ArrayOfCompileMessage msgArray = NimbleToSOAPConverter.soapifySQLQueryResultErrorsAndWarnings(result);
         response.setErrorsAndWarnings(msgArray);            
         response.setIsQueryOptimizable(result.isQueryOptimizable());
       
         return response;      
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }

   /**
    * Compiles the query on a new connection rooted at the working-directory root. It fills the
    * response with columns, parameters, warnings, direct dependencies and the optional-use flag,
    * and optionally produces execution plans. Compile and other failures become a single
    * severity-1 message in the response instead of an exception. The prepared query is closed in
    * finally.
    */
   public CompileQueryResponse compileQuery(String query, QueryExecutionPlans returnExecutionPlans, String workingDirectoryName, String infoObjectName, boolean viewQuery, String workingDirectoryRoot) throws DataIntegrationException
   {
      CompileQueryResponse response = new CompileQueryResponse();      
      PreparedQuery preparedQuery = null;
      try
       {
         // repository client rooted at the working directory root
         ObjectName workingDirectory = null != workingDirectoryName ? ObjectName.createName(workingDirectoryName) : null;
         String libPath = IODCLIENT_REPOSITORYQUALIFIER + workingDirectoryRoot;
         RepositoryClient rcmetadata = new RepositoryClient(libPath, 1800);
         Connection connection = new Connection(this, rcmetadata, new RepositoryContext(token, false));
         connection.getContext().setWorkingDirectory(workingDirectory);
         QueryInfo queryInfo = new QueryInfo(query, QueryLanguage.SQL);
         // The view-query flag is set on QueryInfo before preparation, so compilation takes it
         // into account.
         queryInfo.setIsViewQuery(viewQuery);
         PreparedQueryMetadata metadata = connection.prepareQueryFlat(queryInfo);
         preparedQuery = connection.getPreparedQuery(metadata.getQueryID());

         // get the columns.
         ArrayOfSQLColumn colArray = SQLTableConverter.convertColumnsArrayToSOAP(metadata.getColumns());
         response.setColumns(AISToIODSchemaConverter.convertColumns(colArray));

         // set the parameters
         ArrayOfParameterDefinition soapArray = new ArrayOfParameterDefinition();
         ParameterDefinition[] array = getParamaterDefinition(metadata);
         soapArray.setParameterDefinition(array);
         response.setParameters(soapArray);
         
         // Warnings from a successful compile are reported with severity 0, and the catch blocks
         // below use severity 1 for failures.
         LocalizedMessage[] errorArray = preparedQuery.getWarnings();
         CompileMessage[] soapErrorArray = new CompileMessage[errorArray.length];

         for (int i = 0; i < errorArray.length; i++)
         {
            CompileMessage msg = new CompileMessage();
            LocalizedMessage nieMsg = errorArray[i]; 
            msg.setError(nieMsg.getMessage());
            msg.setSeverity(0); 
            soapErrorArray[i] = msg;           
         }
         ArrayOfCompileMessage soapResponseArray = new ArrayOfCompileMessage();
         soapResponseArray.setCompileMessage(soapErrorArray);     
         response.setErrorsAndWarnings(soapResponseArray);
         
         // set depends on
         ArrayOfString soapStringArray = new ArrayOfString();
         soapStringArray.setString(preparedQuery.getDirectDependencies());
         response.setDependsOn(soapStringArray);
         
         response.setUsesOptional(metadata.usesOptional());

         // A new two-slot array is built for each call. SIMPLIFIED goes to slot 0 and any other
         // format to slot 1, so [SIMPLIFIED, LOGICAL] yields [simplified, logical]. Two
         // non-simplified formats leave only the later one in slot 1.
         if ( returnExecutionPlans != null )
         {
            this.returnPlanStreams = new InputStream[2];
            String execPlanFmt = null;
            int index = 0;
            for ( int i = 0; i< returnExecutionPlans.getExecutionPlanFormat().length; i++)
            {
               execPlanFmt = returnExecutionPlans.getExecutionPlanFormat( i ).getValue();
               if ( execPlanFmt.equals( "SIMPLIFIED" ))
                  index = 0;
               else
                  index = 1;
               this.returnPlanStreams[index] = getExecutionPlanInputStream( preparedQuery, execPlanFmt );
            }
         }
       }
       catch (CompilerException e)
       {
          // A compiler error carries a line and column for the message. The LocalizedException and
          // IOException branches below can report only the text.
          CompileMessage msg = new CompileMessage();
          CompileMessage[] soapErrorArray = new CompileMessage[1];
          
          msg.setColumn(e.getColumnNumber());
          msg.setLine(e.getLineNumber());
          msg.setError(e.getLocalizedMessage());
          msg.setSeverity(1); 
          soapErrorArray[0] = msg;           
  
          ArrayOfCompileMessage soapResponseArray = new ArrayOfCompileMessage();
          soapResponseArray.setCompileMessage(soapErrorArray);     
          response.setErrorsAndWarnings(soapResponseArray);           
           
       }
       catch (LocalizedException e)
       {
         CompileMessage msg = new CompileMessage();
         CompileMessage[] soapErrorArray = new CompileMessage[1];
         
         msg.setError(e.getLocalizedMessage());
         msg.setSeverity(1); 
         soapErrorArray[0] = msg;           
 
         ArrayOfCompileMessage soapResponseArray = new ArrayOfCompileMessage();
         soapResponseArray.setCompileMessage(soapErrorArray);     
         response.setErrorsAndWarnings(soapResponseArray);                  
       }
       catch (IOException e)
       {                 
         CompileMessage msg = new CompileMessage();
         CompileMessage[] soapErrorArray = new CompileMessage[1];
         
         msg.setError(e.getLocalizedMessage());
         msg.setSeverity(1); 
         soapErrorArray[0] = msg;           
 
         ArrayOfCompileMessage soapResponseArray = new ArrayOfCompileMessage();
         soapResponseArray.setCompileMessage(soapErrorArray);     
         response.setErrorsAndWarnings(soapResponseArray);                  
         e.printStackTrace();
       }
       finally
       {
          // The plan streams are backed by in-memory byte arrays filled before this close, so they
          // remain readable after the prepared query is closed.
          if (null != preparedQuery)
          {
              try
              {
                  preparedQuery.close();
              }
              catch (LocalizedException e)
              {
                 DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
                 de.setStackTrace(e.getStackTrace());
                 throw de;
              }
          }
       }
       return response;
   }
   /**
    * Converts the prepared query's parameters to the schema form with no database type, then
    * copies each name, which doubles as the display name, and the converted data type.
    */
   private static ParameterDefinition[] getParamaterDefinition(PreparedQueryMetadata metadata) throws LocalizedException
   {
      
      com.obvivio.schemas.actuate11.ParameterDefinition[] sparams = ParameterConverter.saponify(metadata.getParams(), null);
      ParameterDefinition[] params = new ParameterDefinition[sparams.length];
      for ( int i = 0; i < sparams.length; i++ )
      {
        params[i] = new ParameterDefinition();
        params[i].setName(sparams[i].getName());
        params[i].setDisplayName(sparams[i].getName());
        params[i].setDataType(AISToIODSchemaConverter.getDataType(sparams[i].getDataType()));
      }
      return params;
   }

   /**
    * LOGICAL returns the stored logical program bytes. Any other format is written as UTF-8 text
    * into memory. Either way the result is a stream over an in-memory byte array, and an
    * IOException becomes the network LocalizedException.
    */
   private static InputStream getExecutionPlanInputStream( PreparedQuery preparedQuery, String contentID) throws LocalizedException, IOException
   {
      DataHandler handler = null;
      try
      {
         ExecutionPlanFormat qpFormat = ExecutionPlanFormat.getEnumItem(contentID);
         if( qpFormat == ExecutionPlanFormat.LOGICAL )
         {
            byte[] logicalPlan = preparedQuery.getLogicalQueryProgram().getLogicalProgram();
            handler = new DataHandler(new ByteArrayDataSource(contentID, logicalPlan));
         }
         else
         {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            OutputStreamEx osx = new OutputStreamEx(dos);
            OutputStreamWriter writer = new OutputStreamWriter(osx, "UTF-8");
      
            preparedQuery.getExecutionPlan(qpFormat, writer);
            // Closing the writer first flushes the characters its encoder still holds, before the
            // bytes are taken from baos.
            writer.close();
            osx.flush();
            osx.close();

            handler = new DataHandler(new ByteArrayDataSource(contentID, baos.toByteArray()));
         }
      }
         catch (IOException e)
      {
         throw new LocalizedException("nie.net.Network");
      }
         return handler.getInputStream();
   }

    /**
     * Uses the cached cache-service connection and leaves it open for later calls.
     */
    public GetIOCacheCatalogsResponse getIOCacheCatalogs(GetIOCacheCatalogs request) throws DataIntegrationException
    {
       try
       {
         ObjectName file = null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null;
           com.prilelin.ccs.Connection conx = getCCSConnection();
            GetIOCacheCatalogsResponse response = new GetIOCacheCatalogsResponse();
            String[] catalogs = conx.getCacheCatalogs(file);
            ArrayOfString array = new ArrayOfString();
            array.setString(catalogs);
            response.setCatalogNames(array);
            return response;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }
   
   public GetIOCacheSchemasResponse getIOCacheSchemas(GetIOCacheSchemas request) throws DataIntegrationException
   {
       try
       {
         ObjectName file = null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null;
           com.prilelin.ccs.Connection conx = getCCSConnection();
            GetIOCacheSchemasResponse response = new GetIOCacheSchemasResponse();
            // Each inner schema array is wrapped separately, keeping the outer length and order.
            String[][] schemas = conx.getCacheSchemas(file, request.getCatalog());
            ArrayOfString[] array = new ArrayOfString[schemas.length];
            for (int i = 0; i < schemas.length; i++)
            {
               array[i] = new ArrayOfString();
               array[i].setString(schemas[i]);
            }
            ArrayOfArrayOfString outArray = new ArrayOfArrayOfString();
            outArray.setArrayOfString(array);
            response.setSchemaList(outArray);
            return response;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }

   public TestIOCacheConnectionResponse testIOCacheConnection(TestIOCacheConnection request) throws DataIntegrationException
   {
       try
       {
         ObjectName file = null != request.getConnectionName() ? ObjectName.createName(request.getConnectionName()) : null;
           com.prilelin.ccs.Connection conx = getCCSConnection();
           conx.testCacheConnection(file);
            return new TestIOCacheConnectionResponse();

       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
   }

    /**
     * Converts the request's names and arrays to native form and compiles the cache table under
     * this adapter's token, then returns the compiled table's columns in response form. The column
     * names, primary key and indexes must be present, because the private overload iterates over
     * all three.
     */
    public SQLColumn[] compileIOCache(CompileIOCache request, String workingDirectoryRoot) throws DataIntegrationException
    {
       try
       {
          CompileIOCacheResponse response = compileIOCache(
             null != request.getCacheDatabaseConnectionName() ? ObjectName.createName(request.getCacheDatabaseConnectionName()) : null,
                null != request.getSourceName() ? ObjectName.createName(request.getSourceName()) : null,
                request.getSuggestedTableName(), 
                DataIntegrationAdapter.arrayOfStringtoNative(request.getColumnNames()),
                DataIntegrationAdapter.arrayOfIOCacheDBIndexConstrainttoNative(request.getIndexes()), 
                DataIntegrationAdapter.arrayOfStringtoNative(request.getPrimaryKey()),
                request.getIncrementalUpdateColumn(),
                request.isUpdateColumnIsFilter(),
                null != request.getIncrementalUpdateSourceName() ? ObjectName.createName(request.getIncrementalUpdateSourceName()) : null,
                request.getUserDDLStatements(),
                this.token, workingDirectoryRoot);
          return AISToIODSchemaConverter.convertColumns(response.getSQLTable().getColumns()).getSQLColumn();
      }
      catch (LocalizedException e)
      {
          DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
          de.setStackTrace(e.getStackTrace());
          throw de;
      }
    }

    /**
     * Opens a cache-service connection rooted at the working-directory root and reads the cache
     * store's database type. It dequotes the names in place, compiles the cache table, and
     * converts it to the schema form. The connection is closed in finally whether or not
     * compilation succeeds.
     */
    private CompileIOCacheResponse compileIOCache(ObjectName cacheDatabaseConnectionName, ObjectName sourceName, String suggestedTableName, String[] columnNames, IndexConstraint[] indexes, String[] primaryKey, String incrementalUpdateColumn, boolean updateColumnIsFilter, ObjectName incrementalUpdateSourceName, String userDDLStatements, ISecurityToken token, String workingDirectoryRoot)  throws DataIntegrationException
    {

      com.prilelin.ccs.Connection conx = null;
       try
       {
         String libPath = IODCLIENT_REPOSITORYQUALIFIER + workingDirectoryRoot;
         RepositoryClient metadata = new RepositoryClient(libPath, 1800);
         conx = new com.prilelin.ccs.Connection(null, metadata, new RepositoryContext(token, false));
           // database type of the cache physical store, used for the SOAP conversion
           CachePhysicalStoreDefinition cacheDef = conx.getCachePhysicalStoreDefinition(cacheDatabaseConnectionName);
           String databaseType = cacheDef.getDatabaseType();
           // dequote columnNames, primaryKeys, indexConstraint columns
           for (int i=0; i<columnNames.length; i++){
               columnNames[i] = IODMetadataBridge.dequote(columnNames[i]);
           }
           for (int i=0; i<primaryKey.length; i++){
               primaryKey[i] = IODMetadataBridge.dequote(primaryKey[i]);
           }

           for (int i=0; i<indexes.length; i++){
               indexes[i].setName(IODMetadataBridge.dequote(indexes[i].getName()));
               Iterator it = indexes[i].getFields().iterator();
               while (it.hasNext()){
                   IndexField field = (IndexField) it.next();
                   field.setXPath(IODMetadataBridge.dequote(field.getXPath()));
               }
           }               
         
         //IncrementalUpdate.
         incrementalUpdateColumn = IODMetadataBridge.dequote(incrementalUpdateColumn);
         SQLTable table = conx.compileCache(cacheDatabaseConnectionName,
                                            sourceName,
                                            suggestedTableName,
                                            columnNames,
                                            indexes,
                                            primaryKey,
                                            incrementalUpdateColumn,
                                            updateColumnIsFilter,
                                            incrementalUpdateSourceName,
                                            userDDLStatements);

          com.obvivio.schemas.actuate11.SQLTable tableSOAP = SQLTableConverter.convertTableToSOAP(table, databaseType);
          return new CompileIOCacheResponse(tableSOAP);
       }
       catch (Exception e)
       {
           // Any exception becomes a DataIntegrationException carrying the localized text from
           // ConfigUtil.handleException and the original stack trace.
           LocalizedException le = ConfigUtil.handleException(e);
           DataIntegrationException de = new DataIntegrationException(le.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
       }
       finally
       {
           if (conx != null)
           {
              conx.close();
           }    
       }
    }


   /**
    * A null wrapper gives null, a wrapper with no array gives an empty array, and otherwise the
    * result is an element-by-element copy of the same length.
    */
   public static String[] arrayOfStringtoNative(ArrayOfString arg)
   {
       if ( arg == null )
           return null;
       String[] array = arg.getString();
       if ( array == null )
           return new String[0];
       String[] result = new String[array.length];
       for ( int i = 0 ; i < array.length; ++i )
       {
           result[i] = array[i];
       }
       return result;
   }
   
   /**
    * Same null and empty rules as arrayOfStringtoNative. Each element is converted with
    * IOCacheDBIndexConstrainttoNative.
    */
   public static IndexConstraint [] arrayOfIOCacheDBIndexConstrainttoNative(ArrayOfIOCacheDBIndexConstraint arg)
   {
       if ( arg == null )
           return null;
       IOCacheDBIndexConstraint[] array = arg.getIOCacheDBIndexConstraint();
       if ( array == null )
           return new IndexConstraint[0];
       IndexConstraint[] result = new IndexConstraint[array.length];
       for ( int i = 0 ; i < array.length; ++i )
       {
           result[i] = IOCacheDBIndexConstrainttoNative(array[i]);
       }
       return result;
   }

   /**
    * Copies the name, selector and primary-key flag. Fields are added only when the field list is
    * present. arg must be non-null.
    */
   public static IndexConstraint IOCacheDBIndexConstrainttoNative(IOCacheDBIndexConstraint arg)
   {
       IndexConstraint ic = new IndexConstraint();        
       ic.setName(arg.getName());
       ic.setSelector(arg.getSelector());
       if (arg.getFields() != null)
           ic.addFields(arg.getFields().getString());
       ic.setExtendsPrimaryKey(arg.isExtendsPrimaryKey());
       return ic; 
   }
    
    /**
     * Returns a two-element array of username and password when the store has any properties. It
     * returns null when the map is null or empty. Either element is null when its key is absent.
     */
    public String[] getConnectionProperties(String fileName) throws DataIntegrationException
    {
       try
       {
          String[] connectionProperties = null;
          ObjectName name = null != fileName ? ObjectName.createName(fileName) : null;
          Connection connection = getConnection();
          Map properties = connection.getMetadataOperations().getConnectionProperties(name);          
          if (properties != null && properties.size() > 0)
          {
             connectionProperties = new String[] {(String) properties.get("username"), (String) properties.get("password")};
          }
            return connectionProperties;
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
           
       }
    }
    
    /**
     * Passes the property map unchanged to the metadata operations for the named store. A null
     * file name becomes a null ObjectName.
     */
    public void setConnectionProperties(String fileName, Map<String, String> connectionProperties) throws DataIntegrationException
    {
       try
       {
           Connection connection = getConnection();
           ObjectName name = null != fileName ? ObjectName.createName(fileName) : null;
           connection.getMetadataOperations().setConnectionProperties(name, connectionProperties);
       }
       catch (LocalizedException e)
       {
           DataIntegrationException de = new DataIntegrationException(e.getLocalizedMessage());
           de.setStackTrace(e.getStackTrace());
           throw de;
      }
   }
}
