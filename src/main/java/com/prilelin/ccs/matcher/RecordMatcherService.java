package com.prilelin.ccs.matcher;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.config.IConfigNode;
import com.prilelin.ccs.batch.NimbleDatabase;
import com.prilelin.ccs.batch.NimbleDatabaseManager;
import com.prilelin.ccs.batch.WorkflowParameters;
import com.prilelin.ccs.batch.WorkflowTransactionSignature;
import com.prilelin.metadata.DataSourceDefinition;
import com.prilelin.metadata.PhysicalStoreDefinition;
import com.prilelin.metadata.RecordMatcherDefinition;
import com.prilelin.metadata.bridge.IODMetadataBridge;
import com.prilelin.metadata.mapping.MapUtil;
import com.prilelin.metadata.mapping.XML_RDB_JoinRow;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.repository.IRepositoryObject;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryClient;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * NimbleDatabaseManager implementation which provides management for an arbitrary
 * set of RecordMatcher components.
 */
public final class RecordMatcherService extends NimbleDatabaseManager {

  /** Matcher loader. */
  private final DynamicLoader m_matcherLoader = new DynamicLoader();




  /**
   * Constructor for this NimbleDatabaseManager.
   * @param metadata The metadata service object for this manager's data.
   * @param gatewayURL URL of our communications gateway process, if any.
   */
  public RecordMatcherService(RepositoryClient metadata, String gatewayURL) {
    super(metadata, gatewayURL);
  }




  /*
   * Set up our matcher loader.
   */
  /** {@inheritDoc} */
  public void config(IConfigNode config) {
    // The base manager is configured first; the loader then gets only the "matchers" child node.
    super.config(config);
    IConfigNode matcherConfig = config.getChildNode("matchers");
    // The loader must be configured before init so that init sees the matcher settings.
    m_matcherLoader.config(matcherConfig);
    m_matcherLoader.init();
  }




  /** {@inheritDoc} */
  protected NimbleDatabase createDatabase(ObjectName  mdid,
                                          IRepositoryObject obj,
                                          RepositoryContext ctx) throws LocalizedException {
    // obj must be a RecordMatcherDefinition, or this cast throws ClassCastException.
    RecordMatcherDefinition definition = (RecordMatcherDefinition)obj;

    // Collects the physical store and every data source this database depends on; being a set, a
    // source listed twice is recorded once.
    Set dependencies = new HashSet();
    ObjectName psName = definition.getTargetPhysicalStore();
    // The store supplies the database type and connection parameters used for the shadow map and
    // the new database.
    PhysicalStoreDefinition store = (PhysicalStoreDefinition)m_metadata.read(psName, ctx);
    dependencies.add(store.getObjectName());
    String dbtype = store.getDatabaseType();
    Map cninfo = store.getMappedConnectionParams(ctx);

    // Get the matcher info so we know the database schema.
    MatcherInfo info = m_matcherLoader.getInfo(definition.getMatcher());

    // Get the shadow map.
    XML_RDB_Map map = getShadowMap(info, dbtype, definition.getShadowSchema(),
                                   definition.getShadowTablePrefix(), definition.getMatcherFields());

    // Get the source tables.
    Map queries = new HashMap();
    int i = 1;
    // Builds one update query per data source, keyed by qualified name; two sources with the same
    // qualified name leave only the later query.
    for (Iterator it = definition.getDataSources().iterator(); it.hasNext(); i++) {
      ObjectName sourceName = (ObjectName)it.next();
      DataSourceDefinition source = (DataSourceDefinition)m_metadata.read(sourceName, ctx);
      dependencies.add(source.getObjectName());
      XMLSchema schema = source.getSchema(ctx.getToken());
      // The schema is flattened to one table so getQuery can check which fields the source
      // actually has as columns.
      SQLTable sourceTable  = IODMetadataBridge.flattenXMLSchema(schema);
      String query = getQuery(sourceName, sourceTable, map);
      queries.put(sourceName.getQualifiedName(), query);
    }

    // Compile the default transaction parameters and call the nimble database constructor.
    Map defaults = new HashMap();
    // Every transaction type the matcher declares gets a defaults entry, even when the definition
    // stores none for it.
    Set types = info.getTransactionTypes();
    for (Iterator it = types.iterator(); it.hasNext();) {
      String type = (String)it.next();
      WorkflowTransactionSignature sig = info.getTransactionSignature(type);
      WorkflowParameters wp = definition.getDefaultTransactionParameters(type);
      // Missing defaults become empty parameters, so the signature alone supplies the values.
      if (wp == null) {
        wp = new WorkflowParameters();
      }
      // fillParams returns the parameters to use, so the result replaces wp.
      wp = wp.fillParams(sig);
      defaults.put(type, wp);
    }

    // Hands over the queries, shadow map and defaults computed above, together with the matcher
    // name that later selects transactors.
    return new RecordMatcherV2_X(mdid, ctx, dependencies,
                                 queries, map, definition.getMatcher(),
                                 definition.getPrimarySchema(),
                                 definition.getShadowSchema(),
                                 definition.getShadowTablePrefix(),
                                 defaults, dbtype, cninfo, this);
  }


