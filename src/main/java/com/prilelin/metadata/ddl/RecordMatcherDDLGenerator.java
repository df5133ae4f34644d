/*
 * Produces install and uninstall DDL for record matching and keeps one generator per database
 * type, built lazily from configuration. init reads the generator list from configuration.
 * bindGenerator instantiates each class reflectively, configures it and points it at
 * dbtype/shared.sql under the template base directory, and getGenerator hands out those shared
 * instances. createInstallDDL joins, in order, the optional schema creation, the shared template
 * and the matcher template, with their schema placeholders replaced by the primary schema name.
 */
package com.prilelin.metadata.ddl;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.FileUtil;
import com.obvivio.common.util.StringPool;
import com.obvivio.common.util.StringUtil;
import com.obvivio.config.IConfigDB;
import com.obvivio.config.IConfigNode;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.logging.Log;
import com.obvivio.server.util.Util;

import java.io.File;
import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
  * The RecordMatcherDDLGenerator represents the logic needed to create DDL for generating a default set of
  * DB installation DDL for supporting RecordMatching.<br>
  * <br>
  * DDLGenerator instances are bound to database types via a configuration file. You can add new
  * databases via configuring. If you want to modify behaviors, derive from this class and modify
  * the appropriate behavior there.
  */

public abstract class RecordMatcherDDLGenerator {

  /**
   * Keys read by setConfig from a generator's config node.
   */
  public static final String DDL_CREATE_SCHEMAS = "ddl_create_schemas";
  public static final String DDL_PRIMARY_SCHEMA_PREFIX = "ddl_primary_schema_prefix";
  public static final String DDL_SHADOW_TABLE_PREFIX = "ddl_shadow_table_prefix";

  protected boolean m_createSchemas = false;
  protected String m_primarySchemaPrefix = null;
  protected String m_shadowTablePrefix = null;

  /**
   * bindGenerator replaces this after construction, so the constructor value lasts only for
   * generators created outside the registry.
   */
  protected File m_sharedTemplateFile;
  protected String m_dbtype;
  protected DDLStatements m_ddls;

  protected RecordMatcherDDLGenerator (
      DDLStatements statements,
      String dbtype, File sharedTemplFile) {
    m_ddls = statements;
    m_dbtype = dbtype;
    m_sharedTemplateFile = sharedTemplFile;
  }

  /**
   * Also forwards the node to the statements object, so its own ddl_ settings come from the same
   * node.
   */
  public void setConfig (IConfigNode config) {
    m_createSchemas = config.getValueAsBoolean (DDL_CREATE_SCHEMAS);
    m_primarySchemaPrefix = config.getValueAsString (DDL_PRIMARY_SCHEMA_PREFIX);
    m_shadowTablePrefix = config.getValueAsString (DDL_SHADOW_TABLE_PREFIX);
    m_ddls.setConfig (config);
  }

  public boolean canCreateSchemas () {
    return m_createSchemas;
  }

  public String getPrimarySchemaPrefix () {
    return m_primarySchemaPrefix;
  }

  public String getShadowTablePrefix () {
    return m_shadowTablePrefix;
  }

  /**
   * Adds every non-empty existing schema name to the statements' name pool, then asks the pool for
   * a distinct name built from the primary prefix and the requested name; closing the statement in
   * finally also closes its result set.
   */
  public String createUniqueSchemaName (Connection conx, String name) throws SQLException {
    StringPool names = m_ddls.getNamePool ();
    Statement stmt = conx.createStatement ();
    try {
      ResultSet rs = stmt.executeQuery (m_ddls.searchSchemas ());
      while (rs.next ()) {
        String login = rs.getString (1);
        if (login != null && login.length () != 0)
          names.add (login);
      }
    } finally {
      stmt.close ();
    }
    return names.getDistinct (m_primarySchemaPrefix + name);
  }

  // ---------------------------------------------------------------------------
  // DDL Production Algorithms

  public String createInstallDDL (String matcherTemplate, String primSchema, String shadowPrefix) throws LocalizedException {
    // Schema creation comes first so the user exists before the shared and matcher statements
    // refer to it; addDDL inserts a whole template, while the other parts go in as single
    // statements.
    DDL template = m_ddls.createDDL ();
    if (m_createSchemas) {
      template.addDDL (createSchema (primSchema));
    }
    template.addStatement (createSharedSchema (primSchema));
    template.addStatement (createMatchingSchema (matcherTemplate, primSchema, shadowPrefix));
    return template.toString ();
  }

  public String createUninstallDDL (String primSchema)  {
    // Always drops with cascade, so objects created by the install go with the schema.
    return m_ddls.dropSchemaIfExists (primSchema, true).toString ();
  }

  public DDLVariableBinding[] getDefaultInstallParameters () {
    // Bindings are needed only when createInstallDDL emits schema creation, which is where the
    // placeholders appear.
    if (m_createSchemas) {
      return m_ddls.getDefaultCreateSchemaBindings ();
    } else {
      return new DDLVariableBinding[0];
    }
  }

