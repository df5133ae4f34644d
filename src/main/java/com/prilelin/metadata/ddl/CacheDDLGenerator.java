package com.prilelin.metadata.ddl;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigEntry;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.logging.Log;
import com.obvivio.server.util.Util;
import com.prilelin.ccs.BaseConnection;
import com.prilelin.ccs.Connection;
import com.prilelin.metadata.mapping.StandardXMLSchemaMapper;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLIndex;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Generator to create all of the DDL for the cache table.<br>
 * Also takes an XML schema definition and creates a mapping.
 */
public abstract class CacheDDLGenerator
{
   
   // cache properties
   private static final int MAX_ENCYC_FILE_PATH_SIZE = 255;
   private static final int MAX_VOLUME_NAME_SIZE = 255;
   private static final int MAX_TABLE_NAME_SIZE = 255;
   private static final int MAX_UNIQ_ID_SIZE = 255;
   private static final String CACHE_LIST_TABLE = "AC_CC_UNIQUE_ID";
   private static final String CACHE_LIST_FIELD_UNIQUE_ID = "vc_UniqueID";
   private static final String CACHE_LIST_FIELD_TABLE_NAME = "vc_TableName";
   private static final String CACHE_LIST_FIELD_VOLUME = "vc_Volume";
   
   // config properties
   public static final String DDL_CREATE_SCHEMAS = "ddl_create_schemas";
   public static final String DDL_DEFAULT_STRING_LENGTH = "ddl_default_string_length";
   public static final String DDL_PRIMARY_SCHEMA_PREFIX = "ddl_primary_schema_prefix";
   public static final String DDL_SHADOW_TABLE_PREFIX = "ddl_shadow_table_prefix";
   public static final String DDL_IID_TYPE = "ddl_iid_type";
   public static final String DDL_IID_SIZE = "ddl_iid_size";
   public static final String DDL_IID_SCALE = "ddl_iid_scale";
   public static final String DDL_IID_PRECISION = "ddl_iid_precision";
   
   // data
   protected boolean m_createSchemas = false;
   protected static final String ENCRYPTION_PREFIX = "!ENC:";
   protected String m_primarySchemaPrefix = null;
   protected String m_shadowTablePrefix = null;
   String m_iidType = null;
   Integer m_iidSize = null;
   Integer m_iidDecimalDigits = null;
   protected int m_defaultStringLength;
   
   // messages
   protected String WARN_DDL_GEN_DEFAULT_STR_LENGTH = "com.prilelin.CCServer.DefaultStrLengthAssigned";
   
   // DDL statement generator
   protected DDLStatements m_ddls;
   
   /**
    * Subclasses supply the dialect-specific statement builder; the string length stays at 255
    * until setConfig replaces it.
    */
   protected CacheDDLGenerator(DDLStatements ddls)
   {
      m_defaultStringLength = 255;
      m_ddls = ddls;
   }
   
   /**
    * Sets config values.
    * @param config the config node to load.
    */
   public void setConfig(IConfigNode config)
   {
      // Scalar settings are read unconditionally, so setConfig overwrites the constructor's
      // default string length.
      m_createSchemas = config.getValueAsBoolean(DDL_CREATE_SCHEMAS);
      m_primarySchemaPrefix = config.getValueAsString(DDL_PRIMARY_SCHEMA_PREFIX);
      m_shadowTablePrefix = config.getValueAsString(DDL_SHADOW_TABLE_PREFIX);
      m_defaultStringLength = config.getValueAsInteger(DDL_DEFAULT_STRING_LENGTH);
      // The IID entries are optional. Any that are absent stay null, and the mapper only receives
      // an IID type when ddl_iid_type is present.
      IConfigEntry iidTypeEntry = config.getChildEntry(DDL_IID_TYPE);
      if (iidTypeEntry != null)
      {
         m_iidType = iidTypeEntry.getValueAsString();
      }
      IConfigEntry iidSizeEntry = config.getChildEntry(DDL_IID_SIZE);
      if (iidSizeEntry != null)
      {
         m_iidSize = new Integer(iidSizeEntry.getValueAsInteger());
      }
      IConfigEntry iidScaleEntry = config.getChildEntry(DDL_IID_SCALE);
      if (iidScaleEntry != null)
      {
         m_iidDecimalDigits = new Integer(iidScaleEntry.getValueAsInteger());
      }
      // The same node is passed on so the statement builder picks up its own settings.
      m_ddls.setConfig(config);
   }

