/*
 * A static facade over database types that are read from XML data sources files and turned into
 * JDBC or ODBC-bridge connections, connection strings, driver properties and metadata lookups.
 * When the class is first initialized, its static block builds a DBTypeInfoMap. That map reads
 * both data sources files, registers drivers, writes executor entries into the config DB and loads
 * each type's mappings. Public methods then resolve a type name through getDBTypeIfExists or
 * getDBType. They expand that type's templates with the caller's parameter map through the nested
 * template StringBuilder, then open connections or delegate to SQLJDBCHelper and
 * SQLDatabaseMetadata. The type map and the per-type mapping overrides are shared static state.
 */
package com.prilelin.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.util.PackageBrowser;
import com.obvivio.common.xml.datatype.XMLElementArray;
import com.obvivio.common.xml.datatype.XMLKeyedArray;
import com.obvivio.common.xml.datatype.XMLString;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.logging.Log;
import com.obvivio.schemas.actuate11.ArrayOfCatalog;
import com.obvivio.schemas.actuate11.DatabaseType;
import com.obvivio.schemas.actuate11.ParamValue;
import com.obvivio.server.config.ServerConfig;
import com.obvivio.server.util.Util;
import com.ddtek.jdbc.extensions.ExtEmbeddedConnection;
import com.prilelin.common.ParamDefinition;
import com.prilelin.nie.compiler.qp.connection.MaskedODAProperty;
import com.prilelin.nie.compiler.qp.connection.ODAProperty;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.TemplateParser;
import com.prilelin.typesystem.domains.userdefined.SQLDataSourceMap;
import com.prilelin.typesystem.domains.userdefined.XMLDSMappings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import sun.jdbc.odbc.JdbcOdbcConnection;

public final class SQLManager
{
  /**
   * Read first, from the root of the config path; DBTypeInfoMap then reads DATA_SOURCES_FILE, so a
   * type of the same name in the second file replaces this one in the map.
   */
  public static final String INT_SRVR_SOURCES_FILE = "intsrvrsources.xml";
  public static final String DATA_INTEGRATION_DIR = "data_integration";
  /**
   * Read second, from inside the data integration directory returned by getDataIntegrationDir.
   */
  public static final String DATA_SOURCES_FILE = "datasources.xml";
  /**
   * Name of the mapping file looked up inside each type's mapping directory and inside
   * Base_Mappings; see getMappingLocation.
   */
  public static final String MAPPINGS_XML_FILE = "mappings.xml";

  /**
   * Key looked up in the integration service settings of the current template's server config.
   */
  private static final String JDBC_CONNECTION_TIMEOUT_KEY = "JDBCConnectionTimeout";
  /**
   * Used only when there is no ServerConfig instance; the value goes to
   * DriverManager.setLoginTimeout, which takes seconds.
   */
  private static final int DEFAULT_JDBC_CONNECTION_TIMEOUT = 60;

  // for debugging JDBC API calls
  private static boolean debug = false;

  /**
   * Set on ODBC bridge connections only for types whose ODBC driver is flagged by
   * isDataDirectODBCDriver.
   */
  private static final String DD_LICENSE_FILE = "IVN_.LIC";
  /**
   * Passed to bridge connections together with the license file, and used to unlock
   * embedded-extension JDBC connections in getConnection.
   */
  private static final String DD_LICENSE_PASS = "<DATADIRECT_LICENSE_PASSWORD>";

  /**
   * Never instantiated; every member is used statically.
   */
  private SQLManager() {}

  /**
   * Calling this empty method forces class initialization, which runs the static block and loads
   * all data sources files ahead of first real use.
   */
  public static void invoke() {}

  /**
   * The result is the config path with "/data_integration" appended, e.g. "<config>" becomes
   * "<config>/data_integration"; no separator normalization is done.
   */
  public static String getDataIntegrationDir()
  {
    String configHome = Util.getConfigPath();
    return configHome + "/" + DATA_INTEGRATION_DIR;
  }

  /**
   * Whenever a ServerConfig instance exists, its configured integer replaces the 60-second
   * default, so the default only applies without a server config.
   */
  public static int getConnectionTimeout(){
	  Integer intValue = DEFAULT_JDBC_CONNECTION_TIMEOUT;
	  if(ServerConfig.getInstance() != null){
		  intValue = ServerConfig.getInstance().getTemplateConfig(
				  			Util.getTemplateName()).getIntegrationService().getInt(JDBC_CONNECTION_TIMEOUT_KEY);
	  }
	  return intValue;
  }

  /**
   * Fallback path taken by getConnection when a type has no JDBC connection template or no JDBC
   * driver name.
   */
  private static Connection getOdbcJdbcBridgeConnection(String dbType, Map cnparams)
       throws LocalizedException
  {
    String code;

    // Make sure sun.jdbc.odbc.JdbcOdbcDriver is loaded
    try
    {
      // Loading the bridge driver class makes it available to DriverManager; a missing class is
      // reported with its stack trace as sql.FailedToLoadODBCBridge.
      Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
    }
    catch(ClassNotFoundException e)
    {
      code = "sql.FailedToLoadODBCBridge";
      String stack = ExceptionUtil.getStackTrace(e);
      throw new LocalizedException(code,stack);
    }

    // A leading "DSN=" is stripped, so "DSN=Sales" becomes "jdbc:odbc:Sales", while a keyword
    // string such as "Driver=X;Server=Y" is appended whole after "jdbc:odbc:".
    String cnstr = buildODBCConnectionString(dbType, cnparams);
    if(cnstr.startsWith("DSN="))
      cnstr = cnstr.substring(4);
    cnstr = "jdbc:odbc:" + cnstr;

    try
    {
    	// The login timeout is global to DriverManager, so it is set again right before each
    	// connect.
    	DriverManager.setLoginTimeout(getConnectionTimeout());
      // The cast to the bridge connection class gives access to the license setters used below.
      JdbcOdbcConnection cn =
        (JdbcOdbcConnection)DriverManager.getConnection(cnstr);
      if(isDataDirectODBCDriver(dbType))
      {
	cn.setLicenseFile(DD_LICENSE_FILE);
	cn.setLicensePassword(DD_LICENSE_PASS);
      }
      return cn;
    }
    catch(SQLException e)
    {
      String sqlerr = e.getMessage();
      // The failure message carries a censored copy of the connection string, rebuilt with masked
      // parameters shown as "****".
      throw buildConnectFailureLocalizedException(
        "ODBC",dbType,cnparams,sqlerr);
    }
  }


  /**
   * Resolves the type (unknown names throw sql.DBTypeNotRecognized), expands the JDBC URL template
   * and the JDBC-typed connection properties with cnparams, then connects through DriverManager
   * with those properties.
   */
  public static Connection getConnection(String dbType, Map cnparams)
       throws LocalizedException
  {
    DBTypeInfo databaseType = getDBTypeIfExists(dbType);

    String conStr = databaseType.getJDBCConnectionString();
    String driverNameStr = databaseType.getJDBCDriverName();

    // Either value being null is enough to switch to the ODBC bridge, which builds its URL from
    // the ODBC template instead.
    if(conStr == null || driverNameStr == null) // try the odbc jdbc bridge
      return getOdbcJdbcBridgeConnection(dbType, cnparams);


    String cnstr = buildConnectionString(dbType, cnparams, false,
                                         DRIVER_TYPE_JDBC);

    // Only properties declared with type JDBC or ALL are returned for PROPERTY_TYPE_JDBC.
    List jdbcPropList = buildConnectionProperties(dbType, cnparams,
        PROPERTY_TYPE_JDBC);
    Properties jdbcProps = new Properties();

    // Each property's name and value are copied into the Properties object handed to the driver; a
    // later property with the same name overwrites an earlier one.
    for (int i = 0; i < jdbcPropList.size(); i++) {
      ODAProperty prop = (ODAProperty) jdbcPropList.get(i);
      jdbcProps.put(prop.getName(), prop.getValue());
    }

    try
    {
      DriverManager.setLoginTimeout(getConnectionTimeout());
      Connection cn = DriverManager.getConnection(cnstr,jdbcProps);
      // Connections that implement the embedded extension interface are unlocked with the license
      // password before they are returned; other connections are returned as they are.
      if(cn instanceof ExtEmbeddedConnection)
      {
        ExtEmbeddedConnection embeddedCon =
          (ExtEmbeddedConnection)cn;
        embeddedCon.unlock(DD_LICENSE_PASS);
      }

      return cn;
    }
    catch(SQLException e)
    {
      String driverType = "JDBC";
      String sqlerr = e.getMessage();
      throw buildConnectFailureLocalizedException(
        "JDBC",dbType,cnparams,sqlerr);
    }
  }

