/*
 * Builds XML Schema metadata for a database stored procedure. generateMetadata opens a JDBC
 * connection and reads the procedure's parameters from DatabaseMetaData. When an SPXM document is
 * given, it also reads result-set columns from it, and it sorts everything into in, out, inout and
 * result-set lists. From these lists it writes two schema strings side by side, one for inputs and
 * one for outputs. Supplied parameters also become SigParams on a Signature, and the output schema
 * is parsed back into an XMLSchema attached to that Signature. Loading the class first loads
 * server configuration in a static block.
 */
package com.prilelin.nap.adapters.storproc;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.FileUtil;
import com.obvivio.common.xml.parser.IDOMParser;
import com.obvivio.common.xml.parser.ParserFactory;
import com.obvivio.common.xml.schema.QName;
import com.obvivio.common.xml.schema.XMLSchema;
import com.obvivio.common.xml.serialization.StreamWriter;
import com.obvivio.common.xml.serialization.XMLBinder;
import com.obvivio.common.xml.util.DOMUtil;
import com.obvivio.common.xml.util.XMLUtil;
import com.obvivio.config.impl.ConfigDB;
import com.obvivio.config.impl.ConfigUtil;
import com.obvivio.server.util.Util;
import com.prilelin.metadata.SigParam;
import com.prilelin.metadata.Signature;
import com.prilelin.nap.NAPFunctionMetadata;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLManager;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.DomainManager;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.domains.XMLSchemaDomain;

