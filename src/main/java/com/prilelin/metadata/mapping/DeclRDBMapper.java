package com.prilelin.metadata.mapping;

import com.obvivio.common.io.ReaderChain;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.parser.IDOMParser;
import com.obvivio.common.xml.parser.ParserFactory;
import com.obvivio.common.xml.schema.NCName;
import com.obvivio.common.xml.schema.NCNameStringPool;
import com.obvivio.common.xml.serialization.IndentingStreamWriter;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.DOMUtil;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;

import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** Declarative mapping of an RDB schema to XML
 */

public class DeclRDBMapper
{

  /***************************  copy of DTD

<!DOCTYPE document [
<!ELEMENT document (version,(element|computedtable)+)>

<!ELEMENT version (#PCDATA)>

<!ELEMENT element (#PCDATA|element|attribute|pcdata)*>
<!ATTLIST element
          name CDATA #REQUIRED
          table CDATA #IMPLIED
          arity (SINGULAR | OPTIONAL | MULTIPLE) "SINGULAR"
          pkey CDATA #IMPLIED
          ckey CDATA #IMPLIED
          virtual (true|false) "false">

<!ELEMENT attribute (#PCDATA)>
<!ATTLIST attribute
          name CDATA #REQUIRED
          table CDATA #IMPLIED
          arity (SINGULAR | OPTIONAL) "SINGULAR"
          pkey CDATA #IMPLIED
          ckey CDATA #IMPLIED>

<!ELEMENT computedtable (#PCDATA)>
<!ATTLIST computedtable
          name CDATA #REQUIRED
          key CDATA #REQUIRED>

<!-- 'pcdata' tag is similar to the #PCDATA construct used in a DTD and
     is used when mapping a node that has other nodes embedded within it -->
<!ELEMENT pcdata (#PCDATA)>
<!ATTLIST pcdata
          table CDATA #IMPLIED
          arity (SINGULAR | OPTIONAL | MULTIPLE) "SINGULAR"
          pkey CDATA #IMPLIED
          ckey CDATA #IMPLIED>

]>

******************************** */

  /**
   Version of the RDB-XML mapping file.
   */
  public static final String RXM_VERSION = "3.0";

  /**
     Create a default mapping from a database metadata object. This method returns
     an rxm mapping where all tables in the database metadata are mapped to elements,
     all columns are mapped to data elements, the entire primary key is mapped
     to the connecter key, and cardinalities are set properly
  */
  public static XML_RDB_Map createDefaultMap (SQLDatabaseMetadata md)
    throws LocalizedException
  {
    // generate rxm for db
    String rxmstr = createDefaultRXM (md);
    // create map from rxm str
    return createCustomMap (md, new StringReader (rxmstr));
  }


  ////////////////////////////////////////////////////////////////////////
  ////////////////////////////////////////////////////////////////////////

  // internal method
  private static String formPrimaryKey (SQLTable t)
    throws LocalizedException
  {
    // The key is the primary key column names joined by commas in key order. For example, a key of
    // (ID, REGION) gives "ID,REGION".
    String ckeyValue;
    // primary key specification
    if (t.getPrimaryKeyColumnCount() > 0)
    {
      StringBuffer ckeyBuffer = new StringBuffer();
      List keyColumns = t.getPrimaryKey();
      int n = t.getPrimaryKeyColumnCount();
      for (int j= 0; j< n; j++)
      {
        String keyComponent = (String) keyColumns.get (j);
        if (j > 0) ckeyBuffer.append (',');
        ckeyBuffer.append (keyComponent);
      }
      ckeyValue = ckeyBuffer.toString();
    }
    else
    {// no primary key - form key from columns
      // With no primary key, every column in column order forms the key. A table with neither a
      // primary key nor columns cannot be keyed and is rejected.
      if (t.getColumnCount() > 0)
      {
        StringBuffer ckeyBuffer = new StringBuffer();
        List columns = t.getColumns();
        int n = t.getColumnCount();
        for (int j= 0; j< n; j++)
        {
          SQLColumn column = (SQLColumn) columns.get (j);
          String keyComponent = column.getName();
          if (j > 0) ckeyBuffer.append (',');
          ckeyBuffer.append (keyComponent);
        }
        ckeyValue = ckeyBuffer.toString();
      }
      else  throw new LocalizedException ("metadata.rxm.CannotFormPrimaryKey");
    }
    return ckeyValue;
  }