  /**
   * Expands the type's catalog filter template with the same %param% and [[...]] rules as
   * connection strings, using "CatalogFilter" as the label in parse error messages; returns null
   * when the type has no filter.
   */
  public static String getCatalogFilter(String dbType, Map cnparams)
       throws LocalizedException
  {
    DBTypeInfo databaseType = getDBTypeIfExists(dbType);

    String catalogFilter = databaseType.getCatalogFilter();
    if(catalogFilter == null)
      return null;

    // use StringBuilder to parse the catalog filter string just like
    // the connection strings (ODBC at least right now)

    ParamDefinition[] temp = getConnectionParams(dbType);

    // Uncensored, so masked parameter values appear in the filter as given.
    boolean censored = false;
    StringBuilder builder = new StringBuilder("CatalogFilter",
                                              dbType,
                                              temp,
                                              cnparams,
                                              censored);

    return builder.parseTemplate(catalogFilter).toString();
  }


  /**
   * Creates a metadata object for the type and parameters and loads the tables that match the
   * patterns into it, so the caller can query it afterwards.
   */
  public static SQLDatabaseMetadata getMetadata(String dbType, Map cnparams,
						String catalogName,
						String schemaPattern,
						String tablePattern,
						SQLTableBase.Type types)
         throws LocalizedException
  {
    SQLDatabaseMetadata sqlmd = new SQLDatabaseMetadata(dbType,cnparams);

    // load the table data
    sqlmd.getTablesFromSource(catalogName,schemaPattern,tablePattern,types);
    return sqlmd;
  }


  /**
   * Delegates to a new SQLJDBCHelper built for this type and parameter map.
   */
  public static boolean testConnection(String dbType, Map cnparams)
       throws LocalizedException
  {
    SQLJDBCHelper jdbcHelper = new SQLJDBCHelper(dbType,cnparams);

    return jdbcHelper.testConnection();
  }


  /**
   * The first call for a type loads its mappings lazily, so mapping-file errors can surface here
   * as a LocalizedException.
   */
  public static SQLHelper getHelper(String dbType) throws LocalizedException
  {
      DBTypeInfo databaseType = getDBTypeIfExists(dbType);

      return databaseType.getHelper();
  }


  // class to store data from the data sources file
  public static class DBTypeInfo
  {
    /**
     * sqlDomain, domainMappers and helper are filled together by readDataSourceMappings; a null
     * helper is the "not loaded yet" test used by the lazy getters.
     */
    Domain sqlDomain;
    List domainMappers = new ArrayList();

    SQLHelper helper;
    /**
     * Set to false by DBTypeInfoMap when the driver class cannot be loaded through the system
     * class loader; the type stays in the map but reports itself disabled.
     */
    boolean enabled = true;
    IConfigDB config;

    /**
     * Parsed XML elements for the type, its connection type and its optional host; all the getters
     * below read through to these objects.
     */
    SQLDataSourceConfig.XMLDatabaseType databaseType;
    SQLDataSourceConfig.XMLConnectionType connectionType;
    SQLDataSourceConfig.XMLDataSourceHost dataSourceHost;

    /**
     * Only stores the three elements; nothing is read or loaded until a lazy getter or
     * loadDataBaseClasses runs.
     */
    public DBTypeInfo(SQLDataSourceConfig.XMLDatabaseType databaseType,
                      SQLDataSourceConfig.XMLConnectionType connectionType,
                      SQLDataSourceConfig.XMLDataSourceHost dataSourceHost)
    {
      this.databaseType = databaseType;
      this.connectionType = connectionType;
      this.dataSourceHost = dataSourceHost;

    }

    /**
     * Loads the mappings on first call; if loading throws, helper stays null and the next call
     * tries again.
     */
    SQLHelper getHelper() throws LocalizedException
    {
      if(helper == null)
        loadDataBaseClasses();

      return helper;
    }


    /**
     * Returns a copy so callers cannot change the stored list; index 0 holds the SQL-to-XML-schema
     * mapper and index 1 the other domain mapper.
     */
    public List getMappers() throws LocalizedException
    {
      if(helper == null)
        loadDataBaseClasses();

      return new ArrayList(domainMappers);
    }


    /**
     * Triggers the same lazy load as getHelper before returning the domain.
     */
    public Domain getSQLDomain() throws LocalizedException
    {
      if(helper == null)
        loadDataBaseClasses();

      return sqlDomain;
    }


    /**
     * The mapping file comes from dsMappingOverrideMap when an override is registered for this
     * type name, else from <data integration dir>/<dsMappingDir>/mappings.xml. The named mapper is
     * read from it, defaults are inherited from the Base_Mappings file, and the resulting map
     * replaces helper, domain and mappers.
     */
    protected void readDataSourceMappings(String dsMappingDir,
                                          String dsMapperName)
         throws LocalizedException
    {
      // read the mapping file found at the given location
      String location = (String)dsMappingOverrideMap.get(getType());
      if(location == null)
      location = getMappingLocation(dsMappingDir);

      // support for default mappings in base_mappings
      String defaultMappingsLocation = getMappingLocation("Base_Mappings");
      // The override value is used directly as the file path, so an override names a mappings
      // file, not a directory.
      XMLDSMappings.XMLDataSourceMapper dataSourceMapper =
	readDataSourceMapper(location,dsMapperName);

      // The Base_Mappings file must exist and yield a mapper for a null name, otherwise the whole
      // load fails with MissingMappingConfig or DSMapperUnspecified.
      XMLDSMappings.XMLDataSourceMapper defaultMappingsMapper =
	readDataSourceMapper(defaultMappingsLocation,null);

      dataSourceMapper.inheritDefaultsFrom(defaultMappingsMapper);

      // dsMappingDir is passed on even when an override replaced the file location.
      SQLDataSourceMap map =
        new SQLDataSourceMap(getType(),dsMappingDir,dataSourceMapper);

      // helper is assigned only after every read has succeeded, so a failed reload keeps the
      // previous helper, domain and mappers.
      helper = map.getSQLHelper();
      sqlDomain = map.getSQLDomain();

      // store the mappers for both the schema and SQL domains

      domainMappers.clear();
      // The list was cleared just before, so a reload replaces the two mappers instead of
      // appending to them.
      domainMappers.add(map.getSqlToXmlSchemaMapper());
      domainMappers.add(map.getNimbleToSqlMapper());
    }

    /**
     * With dsMappingDir "MyDB" the result is "<config>/data_integration/MyDB/mappings.xml".
     */
    protected String getMappingLocation(String dsMappingDir)
    {
      return SQLManager.getDataIntegrationDir() + "/" +
             dsMappingDir + "/" + MAPPINGS_XML_FILE;
    }


    /**
     * The existence check gives a MissingMappingConfig error that carries the path. A mapper that
     * cannot be found gives DSMapperUnspecified when no name was asked for, or MissingDSMapper
     * with both name and path when one was.
     */
    protected XMLDSMappings.XMLDataSourceMapper readDataSourceMapper
      (String location, String mapperName) throws LocalizedException
    {
      File file = new File(location);
      if(!file.exists())
        throw new LocalizedException("nie.config.MissingMappingConfig",location);

      XMLDSMappings testConfig = new XMLDSMappings();
      testConfig.readFromFile(location);

      XMLDSMappings.XMLDataSourceMapper dataSourceMapper =
        testConfig.getDataSourceMapper(mapperName);
      if(dataSourceMapper == null)
      {
        if(mapperName == null)
          throw new LocalizedException("nie.config.DSMapperUnspecified",
                                       location);

        throw new LocalizedException("nie.config.MissingDSMapper",
                                     mapperName, location);
      }

      return dataSourceMapper;
    }