  // ---------------------------------------------------------------------------
  // GENERATION METHODS

  public DDL createSchema (String schema) {
    return m_ddls.createSchema (schema);
  }

  protected String createMatchingSchema (String matcherTemplate, String primarySchemaName, String shadowTablePrefix) {
    // Both the primary and the shadow schema owner are replaced by the primary schema name.
    String matchingSchema = StringUtil.replace (matcherTemplate, "$PRIMARY_SCHEMA_OWNER$", primarySchemaName);
    // The primary table prefix is emptied, so primary tables keep their template names while
    // shadow tables get the supplied prefix, e.g. "$SHADOW_TABLE_PREFIX$CUST" with "SH_" becomes
    // "SH_CUST".
    matchingSchema = StringUtil.replace (matchingSchema, "$PRIMARY_TABLE_PREFIX$", "");
    matchingSchema = StringUtil.replace (matchingSchema, "$SHADOW_SCHEMA_OWNER$", primarySchemaName);
    matchingSchema = StringUtil.replace (matchingSchema, "$SHADOW_TABLE_PREFIX$", shadowTablePrefix);
    return matchingSchema;
  }

  protected String createSharedSchema (String primarySchemaName) throws LocalizedException {
    // The shared template is read from disk on every call.
    String sharedTemplate = FileUtil.readText (m_sharedTemplateFile.getAbsolutePath ());
    return StringUtil.replace (sharedTemplate, "$PRIMARY_SCHEMA_OWNER$", primarySchemaName);
  }

  // ---------------------------------------------------------------------------
  // STATIC FACTORY

  private static Map s_generators = null;

  public static Set getSupportedDatabases () {
    init ();
    // Returns the registry's live key set, so types that failed to bind are absent.
    return s_generators.keySet ();
  }

  /** Get the RecordMatcherDDLGenerator for the specified database.
    * <br>
    * If the type is not registered, a LocalizedException is thrown.
    *
    * @param dbtype The database to get a generator for.
    * @return The generator.
    */
  public static RecordMatcherDDLGenerator getGenerator (String dbtype) throws LocalizedException {
    init ();
    // Every caller for a type gets the same configured instance.
    if (s_generators.containsKey (dbtype))
      return (RecordMatcherDDLGenerator)s_generators.get (dbtype);
    throw new LocalizedException ("ddl.generator.notfound");
  }

  /**
   * Synchronized so that concurrent first calls build the map only once; the template base
   * directory is the config path plus the configured relative directory.
   */
  private static synchronized void init () {
    if (s_generators == null) {
      Log.audit ("Debug.logging", "RecordMatcherDDLGeneratorConfig");
      s_generators = new HashMap ();
      String configPath = Util.getConfigPath ();
      IConfigDB config = ConfigUtil.getConfigDB ();
      String baseTemplateDir = configPath + '/' + config.getValueAsString ("DDL Generation Parameters/cc_ddl_template_base_dir");
      IConfigNode gc = config.getChildNode ("DDL Generation Parameters/cc_ddl_generators");
      if (gc != null) {
        // Each child node's name is the database type; a failure while binding one node is logged
        // and skipped, and the others stay registered.
        IConfigNode[] nodes = gc.nodes ();
        for (int i = 0; i < nodes.length; i++) {
          try {
            bindGenerator (nodes [i], baseTemplateDir);
          }
          catch (Exception e) {
            Log.error ("Debug.logging", "DDLGeneratorError", nodes [i].getName (), e.getMessage ());
          }
        }
      }
    }
  }

  private static void bindGenerator (IConfigNode node, String baseTemplateDir) throws Exception {
    String dbtype = node.getName ();
    String classname = node.getValueAsString ("ddl_generator");
    Log.audit ("Debug.logging", "RecordMatcherDDLGeneratorBinding", dbtype, classname);
    // The class must extend this one and have a public no-argument constructor; getConstructor
    // throws when that constructor is absent, and init logs the error.
    Class genclass = Class.forName (classname);
    if (!RecordMatcherDDLGenerator.class.isAssignableFrom (genclass)) {
      throw new IllegalStateException (classname+" is not a subclass of RecordMatcherDDLGenerator.");
    }
    Constructor con = genclass.getConstructor ();
    if (con == null) {
      throw new IllegalStateException (classname+" does not have the required constructor.");
    }
    RecordMatcherDDLGenerator generator = (RecordMatcherDDLGenerator) con.newInstance ();
    generator.setConfig (node);
    // Example: base directory /cfg/ddl and type Oracle give /cfg/ddl/Oracle/shared.sql.
    generator.m_sharedTemplateFile = new File (baseTemplateDir, dbtype + "/shared.sql");
    // A duplicate node name replaces the earlier generator in the map.
    s_generators.put (dbtype, generator);
  }


}