  /* create the default rxm text for the given metadata */
  public static String createDefaultRXM (SQLMetadata md)
    throws LocalizedException
  {
    // pool to keep track of legal xml names for tables
    NCNameStringPool tableNames = new NCNameStringPool();

    StringWriter w = new StringWriter();
    XMLSerializer rxm = new IndentingStreamWriter (w, 2);

    //create document beginning with beginning tag
    rxm.startElement ("document");

    //add version
    rxm.startElement ("version");
    rxm.addText (RXM_VERSION);
    rxm.endElement();

    // prefix table names with schema names if more than one schema
    boolean prefixSchema = md.getSchemas(null, null).length > 1;
    // Each table becomes one top-level MULTIPLE element, and each of its columns becomes one child
    // element.
    String[][] tables = md.getTables (null, null, null);
    for (int i = 0; i < tables.length; i++)
    {
      SQLTable t = md.getTableInfo (tables[i]);
      // set the <element> name
      String ename = (prefixSchema ? t.getSchema() + "_" : "") + t.getName();
      rxm.startElement ("element");
      // ename must be a valid xml name
      rxm.addAttribute ("name", tableNames.getDistinct (ename));
      // "table" attr is valid jdbc table name
      rxm.addAttribute ("table", t.getQualifiedName());

      // Only ckey is written, never pkey. mapEntity accepts a lone ckey only when every ancestor
      // is virtual, and a top-level element under "document" always passes that check.
      rxm.addAttribute ("ckey", formPrimaryKey (t));

      rxm.addAttribute ("arity", "MULTIPLE");
      // pool to keep track of legal xml names for table data columns
      NCNameStringPool colNames = new NCNameStringPool();
      // now process all columns in table
      int n = t.getColumnCount();
      // The column name pool is created per table, so each column name is made distinct only
      // against the other columns of the same table.
      for (int j= 0; j< n; j++)
      {
        SQLColumn c = t.getColumn (j);
        rxm.startElement ("element");
        rxm.addAttribute ("name", colNames.getDistinct (c.getName()));
        // Non-nullable columns get no arity attribute and so take the SINGULAR default from the
        // DTD.
        if (c.isNullable())
        {
          rxm.addAttribute ("arity", "OPTIONAL");
        }
        // text is the jdbc column name
        rxm.addText (c.getName());
        rxm.endElement();
      }
      rxm.endElement();
    }
    // done going through all tables
    rxm.endElement(); // document
    // Flush before reading the buffer so that all serialized output has reached the StringWriter.
    rxm.flush();
    return w.getBuffer().toString();
  }