    /**
     * The type name is the key used in the type map, in the override map and for config DB node
     * names.
     */
    public String getType() { return databaseType.getName(); }

    /**
     * Returns CONNECTION_TYPE_ODBC (10) when the connection type says to execute through its ODBC
     * driver, otherwise CONNECTION_TYPE_ODA (11).
     */
    public int getConnectionTypeForExecution()
    {
      return connectionType.useODBCDriverForExecution() ? CONNECTION_TYPE_ODBC
                                                        : CONNECTION_TYPE_ODA;
    }

    // get JDBC driver and connections strings
    public String getJDBCDriverName()
    {
      return connectionType.getJDBCDriver().getJDBCDriverName();
    }

    public String getJDBCConnectionString()
    {
      return connectionType.getJDBCDriver().getJDBCConnectionString();
    }

    /**
     * Collects the configured library path strings in order; the list is empty when no library
     * path element is present.
     */
    public List getJDBCLibraryPaths()
    {
      SQLDataSourceConfig.XMLJDBCDriver jdbcDriver = connectionType.getJDBCDriver();

      XMLElementArray libPath = jdbcDriver.getJDBCLibraryPath();
      ArrayList paths = new ArrayList();
      if(libPath != null )
      {
	Iterator iter = libPath.iterator();
	while(iter.hasNext())
	  paths.add(((XMLString)iter.next()).getValue());
      }

      return paths;
    }

    public XMLElementArray getODAJDBCConnectionProperties()
    {
      return connectionType.getJDBCDriver().getJDBCConnProperties();
    }

    // get ODBC connections string
    public String getODBCConnectionString()
    {
      return connectionType.getODBCDriver().getODBCConnectionString();
    }


    /**
     * updateConfigForExecutor writes nothing for types where this is false.
     */
    public boolean hasODBCDriver()
    {
      return connectionType.getODBCDriver().isSet();
    }


    public boolean isDataDirectODBCDriver()
    {
      return connectionType.getODBCDriver().isDataDirectDriver();
    }


    public String getCatalogFilter()
    {
      return connectionType.getCatalogFilter().getFilterString();
    }


    public boolean quoteSearchStringsWithSpaces()
    {
      return connectionType.quoteSearchStringsWithSpaces();
    }


    public String getSearchEscapeString()
    {
      return connectionType.getSearchEscapeString();
    }

    public boolean isSupported()
    {
      return databaseType.isSupported();
    }


    /**
     * True when the driver class failed to load (setEnabled(false)) or when the XML marks the type
     * disabled.
     */
    public boolean isDBDisabled()
    {
      return !enabled || databaseType.isDisabled();
    }


    public void setEnabled(boolean enabled)
    {
      this.enabled = enabled;
    }


    public boolean supportsPassthroughCredentials()
    {
      return connectionType.supportsPassthroughCredentials();
    }


    /**
     * Synchronized on this instance so two explicit loads of the same type do not interleave; it
     * always returns true and reports failures only by throwing.
     */
    public synchronized boolean loadDataBaseClasses() throws LocalizedException
    {
      String dsMappingDir = databaseType.getDataSourceMapping();
      String dsMapperName = databaseType.getDataSourceMapper();

      readDataSourceMappings(dsMappingDir,dsMapperName);

      return true;
    }


    /**
     * Written to the config DB as the UseCharType entry by updateConfigForExecutor.
     */
    public boolean usesCharType()
    {
      // 0 is the CHAR string type
      return connectionType.getODBCDriver().getODBCSQLCharType() == SQLDataSourceConfig.XMLODBCDriver.SQL_C_CHAR;
    }


    public String getODBCDriverCodePage()
    {
      return connectionType.getODBCDriver().getDriverCodePageAsString();
    }


    public boolean supportsTimestampParameterDescribe()
    {
      return connectionType.getODBCDriver().
      supportsTimestampParameterDescribe();
    }


    /**
     * Builds one ParamDefinition per declared connection parameter, in config order, with an empty
     * allowed-values list. An optional parameter without a default gets "" so template expansion
     * does not throw MissingConnectionParam; a required one keeps a null default.
     */
    public ParamDefinition[] getConnectionParams() throws LocalizedException
    {
      XMLKeyedArray connParams = connectionType.getConnectionParams();
      Iterator iter = connParams.iterator();
      ArrayList list = new ArrayList();

      while( iter.hasNext())
      {
        SQLDataSourceConfig.XMLConnectionParam param = (SQLDataSourceConfig.XMLConnectionParam)iter.next();
        String name             = param.getName();
        int typeCode            = param.getType();
        String allowed[]        = new String[] {};
        String defval           = param.getDefaultValue();
        String display          = param.getDisplay();

        // optional parameters may be left out
        if(defval==null)
          if (param.getOptional())
            defval = "";

        // The numeric type code becomes the enum; the MASKED type is what later triggers "****"
        // censoring.
        ParamDefinition.Type type =	ParamDefinition.Type.getEnumItem(typeCode);
        ParamDefinition cnparam =	new ParamDefinition(name,type,allowed,defval,display);
        list.add(cnparam);
      }

      ParamDefinition[] res = new ParamDefinition[list.size()];
      return (ParamDefinition[])list.toArray(res);
    }

    /**
     * Throws for names that are not declared; generateKey and isSameDatabase pass only names taken
     * from getConnectionParams.
     */
    public boolean isParamValueCaseSensitive(String name)
    {
      XMLKeyedArray connParams = connectionType.getConnectionParams();
      SQLDataSourceConfig.XMLConnectionParam connParam =  (SQLDataSourceConfig.XMLConnectionParam)connParams.getItem(name);
      if(connParam == null)
        throw new IllegalStateException("Unrecognized parameter: " + name);

      return 	connParam.valueIsCaseSensitive();
    }

    /**
     * A true result makes isSameDatabase skip this parameter when it compares two parameter maps.
     */
    public boolean paramCanDifferForSameDataView(String name)
    {
      XMLKeyedArray connParams = connectionType.getConnectionParams();
      SQLDataSourceConfig.XMLConnectionParam connParam =  (SQLDataSourceConfig.XMLConnectionParam)connParams.getItem(name);
      if(connParam == null)
        throw new IllegalStateException("Unrecognized parameter: " + name);

      return   connParam.canDifferForSameDataView();
    }
  }


  /**
   * Selects which template buildConnectionString expands: 1 for the ODBC template, 2 for the JDBC
   * one.
   */
  public static final int DRIVER_TYPE_ODBC = 1;
  public static final int DRIVER_TYPE_JDBC = 2;

  /**
   * Values returned by DBTypeInfo.getConnectionTypeForExecution.
   */
  public static final int CONNECTION_TYPE_ODBC = 10;
  public static final int CONNECTION_TYPE_ODA  = 11;

  /**
   * Compared with each XML connection property's type in buildConnectionProperties; a property
   * typed ALL (20) matches requests for both JDBC (21) and ODA (22).
   */
  public static final int PROPERTY_TYPE_ALL = 20;
  public static final int PROPERTY_TYPE_JDBC = 21;
  public static final int PROPERTY_TYPE_ODA = 22;

  public static final boolean NEW_CONNECTION_STYLE = true;

  public static final String ODA_JDBC_DATA_SOURCE_NAME = "org.eclipse.birt.report.data.oda.jdbc";
  public static final String ODA_JDBC_QUERY_DATA_SET_TYPE = "org.eclipse.birt.report.data.oda.jdbc.JdbcSelectDataSet";
  public static final String ODA_JDBC_STPROC_DATA_SET_TYPE = "org.eclipse.birt.report.data.oda.jdbc.SPSelectDataSet";
  public static final String ODA_JDBC_URL_PROPNAME = "odaURL";
  public static final String ODA_JDBC_DRIVERCLASS_PROPNAME = "odaDriverClass";
  public static final String ODA_JDBC_DRIVER_PATH = "OdaDriverPath";

  // represents the sources found in the datasources.xml file
  public static class DBTypeInfoMap
  {
    // this associates database type with its driver
    private Map dbTypesInfo = new HashMap();