   /**
    * Returns the data type to use for variable length strings.
    * @return the data type to use for variable length strings.
    */
   protected abstract String getStrTypeName();
   /**
    * Returns the data type to  use for integer values.
    * @return the data type to use for integer values.
    */
   protected abstract String getIntType();
   
   /**
    * These reflect only what setConfig loaded.
    */
   public boolean canCreateSchemas() { return m_createSchemas; }
   public String getPrimarySchemaPrefix() { return m_primarySchemaPrefix; }
   public String getShadowTablePrefix() { return m_shadowTablePrefix; }
   
   // constant SQL methods
   public DDL lockCacheListTable(String schema)
   {
      DDL ddl = m_ddls.createDDL();
      // Builds one MAX(vc_UniqueID) aggregate select over the whole cache list table.
      ddl.addStatement(m_ddls.selectAggrOfColumn(CACHE_LIST_TABLE, schema, "MAX", CACHE_LIST_FIELD_UNIQUE_ID));
      return ddl;
   }
   public DDL getSimilarTableNames(String schema, String base)
   {
      DDL ddl = m_ddls.createDDL();
      // This is a prefix match through LIKE. For example, base "ORDERS" matches "ORDERS",
      // "ORDERS1" and "ORDERS_X". A '%' or '_' inside base also acts as a wildcard.
      ddl.addStatement(m_ddls.selectMatchingRowsFromTable(CACHE_LIST_TABLE, schema, new String[] {CACHE_LIST_FIELD_TABLE_NAME}, CACHE_LIST_FIELD_TABLE_NAME, base + "%", "LIKE"));
      return ddl;
   }
   
   public DDL insertUniqueIDEntry(String schema, Connection.CacheProperties properties)
   {
      DDL ddl = m_ddls.createDDL();
      // Column names and values are matched by position, so both arrays must keep the same order.
      ddl.addStatement(m_ddls.insertIntoTable(CACHE_LIST_TABLE, schema, new String[] { "vc_UniqueID", "vc_TableName", "vc_Volume", "vc_EncycFilePath" }, 
            new Object[] {properties.getUniqueID(), properties.getTableName(), properties.getVolumeName(), properties.getEncycFilePath()} ));
      return ddl;
   }
   public DDL removeUniqueIDEntry(String schema, String uniqueID)
   {
      DDL ddl = m_ddls.createDDL();
      ddl.addStatement(m_ddls.deleteRows(CACHE_LIST_TABLE, schema, CACHE_LIST_FIELD_UNIQUE_ID, uniqueID));
      return ddl;
   }
   public DDL getMatchingUniqueIDEntry(String schema, String uniqueID)
   {
      DDL ddl = m_ddls.createDDL();
      // Only vc_TableName is selected; a uniqueID with no entry yields no rows.
      ddl.addStatement(m_ddls.selectMatchingRowsFromTable(CACHE_LIST_TABLE, schema, new String[] {CACHE_LIST_FIELD_TABLE_NAME}, CACHE_LIST_FIELD_UNIQUE_ID, uniqueID, "="));
      return ddl;
   }
   public DDL getMatchingTableEntry(String schema, String tableName)
   {
      DDL ddl = m_ddls.createDDL();
      // Selects all four cache list columns, in the same order the insert uses.
      ddl.addStatement(m_ddls.selectMatchingRowsFromTable(CACHE_LIST_TABLE, schema, new String[] {"vc_UniqueID", "vc_TableName", "vc_Volume", "vc_EncycFilePath"}, CACHE_LIST_FIELD_TABLE_NAME, tableName, "="));
      return ddl;
   }
   public DDL getMatchingVolumeAndMatchingEncycPathEntry( String schema, String volumeName, String encycFilePath )
   {
      DDL ddl = m_ddls.createDDL();
      // Both conditions must match: the volume name and the encyc file path.
      ddl.addStatement(m_ddls.selectMatchingRowsFromTable(CACHE_LIST_TABLE, schema, new String[] {"vc_UniqueID", "vc_TableName", "vc_Volume", "vc_EncycFilePath"}, CACHE_LIST_FIELD_VOLUME, volumeName, "=", "vc_EncycFilePath", encycFilePath, "="));

      return ddl;
   }

