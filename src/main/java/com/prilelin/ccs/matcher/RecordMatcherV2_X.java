package com.prilelin.ccs.matcher;

import com.obvivio.common.localization.LocalizedException;
import com.prilelin.ccs.BaseConnection;
import com.prilelin.ccs.batch.NimbleDatabaseV2_X;
import com.prilelin.ccs.batch.WorkflowTransactor;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.repository.ObjectName;
import com.prilelin.repository.RepositoryContext;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * NimbleDatabase for RecordMatcher v2.x type ETL engines. These have special
 * APIs for managing a shadow schema for the minimal fields they process.
 */
public final class RecordMatcherV2_X extends NimbleDatabaseV2_X {

  /** Update queries for each update source. */
  protected final Map m_sourceQueries;

  /** Mapping between primary xml and shadow relational database. */
  protected final XML_RDB_Map m_databaseMap;

  /** The name of the matcher. */
  protected final String m_matcherName;




  /**
   * Constructor to initialize a RecordMatcherV2_X database.
   * @param mdid The mdid of the RecordMatcherDefinition which describes this
   *    database.
   * @param context The repository context this database was created from.
   * @param dependencies The set of objects this database depends upon.
   * @param sourceQueries Update queries used to retrieve inbound update data.
   * @param map Mapping between primary xml and shadow relational database.
   * @param matcher The name of the matcher known to the RecordMatcherService.
   * @param primarySchema Schema base for primary data's xml.
   * @param shadowSchema Schema for all of the shadow database tables.
   * @param shadowTablePrefix Prefix which identifies all shadow tables.
   * @param defaults The default transaction parameters.
   * @param dbtype The database type (for conx maker).
   * @param cninfo The connection info for the shadow data store.
   * @param manager The RecordMatcherService.
   */
  RecordMatcherV2_X(ObjectName  mdid,
                    RepositoryContext context,
                    Set dependencies,
                    Map sourceQueries,
                    XML_RDB_Map map,
                    String matcher,
                    String primarySchema,
                    String shadowSchema,
                    String shadowTablePrefix,
                    Map defaults,
                    String dbtype,
                    Map cninfo,
                    RecordMatcherService manager) {
    // The same map goes to the superclass, whose copy getDatabaseMap returns: the superclass
    // constructor already asks for it, before the field here is set.
    super(mdid, context, dependencies, map, primarySchema, shadowSchema, shadowTablePrefix, defaults, dbtype, "", cninfo, manager);
    // Keys are source qualified names, as built by RecordMatcherService.createDatabase; the map is
    // kept as passed in.
    m_sourceQueries = sourceQueries;
    m_databaseMap   = map;
    m_matcherName   = matcher;
  }




  /** {@inheritDoc} */
  public WorkflowTransactor getTransactor(String type) throws LocalizedException {
    // Transactors come from the service's matcher loader, looked up by this matcher's name and the
    // transaction type; the cast relies on m_manager being the RecordMatcherService passed to the
    // constructor.
    return ((RecordMatcherService)m_manager).getMatcherLoader().getTransactor(m_matcherName, type);
  }




  /**
   * {@inheritDoc}
   * Returns the map for use with the shadow tables.
   */
  public XML_RDB_Map getDatabaseMap() throws LocalizedException { return super.getDatabaseMap(); }




  /**
   * Returns the update query for the specified update source.
   */
  public String getUpdateQuery(String source) throws LocalizedException {
    // The key is the source's qualified name; a source with no query gives null.
    return (String)m_sourceQueries.get(source);
  }




  /**
   * Get the names of all update sources.
   * @return All update sources.
   */
  public Set getSources() { return m_sourceQueries.keySet(); }




  /**
   * Hook for preparing the RecordMatcher tables; does nothing here.
   * @param conx Database connection.
   * @param sources The update sources.
   * @throws LocalizedException Based error.
   * @throws SQLException SQL error.
   */
  public void sqlPrepMatcherTables(BaseConnection conx, Collection sources)
    throws LocalizedException, SQLException {
  }




  /**
   * Hook for copying records from the primary data stores into the primary
   * buffer; does nothing here.
   * @param conx The shadow database connection.
   * @param sources The update sources.
   * @throws LocalizedException Based error.
   * @throws SQLException SQL error.
   */
  public void sqlCopyPrimaryToBuffer(BaseConnection conx, Collection sources)
    throws LocalizedException, SQLException {
  }




  /** Used in queries to create parenthetical list of sources. */
  private static String sources2String(Collection sources) {
    StringBuffer listBuffer = new StringBuffer();
    listBuffer.append('(');
    int i = 0;
    for (Iterator it = sources.iterator(); it.hasNext(); i++) {
      if (i > 0) { listBuffer.append(", "); }
      listBuffer.append('\'');
      listBuffer.append(((String)it.next()));
      listBuffer.append('\'');
    }
    listBuffer.append(')');
    return listBuffer.toString();
  }

}