    /**
     * Reads the config-root file first and the data integration file second; a file that does not
     * exist is skipped without a message.
     */
    private DBTypeInfoMap()
    {
      // read SQL data sources file
      String configHome= Util.getConfigPath();

      readDataSourcesFile(configHome + "/" + INT_SRVR_SOURCES_FILE);

      readDataSourcesFile(SQLManager.getDataIntegrationDir() +
			   "/" + DATA_SOURCES_FILE);

    }

    /**
     * A file that cannot be parsed is logged and skipped. Each database type is then handled on
     * its own: resolve its connection type, load the driver, store the info, write config entries,
     * load mappers, and write an audit line. A failure at any step logs the error and moves on to
     * the next type.
     */
    private void readDataSourcesFile(String fileName)
    {
      File location = new File(fileName);
      if(!location.exists())
	 return;

      // read in the data source file
      SQLDataSourceConfig dsFile = new SQLDataSourceConfig();
      try
      {
        dsFile.readFromFile(location.getAbsolutePath());
      }
      catch(LocalizedException e)
      {
        handleLoadException(e);
        return;
      }
      catch(Throwable e)
      {
	    // Any other throwable, including errors raised while parsing, is converted to a
	    // LocalizedException so it can be logged the same way.
	    handleLoadException(ConfigUtil.convertException(e));
		return;
      }

      SQLDataSourceConfig.DataSourceConfig dsConfig = dsFile.getDataSourceConfig();

      // fill in the type info array by reading the data sources info from
      //the data source file

      XMLKeyedArray dbTypes = dsConfig.getDatabaseTypes();
      XMLKeyedArray connTypes = dsConfig.getConnectionTypes();

      // iterate over all the database types
      Iterator dsIter = dbTypes.iterator();
      while(dsIter.hasNext())
      {
        // Tracks only the system-class-loader path; a failure there disables the type instead of
        // skipping it.
        boolean clsLoaded = true;

        SQLDataSourceConfig.XMLDatabaseType dbType = (SQLDataSourceConfig.XMLDatabaseType)dsIter.next();

        try
        {
          String connTypeStr = dbType.getConnectionType();

          SQLDataSourceConfig.XMLConnectionType connType =
            (SQLDataSourceConfig.XMLConnectionType)connTypes.getItem(connTypeStr);
          // An unknown connection type name aborts only this database type.
          if(connType == null)
          	throw new LocalizedException("sql.NoConnectionType",connTypeStr);

          // load the JDBC class
          SQLDataSourceConfig.XMLJDBCDriver jdbcDriver = connType.getJDBCDriver();
          if(jdbcDriver != null)
          {
  			// could be a custom JAR
  			String driverName = jdbcDriver.getJDBCDriverName();

  			// When library paths are given, non-empty entries (directories or jar/zip files)
  			// become URLs for a dedicated jar loader, and the driver is loaded from there.
  			XMLElementArray libPath = jdbcDriver.getJDBCLibraryPath();
              ClassLoader loader = null;

  			if(libPath != null)
  			{
  			  // build a jar file loader over the library paths
  			  List urlList = new ArrayList();

  			  // these can be directories or jar/zip files
  			  Iterator lpIter = libPath.iterator();
  			  while(lpIter.hasNext())
  			  {
  				String locationOfFileOrDirectory = ((XMLString)lpIter.next()).getValue();
  				if(locationOfFileOrDirectory != null && locationOfFileOrDirectory.length() > 0)
  				    PackageBrowser.convertPathToURL( urlList, locationOfFileOrDirectory );
  			  }

  			  loader = PackageBrowser.newJarFileLoader(urlList);
  			}

  			// With no custom loader, the driver class is loaded by name through Class.forName; a
  			// missing class is logged with sql.MissingDriver and the type is marked disabled.
  			if( loader == null )
  			{
                try
                {
                    Class.forName(jdbcDriver.getJDBCDriverName());
                }
                catch(ClassNotFoundException cnfe)
                {
                    clsLoaded = false;
                    // log the exception in question
                    ConfigUtil.logException(ConfigUtil.convertException(cnfe));
                    Log.error("sql.MissingDriver",dbType.getName());
                }
  			}
  			else {
  			  // Here a missing driver class throws out to the catch below before the type is
  			  // stored, so such a type is left out of the map entirely rather than disabled.
  			  Driver driver = (Driver)
            Class.forName( jdbcDriver.getJDBCDriverName(),true, loader ).newInstance();
  			  // DriverManager.getConnection(String url) won't work
  			  // unless the driver is visible to the system class loader,
  			  // so the driver is registered through a proxy
  			  DriverManager.registerDriver(new JDBCDriverProxy(driver));
  			}
          }

  	      // The host is always null here, so updateConfigForExecutor writes no DSHost entries for
  	      // types loaded from these files.
  	      DBTypeInfo dbTypeInfo =
              new DBTypeInfo(dbType, connType, null);

  		  if(!clsLoaded)
  			dbTypeInfo.setEnabled(false);

          // Any existing entry from the first file is replaced by this one.
          DBTypeInfo existingInfo = (DBTypeInfo)dbTypesInfo.get(dbType.getName());
  		  if( existingInfo == null || existingInfo instanceof DBTypeInfo )
  		  {
            // The entry is stored before the config update; if updateConfigForExecutor throws, the
            // type stays in the map but its mappers are not loaded and no audit line is written.
            dbTypesInfo.put(dbType.getName(),dbTypeInfo);
            // write the database driver info to the config DB
            updateConfigForExecutor(dbTypeInfo);
          }

          // must make sure the mappers are loaded after dbTypesInfo is
          // properly populated
          dbTypeInfo.getHelper();

          // log an audit message that the driver was loaded
          Log.audit("sql.DoneLoadingDataSource", dbType.getName());
        }
        catch(LocalizedException e)
        {
          handleLoadException(e);
          Log.error("sql.CouldNotLoadDataSource",dbType.getName());
        }
        catch(Throwable ce)
        {
	  handleLoadException(ConfigUtil.convertException(ce));
          Log.error("sql.CouldNotLoadDataSource",dbType.getName());
        }
      }
    }


    /**
     * Reloads the mappings of a known type; an unknown name is ignored, and failures are only
     * logged, so callers never see them and the previous mappings stay in use.
     */
    private void reloadDBType(String dbType)
    {
      DBTypeInfo dbTypeInfo = dbTypeInfoMap.getDBTypeInfo(dbType);
      if(dbTypeInfo != null ) {
        try {
      	  dbTypeInfo.loadDataBaseClasses();
        } catch(LocalizedException e) {
	      dbTypeInfoMap.handleLoadException(e);
        } catch(Throwable ce) {
	      handleLoadException(ConfigUtil.convertException(ce));
        }
      }
    }


    private void handleLoadException(LocalizedException e)
    {
      // log the exception in question
      ConfigUtil.logException(e);
    }