   /**
    * Works on any table, not just the cache list.
    */
   public DDL getMaxValueOfAColumn( String colName, String schema, String tableName )
   {
      DDL ddl = m_ddls.createDDL();
      ddl.addStatement(m_ddls.selectAggrOfColumn( tableName, schema, "MAX", colName ));
      return ddl;
   }

   public DDL deleteRowsFromTable( String colName, String schema, String tableName, Object value )
   {
      DDL ddl = m_ddls.createDDL();
      ddl.addStatement(m_ddls.deleteRows( tableName, schema, colName, value ));
      return ddl;
   }
   
   public DDL updateICDLocation( String schema, String uniqueID, String encycFilePath, String volumeName )
   {
      DDL ddl = m_ddls.createDDL();
      // These are two separate updates, each keyed by uniqueID. An unknown ID updates no rows.
      ddl.addStatement(m_ddls.updateRows( CACHE_LIST_TABLE, schema, "vc_Volume", volumeName, "vc_UniqueID", uniqueID ));
      ddl.addStatement(m_ddls.updateRows( CACHE_LIST_TABLE, schema, "vc_EncycFilePath", encycFilePath, "vc_UniqueID", uniqueID ));
      return ddl;
   }
   /**
    * Creates a map from an XML schema using the standard algorithm
    */
   public XML_RDB_Map createStandardMap(String uri, XMLSchema schema, List indexConstraints, String primarySchema, List warnings)
         throws LocalizedException
   {
      // This overload leaves the mapper's table name unset; the next overload supplies one.
      StandardXMLSchemaMapper mapper = getMapper(uri, primarySchema);
      return mapper.mapSchema(schema, indexConstraints, warnings);
   }

   public XML_RDB_Map createStandardMap(String uri, XMLSchema schema, List indexConstraints, String primarySchema, List warnings, String theTableName)
         throws LocalizedException
   {
      StandardXMLSchemaMapper mapper = getMapper(uri, primarySchema, theTableName);
      return mapper.mapSchema(schema, indexConstraints, warnings);
   }
   
   /**
    * Creates a configured XMLSchemaMapper for this generator's dbtype.
    */
   protected StandardXMLSchemaMapper getMapper(String uri, String useSchema) throws LocalizedException
   {
      StandardXMLSchemaMapper mapper = new StandardXMLSchemaMapper(uri);
      mapper.setDefaultLength(m_defaultStringLength);
      mapper.setUseSchema(useSchema);
      mapper.setNameRange(m_ddls.getNameRange());
      mapper.setNameExclude(m_ddls.getNameExclude());
      // The shadow prefix length is reserved so that prefix + mapped name still fits the database
      // limit. For example, a limit of 30 with prefix "S_" allows 28-character names.
      // m_shadowTablePrefix must be non-null here, so setConfig has to run first.
      mapper.setNameLength(m_ddls.getNameLength() - m_shadowTablePrefix.length());
      if (m_iidType != null)
         mapper.setIIDType(m_iidType, m_iidSize, m_iidDecimalDigits);
      return mapper;
   }
   
   protected StandardXMLSchemaMapper getMapper(String uri, String useSchema, String theTableName) throws LocalizedException
   {
      StandardXMLSchemaMapper mapper = new StandardXMLSchemaMapper(uri);
      mapper.setDefaultLength(m_defaultStringLength);
      mapper.setUseSchema(useSchema);
      mapper.setTableName(theTableName);
      mapper.setNameRange(m_ddls.getNameRange());
      mapper.setNameExclude(m_ddls.getNameExclude());
      // Same reservation as above, so shadow tables built from this map also fit the limit.
      mapper.setNameLength(m_ddls.getNameLength() - m_shadowTablePrefix.length());
      if (m_iidType != null)
         mapper.setIIDType(m_iidType, m_iidSize, m_iidDecimalDigits);
      return mapper;
   }
   