import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class MetadataGenerator {
  /**
   * Keys of the connection map; main fills the map under these names before it is handed to
   * SQLManager.getConnection.
   */
  protected static final String USERNAME = "username";
  protected static final String PASSWORD = "password";
  protected static final String SERVER = "server";
  protected static final String PORT = "port";
  protected static final String SID = "sid";
  protected static final String DSN = "dsn";
  protected static final String DBTYPE = "dbtype";
  protected static final String PROC_NAME = "procname";

  private static final String m_prefix = "xsd";
  private static final String ROOT = "root";
  protected static final String INPUTS = "inputs";
  protected static final String OUTPUTS = "outputs";
  /**
   * Column labels defined by JDBC for the result set of DatabaseMetaData.getProcedureColumns;
   * collectColumnInfo reads PROCEDURE_NAME, COLUMN_NAME, COLUMN_TYPE, DATA_TYPE, TYPE_NAME,
   * PRECISION, LENGTH and NULLABLE.
   */
  private static final String PROCEDURE_NAME  = "PROCEDURE_NAME";
  private static final String COLUMN_NAME = "COLUMN_NAME";
  private static final String DATA_TYPE = "DATA_TYPE";
  private static final String COLUMN_TYPE = "COLUMN_TYPE";
  private static final String SCALE = "SCALE";
  private static final String PRECISION = "PRECISION";
  private static final String LENGTH = "LENGTH";
  private static final String NULLABLE = "NULLABLE";
  private static final String TYPE_NAME = "TYPE_NAME";
  private static final String DEFAULT_VALUE  = "DEFAULT_VALUE";
  private static final String POSITION = "POSITION";
  /**
   * Name of the output element that wraps result-set columns; collectSPXMInfo's error message also
   * names it as the expected SPXM root.
   */
  protected static final String RESULT_SET = "RESULT_SET";
  /**
   * Tag of each column element directly under the SPXM root.
   */
  private static final String COLUMN = "COLUMN";

  /**
   * Non-validating DOM parser used by both generateMetadata and collectSPXMInfo; after each parse
   * its error list is checked and the first error is thrown.
   */
  private IDOMParser m_parser = null;

  /**
   * Direction markers written into internal names; result-set columns reuse OUT.
   */
  protected static final String IN = "in";
  protected static final String OUT = "out";
  protected static final String INOUT = "inout";
  private static final boolean m_debug = true;

  public MetadataGenerator() {
    m_parser = ParserFactory.createDOMParserNonValidating();
  }

  /**
   * Runs one generation with fixed connection values and an SPXM file, printing any exception's
   * stack trace; the returned metadata is discarded, and "database" is filled with the same value
   * as SID.
   */
  public static final void main(String[] args) {
    String server = "dbserver.example";
    String port = "1433";
    String sid = "northwind";
    String username = "testuser";
    String password = "changeme";
    String dbType = "SQL_Server_7";
    String dsn = "testdsn_1433";
    String procName = "AdapterTestResultSet2";

    String spxm = FileUtil.readText("AdapterTestResultSet.xml");

    Map map = new HashMap();
    map.put(SERVER, server);
    map.put(PORT, port);
    map.put("database", sid);
    map.put(SID, sid);
    map.put(USERNAME, username);
    map.put(PASSWORD, password);
    map.put(DSN, dsn);
    
    try {
      MetadataGenerator sg = new MetadataGenerator();
      sg.generateMetadata(map, dbType, procName, spxm);
    } catch (Exception e) {
      e.printStackTrace();
    }


  }

  
  /**
   * Headers must be written before the columns and footers after them, because each StringWriter
   * receives its schema as one forward stream of text. spxm may be null or empty, in which case no
   * RESULT_SET element is produced.
   */
  public NAPFunctionMetadata generateMetadata(Map map, String dbType,
    String procedureName, String spxm) throws Exception {   
    
    Connection con = getConnection(map, dbType);
    Signature sig = new Signature();

    StringWriter inputSw = new StringWriter();
    StringWriter outputSw = new StringWriter();
    writeSchemaHeader(inputSw, procedureName);
    writeSchemaHeader(outputSw, procedureName);
    try {
      writeColumns(inputSw, outputSw, sig, con, procedureName, dbType, spxm);   
    } finally {
      // The connection is closed even if collecting or writing columns throws; footers and parsing
      // need no database.
      con.close();
    }
    writeSchemaFooter(inputSw);
    writeSchemaFooter(outputSw);
    inputSw.close();
    outputSw.close();

    StringBuffer inputSb = inputSw.getBuffer();
    StringBuffer outputSb = outputSw.getBuffer();

    //The signature's return type is the procedure name.  The schema is for the outputs.
    sig.setReturnType(procedureName);
    XMLSchema returnSchema = new XMLSchema();
    // Only the output schema text is parsed; a parser error becomes an Exception carrying the
    // first error message.
    Document returnSchemaDoc = m_parser.parse(new StringReader(outputSb.toString()));
    if(m_parser.getErrors().size() > 0)
      throw new Exception((String) m_parser.getErrors().get(0));
    returnSchema.bindElement(new XMLBinder(), returnSchemaDoc.getDocumentElement());
    sig.setSchema(returnSchema);
    return new NAPFunctionMetadata(map, sig, null);
  }

  /**
   * All collection finishes before any writing, because the top container's internalName lists
   * every parameter. Both writers get the same top container; inputs go to one and outputs to the
   * other, then both containers are closed.
   */
  private void writeColumns(StringWriter inputSw, StringWriter outputSw,
    Signature sig, Connection con, String procName, String dbType,
    String spxm) throws Exception {
    Vector inParams = new Vector();
    Vector outParams = new Vector();
    Vector inoutParams = new Vector();
    Vector rsParams = new Vector();

    if(spxm != null && spxm.length() > 0) {
      collectSPXMInfo(rsParams, spxm, dbType);
    }
    // Throws RuntimeException when no metadata row matches procName.
    collectColumnInfo(inParams, outParams, inoutParams, sig, con, procName, dbType);

    writeTopContainer(procName, inParams, outParams, inoutParams, inputSw);
    writeTopContainer(procName, inParams, outParams, inoutParams, outputSw);
    writeInputs(inParams, inoutParams, inputSw);
    writeOutputs(outParams, inoutParams, rsParams, outputSw);
    writeTopContainerClose(inputSw);
    writeTopContainerClose(outputSw);
  }

  private void collectColumnInfo(Vector inParams, Vector outParams, Vector inoutParams,
    Signature sig, Connection con, String procName, String dbType) throws Exception {
    DatabaseMetaData metadata = con.getMetaData();
    // Null catalog and schema leave the search unnarrowed by them, and "%" matches every column
    // name; procName is passed as a JDBC pattern, so any '%' or '_' in it also acts as a wildcard.
    ResultSet rs = metadata.getProcedureColumns(null, null, procName, "%");

    boolean foundProc = false;
    // Numbers the kept rows from 0 in driver order; a skipped RETURN_VALUE row takes no number, so
    // the first real parameter gets 0.
    int position = 0;
    try {
    while(rs.next()) {
      String outProcName = rs.getString(PROCEDURE_NAME);
      // Case-insensitive prefix match: procName "GetOrders" accepts "getorders", "GetOrders;1" and
      // also "GetOrdersByDate".
      if(outProcName.toLowerCase().indexOf(procName.toLowerCase()) == 0)  {
        foundProc = true;
        String name = rs.getString(COLUMN_NAME);

        // SQL Server and Sybase report the return value as a pseudo column
        if(name.equals("RETURN_VALUE") && 
          (dbType.indexOf("SQL_Server") == 0 ||
          dbType.indexOf("Sybase") == 0))
          continue;

        // getShort and getInt return 0 for SQL NULL, so a missing PRECISION or LENGTH becomes 0.
        short type = rs.getShort(COLUMN_TYPE);
        short dataType = rs.getShort(DATA_TYPE);
        String typeName = rs.getString(TYPE_NAME);
        int precision = rs.getInt(PRECISION);
        int length = rs.getInt(LENGTH);
        short nullable = rs.getShort(NULLABLE);

        boolean isNullable = false;
        // procedureNoNulls and procedureNullableUnknown are both treated as not nullable.
        if(nullable == DatabaseMetaData.procedureNullable) {
          isNullable = true;
        }

        System.out.println("CI: " + name + "->" + dataType + "->" + 
          typeName + ", precision: " + precision + ", length: " + 
          length + ", column type: " + type);

        SQLColumn c = new SQLColumn(name, typeName, 
          new Short(dataType).intValue(), length, precision, isNullable);
        ColumnInfo ci = new ColumnInfo(c, dbType, position);

        // Return values and result columns reported by the driver are handled as outputs; any
        // other COLUMN_TYPE, such as procedureColumnUnknown, aborts generation.
        if(type == DatabaseMetaData.procedureColumnIn)
          inParams.add(ci);
        else if (type == DatabaseMetaData.procedureColumnOut)
          outParams.add(ci);
        else if (type == DatabaseMetaData.procedureColumnInOut)
          inoutParams.add(ci);
        else if (type == DatabaseMetaData.procedureColumnReturn) 
          outParams.add(ci);
        else if (type == DatabaseMetaData.procedureColumnResult) 
          outParams.add(ci);
        else 
          throw new Exception("Unknown column type, not in, out or in/out: " + type);

        // Only parameters a caller supplies become signature parameters: an in parameter is
        // required exactly once, while an inout one may be omitted. Both kinds are named with the
        // IN marker, though the input schema marks inout ones INOUT.
        if(type == DatabaseMetaData.procedureColumnIn ||
           type == DatabaseMetaData.procedureColumnInOut) {
          // the parameter signature matters
          SigParam param = new SigParam();
          param.setName(getInternalName(ci, IN));
          param.setTypeQName(getStringType(ci));
          if(type == DatabaseMetaData.procedureColumnIn)
            param.setCardinality(SigParam.Cardinality.EXACTLY_ONE);
          else
            param.setCardinality(SigParam.Cardinality.ZERO_OR_ONE);
          sig.addParam(param);
          System.out.println("ADDING PARAM: " + name);
        }
        
        position++;
      }
    }
    } finally {
      rs.close();
    }
    // A procedure whose only matching row was the skipped RETURN_VALUE still counts as found.
    if(!foundProc) {
      throw new RuntimeException("procedure " + procName + " not found");
    }
  }

  /**
   * Turns SPXM column descriptions into ColumnInfo objects in document order; each position comes
   * from its POSITION element, not from the list index.
   */
  private void collectSPXMInfo(Vector rsParams, String spxm, String dbtype)
    throws Exception {
    StringReader reader = new StringReader(spxm);
    Document doc = m_parser.parse(reader);
    if(m_parser.getErrors().size() > 0)
      throw new Exception((String) m_parser.getErrors().get(0));
    Node root = doc.getDocumentElement();
    // Only checks that a document element exists; its tag name is not compared with RESULT_SET.
    if(root == null) throw new Exception("Expecting a toplevel node named " + RESULT_SET);
    List l = DOMUtil.getElementChildrenByTagName(root, COLUMN);
    for(int i = 0; i < l.size(); i++) {
      Node columnNode = (Node) l.get(i);

      // COLUMN_NAME, TYPE_NAME, DATA_TYPE, LENGTH and POSITION must be non-empty, and the numeric
      // ones must parse as int, or generation stops with an exception.
      String name = DOMUtil.getChildByNameText(columnNode, "COLUMN_NAME");
      if(name.length() == 0) throw new Exception("expecting a COLUMN_NAME element");
      String typeName = DOMUtil.getChildByNameText(columnNode, "TYPE_NAME");
      if(typeName.length() == 0) throw new Exception("expecting a TYPE_NAME element");
      String sqlType = DOMUtil.getChildByNameText(columnNode, "DATA_TYPE");
      if(sqlType.length() == 0) throw new Exception("expecting a DATA_TYPE element");
      int sqlTypeInt = Integer.parseInt(sqlType);
      String length = DOMUtil.getChildByNameText(columnNode, "LENGTH");
      if(length.length() == 0) throw new Exception("expecting a LENGTH element");
      int lengthInt = Integer.parseInt(length);
      String precision = DOMUtil.getChildByNameText(columnNode, "PRECISION");
      int precisionInt;
      // PRECISION is optional and defaults to 0.
      if(precision.length() == 0) precisionInt = 0;
      else precisionInt = Integer.parseInt(precision);
      String nullable = DOMUtil.getChildByNameText(columnNode, "NULLABLE");
      // Boolean.parseBoolean is true only for "true" in any letter case; any other text, or none,
      // makes the output element required.
      boolean isNullable = Boolean.parseBoolean(nullable);
      String position = DOMUtil.getChildByNameText(columnNode, "POSITION");
      if(position.length() == 0) throw new Exception("expecting a POSITION element");
      int positionInt = Integer.parseInt(position);

      SQLColumn c = new SQLColumn(name, typeName, 
        sqlTypeInt, lengthInt, precisionInt, isNullable);
      ColumnInfo ci = new ColumnInfo(c, dbtype, positionInt);

      rsParams.add(ci);
    }
  }

  private void writeTopContainer(String procName, 
    Vector inParams, Vector outParams, Vector inoutParams, StringWriter sw)
    throws Exception {
    // Opens a complexType named after the procedure, holding one element of the same name whose
    // annotation lists all in, out and inout internal names. It then opens the inner sequence that
    // writeInputs or writeOutputs fills, and writeTopContainerClose must follow to balance the
    // five open tags.
    sw.write("<" + m_prefix + ":complexType name='" + procName + "'>");
    sw.write("<" + m_prefix + ":sequence>");
    sw.write("<" + m_prefix + ":" + "element name='" + procName + "' minOccurs='1' maxOccurs='1'>\n");
    sw.write("<" + m_prefix + ":annotation><" + m_prefix +":documentation xml:lang='us'>");
    sw.write("<nimble:internalName>" + 
      getInternalName(inParams, outParams, inoutParams) + "</nimble:internalName>\n");  
    sw.write("</" + m_prefix + ":documentation>\n");
    sw.write("</" + m_prefix + ":annotation>\n");
    sw.write("<" + m_prefix + ":complexType>");
    sw.write("<" + m_prefix + ":sequence>");
    sw.flush();
  }

  /**
   * Closes, innermost first, the sequence, complexType, element, sequence and complexType opened
   * by writeTopContainer.
   */
  private void writeTopContainerClose(StringWriter sw) throws Exception {
    sw.write("</" + m_prefix + ":sequence>");
    sw.write("</" + m_prefix + ":complexType>");
    sw.write("</" + m_prefix + ":" + "element>");
    sw.write("</" + m_prefix + ":sequence>");
    sw.write("</" + m_prefix + ":complexType>");
    sw.flush();
  }

  /**
   * Joins per-parameter internal names in the order in, out, inout, each followed by ";", leaving
   * out result-set columns. For example, in qty (type 4, position 0) and out total (type 3,
   * position 1) give "qty\in\4\0;total\out\3\1;".
   */
  private String getInternalName(Vector inParams, Vector outParams, Vector inoutParams) {
    StringBuffer sb = new StringBuffer();

    collectCIData(sb, inParams, IN);
    collectCIData(sb, outParams, OUT);
    collectCIData(sb, inoutParams, INOUT);

    return sb.toString();
  }

  private void collectCIData(StringBuffer sb, Vector v, String marker) {
    String delim = "\\";

    for(int i = 0; i < v.size(); i++) {  
      ColumnInfo ci = (ColumnInfo) v.get(i);
      String s = getInternalName(ci, marker);
      sb.append(s);
      sb.append(";");
    }
  }

  /**
   * Wraps in, then inout, parameters in a required inputs element whose sequence occurs exactly
   * once; every input element is required whether or not it is nullable.
   */
  private void writeInputs(Vector inParams, Vector inoutParams, StringWriter sw)
    throws Exception {
    sw.write("<" + m_prefix + ":element name='" + INPUTS +
      "' minOccurs='1' maxOccurs='1'>\n");
    sw.write("<" + m_prefix + ":complexType><" + m_prefix +
      ":sequence minOccurs='1' maxOccurs='1'>\n");

    writeInputElements(inParams, IN, sw);
    writeInputElements(inoutParams, INOUT, sw);

    sw.write("</" + m_prefix + ":sequence>\n</" + m_prefix +
      ":complexType>\n</" + m_prefix + ":element>\n");
    sw.flush();
  }

  /**
   * Encodes one column as name, marker, JDBC type code and position joined by single backslashes,
   * for example "qty\in\4\0".
   */
  private String getInternalName(ColumnInfo ci, String marker) {
    String name = ci.getName();
    int sqlType = ci.getSQLType();
    int position = ci.getPosition();

    return (name + "\\" + marker + "\\" + sqlType + "\\" + position);   
  }


  /**
   * Each element's type comes from getStringType, and its annotation repeats the internal name
   * built with the given marker.
   */
  private void writeInputElements(Vector v, String marker, 
    StringWriter sw) throws Exception {
    for(int i = 0; i < v.size(); i++) {
      ColumnInfo ci = (ColumnInfo) v.get(i);
      String name = ci.getXMLName();
      String type = getStringType(ci);

      sw.write("<" + m_prefix + ":element name='" + name + "' type='" + type + "' ");
      sw.write("minOccurs='1' maxOccurs='1'>\n");
      sw.write("<" + m_prefix + ":" + "annotation><" + m_prefix + ":" +
        "documentation xml:lang='us'>\n");
      sw.write("<nimble:internalName>" + getInternalName(ci, marker) +
        "</nimble:internalName>\n");
      sw.write("</" + m_prefix + ":" + "documentation>\n");
      sw.write("</" + m_prefix + ":" + "annotation>\n");
      sw.write("</" + m_prefix + ":" + "element>\n");
    }
  }

  /**
   * The outputs sequence may repeat zero to unbounded times. A RESULT_SET element holding a
   * repeatable column sequence comes first, but only when SPXM supplied columns; after it come out
   * parameters (including return and result columns), then inout ones.
   */
  private void writeOutputs(Vector outParams, Vector inoutParams, Vector rsParams,
    StringWriter sw) throws Exception {
    sw.write("<" + m_prefix + ":element name='" + OUTPUTS + 
      "' minOccurs='1' maxOccurs='1'>\n");
    sw.write("<" + m_prefix + ":complexType><" + m_prefix + 
      ":sequence minOccurs='0' maxOccurs='unbounded'>\n");

    if(rsParams.size() > 0) {
      sw.write("<" + m_prefix + ":element name='" + RESULT_SET + 
        "' minOccurs='1' maxOccurs='1'>\n");  
      sw.write("<" + m_prefix + ":complexType><" + m_prefix + ":sequence "
        + "minOccurs='0' maxOccurs='unbounded'>\n");
      // Result-set columns always carry the OUT marker.
      writeOutputElements(rsParams, OUT, sw);
      sw.write("</" + m_prefix + ":sequence>\n</" + m_prefix + ":complexType>\n</"
        + m_prefix + ":element>\n");
    }
    writeOutputElements(outParams, OUT, sw);
    writeOutputElements(inoutParams, INOUT, sw);

    sw.write("</" + m_prefix + ":sequence>\n</" + m_prefix + ":complexType>\n</"
      + m_prefix + ":element>\n");
  }

  private void writeOutputElements(Vector v, String marker, 
    StringWriter sw) throws Exception {
    for(int i = 0; i < v.size(); i++) {
      ColumnInfo ci = (ColumnInfo) v.get(i);
      String name = ci.getXMLName();
      String type = getStringType(ci);

      sw.write("<" + m_prefix + ":element name='" + name + "' type='" + type + "' ");

      // Nullable outputs may be absent, while all others must appear exactly once.
      if(ci.isNullable())
        sw.write("minOccurs='0' maxOccurs='1'>");
      else 
        sw.write("minOccurs='1' maxOccurs='1'>");

      writeInternalName(sw, getInternalName(ci, marker));
      sw.write("</" + m_prefix + ":element>\n");
    }
  }

  /**
   * Writes only the annotation block; the caller closes the surrounding element.
   */
  private void writeInternalName(StringWriter sw, String internalName) {
    sw.write("<" + m_prefix + ":" + "annotation>\n");
    sw.write("<" + m_prefix + ":" + "documentation xml:lang='us'>\n");
    sw.write("<nimble:internalName>" + internalName  + "</nimble:internalName>\n");
    sw.write("</" + m_prefix + ":" + "documentation>\n");
    sw.write("</" + m_prefix + ":" + "annotation>\n");
  }

  /**
   * Maps a column to a schema type in two steps. The SQLHelper for the column's database turns the
   * SQLColumn into a DataType, and that database's mapper into XMLSchemaDomain converts it to a
   * type whose local name is returned with the "xsd" prefix.
   */
  private String getStringType(ColumnInfo ci) throws Exception {
    String dbtype = ci.getDBType();
    SQLColumn c = ci.getColumn();

    SQLHelper helper = SQLManager.getHelper(dbtype);
    DataType dt = helper.getColumnType(c);

    IDomainMapper mapper = DomainManager.getDomainMapper(dbtype, "XMLSchemaDomain");
    DataType xmlschema_dt = mapper.mapDataType(dt);
    QName name = XMLSchemaDomain.convertDataTypeToQName(xmlschema_dt);
    return m_prefix + ":" + name.getLocalName();
  }

  /**
   * The namespace declarations bind the xsd and internalName annotation prefixes used by every
   * other writer; procName is not written here.
   */
  private void writeSchemaHeader(StringWriter sw, 
    String procName) {
    sw.write("<xsd:schema xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" attributeFormDefault=\"unqualified\" blockDefault=\"\" elementFormDefault=\"unqualified\" finalDefault=\"\" xmlns:nimble=\"http://www.prilelin.com/schema-annotation\">\n");
    sw.flush();
  }

  private void writeSchemaFooter(StringWriter sw) {
    sw.write("</xsd:schema>\n");
    sw.flush();
  }

  /**
   * Passes dbType and the whole parameter map unchanged to SQLManager.
   */
  protected static Connection getConnection(Map params, String dbType) 
    throws LocalizedException {
    return SQLManager.getConnection(dbType, params);
  }  

  /**
   * Serializes a DOM node and prints the text to standard output.
   */
  public static void printNode(Node n) throws Exception {
    StreamWriter s = new StreamWriter(new StringWriter());
    XMLUtil.serializeNode(n, s);
    Writer w = s.getWriter();
    System.out.println("RESULT: " + w.toString());
  }

  static {
    // Runs once at class load, reading configuration from intsrvrconfig.xml under the server
    // config path. A failure is rethrown unchecked, so class initialization fails and the class
    // cannot be used.
    String configPath = Util.getConfigPath();
    String cnfpath = configPath+"/intsrvrconfig.xml";
    try {
      ConfigUtil.setConfigDB(new ConfigDB(cnfpath));
    } catch(LocalizedException le) {
      le.printStackTrace();
      throw new RuntimeException(le.getMessage());
    }
  }
}