    /**
     * Writes entries only for types that have an ODBC driver, and only once per config DB: if a
     * Databases child for the type already exists, nothing is written. Entries go under
     * Databases/<type> and ODBC Components/<type>.
     */
    private void updateConfigForExecutor(DBTypeInfo dbTypeInfo) throws
      LocalizedException
    {
      if(!dbTypeInfo.hasODBCDriver())
        return;

      IConfigDB config = ConfigUtil.getConfigDB();
      IConfigNode databasesNode = config.getChildNode("Databases");

      // Because of this check, a second definition of the same type does not rewrite entries
      // written by the first.
      if(databasesNode.getChildNode(dbTypeInfo.getType()) != null)
      return;

      // The ODBC Components child is reused when present, while the Databases child is always new
      // at this point.
      IConfigNode dbTypeNode =  databasesNode.addChildNode(dbTypeInfo.getType());

      // add the DataDirect OEM driver entry
      IConfigEntry ddOEMDriverEntry = dbTypeNode.addChildEntry("DataDirectOEMDriver");
      ddOEMDriverEntry.setValue(dbTypeInfo.isDataDirectODBCDriver());

      // find or create the ODBC node for this type
      IConfigNode odbcNode = config.getChildNode("ODBC Components");
      IConfigNode odbcTypeNode = odbcNode.getChildNode(dbTypeInfo.getType());
      if(odbcTypeNode == null)
        odbcTypeNode = odbcNode.addChildNode(dbTypeInfo.getType());

      IConfigEntry merantOEMDriverEntry = odbcTypeNode.addChildEntry("MerantOEMDriver");
      merantOEMDriverEntry.setValue(dbTypeInfo.isDataDirectODBCDriver());


      // add the UseCharType entry
      IConfigEntry useCharTypeEntry = odbcTypeNode.addChildEntry("UseCharType");
      useCharTypeEntry.setValue(dbTypeInfo.usesCharType());

      // add the ODBCDriverCodePage (if not Windows)
      if(!System.getProperty("os.name").startsWith("Windows"))
      {
	// Outside Windows a driver code page is required; a null code page throws
	// NeedUNIXDriverCodePage and stops the remaining entries for this type.
	IConfigEntry driverCPEntry = odbcTypeNode.addChildEntry("ODBCDriverCodePage");
        String odbcDriverCodePage = dbTypeInfo.getODBCDriverCodePage();
        if(odbcDriverCodePage == null)
          throw new LocalizedException("nie.config.NeedUNIXDriverCodePage",
                                       dbTypeInfo.getType());

	driverCPEntry.setValue(odbcDriverCodePage);
      }

      // add the "SupportsTimestampParameterDescribe" entry
      IConfigEntry pDescribeEntry = odbcTypeNode.addChildEntry("SupportsTimestampParameterDescribe");
      pDescribeEntry.setValue(dbTypeInfo.supportsTimestampParameterDescribe());

      // add the data source host info (if needed)
      SQLDataSourceConfig.XMLDataSourceHost dsHost = dbTypeInfo.dataSourceHost;
      // Host name and startup script are written only when a host element was supplied to the
      // DBTypeInfo.
      if(dsHost != null)
      {
	IConfigEntry dsHostNameEntry = odbcTypeNode.addChildEntry("DSHostName");
	dsHostNameEntry.setValue(dsHost.getName());

	IConfigEntry dsHostScriptEntry = odbcTypeNode.addChildEntry("DSHostScript");
	dsHostScriptEntry.setValue(dsHost.getStartupScript());
      }
    }


    private DBTypeInfo getDBTypeInfo(String dbType)
    {
      return (DBTypeInfo)dbTypesInfo.get(dbType);
    }


    /**
     * Lists every type flagged supported, whether or not it is disabled; the order follows HashMap
     * iteration and is not defined.
     */
    private DatabaseType[] getSoapSupportedDBTypes()
    {
      List soapSupportedTypes = new ArrayList();

      Iterator iter = dbTypesInfo.keySet().iterator();
      while(iter.hasNext())
      {
        String dbType = (String)iter.next();

        DBTypeInfo typeInfo = getDBTypeInfo(dbType);
        if(typeInfo.isSupported())
        {
          DatabaseType soapDBType = new DatabaseType(typeInfo.getType(),
              typeInfo.databaseType.getDisplayName());
          soapSupportedTypes.add(soapDBType);
        }
      }

      DatabaseType[] res = new DatabaseType[soapSupportedTypes.size()];
      soapSupportedTypes.toArray(res);
      return res;
    }
  }


  // all the database types read from the data sources files
  private static DBTypeInfoMap dbTypeInfoMap;

  // overrides of the data source mapping location per database type
  private static final Map dsMappingOverrideMap = new HashMap();

  /**
   * Runs after dsMappingOverrideMap has been initialized, which readDataSourceMappings needs while
   * the map is being built, so this block must stay below that field.
   */
  static
  {
    // With debug on, DriverManager logs its calls to sql.log in the working directory; any failure
    // to open the file is ignored.
    if(debug)
    {
      try
	    {
	      DriverManager.setLogWriter(new PrintWriter(new FileOutputStream("sql.log")));
	    }
	    catch(Exception e)
	    {}
    }

    // The whole load (files, drivers, config entries, mappers) happens here, during class
    // initialization.
    dbTypeInfoMap = new DBTypeInfoMap();
  }

  // code page support
  private static final String APPCODEPAGE = "appcodepage";
  private static final String APPCODEPAGE_TOKEN = "IANAAppCodePage";

  private static DBTypeInfoMap getDBTypeInfoMap()
  {
    return dbTypeInfoMap;
  }


  /**
   * Throws the checked sql.DBTypeNotRecognized for an unknown name; getDBType is the unchecked
   * alternative for callers that cannot handle a LocalizedException.
   */
  public static DBTypeInfo getDBTypeIfExists(String dbType) throws LocalizedException
  {
    DBTypeInfo dbTypeInfo = getDBTypeInfoMap().getDBTypeInfo(dbType);
    if (dbTypeInfo == null)
    {
      String code = "sql.DBTypeNotRecognized";
      throw new LocalizedException(code, dbType);
    }

    return dbTypeInfo;
  }


  public static DBTypeInfo getDBType(String dbType)
  {
    DBTypeInfo dbTypeInfo = getDBTypeInfoMap().getDBTypeInfo(dbType);
    if(dbTypeInfo == null)
    {
      throw new IllegalStateException("Database type not recognized: " +
           dbType);
    }

    return dbTypeInfo;
  }


  /**
   * True for any type present in the map, including disabled types and types not flagged
   * supported.
   */
  public static boolean isDatabaseSupported(String dbType)
  {
    try
    {
      getDBTypeIfExists(dbType);
      return true;
    }
    catch(LocalizedException e)
    {
      return false;
    }
  }


  /**
   * Returns the supported types with their display names, in unspecified order.
   */
  public static DatabaseType[] getSupportedDatabases()
  {
    return getDBTypeInfoMap().getSoapSupportedDBTypes();
  }


  /**
   * Also fails with sql.DBTypeNotRecognized for unknown types.
   */
  public static ParamDefinition[] getConnectionParams(String dbType)
       throws LocalizedException
  {
    DBTypeInfo databaseType = getDBTypeIfExists(dbType);

    // this method does not add the parameters from the JDBC connection
    // properties - such as the ODA.URL, etc

    return databaseType.getConnectionParams();
  }


  public static boolean supportsPassthroughCredentials(String dbType)
       throws LocalizedException
  {
    DBTypeInfo databaseType = getDBTypeIfExists(dbType);
    return databaseType.supportsPassthroughCredentials();
  }

  public static boolean isDBDisabled(String dbType)
       throws LocalizedException
  {
    DBTypeInfo databaseType = getDBTypeIfExists(dbType);
    return databaseType.isDBDisabled();
  }


  /**
   * Uncensored, so masked parameters appear with their real values.
   */
  public static String buildODBCConnectionString(String dbType, Map cnparams) throws LocalizedException
  {
    return buildODBCConnectionString(dbType, cnparams, false);
  }

  public static String buildODBCConnectionString(String dbType, Map cnparams, boolean censored) throws LocalizedException
  {
    return buildConnectionString(dbType, cnparams, censored, DRIVER_TYPE_ODBC);
  }


  /**
   * Uncensored, so masked parameters appear with their real values.
   */
  public static String buildJDBCConnectionString(String dbType, Map cnparams) throws LocalizedException
  {
    return buildJDBCConnectionString(dbType, cnparams, false);
  }

  public static String buildJDBCConnectionString(String dbType, Map cnparams, boolean censored) throws LocalizedException
  {
    return buildConnectionString(dbType, cnparams, censored, DRIVER_TYPE_JDBC);
  }