   /**
    * create a DDL to create the cache management table if needed.
    */
   public DDL createCacheSchemaDDL(String dbType, String catalog, String primarySchema, BaseConnection conx) throws LocalizedException
   {
      DDL ddl = m_ddls.createDDL();
      // See if the cache management table exists
      if (!uniqueIDTableExists(catalog, primarySchema, conx))
      {
         SQLMetadata primaryDictionary = new SQLDatabaseMetadata(dbType);
         // Create the cache management table
         ddl.addDDL(createUniqueIDTable(catalog, primarySchema, primaryDictionary, conx));
      }
      return ddl;
   }
   
   /**
    * Creates a DDL which contains statements to create a main table.
    * @param map the map from the XML schema / metadata file to the database.
    * @param useSchema the database schema to create the table into.
    * @throws LocalizedException
    */
   public DDL createInstallDDL(XML_RDB_Map map, String useSchema) throws LocalizedException
   {
      // Tables come from the map's own metadata, not from the live database.
      SQLMetadata primaryDictionary = map.getSQLMetadata();
      DDL ddl = m_ddls.createDDL();

      // get the primary tables
      SQLTable tables[] = getPrimaryTables(useSchema, primaryDictionary);
         // create primary tables
      ddl.addDDL(m_ddls.createTables(tables, primaryDictionary));

      return ddl;
   }

   /**
    * creates a DDL that removes the unique ID entry and drops the cache table and its shadow table.
    * @param tableName, the table to remove, null if none.
    * @param primarySchema, the primary schema to utilize
    * @param uniqueID, the id for the cache table
    * @param removeCacheTable, whether to drop the cache table itself
    * @param conx, the BaseConnection to talk to the database
    * @return the DDL, or null if there is no uniqueID or no cache list table
    */
   public DDL createUninstallDDL(String tableName, String primarySchema, String uniqueID, boolean removeCacheTable, BaseConnection conx) throws LocalizedException
   {
      DDL ddl = null;
      // Only act when there is a uniqueID and the cache list table exists.
      if (uniqueID != null && conx.doesTableExist("", primarySchema, CACHE_LIST_TABLE))
      {
         // The unique ID entry is always removed first; table drops are appended after it.
         ddl = removeUniqueIDEntry(primarySchema, uniqueID);
         if (tableName != null)
         {
            // The cache table is dropped only when removeCacheTable is set, but an existing shadow
            // table is dropped either way.
            if (removeCacheTable && conx.doesTableExist("", primarySchema, tableName))
               ddl.addDDL(dropTableDDL(conx, primarySchema, tableName));
            // Uses the same prefix + name rule as getShadowTables.
            String shadowTableName = m_shadowTablePrefix + tableName;
            if (conx.doesTableExist("", primarySchema, shadowTableName))
               ddl.addDDL(dropTableDDL(conx, primarySchema, shadowTableName));
         }
      }
      return ddl;
   }
   
   
   
   /**
    * Creates a DDL containing the create statement for a test table.
    * @param sqlcn the connection to utilize.
    * @param catalog the catalog to create the table in.
    * @param useSchema the schema to create the table in.
    * @param tablename the name for the table.
    * @throws LocalizedException
    */
   public DDL createTestTableDDL(BaseConnection sqlcn, String catalog, String useSchema, String tablename) throws LocalizedException
   {
      String dbType = sqlcn.getDbType();
      DDL ddl = m_ddls.createDDL();
      SQLMetadata primaryDictionary = new SQLDatabaseMetadata(dbType);

      // create the table
      SQLTable testTable = new SQLTable(catalog, useSchema, tablename, SQLTableBase.Type.TABLE);
      // add a varchar field
      testTable.addColumn(new SQLColumn(CACHE_LIST_FIELD_UNIQUE_ID, getStrTypeName(), 12, MAX_UNIQ_ID_SIZE, -1, false));
         // add the table to the dictionary
      primaryDictionary.addSQLObjectToCatalog(testTable);
      // create the DDL to create the table
      ddl.addDDL(m_ddls.createTable(testTable, primaryDictionary));
      
      return ddl;
   }

   
   /**
    * Returns the DDL to drop the main table.
    * @param sqlcn the connection to utilize
    * @param useSchema the schema to drop the table from.
    * @param mainTable the main table to drop.
    */
   public DDL dropTableDDL(BaseConnection sqlcn, String useSchema, String mainTable)
   {
      DDL ddl = m_ddls.createDDL();
      ddl.addStatement(m_ddls.dropTable(mainTable, useSchema));
      return ddl;
   }