  /** Returns the matcher loader. */
  public DynamicLoader getMatcherLoader() { return m_matcherLoader; }




  /**
   * Gets the mapping from XML data to shadow tables for a particular RecordMatcher.
   * @param info The matcher's MatcherInfo.
   * @param dbtype The database type for this matcher.
   * @param schema The shadow schema.
   * @param prefix The shadow table prefix.
   * @param fields The fields of interest (ODM-to-shadow xpath hash).
   * @return The mapping.
   * @exception LocalizedException Based exception.
   */
  XML_RDB_Map getShadowMap(MatcherInfo info, String dbtype, String schema, String prefix, Map fields)
    throws LocalizedException {

    // Compile the database schema.
    String subjectTable = prefix + info.getSubjectTableName();
    // The subject table name is the prefix followed by the matcher's subject table, e.g. prefix
    // "SH_" and subject "MATCH" give "SH_MATCH" in the given schema.
    SQLTable mapTable = new SQLTable("", schema, subjectTable, SQLTableBase.Type.TABLE);
    for (int i = 0; i < info.getColumns().length; i++) {
      RecordMatcherColumn rcol = info.getColumns()[i];
      // Each matcher column becomes a shadow column with the same name and type, keeping its
      // optional flag.
      SQLColumn column = new SQLColumn(rcol.getName(),
                                       rcol.getType(),
                                       0, 0, 0,
                                       rcol.isOptional());
      mapTable.addColumn(column);
    }

    // Construct the ODM-to-shadow map.
    return MapUtil.simpleMap(new SQLDatabaseMetadata(dbtype), mapTable, "row", fields);
  }




  /**
   * Gets the update query which must be run for a matcher data source.
   * @param source The source's mdid.
   * @param sourceTable The table for this source (as a flattened metadata schema).
   * @param map The RecordMatcher's xml-to-shadow data map.
   * @return A query which returns good update source data.
   * @exception LocalizedException Based exception.
   */
  public String getQuery(ObjectName source, SQLTable sourceTable, XML_RDB_Map map)
    throws LocalizedException {

    // The root rule is the row with empty context and parent names; its children are the fields
    // the query may select.
    XML_RDB_JoinRow targetRootRule = map.getJoinRow("", "", "element", null, null);
    String targetRoot = targetRootRule.getChildName();

    List columns = new LinkedList();
    // Columns follow the order of the root's element rows in the map.
    for (Iterator it = map.getJoinRows(targetRootRule.getOutContext(),
                                       targetRootRule.getChildName(), "element", null, null); it.hasNext();) {
      XML_RDB_JoinRow rule = (XML_RDB_JoinRow)it.next();
      String childName = rule.getChildName();
      if (rule.getArity() == "singular") { columns.add(childName); }
      else {
        // Fields not in the singular case are selected only when the flattened source table has a
        // column of that name, so absent fields drop out of the query.
        if (sourceTable.getColumn(childName) == null) { continue; }
        columns.add(childName);
      }
    }
    // Columns go in unquoted; the source's qualified name goes in as one quoted identifier.
    // Example: ID and NAME from source a.b give SELECT ID, NAME FROM "a.b". With no columns the
    // text is SELECT FROM "a.b".
    StringBuffer query = new StringBuffer("SELECT");
    int i = 0;
    for (Iterator it = columns.iterator(); it.hasNext(); i++) {
      String column = (String)it.next();
      if (i > 0) { query.append(','); }
      query.append(' ');
      query.append(column);
    }
    query.append(" FROM \"");
    query.append(source.getQualifiedName());
    query.append("\"");

    return query.toString();
  }