  // get the connection string for a given type of driver (either ODBC or JDBC)
  public static String buildConnectionString(String dbType, Map cnparams, boolean censored, int driverType)
       throws LocalizedException
  {
    // Chooses the ODBC or JDBC template by driverType (any other value throws
    // IllegalStateException), then expands it against the type's declared parameters. For example
    // "Server=%host%;[[port++Port=%port%;]]" with host "db1" and port "1521" gives
    // "Server=db1;Port=1521;", and with port empty it gives "Server=db1;".
    DBTypeInfo databaseType = getDBTypeIfExists(dbType);

    String template = null;
    if(driverType == DRIVER_TYPE_ODBC)
      template = databaseType.getODBCConnectionString();
    else if(driverType == DRIVER_TYPE_JDBC)
      template = databaseType.getJDBCConnectionString();
    else
      throw new IllegalStateException();

    // make sure there's the template
    if(template == null)
    {
      String code = "sql.MissingConnectStrTemplate";
      throw new LocalizedException(code, dbType);
    }

   // get the connection parameter definitions for validation
    ParamDefinition[] temp = getConnectionParams(dbType);

    // construct a connection string using the params provided
    // and the template
    ConnStringBuilder builder = new ConnStringBuilder(driverType,
                                                      dbType,
                                                      temp,
						      cnparams,
                                                      censored);

    // parseTemplate throws on malformed templates and on undeclared or missing parameters.
    StringBuffer res = builder.parseTemplate(template);
    if(res == null)
    {
      String code = "sql.InvalidConnectStrTemplate";
      throw new LocalizedException(code, dbType);
    }

     // return the resulting connect string
    return res.toString();
  }


  // build the set of JDBC properties for an SQL connection
  public static List buildConnectionProperties(String dbType, Map cnparams, int propertyType)
       throws LocalizedException
  {
    // Each matching property template is expanded twice: once plainly for the real value and once
    // censored for display. The property type must be ODA or JDBC, otherwise
    // IllegalStateException.
    DBTypeInfo databaseType = getDBTypeIfExists(dbType);

    // get the connection parameter definitions for validation
    ParamDefinition[] temp = getConnectionParams(dbType);

    // construct an string builder for uncensored and censored properties
    ConnStringBuilder unMaskedBuilder =
      new ConnStringBuilder(DRIVER_TYPE_JDBC, dbType, temp, cnparams, false);
    ConnStringBuilder maskedBuilder =
      new ConnStringBuilder(DRIVER_TYPE_JDBC, dbType, temp, cnparams, true);

    List jdbcPropList = new ArrayList();

    // Properties are kept in their XML order; only those typed ALL or exactly propertyType are
    // expanded.
    Iterator iter = databaseType.getODAJDBCConnectionProperties().iterator();
    if(propertyType == PROPERTY_TYPE_ODA || propertyType == PROPERTY_TYPE_JDBC)
    {
      while(iter.hasNext())
      {
        SQLDataSourceConfig.XMLConnectionProperty xmlProp = (SQLDataSourceConfig.XMLConnectionProperty)iter.next();

        // include props with PROPERTY_TYPE_ALL
        if(xmlProp.getType() != PROPERTY_TYPE_ALL &&
           xmlProp.getType() != propertyType)
          continue;

        StringBuffer unMasked = unMaskedBuilder.parseTemplate(xmlProp.getValue());
        if(unMasked == null)
          throw new LocalizedException("sql.InvalidJDBCConnectPropTemplate",
	                               dbType, xmlProp.getName());

        // The same template expanded with censoring, so masked parameters read "****" in the
        // display value.
        StringBuffer masked = maskedBuilder.parseTemplate(xmlProp.getValue());

        MaskedODAProperty odaProp = new MaskedODAProperty(xmlProp.getName(),
                      unMasked.toString(),masked.toString());

        jdbcPropList.add(odaProp);
      }
    }
    else
      throw new IllegalStateException("Illegal property type for buildConnectionProperties().");

    return jdbcPropList;
  }


  public static boolean isDataDirectODBCDriver(String dbType) throws LocalizedException
  {
    DBTypeInfo databaseType = getDBTypeIfExists(dbType);
    return databaseType.isDataDirectODBCDriver();
  }


  /**
   * Delegates to a new SQLJDBCHelper for this type and parameter map.
   */
  public static String[] getCatalogs(String dbType, Map cnparams)
       throws LocalizedException
  {
    SQLJDBCHelper jdbcHelper = new SQLJDBCHelper(dbType,cnparams);

    return jdbcHelper.getCatalogs();
  }


  /**
   * Loads tables matching the patterns and returns them grouped as catalogs.
   */
  public static ArrayOfCatalog getTables(String dbType, Map cnparams,
					 String catalogName,
					 String schemaPattern,
					 String tablePattern,
					 SQLTableBase.Type type)
       throws LocalizedException
  {
    SQLDatabaseMetadata sqlmd = new SQLDatabaseMetadata(dbType,cnparams);

    return sqlmd.getTablesFromSource(catalogName,schemaPattern,
				     tablePattern, type);
  }


  /**
   * Loads procedures matching the patterns and returns them grouped as catalogs.
   */
  public static ArrayOfCatalog getStoredProcedure
      (String dbType, Map cnparams,
       String catalogName, String schemaPattern,
       String procPattern)
       throws LocalizedException
  {
    SQLDatabaseMetadata sqlmd = new SQLDatabaseMetadata(dbType,cnparams);

    return sqlmd.getProceduresFromSource(catalogName,schemaPattern,procPattern);
  }


  /**
   * Reads the procedure's parameter descriptors over JDBC, formats the qualified procedure name
   * with the type's helper, and asks the helper to build the call syntax from that name text and
   * the parameters.
   */
  public static SQLProcedureDescription getProcedureParameters(String dbType, Map cnparams, String catalog, String schema, String procedure)
       throws LocalizedException
  {
    SQLJDBCHelper jdbcHelper = new SQLJDBCHelper(dbType,cnparams);
    SQLParamDescriptor[] params = jdbcHelper.getProcedureParameters(
      catalog, schema, procedure);


    SQLHelper sqlHelper = getHelper(dbType);

    FormatNodeList format = new FormatNodeList();
    sqlHelper.formatProcedureName(format,
                                  new SQLStoredProcedure(catalog,schema,procedure));

    String odbcCallSyntax =
      sqlHelper.getProcedureCallSyntax(format.getText().toString(), params);

    return new SQLProcedureDescription(odbcCallSyntax, params);
  }



  /**
   * Delegates to a new SQLJDBCHelper, which describes the statement run with the given parameter
   * values.
   */
  public static SQLQueryResult getProcedureInfo(String dbType, Map cnparams,
						String statement,
						ParamValue[] paramValues)
       throws LocalizedException
  {
    SQLJDBCHelper jdbcHelper = new SQLJDBCHelper(dbType,cnparams);
    return jdbcHelper.getProcedureInfo(statement,paramValues);
  }


  /**
   * Concatenates "name=value;" for each declared parameter present in cnparams, in declaration
   * order, lowercasing values of case-insensitive parameters, then appends the table type. For
   * example, Server "Host1" (case-insensitive) with type name "T" gives
   * "Server=host1;SQLTableBase.Type=T".
   */
  private static String generateKey(String dbType, Map cnparams, SQLTableBase.Type types)
          throws LocalizedException
    {
        // key must incorporate the data base parameters that are set
         // (Server, DB and Host, maybe more)

    	 ParamDefinition[] params = getConnectionParams(dbType);
         DBTypeInfo databaseType = getDBTypeIfExists(dbType);

	     String key = "";

	     // Declaration order, not map order, fixes the key, so equal parameter maps always give
	     // the same key.
	     for(int i=0;i<params.length;i++)
	     {
	       String value = (String)cnparams.get(params[i].getName());
	       if(value != null)
	       {
	         key = key + params[i].getName();
	         key = key + "=";

	         if(databaseType.
	              isParamValueCaseSensitive(params[i].getName()))
	           key = key + value;
	         else key = key + value.toLowerCase();
	         key = key + ";";
	       }
	     }

	     // now add the types parameter
	     if(types != null)
	     {
	       key = key + "SQLTableBase.Type";
	       key = key + "=";
	       key = key + types.getName();
	     }


	     return key;
    }