  /** return a simple map for a table. This method assumes the
      following:
      <UL>
      <LI>there is only one table
      <LI>the table cannot reference any other tables through FK's
      <LI>all columns of the table are to be mapped
      </UL>
  */
  public static final String createSimpleRXM (SQLTable t)
  {
    StringWriter w = new StringWriter();
    XMLSerializer rxmw = new IndentingStreamWriter (w, 2);

    // Unlike formPrimaryKey, a table without a primary key gets an empty ckey here instead of all
    // its columns, and no exception is thrown.
    String ckeyValue;
    // primary key specification
    if (t.getPrimaryKeyColumnCount() > 0)
    {
      StringBuffer ckeyBuffer = new StringBuffer();
      List keyColumns = t.getPrimaryKey();
      int n = t.getPrimaryKeyColumnCount();
      for (int j= 0; j< n; j++)
      {
        String keyComponent = (String) keyColumns.get (j);
        if (j > 0) ckeyBuffer.append (',');
        ckeyBuffer.append (keyComponent);
      }
      ckeyValue = ckeyBuffer.toString();
    }
    else ckeyValue = "";


    rxmw.startElement ("document");
    //add version
    rxmw.startElement ("version");
    rxmw.addText (RXM_VERSION);
    rxmw.endElement();

    // start an "element" named "row" - this element
    // is mapped to the given table (which includes schema)
    rxmw.startElement ("element");
    // The row element always has the fixed name "row", whatever the table is called.
    rxmw.addAttribute ("name", "row");
    rxmw.addAttribute ("table", t.getQualifiedName());
    rxmw.addAttribute ("ckey", ckeyValue);
    rxmw.addAttribute ("arity", "MULTIPLE");
    int n = t.getColumnCount();
    for (int j= 0; j< n; j++)
    {
      SQLColumn c = t.getColumn (j);
      // escape column name prior to use in xml name
      String xmlName = NCName.escapeNCName (c.getName());

      rxmw.startElement ("element");
      rxmw.addAttribute ("name", xmlName);
      if (c.isNullable())
      {
        rxmw.addAttribute ("arity", "OPTIONAL");
      }
      // text is the jdbc column name
      rxmw.addText (c.getName());
      rxmw.endElement();
    }
    rxmw.endElement(); // element for table
    rxmw.endElement(); //document

    rxmw.flush();
    rxmw.close();
    return w.getBuffer().toString();
  }

  /**
     Return an XML mapping for a computed table SQL statement.
     Callers must specify a key for the table themselves.

     @param name computed table name, used for naming the structure element
     @param sql SQL SELECT expression to use to execute the query
     @param key array of column names which uniquely identify a row in the
                result set
     @return rxm map for the query
  */
  public static XML_RDB_Map createComputedTableMap (SQLDatabaseMetadata md,
                                                     String name,
                                                     String sql,
                                                     String[] key)
    throws LocalizedException
  {
    // temp metadata holding only the computed table
    SQLDatabaseMetadata newmd = new SQLDatabaseMetadata (md.getDatabaseType());
    // The computed table is the only table in a fresh metadata, so the default map has exactly one
    // top-level element, mapped to that table.
    newmd.addSQLObjectToCatalog (md.createComputedTable (name, sql, key));
    return createDefaultMap (newmd);
  }