  /** {@inheritDoc} */
  public String[] getTransactionTypes(ObjectName mdid, RepositoryContext context)
    throws LocalizedException {

    // Get a matcher definition.
    RecordMatcherDefinition recmatcher = (RecordMatcherDefinition)m_metadata.read(mdid, context);

    // Get the matcher info.
    MatcherInfo info = m_matcherLoader.getInfo(recmatcher.getMatcher());

    // The array order is the set's iteration order.
    Set types = info.getTransactionTypes();
    String[] result = new String[types.size()];
    int i = 0;
    for (Iterator it = types.iterator(); it.hasNext(); i++) {
      result[i] = (String)it.next();
    }
    return result;
  }




  /** {@inheritDoc} */
  public WorkflowTransactionSignature getTransactionSignature(ObjectName mdid, String type, RepositoryContext context)
    throws LocalizedException {

    // Get a matcher definition.
    RecordMatcherDefinition recmatcher = (RecordMatcherDefinition)m_metadata.read(mdid, context);

    // Get the matcher info.
    MatcherInfo info = m_matcherLoader.getInfo(recmatcher.getMatcher());

    return info.getTransactionSignature(type);
  }




  /** {@inheritDoc} */
  public WorkflowParameters getDefaultTransactionParameters(ObjectName mdid, String type, RepositoryContext context)
    throws LocalizedException {

    // Get a matcher definition.
    RecordMatcherDefinition recmatcher = (RecordMatcherDefinition)m_metadata.read(mdid, context);

    // Get the matcher info and signature.
    MatcherInfo info = m_matcherLoader.getInfo(recmatcher.getMatcher());
    WorkflowTransactionSignature sig = info.getTransactionSignature(type);

    // Return the transaction's default params, filled by the signature.
    WorkflowParameters wp = recmatcher.getDefaultTransactionParameters(type);
    // A type without stored defaults is filled from its signature alone, the same way
    // createDatabase fills it.
    if (wp == null) {
      wp = new WorkflowParameters();
    }
    return wp.fillParams(sig);
  }




  /** {@inheritDoc} */
  public void setDefaultTransactionParameters(ObjectName mdid, String type,
                                              WorkflowParameters parameters,
                                              RepositoryContext context)
     throws LocalizedException {

    // The definition is read, changed and written back, so the new defaults persist in the
    // repository.
    RecordMatcherDefinition recmatcher = (RecordMatcherDefinition)m_metadata.read(mdid, true, context);
    recmatcher.setDefaultTransactionParameters(type, parameters);
    m_metadata.write(recmatcher, true, context);
  }




  /** {@inheritDoc} */
  public void removeDefaultTransactionParameters(ObjectName mdid, String type, RepositoryContext context)
     throws LocalizedException {
    // Read, changed and written back, as in setDefaultTransactionParameters.
    RecordMatcherDefinition recmatcher = (RecordMatcherDefinition)m_metadata.read(mdid, true, context);
    recmatcher.removeDefaultTransactionParameters(type);
    m_metadata.write(recmatcher, true, context);
  }




  /** Returns the matcher template for the given name and database type. */
  public String getTemplate(String name, String dbtype) { return m_matcherLoader.getTemplate(name, dbtype); }

}