   /**
    * Returns the complete table information for the primary tables in the current dictionary.
    * @throws LocalizedException
    */
   public SQLTable[] getPrimaryTables(String primarySchema, SQLMetadata primaryDictionary) throws LocalizedException
   {
      // Each returned name tuple is resolved to full table info, so the array follows the
      // dictionary's order.
      String[][] names = primaryDictionary.getTables(null, primarySchema, SQLTableBase.Type.TABLE);
      SQLTable[] tables = new SQLTable[names.length];
      for (int ii = 0; ii < names.length; ii++)
         tables[ii] = primaryDictionary.getTableInfo(names[ii]);
      return tables;
   }
   

   /**
    * Returns the default bindings for making a new schema,
    * or an empty array if schemas are not created.
    */
   public DDLVariableBinding[] getDefaultInstallParameters()
   {
      // Returns an empty array rather than null, so callers can iterate without a check.
      if (m_createSchemas)
         return m_ddls.getDefaultCreateSchemaBindings();
      else
         return new DDLVariableBinding[0];
   }

   
   /**
    * Returns a create schema statement.
    */
   public DDL createSchema(String schema)
   {
      return m_ddls.createSchema(schema);
   }
   
   // Private functions
   private boolean uniqueIDTableExists(String catalog, String primarySchema, BaseConnection conx) throws LocalizedException
   {
      return conx.doesTableExist(catalog, primarySchema, CACHE_LIST_TABLE);
   }
   
   private DDL createUniqueIDTable(String catalog, String primarySchema, SQLMetadata primaryDictionary, BaseConnection conx) throws LocalizedException
   {
      // create the table
      SQLTable testTable = new SQLTable(catalog, primarySchema, CACHE_LIST_TABLE, SQLTableBase.Type.TABLE);
      
      // add four columns
      // add a primary key field (vc_UniqueID) (varchar 255)
      testTable.addColumn(new SQLColumn(CACHE_LIST_FIELD_UNIQUE_ID, getStrTypeName(), 12, MAX_UNIQ_ID_SIZE, -1, false));
      // add a table name field (vc_TableName) (varchar 255)
      testTable.addColumn(new SQLColumn(CACHE_LIST_FIELD_TABLE_NAME, getStrTypeName(), 12, MAX_TABLE_NAME_SIZE, -1, false));
      // add a volume field (vc_Volume) (varchar 255)
      testTable.addColumn(new SQLColumn(CACHE_LIST_FIELD_VOLUME, getStrTypeName(), 12, MAX_VOLUME_NAME_SIZE, -1, false));
      // add an encyc file path field (vc_EncycFilePath) (varchar 255)
      testTable.addColumn(new SQLColumn("vc_EncycFilePath", getStrTypeName(), 12, MAX_ENCYC_FILE_PATH_SIZE, -1, false));
      
      //indicate which column is primary key
      testTable.addPrimaryKeyColumn( CACHE_LIST_FIELD_UNIQUE_ID );
      
      //indicate that table name is unique so we don't create two different caches for
      //the same record hierarchy        
      SQLColumn name = testTable.getColumn(CACHE_LIST_FIELD_TABLE_NAME);
      name.setUnique(true);
      
      // add the table to the dictionary
      primaryDictionary.addSQLObjectToCatalog(testTable);
      
      // create the DDL to create the table
      DDL ddl = m_ddls.createDDL();
      ddl.addDDL(m_ddls.createTable(testTable, primaryDictionary));

      return ddl;
   }
   
   
   /**
    * When there are no primary tables cannot create the input buffer for the data
    * and thus it must be generated by the user.
    * @return an empty DDL here
    */
   public DDL createUserDefinedReadIndexes(SQLTable[] primaryTables)
   {
      // Always returns an empty DDL whatever the tables passed in.
      return m_ddls.createDDL();
   }