  /**
     Create an XML-RDB mapping from a custom RXM file.

     @throws LocalizedException
             "metadata.rxm.InvalidRXMDocument - <i>parserMessages</i>" if the rxm
              file is not valid.
  */
  public static XML_RDB_Map createCustomMap (SQLDatabaseMetadata md,
                                              Reader rxm)
    throws LocalizedException
  {
    // the map gets its own metadata instance; md is used to look up tables
    XML_RDB_Map map = new XML_RDB_Map (md.newInstance());
    // The parse validates, so arity values, required attributes and the order of version first are
    // enforced before any mapping code runs.
    IDOMParser parser = ParserFactory.createDOMParserValidating();

    // This DTD must stay in step with the copy in the class comment. It is placed ahead of the rxm
    // text, so the rxm input must begin with its root element and carry no XML declaration or
    // DOCTYPE of its own.
    StringReader dtd = new StringReader (
"<?xml version=\"1.0\" standalone='yes' ?>\n"+
"<!DOCTYPE document [\n"+
"<!ELEMENT document (version,(element|computedtable)+)>\n"+
"<!ELEMENT version (#PCDATA)>\n"+

"<!ELEMENT element (#PCDATA|element|attribute|pcdata)*>\n"+
"<!ATTLIST element\n"+
"          name CDATA #REQUIRED\n"+
"          table CDATA #IMPLIED\n"+
"          arity (SINGULAR | OPTIONAL | MULTIPLE) \"SINGULAR\"\n"+
"          pkey CDATA #IMPLIED\n"+
"          ckey CDATA #IMPLIED\n"+
"          virtual (true|false) \"false\">\n"+

"<!ELEMENT attribute (#PCDATA)>\n"+
"<!ATTLIST attribute\n"+
"          name CDATA #REQUIRED\n"+
"          table CDATA #IMPLIED\n"+
"          arity (SINGULAR | OPTIONAL) \"SINGULAR\"\n"+
"          pkey CDATA #IMPLIED\n"+
"          ckey CDATA #IMPLIED>\n"+

"<!ELEMENT computedtable (#PCDATA)>\n"+
"<!ATTLIST computedtable\n"+
"          name CDATA #REQUIRED\n"+
"          key CDATA #REQUIRED>\n"+

"<!ELEMENT pcdata (#PCDATA)>\n"+
"<!ATTLIST pcdata\n"+
"          table CDATA #IMPLIED\n"+
"          arity (SINGULAR | OPTIONAL | MULTIPLE) \"SINGULAR\"\n"+
"          pkey CDATA #IMPLIED\n"+
"          ckey CDATA #IMPLIED>\n"+

"]>\n");
    ReaderChain input = new ReaderChain (dtd, rxm);

    // Begin by doing a validating XML parse of the rxm doc.
    Document document = parser.parse (input);
    // Parse problems are collected rather than thrown. Any non-empty error text rejects the whole
    // document.
    String errorString = parser.getErrorString();
    if (!errorString.equals (""))
    {
      throw new LocalizedException ("metadata.rxm.InvalidRXMDocument", errorString);
    }
    Node root = document.getDocumentElement();
    if (root == null)
    {
      throw new LocalizedException ("metadata.rxm.Empty");
    }
    // only interested in children element nodes except for version which is
    // handled separately
    NodeList nodes = root.getChildNodes();
    int n = nodes.getLength();
    for (int i=0; i<n; i++)
    {
      Node node = nodes.item (i);
      if (node.getNodeType() == Node.ELEMENT_NODE)
      {
        if (node.getNodeName().equals ("version"))
        {
          String versionText = DOMUtil.getText (node).trim();
          // The version text is compared after trimming. "3.0" with surrounding whitespace passes,
          // but "3" does not.
          if (!versionText.equals (RXM_VERSION))
          {
            throw new LocalizedException ("metadata.rxm.IncompatibleVersion", versionText);
          }
        }
        else
        {
          if (node.getNodeName().equals ("element"))
          {
            // A top-level element starts with an empty context and parent, no inherited table and
            // no key. It must therefore name its own table unless it is virtual.
            mapEntity (map, md,
                       "" /*inc*/, "" /*parent*/, (Element) node,
                       null /*table*/,
                       null /*ckey*/);
          }
          else
          {
            if (node.getNodeName().equals ("computedtable"))
            {
              createComputedTable (map, md, (Element) node);
            }
            else
            {
              throw new LocalizedException ("metadata.rxm.UnknownElement", node.getNodeName());
            }
          }
        }
      }
    }
    // successfully processed entire map
    return map;
  }

  // create a computed table in the RDB metadata.
  private static void createComputedTable (XML_RDB_Map map,
                                            SQLDatabaseMetadata md,
                                            Element root)
    throws LocalizedException
  {
    // validate name
    Attr attr = root.getAttributeNode ("name");
    if (attr == null) // no name specified
    {
      throw new LocalizedException ("metadata.rxm.ComputedTableWithoutName");
    }

    String name = attr.getNodeValue().trim();
    if (name.length() == 0)
    {
      throw new LocalizedException ("metadata.rxm.ComputedTableWithInvalidName");
    }

    // validate sql
    String sql = DOMUtil.getText (root).trim();
    if (sql.length() == 0)
    {
      throw new LocalizedException ("metadata.rxm.ComputedTableWithoutSQL");
    }

    // validate key
    attr = root.getAttributeNode ("key");
    if (attr == null) // no key specified
    {
      throw new LocalizedException ("metadata.rxm.ComputedTableWithoutKey");
    }

    String keyValue = attr.getNodeValue().trim();
    if (keyValue.length() == 0)
    {
      throw new LocalizedException ("metadata.rxm.ComputedTableWithInvalidKey");
    }
    // parse key to make up key array
    StringTokenizer tokens = new StringTokenizer (keyValue, ",");
    List keylist = new ArrayList();
    while (tokens.hasMoreTokens())
    {
      keylist.add (tokens.nextToken());
    }
    String[] key = (String[]) keylist.toArray (new String [keylist.size()]);

    // create computed table and add to RDB metadata catalog of map
    SQLTable table = md.createComputedTable (name, sql, key);
    // The computed table goes into the map's own catalog, not into md.
    map.getSQLMetadata().addSQLObjectToCatalog (table);
  }

