/*
 * ODBC connection to a physical store. It keeps the database type and the connection parameter
 * map, and builds connection strings from them through SQLManager on each call. The SQL helper is
 * looked up once from the type in the constructor.
 */
package com.prilelin.nie.compiler.qp.connection;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.repository.ObjectName;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLManager;

import java.util.Map;

/**
 * Represents an ODBC connection.
 */
public class ODBCConnection extends QPConnection {
  private final String dbType;
  private final Map cnparams;
  public final SQLHelper sqlHelper;  
  
  /**
   * @param dbType database type
   * @param psname physical store from which this connection was obtained
   * @param cnparams connection parameters used to build the ODBC connection string
   * @throws LocalizedException
   */
  public ODBCConnection(String dbType, ObjectName psname, Map cnparams) throws LocalizedException {
    super(psname);
    this.dbType = dbType;
    // The map is stored by reference, so later changes to it show up in the strings built below.
    this.cnparams = cnparams;
    // Resolved once here; the field is public and final, so callers read this same helper for the
    // connection's lifetime.
    this.sqlHelper = SQLManager.getHelper(dbType);
  }
  
  
  public String getConnectionString() throws LocalizedException {
    return SQLManager.buildODBCConnectionString(dbType, cnparams);
  }

  
  /**
   * Same builder as getConnectionString with an extra true flag, so any change to the parameters
   * affects both strings.
   */
  public String getMaskedConnectionString() throws LocalizedException {
    return SQLManager.buildODBCConnectionString(dbType, cnparams, true);
  }
  
  
  public String getDatabaseType(){
    return dbType;
  }
  
  
  /* (non-Javadoc)
   * @see com.obvivio.common.xml.serialization.XMLSerializable#xmlSerialize(com.obvivio.common.xml.serialization.XMLSerializer)
   */
  @Override
  public void xmlSerialize(XMLSerializer serializer) {
    // Only the type and physical store are written; the connection parameters never reach the XML.
    serializer.startElement("ODBCConnection");

    serializer.addAttribute("dbType", dbType);
    // Uses toString of the store name, whereas ODAConnection writes getQualifiedName.
    serializer.addAttribute("physicalStore", getPhysicalStore().toString());
    serializer.endElement();
  }
  
  
  @Override
  public String toString() { return XMLUtil.indentingToString(this); }
  
}