  /**
   * Compares only declared parameters not marked as allowed to differ. A parameter absent from
   * both maps matches, one present in only one map does not, and values compare case-sensitively
   * or not per the parameter's flag. For example, Server "A" and "a" match when Server is
   * case-insensitive.
   */
  public static boolean isSameDatabase(String dbType, Map cnparams1, Map cnparams2)
  {
    ParamDefinition[] params;
    DBTypeInfo databaseType;

    try
    {
    	params = getConnectionParams(dbType);
    	databaseType = getDBTypeIfExists(dbType);
    }
    catch(LocalizedException e)
    {
      // Lookup failures, such as an unknown type, are rethrown unchecked with the original
      // message.
      throw new IllegalStateException(e.getMessage());
    }

    for(int i=0;i<params.length;i++)
    {
      // if this param doesn't need to match (e.g., User/Password),
      // don't require the value to match.
      if(databaseType.paramCanDifferForSameDataView(params[i].getName()))
         continue;

      String value1 = (String)cnparams1.get(params[i].getName());
      String value2 = (String)cnparams2.get(params[i].getName());

      // Past the two checks below both values are non-null, so the comparisons cannot be called on
      // null.
      if(value1 != null || value2 != null)
      {
        if(value1 == null && value2 != null)
          return false;

        if(value2 == null && value1 != null)
          return false;

        if(!databaseType.isParamValueCaseSensitive(params[i].getName()))
        {
          // if flag set, make sure string compares case-insensitive
          if(!value1.equalsIgnoreCase(value2))
            return false;
        }
        else
        {
          // match must be case sensitive
          if(!value1.equals(value2))
            return false;
        }
      }
    }

    return true;
  }


  /**
   * The override persists and is also used by later reloads; the reload runs at once, and any
   * failure is only logged.
   */
  public static void overrideDSMapping(String dbType, String dsMappingLoc)
  {
    dsMappingOverrideMap.put(dbType,dsMappingLoc);

    // reload the database type so the new mapping is used
    dbTypeInfoMap.reloadDBType(dbType);
  }

  // wrapper methods

  public static String[][] getSchemas(String dbType, Map cnparams,
                                      String catalogName, String schemaPattern)
         throws LocalizedException
  {
    // Delegates to a new SQLJDBCHelper and returns its rows for the matching schemas.
    SQLJDBCHelper jdbcHelper = new SQLJDBCHelper(dbType,cnparams);
    return jdbcHelper.getSchemas(catalogName,schemaPattern);
  }



  public static String[][] getTables(String dbType, Map cnparams,
		    String catalogName, String schemaPattern, SQLTableBase.Type type)
       throws LocalizedException
  {
    // Loads every table under the catalog and schema pattern (null table pattern), then reads the
    // names back from the loaded data.
    SQLDatabaseMetadata sqlmd = new SQLDatabaseMetadata(dbType,cnparams);
    sqlmd.getTablesFromSource(catalogName,schemaPattern,null,type);
    return sqlmd.getTables(catalogName,schemaPattern,type);
  }

  /**
   * Loads only the named table, with no type filter, before reading its details back.
   */
  public static SQLTable getTableInfo(String dbType, Map cnparams,
                    String catalogName, String schemaName, String table)
       throws LocalizedException
  {
    SQLDatabaseMetadata sqlmd = new SQLDatabaseMetadata(dbType,cnparams);
    sqlmd.getTablesFromSource(catalogName,schemaName,table,null);
    return sqlmd.getTableInfo(catalogName,schemaName,table);
  }


  /**
   * Delegates to a new SQLJDBCHelper to describe the query's result metadata.
   */
  public static SQLQueryResult getSQLQueryInfo(String dbType, Map cnparams, String query)
         throws LocalizedException
  {
    SQLJDBCHelper jdbcHelper = new SQLJDBCHelper(dbType,cnparams);
    return jdbcHelper.getQueryMetadata(query);
  }


  // supports leading and trailing spaces in param values
  public static String getDisplayNameOfAParamValueWithLeadingTrailingWhiteSpaces(
      	    String dbType,Map cnParams) throws LocalizedException{

    // Null inputs return null instead of throwing.
    if(dbType==null||cnParams==null){
        return null;
    }

    // Finds the first entry, in map iteration order, whose value has leading or trailing
    // whitespace and returns that parameter's display text. For example, User " admin" returns
    // User's display text; the result is null when no value has such whitespace or its name is not
    // declared.
    String displayName = null;
    Iterator keys = cnParams.keySet().iterator();
    String name, value;
    String matchKey = null;
    while(keys.hasNext()){
        name = String.valueOf(keys.next());
        // String.valueOf turns a null value into "null", which has no surrounding whitespace and
        // so never matches.
        value = String.valueOf(cnParams.get(name));

        // trim() returns the same instance when there is nothing to strip
        if(value!=value.trim()){
            matchKey = name;
            break;
        }
    }

    if(matchKey!=null){
        // Parameter definitions are read only once a match has been found.
        ParamDefinition[] params = getConnectionParams(dbType);
        for(int i=0;i<params.length;i++)
        {
           if(matchKey.equals(params[i].getName()))
           {
              displayName = params[i].getDisplayText();
              break;
           }
        }
    }

    return displayName;
  }


  /** builds a connect failure exception wrapping the given exception */
    public static LocalizedException buildConnectFailureLocalizedException(
        String driverType,
        String dbType,
        Map cnParams,
        LocalizedException le) throws LocalizedException{
        // The censored string comes from the type's template expansion with masked values shown as
        // "****"; if that expansion fails, its exception is thrown instead of this one being
        // returned.
        String code = "sql.ConnectFailureDriverMsg";
        LocalizedException res = null;
        if("JDBC".equals(driverType)){
            String censored= buildConnectionString(dbType,cnParams,true,DRIVER_TYPE_JDBC);
            String args[] = {"JDBC",censored};
            res = new LocalizedException(code,le,args);
        }
        else if("ODBC".equals(driverType)){
            String censored= buildConnectionString(dbType,cnParams,true,DRIVER_TYPE_ODBC);
            String args[] = {"ODBC",censored};
            res = new LocalizedException(code,le,args);
        }
        return res;
    }

  /**
   * Same as the overload above, but it takes a raw driver message, which is passed to the
   * localized message with the driver label and the censored connection string.
   */
  public static LocalizedException buildConnectFailureLocalizedException(
      String driverType,
      String dbType,
      Map cnParams,
      String eMsg) throws LocalizedException{
      String code = "sql.ConnectFailureDriverMsg";
      LocalizedException res = null;
      if("JDBC".equals(driverType)){
          String censored= buildConnectionString(dbType,cnParams,true,DRIVER_TYPE_JDBC);
          res = new LocalizedException(code,eMsg,"JDBC",censored);
      }
      else if("ODBC".equals(driverType)){
          String censored= buildConnectionString(dbType,cnParams,true,DRIVER_TYPE_ODBC);
          res = new LocalizedException(code,eMsg,"ODBC",censored);
      }
      return res;
  }

  /**
   * Sets the error label to "ODBC" for DRIVER_TYPE_ODBC and to "JDBC" for any other value. The
   * constructor is private, so only SQLManager code creates these builders.
   */
  public static final class ConnStringBuilder extends StringBuilder
  {
    private ConnStringBuilder(int driverType,
                              String dbType,
                              ParamDefinition [] temp,
                              Map cnparams,
                              boolean censored)
    {
      super(driverType == DRIVER_TYPE_ODBC ? "ODBC" : "JDBC",
            dbType,
            temp,
            cnparams,
            censored);
    }
  }

  // parses templates with %param% references and conditional
  // [[name++ ... ]] / [[name-- ... ]] blocks
  public static class StringBuilder
  {
    /**
     * Codes that the shared parser reports through getLastSymbolRead. Inside this file, an
     * unqualified StringBuilder means this nested class, not the JDK one.
     */
    public static final int PARAM_BOUNDARY = 1;
    public static final int BLOCK_BEGIN = 2;
    public static final int BLOCK_END = 3;
    public static final int BLOCK_ADDITION_OP = 4;
    public static final int BLOCK_SUBTRACTION_OP = 5;

    // takes the next character literally
    public static final int ESCAPE_CHAR = 6;

    // a double backslash stands for a single backslash
    public static final int BACK_SLASH = 7;

    // parser to use
    private static final TemplateParser STRING_PARSER = new TemplateParser();

    /**
     * The parser is static and shared by all builders; each parse keeps its own position in a
     * separate TemplateParser.State.
     */
    static
    {
      STRING_PARSER.registerTemplSymbol("%", PARAM_BOUNDARY);
      STRING_PARSER.registerTemplSymbol("[[", BLOCK_BEGIN);
      STRING_PARSER.registerTemplSymbol("]]", BLOCK_END);
      STRING_PARSER.registerTemplSymbol("++", BLOCK_ADDITION_OP);
      STRING_PARSER.registerTemplSymbol("--", BLOCK_SUBTRACTION_OP);
      STRING_PARSER.registerTemplSymbol("\\", ESCAPE_CHAR);
      STRING_PARSER.registerTemplSymbol("\\\\",BACK_SLASH);
    }