  // check if all ancestors are virtual
  private static boolean hasVirtualAncestors (Element element)
  {
    // The result is true when every ancestor below "document" is virtual, including when there is
    // none. The walk stops at "document", so it never casts the Document node itself.
    boolean result = true;
    for (Element parent = (Element) element.getParentNode();
        parent != null; parent = (Element) parent.getParentNode())
    {
      // name of top level element is "document"
      if (!parent.getNodeName().equals ("document"))
      {
        if (!parent.getAttribute ("virtual").equals ("true")) // ancestor not virtual
        {
          result = false;
          break;
        }
      }
      else break;
    }
    return result;
  }

  // add info for an entity to map
  private static void mapEntity (XML_RDB_Map map,
                                  SQLMetadata sqlmd,
                                  String inc,
                                  String parent,
                                  Element root,
                                  SQLTable table,
                                  String key)
    throws LocalizedException
  {
    // keys defining relationship w/ parent
    String pkeyValue = null;
    String ckeyValue = null;

    /////////////////////////////////////////
    // determine table for node & join key //
    /////////////////////////////////////////

    // table mapping specified ?
    if (root.getAttribute ("virtual").equals ("true")) // virtual node
    {
      // A virtual node has no table, and pkey and ckey stay null. Its children inherit no table
      // and no key, so each child must declare its own.
      table = null;
    }
    else
    {
      Attr attr = root.getAttributeNode ("table");
      if (attr != null)
      {// new table specified - id and ckey must also be specified
        String tableValue = attr.getNodeValue().trim();
        // An empty table attribute keeps the inherited table.
        if (tableValue.length() > 0)
        {// find the table in the catalog
          table = sqlmd.getTableInfo (tableValue);
          // computed tables are held only in the map's own catalog
          if (table == null)
          {
            table = map.getSQLMetadata().getTableInfo (tableValue);
          }
          if (table == null) // no such table
          {
            throw new LocalizedException ("sql.TableNotFound", tableValue);
          }
          // table not yet added to map catalog ?
          if (map.getSQLMetadata().getTableInfo (tableValue) == null)
          {
            map.getSQLMetadata().addSQLObjectToCatalog (table);
          }
        }

        Attr pkeyAttr = root.getAttributeNode ("pkey");
        Attr ckeyAttr = root.getAttributeNode ("ckey");
        // must specify both or neither (assume parent table is virtual)
        if ((pkeyAttr != null) && (ckeyAttr != null))
        {
          // specify pkey and ckey explicitly
          pkeyValue = pkeyAttr.getNodeValue().trim();
          ckeyValue = ckeyAttr.getNodeValue().trim();
        }
        // must speficy both pkey and ckey or if ckey is specified, all
        // ancestor nodes MUST be virtual
        else if ((pkeyAttr != null) || (ckeyAttr == null) || !hasVirtualAncestors (root))
        {
            throw new LocalizedException ("metadata.rxm.IncompleteParentChildKeySpecification");
        }
        else
        {
          // An empty pkey marks a table that has no joining parent row.
          pkeyValue = ""; // by convention pkey for first table
          ckeyValue = ckeyAttr.getNodeValue().trim();
        }
      }
      else
      {// new table NOT specified - retain pkey and id of parent
        Attr pkeyAttr = root.getAttributeNode ("pkey");
        Attr ckeyAttr = root.getAttributeNode ("ckey");
        // neither pkey nor ckey may be specified here
        if ((pkeyAttr != null) || (ckeyAttr != null))
        {
          throw new LocalizedException ("metadata.rxm.InvalidParentChildKeySpecification");
        }
        else
        {
          // With no table attribute, the parent's table stays in use, and its child key joins the
          // node to the same row.
          pkeyValue = key;
          ckeyValue = key;
        }
      }

      // This is reached when no table was named or inherited, for example a non-virtual top-level
      // element without a table.
      if (table == null)
      {
        throw new LocalizedException ("metadata.rxm.TableNotSpecified");
      }
    }
    // default arity
    String arityValue = root.getAttribute ("arity");
    if (arityValue.length() == 0)
    {
      arityValue = "singular";
    }
    // add a row defining element
    String nameValue = root.getAttribute ("name");
    // Each entity gets a fresh context name, which becomes the incoming context of its children.
    String outc = map.createContextName();
    if (root.getNodeName().equals ("element"))
    {
      map.addJoinRow (inc, parent,
                      arityValue,
                      "element", nameValue,
                      outc, table, pkeyValue, ckeyValue);
      // process children - special case for last elemnent that is data
      // e.g., <country>USA</country>
      NodeList nodes = root.getChildNodes();
      // A leaf is an element whose only child is one text node, and that text names a column. A
      // single whitespace-only text child is rejected.
      if ((nodes.getLength() == 1) && (nodes.item(0).getNodeType() == Node.TEXT_NODE))
      {
        String text = nodes.item (0).getNodeValue().trim();
        if (text.length() > 0)
        {// add a dummy context and virtual element to get the data
         // this is required to conform to the notion that only attributes
         // and elements nodes have values
          String datac = map.createContextName();
          // text is the column name
          String vcol = text;
          // The #PCDATA row reads from the same row as its element, so ckey is used as both pkey
          // and ckey.
          map.addJoinRow (outc,
                          nameValue, "singular",
                        "element", "#PCDATA",
                        datac, table, ckeyValue, ckeyValue);
          map.addInfoRow ("data", datac, "#PCDATA", table, ckeyValue, vcol);
        }
        else throw new LocalizedException ("metadata.rxm.LeafElementWithoutText");
      }
      else
      {
        // Text between child elements is ignored here. An element with no children gets only its
        // join row.
        int n = nodes.getLength();
        for (int i=0; i<n; i++)
        {
          Node node = nodes.item (i);
          if (node.getNodeType() == Node.ELEMENT_NODE)
          {
            // Children receive this element's context and name as their parent, and this element's
            // ckey as their inherited key.
            mapEntity (map, sqlmd, outc, nameValue , (Element) node, table, ckeyValue);
          }
        }
      }
    }
    else
    {
      if (root.getNodeName().equals ("attribute"))
      {// add a data info row
        map.addJoinRow (inc, parent,
                        arityValue,
                        "attribute", nameValue,
                        outc, table, pkeyValue, ckeyValue);
        String text = DOMUtil.getText (root).trim();
        // The attribute text names the column and may be empty, because it is not checked.
        map.addInfoRow ("data", outc, nameValue, table, ckeyValue, text);
      }
      else
      {
        if (root.getNodeName().equals ("pcdata"))
        {// add a dummy context and element to get the data
         // this is required to conform to the notion that only attributes
         // and elements have values
          map.addJoinRow (inc, parent,
                          arityValue,
                          "element", "#PCDATA",
                          outc, table, pkeyValue, ckeyValue);
          String text = DOMUtil.getText (root).trim();
          map.addInfoRow ("data", outc, "#PCDATA", table, ckeyValue, text);
        }
        else throw new LocalizedException ("metadata.rxm.UnknownElement", root.getNodeName());
      }
    }
  }
}