   public DDL dropExistingShadowTables(SQLTable[] primaryTables, BaseConnection conx ) throws LocalizedException
   {
      DDL ddl = m_ddls.createDDL();
      SQLTable[] shadowTables = getShadowTables(primaryTables);
      
      for (int ii = 0; ii < shadowTables.length; ii++)
      {
         SQLTable stable = shadowTables[ii];
         String tableName = stable.getName();
         String useSchema = stable.getSchema();
         String useCatalog = stable.getCatalog();
         // Only shadow tables that currently exist are dropped, so the DDL can run on a fresh
         // schema.
         if ( conx.doesTableExist(useCatalog, useSchema, tableName) )
            ddl.addStatement(m_ddls.dropTable(tableName, useSchema));
      }
      return ddl;
   }

   /**
    * No existence check is made here; run dropExistingShadowTables first or the create may
    * collide.
    */
   public DDL createNewShadowTables(SQLTable[] primaryTables)
   {
      DDL ddl = m_ddls.createDDL();
      SQLTable[] shadowTables = getShadowTables(primaryTables);
      for (int ii = 0; ii < shadowTables.length; ii++)
      {
         SQLTable stable = shadowTables[ii];
         ddl.addStatement(m_ddls.createTableDefinition(stable));
      }
      return ddl;
   }
   
   /**
    * Adds indexes as necessary for input buffers.
    */
   public DDL addReadIndexes(SQLTable[] primaryTables)
   {
      DDL ddl = m_ddls.createDDL();
      SQLTable[] shadowTables = getShadowTables(primaryTables);
      for (int ii = 0; ii < shadowTables.length; ii++)
      {
         SQLTable stable = shadowTables[ii];
         // add a primary key
         String pkey = m_ddls.createPrimaryKey(stable);
         // An empty string means the builder produced no key for this table, so nothing is added.
         if (!pkey.equals(""))
            ddl.addStatement(pkey);
      }
      return ddl;
   }
   
   /**
    * Drops the existing primary tables, renames the shadow tables to the primary names
    * and creates the primary tables' indexes.
    * @throws LocalizedException
    */
   public DDL makeBufferTablesPrimary(String primarySchema, SQLTable[] primaryTables, BaseConnection conx)
         throws LocalizedException
   {
      // The order matters. Primary tables are dropped before the renames so the target names are
      // free. Indexes come last so they are built on the tables under their final names.
      DDL ddl = m_ddls.createDDL();
      SQLTable[] shadowTables = getShadowTables(primaryTables);
      
      // drop the primary tables if they currently exist
      for (int ii = 0; ii < primaryTables.length; ii++)
      {
         SQLTable qtable = primaryTables[ii];
         if ( conx.doesTableExist( qtable.getCatalog(), qtable.getSchema(), qtable.getName() ))
            ddl.addStatement(m_ddls.dropTable(qtable.getName(), qtable.getSchema()));
      }
      // rename the shadow tables to the primary names
      for (int ii = 0; ii < primaryTables.length; ii++)
      {
         // shadowTables[ii] corresponds to primaryTables[ii] because getShadowTables keeps array
         // order.
         SQLTable stable = shadowTables[ii];
         SQLTable qtable = primaryTables[ii];
         // The rename always targets primarySchema, not each table's own schema.
         ddl.addStatement(m_ddls.renameTable(primarySchema, stable.getName(), qtable.getName()));
      }
      // add any necessary primary tables indexes
      for (int ii = 0; ii < primaryTables.length; ii++)
      {
         SQLTable qtable = primaryTables[ii];
         List indexes = qtable.getIndexes();
         // create index as necessary
         Iterator it = indexes.iterator();
         while (it.hasNext())
         {
            SQLIndex index = (SQLIndex)it.next();
            ddl.addStatement(m_ddls.createTableIndex(qtable, index));
         }
      }
      return ddl;
   }
   
   
   public SQLTable[] getShadowTables(SQLTable[] primaryTables)
   {
      SQLTable[] shadowTables = new SQLTable[primaryTables.length];
      for (int ii = 0; ii < primaryTables.length; ii++)
      {
         SQLTable qtable = primaryTables[ii];
         // Each shadow table is a copy of its primary, named prefix + primary name, in the same
         // array position.
         shadowTables[ii] = primaryTables[ii].copyTable(null, null, m_shadowTablePrefix + qtable.getName());
      }
      return shadowTables;
   }
   
   
   /**
    * Maps database type name to generator instance. It is filled once on first use and never
    * reloaded.
    */
   private static Map s_generators = null;
   