    // used to report errors in the XML definitions
    private String info;
    /**
     * dbType and info are used only in error messages.
     */
    private String dbType;

    // maps the connection parameter name to its definition
    private Map  params;
    /**
     * Values supplied by the caller; they take precedence over parameter defaults.
     */
    private Map  cnparams;
    /**
     * When true, values of MASKED parameters are replaced with "****".
     */
    private boolean censored;

    /**
     * Indexes the parameter definitions by name; if two share a name, the later one wins.
     */
    private StringBuilder(String info, String dbType,
                          ParamDefinition [] temp,
                          Map cnparams,
                          boolean censored)
    {
      this.info = info;
      this.dbType = dbType;
      this.cnparams = cnparams;
      this.censored = censored;

      // convert parameter list to a Map for quick look-up
      params = new HashMap();
      for (int i = 0, n = temp.length; i < n; i++)
      {
        ParamDefinition param = temp[i];
        params.put(param.getName(), param);
      }
    }


    // builds a connection string from the connection string template (which,
    // similarly, can be ODBC or JDBC)
    public StringBuffer parseTemplate(String template)
            throws LocalizedException
    {
      // set up the parse state for reading report parameter values
      TemplateParser.State parseState = new TemplateParser.State(template);
      // The top-level section also stops at a "]]"; if text remains after that point, the template
      // has an unmatched block end and IllegallyFormedBlock is thrown with the index.
      StringBuffer connString = parseSection(parseState);
      if (!parseState.endOfString()) {
        throw new LocalizedException("sql.IllegallyFormedBlock", info,
            Integer.toString(parseState.getCurrentIndex()), dbType);
      }
      return connString;
    }


    /**
     * Reads the block name up to "++" or "--", then the body up to "]]", and keeps or drops the
     * body. For example "[[pwd--Trusted=yes;]]" is kept only when pwd is absent or empty. The body
     * is expanded before the test, so parameters inside a dropped block must still be declared and
     * resolvable.
     */
    private StringBuffer parseBlock(TemplateParser.State parseState)
            throws LocalizedException
    {
      // parser is just after a block begin
      String blockName = parseBlockName(parseState);
      // The "++" or "--" that ended the name is still the last symbol read.
      int blockOp = parseState.getLastSymbolRead();
      StringBuffer block = parseSection(parseState);

      // get the string we just read up to
      if (!parseState.getLastStringRead().equals("]]"))
        throw new LocalizedException("sql.UnterminatedBlock", info,
            Integer.toString(parseState.getCurrentIndex()), dbType);

      // make sure the report parameter exists
      String value= (String) cnparams.get(blockName);
      // The block name is looked up only in cnparams, not in defaults, and an empty string counts
      // as absent.
      boolean blockParamExists = (value != null && value.length()!= 0);

      switch(blockOp)
      {
        case BLOCK_ADDITION_OP: return blockParamExists ? block
                                                        : new StringBuffer();
        case BLOCK_SUBTRACTION_OP: return blockParamExists ? new StringBuffer()
                                                           : block;
        default:
          throw new IllegalStateException("Unknown block operator");
      }
    }


    /**
     * Collects literals and escapes until "++" or "--". Any other special symbol, such as "%" or
     * "[[", throws IllegalUseOfSpecialCharacter, and reaching the end throws
     * UnterminatedBlockName.
     */
    private String parseBlockName(TemplateParser.State parseState)
           throws LocalizedException
    {
      // parser is just after a block begin
      StringBuffer blockName = new StringBuffer(16);
      while(!parseState.endOfString())
      {
          STRING_PARSER.parseLocation(parseState);
          switch(parseState.getLastSymbolRead())
          {
              case BLOCK_ADDITION_OP:
              case BLOCK_SUBTRACTION_OP:
                  return blockName.toString();
              default:
                  handleLiteralsNoSpecialsAllowed(parseState, blockName);
                  break;
          }
      }
      throw new LocalizedException("sql.UnterminatedBlockName", info,
          Integer.toString(parseState.getCurrentIndex()), dbType);
    }


    // reads a connection parameter name up to the closing %
    // (the opening % is already read before calling this function)
    private String parseConnParam(TemplateParser.State parseState)
            throws LocalizedException
    {
      // parser is just after a delimiter
      StringBuffer connParam = new StringBuffer(16);
      // Collects the name up to the closing "%" and substitutes its value. Other special symbols
      // inside the name throw, and without a closing "%" the collected text is returned as it is,
      // with no lookup.
      while(!parseState.endOfString())
      {
        STRING_PARSER.parseLocation(parseState);
        switch(parseState.getLastSymbolRead())
        {
          case PARAM_BOUNDARY:
              return convertConnectionParam(connParam);
          default:
              handleLiteralsNoSpecialsAllowed(parseState,connParam);
              break;
        }
      }
      return connParam.toString();
    }



    /**
     * Appends literals, expanded parameters and resolved blocks. It returns at the first "]]",
     * leaving it as the last string read for parseBlock to check, or at the end of the template.
     */
    private StringBuffer parseSection(TemplateParser.State parseState)
            throws LocalizedException
    {
       StringBuffer buf = new StringBuffer(100);

       // now read character literals
       while(!parseState.endOfString())
       {
          STRING_PARSER.parseLocation(parseState);
          switch(parseState.getLastSymbolRead())
          {
            case PARAM_BOUNDARY:
              buf.append(parseConnParam(parseState));
              break;

            case BLOCK_BEGIN:
              buf.append(parseBlock(parseState));
              break;

            case BLOCK_END:
              return buf;

            default:
              handleLiteralsNoSpecialsAllowed(parseState,buf);
              break;
            }
       }

       // return with partial data
       return buf ;
    }


    /**
     * A plain literal is appended as read. An escape appends the next character literally, so "\%"
     * gives "%". A doubled backslash appends a single one. Any other symbol is rejected with its
     * text and position.
     */
    void handleLiteralsNoSpecialsAllowed(TemplateParser.State parseState, StringBuffer buf)
      throws LocalizedException
    {
      switch(parseState.getLastSymbolRead())
      {
      case TemplateParser.LITERAL_CHAR:  // no special symbol: plain text

	buf.append(parseState.getLastStringRead());

      break;

      case ESCAPE_CHAR:
	// take the next character literally
	buf.append(parseState.parseNextCharAsLiteral());
      break;
      // \\ is used for OS paths on Windows
      case BACK_SLASH:
      {
        // backslash represented by just one
        buf.append("\\");
      }
      break;
      default:
        throw new LocalizedException("sql.IllegalUseOfSpecialCharacter",
              new String[] { info,
      		       parseState.getLastStringRead(),
      		       Integer.toString(parseState.getCurrentIndex()),
        		  dbType });
      }
    }


    // special processing for connection parameters in the template
    private String convertConnectionParam(StringBuffer token)
           throws LocalizedException
    {
      // The name must be declared, or UndeclaredConnectionParam is thrown. The value comes from
      // cnparams, then from the definition's default, and if both are null MissingConnectionParam
      // is thrown. An empty string is a valid value.
      String tokenstr = token.toString();
      // replace parameters in the connection string with actual template values
      ParamDefinition param = (ParamDefinition)params.get(tokenstr);
      if(param == null)
      {
        String code = "sql.UndeclaredConnectionParam";
        throw new LocalizedException("sql.UndeclaredConnectionParam", dbType, tokenstr);
      }

      String value = (String)cnparams.get(tokenstr);
      if(value == null)
        value = param.getDefaultValue();

      if(value == null)
      {
        String code = "sql.MissingConnectionParam";
        throw new LocalizedException("sql.MissingConnectionParam", dbType, tokenstr);
      }

      // Only MASKED parameters are censored; all other values appear as given even in censored
      // output.
      if ( censored && param.getType() == ParamDefinition.Type.MASKED )
          value = "****";

      return value;
    }
  }
}