   /**
    * Returns the set of the supported database types.
    */
   public static Set getSupportedDatabases()
   {
      init();
      return s_generators.keySet();
   }
   
   /**
    * Returns the DDLGenerator for a specified Type
    */
   public static CacheDDLGenerator getGenerator(String dbtype) throws LocalizedException
   {
      init(); // load generators if not already loaded.
      // Any type that failed to bind in init is also reported here as not found.
      if (!s_generators.containsKey(dbtype))
         throw new LocalizedException("ddl.generator.notfound");
      return (CacheDDLGenerator)s_generators.get(dbtype);
   }
   
   /**
    * Initializes and assigns generators to all supported database types.
    */
   private static synchronized void init()
   {
      // Once the map exists, later calls return without rereading config, even if it is empty.
      if (s_generators == null)
      {
         Log.info("Debug.logging", "CacheDDLGeneratorConfig");
         s_generators = new HashMap();
         
         String root = Util.getConfigPath();
         IConfigDB config = ConfigUtil.getConfigDB();
         String templateBase = root + '/' + config.getValueAsString("DDL Generation Parameters/cache_ddl_template_base_dir");
         // If no generator node is configured, the map stays empty and every getGenerator call
         // throws.
         IConfigNode ddlgens = config.getChildNode("DDL Generation Parameters/cache_ddl_generators");
         if (ddlgens != null)
         {
            IConfigNode[] gens = ddlgens.nodes();
            for (int ii = 0; ii < gens.length; ii++)
            {
               // A failure is logged and skipped per generator, so one bad entry does not stop the
               // others from loading.
               try { bindGenerator(gens[ii], templateBase); }  
               catch (Exception e) { Log.error("Debug.logging", "DDLGeneratorError", gens[ii].getName(), e.getMessage()); }
            }
         }
      }
   }
   
   /**
    * Loads and binds a single generator.
    */
   private static void bindGenerator(IConfigNode gen, String templateBase) throws Exception
   {
      // The config node's name is the key used by getGenerator.
      String dbtype = gen.getName();
      String classname = gen.getValueAsString("ddl_generator");
      Log.info("Debug.logging", "CacheDDLGeneratorBinding", dbtype, classname);
      Class genclass = Class.forName(classname);
      // Type is checked before instantiation so a wrong class is rejected without being
      // constructed.
      if (!CacheDDLGenerator.class.isAssignableFrom(genclass))
         throw new IllegalStateException(classname + " is not a subclass of CacheDDLGenerator.");
      
      // A public no-argument constructor is required; if it is missing, the exception surfaces in
      // init's log.
      Constructor con = genclass.getConstructor();
      if (con == null)
         throw new IllegalStateException(classname + " does not have the required constructor.");
      
      CacheDDLGenerator gengen = (CacheDDLGenerator)con.newInstance();
      // Each generator is configured from its own node under cache_ddl_generators.
      gengen.setConfig(gen);
      
      // A repeated dbtype name replaces the earlier generator in the map.
      s_generators.put(dbtype, gengen);
   }
   
}
