/*
 * Collects the join rows and info rows of an XML-to-relational mapping together with the SQL
 * metadata their tables belong to. Rows are added through addJoinRow and addInfoRow, which also
 * register tables missing from the metadata, or are read from a stream in the order write
 * produces. Lookups by context or name go through lazily built hashes keyed by child or element
 * name; every add discards these hashes, so the next lookup rebuilds them. exportToRXM walks join
 * rows from the root context downwards, nesting child rows by outer context and parent name and
 * taking value columns from matching info rows.
 */
package com.prilelin.metadata.mapping;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.FilteredIterator;
import com.obvivio.common.util.StringPool;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLDatabaseMetadata;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class XML_RDB_Map implements XMLSerializable {
  // Fields
  private SQLMetadata sqlmd;
  /**
   * Rows in insertion order; this order decides which row getJoinRow and getInfoRow find first.
   */
  private final List/*<XML_RDB_JoinRow>*/ joinRows;
  private final List/*<XML_RDB_InfoRow>*/ infoRows;
  /**
   * Lazy index from child name to the join rows with that name; it is null until buildRowHashes
   * runs and is reset to null by every add.
   */
  private Map/*<String, List<XML_RDB_JoinRow>>*/ joinRowsHash;
  /**
   * Same index for info rows, keyed by element name.
   */
  private Map/*<String, List<XML_RDB_InfoRow>>*/ infoRowsHash;
  private StringPool contexts;

  // Default Field Initialization
  {
    // Fields
    this.sqlmd = null;
    this.joinRows = new ArrayList();
    this.infoRows = new ArrayList();
    this.joinRowsHash = null;
    this.infoRowsHash = null;
    this.contexts = new StringPool(7, "");
  }

  // Class Constructor
  public XML_RDB_Map(SQLMetadata sqlmd) {
    // Fields
    this.sqlmd = sqlmd;
  }

  // Class Constructor
  public XML_RDB_Map(InputStreamEx in) throws IOException {
    // The leading int is the metadata type written by write; only type 0 is read back as
    // SQLDatabaseMetadata, and any other value leaves sqlmd null, which the row constructors then
    // receive.
    switch(in.readInt()) {
      case 0: this.sqlmd = new SQLDatabaseMetadata(in); break;
      default: this.sqlmd = null; break;
    }
    // JoinRows
    for(int i=0, n=in.readInt(); i<n; ++i) this.joinRows.add(new XML_RDB_JoinRow(in, sqlmd));
    // InfoRows
    for(int i=0, n=in.readInt(); i<n; ++i) this.infoRows.add(new XML_RDB_InfoRow(in, sqlmd));
  }

  // *** SQL Information ***

  // SQL Metadata
  public SQLMetadata getSQLMetadata() {
    return sqlmd;
  }

  // *** Join Rows Methods ***

  // Get All Join Rows
  public Iterator/*<XML_RDB_JoinRow>*/ getJoinRows() {
    // Read-only iterator over every join row, bypassing the hashes.
    return Collections.unmodifiableList(joinRows).iterator();
  }

  // Get Grouped Join Rows
  public Iterator/*<XML_RDB_JoinRow>*/ getJoinRows(String inc, String parent, String relation, String child, String outc) {
    // Build Row Hashes
    buildRowHashes();
    // Get Hashed List
    List/*<XML_RDB_JoinRow>*/ base = (List) joinRowsHash.get(child);
    // When no bucket exists for child, the whole list is filtered instead. A bucket holds every
    // row with that child name in insertion order, so filtering it yields the same rows as
    // filtering the full list.
    if(base == null) base = joinRows;
    // Filter The List
    final class Filter extends FilteredIterator {
      public Filter(Iterator itr) {
        super(itr);
      }
      public boolean isOkay(Object obj) {
        XML_RDB_JoinRow row = (XML_RDB_JoinRow) obj;
        return row.match(inc, parent, relation, child, outc);
      }
    }
    // The filter is lazy: rows are tested as the caller advances the iterator, and null criteria
    // match anything.
    Iterator ret = new Filter(base.iterator());
    if(!ret.hasNext()) {
    }
    return ret;
  }

  // Get Table-Grouped Join Rows
  public Iterator/*<XML_RDB_JoinRow>*/ getJoinRows(final String table, final String column) {
    // Filter The List
    final class Filter extends FilteredIterator {
      public Filter(Iterator itr) {
        super(itr);
      }
      public boolean isOkay(Object o) {
        return ((XML_RDB_JoinRow)o).match(table, column);
      }
    }
    // No index applies to table lookups, so every join row is tested.
    return new Filter(joinRows.iterator());
  }

  // Get One Matching JoinRow
  public XML_RDB_JoinRow getJoinRow(String inc, String parent, String relation, String child, String outc) {
    // Build Row Hashes
    buildRowHashes();
    // Get Hashed List
    List/*<XML_RDB_JoinRow>*/ base = (List) joinRowsHash.get(child);
    // Returns the first match in insertion order, or null; because bucket order equals list order,
    // using the bucket does not change which row is found.
    if(base == null) base = joinRows;
    // Find Single Row
    for(int i=0, n=base.size(); i<n; ++i) {
      XML_RDB_JoinRow row = (XML_RDB_JoinRow) base.get(i);
      if(row.match(inc, parent, relation, child, outc)) return row;
    }
    return null;
  }

  // Add Join Row
  public XML_RDB_JoinRow addJoinRow(String inc, String parent, String arity, String relation, String child, String outc,
                                    SQLTable table, List/*<SQLColumn>*/ pkey, List/*<SQLColumn>*/ ckey) throws LocalizedException {
    // Reset Hashes
    nukeRowHashes();
    // Create JoinRow
    XML_RDB_JoinRow row = new XML_RDB_JoinRow();
    // The hashes are dropped before the setters run, so a row rejected by a setter costs only a
    // rebuild; the setters reject null names, an empty child or outer context, and unknown arity
    // or relation values.
    row.setInContext(inc);
    row.setParentName(parent);
    row.setArity(arity);
    row.setChildRelation(relation);
    row.setChildName(child);
    row.setOutContext(outc);
    // Keys are attached only to non-virtual rows and are copied column by column; a table whose
    // qualified name is not yet in the metadata is added to its catalog.
    if(table != null) {
      row.setTable(table);
      if(pkey != null) for(int i=0, n=pkey.size(); i<n; ++i) row.addParentKeyColumn((SQLColumn)pkey.get(i));
      if(ckey != null) for(int i=0, n=ckey.size(); i<n; ++i) row.addChildKeyColumn((SQLColumn)ckey.get(i));
      if(sqlmd.getTableInfo(table.getQualifiedName()) == null) sqlmd.addSQLObjectToCatalog(table);
    }
    joinRows.add(row);
    return row;
  }

  // Add Join Row
  public XML_RDB_JoinRow addJoinRow(String inc, String parent, String arity, String relation, String child, String outc,
                                    SQLTable table, String pkey, String ckey) throws LocalizedException {
    // Reset Hashes
    nukeRowHashes();
    // Create JoinRow
    XML_RDB_JoinRow row = new XML_RDB_JoinRow();
    row.setInContext(inc);
    row.setParentName(parent);
    row.setArity(arity);
    row.setChildRelation(relation);
    row.setChildName(child);
    row.setOutContext(outc);
    if(table != null) {
      row.setTable(table);
      // The comma-separated keys are resolved against the table just set, and an unknown column
      // name throws sql.ColumnNotFound before the row is added to the list.
      row.setParentKey(pkey);
      row.setChildKey(ckey);
      if(sqlmd.getTableInfo(table.getQualifiedName()) == null) sqlmd.addSQLObjectToCatalog(table);
    }
    joinRows.add(row);
    return row;
  }

  // *** Info Rows Methods ***

  // Get All Info Rows
  public Iterator/*<XML_RDB_InfoRow>*/ getInfoRows() {
    return infoRows.iterator();
  }

  // Get Grouped Info Rows
  public Iterator/*<XML_RDB_InfoRow>*/ getInfoRows(String type, String inc, String element) {
    // Build Row Hashes
    buildRowHashes();
    // Get Hashed List
    List/*<XML_RDB_InfoRow>*/ base = (List) infoRowsHash.get(element);
    // As with join rows, when no bucket exists for element, every info row is filtered.
    if(base == null) base = infoRows;
    // Filter The List
    final class Filter extends FilteredIterator {
      public Filter(Iterator itr) {
        super(itr);
      }
      public boolean isOkay(Object obj) {
        XML_RDB_InfoRow row = (XML_RDB_InfoRow) obj;
        return row.match(type, inc, element);
      }
    }
    Iterator ret = new Filter(base.iterator());
    if(!ret.hasNext()) {
    }
    return ret;
  }

  // Get Table-Grouped Info Rows
  public Iterator/*<XML_RDB_InfoRow>*/ getInfoRows(final String table, final String column) {
    // Filter The List
    final class Filter extends FilteredIterator {
      public Filter(Iterator itr) {
        super(itr);
      }
      public boolean isOkay(Object o) {
        return ((XML_RDB_InfoRow)o).match(table, column);
      }
    }
    // Table lookups scan every info row.
    return new Filter(infoRows.iterator());
  }

  // Get One Matching InfoRow
  public XML_RDB_InfoRow getInfoRow(String type, String inc, String element) {
    // Build Row Hashes
    buildRowHashes();
    // Get Hashed List
    List/*<XML_RDB_InfoRow>*/ base = (List) infoRowsHash.get(element);
    // Returns the first match in insertion order, or null.
    if(base == null) base = infoRows;
    // Find Single Row
    for(int i=0, n=base.size(); i<n; ++i) {
      XML_RDB_InfoRow row = (XML_RDB_InfoRow) base.get(i);
      if(row.match(type, inc, element)) return row;
    }
    return null;
  }

  // Add Info Row
  public XML_RDB_InfoRow addInfoRow(String type, String inc, String element,
                                    SQLTable table, List/*<SQLColumn>*/ ekey, SQLColumn vcol) throws LocalizedException {
    // Reset Hashes
    nukeRowHashes();
    // Create Info Rows
    XML_RDB_InfoRow row = new XML_RDB_InfoRow();
    row.setRowType(type);
    row.setInContext(inc);
    row.setElementName(element);
    row.setTable(table);
    row.setValueColumn(vcol);
    // Info rows need a table and an element key list, since both are dereferenced here and when
    // the table is registered.
    for(int i=0, n=ekey.size(); i<n; ++i) row.addElementKeyColumn((SQLColumn)ekey.get(i));
    if(sqlmd.getTableInfo(table.getQualifiedName()) == null) sqlmd.addSQLObjectToCatalog(table);
    infoRows.add(row);
    return row;
  }

  // Add Info Row
  public XML_RDB_InfoRow addInfoRow(String type, String inc, String element,
                                    SQLTable table, String ekey, String vcol) throws LocalizedException {
    // Reset Hashes
    nukeRowHashes();
    // Create Info Rows
    XML_RDB_InfoRow row = new XML_RDB_InfoRow();
    row.setRowType(type);
    row.setInContext(inc);
    row.setElementName(element);
    row.setTable(table);
    row.setElementKey(ekey);
    row.setValueColumn(vcol);
    if(sqlmd.getTableInfo(table.getQualifiedName()) == null) sqlmd.addSQLObjectToCatalog(table);
    infoRows.add(row);
    return row;
  }

  // *** Miscellaneous Methods ***

  // Create Unique Context Name
  public String createContextName() {
    return contexts.getDistinct("c", true);
  }

  // *** Stream Output ***

  public void write(OutputStreamEx out) throws IOException {
    // The type int comes first so the stream constructor can choose the metadata reader; then come
    // the metadata, the counted join rows and the counted info rows.
    out.writeInt(sqlmd.getType());
    sqlmd.write(out);
    // JoinRows
    out.writeInt(joinRows.size());
    for(int i=0, n=joinRows.size(); i<n; ++i) ((XML_RDB_JoinRow)joinRows.get(i)).write(out);
    // InfoRows
    out.writeInt(infoRows.size());
    for(int i=0, n=infoRows.size(); i<n; ++i) ((XML_RDB_InfoRow)infoRows.get(i)).write(out);
  }

  // *** XML Generation ***

  public void xmlSerialize(XMLSerializer out) {
    // Metadata is serialized inside the mapping element, followed by all join rows and then all
    // info rows.
    out.startElement("XML_RDB_Mapping");
    // Serialize SQL Metadata
    sqlmd.xmlSerialize(out);
    // Serialize XML_RDB_JoinRows
    for(int i=0, n=joinRows.size(); i<n; ++i) ((XML_RDB_JoinRow)joinRows.get(i)).xmlSerialize(out);
    // Serialize XML_RDB_InfoRows
    for(int i=0, n=infoRows.size(); i<n; ++i) ((XML_RDB_InfoRow)infoRows.get(i)).xmlSerialize(out);
    out.endElement();
  }

  public void exportToRXM(XMLSerializer out) throws LocalizedException {
    out.startElement("document");
    out.startElement("version");
    out.addText("3.0");
    out.endElement();

    // Root rows are those whose inner context equals the empty string, with every other criterion
    // left open; each root starts its own subtree under the document element.
    Iterator roots = getJoinRows("", null, null, null, null);

    while(roots.hasNext()) {
      XML_RDB_JoinRow root = (XML_RDB_JoinRow) roots.next();
      generateTree(root, out);
    }

    out.endElement();
  }

  private void generateTree(XML_RDB_JoinRow parent, XMLSerializer out) throws LocalizedException {
    String relationType = parent.getChildRelation();
    parent.getParentName();
    String childName =  parent.getChildName();
    // Virtual rows have no table
    String table = parent.getTable() == null ? null : parent.getTable().getQualifiedName();
    String pkey = parent.getParentKeyAsString();
    String ckey = parent.getChildKeyAsString();
    String arity = parent.getArity();

    // Both tests compare references: the relation test works because setChildRelation stores the
    // class constants, while the "#PCDATA" test matches only a child name that is the same String
    // instance as that literal.
    if(childName == "#PCDATA") {
      // pcdata mapping row
      String vcol = getValueColumn(parent);
      out.startElement("pcdata");
      if(vcol != null) out.addText(vcol);
      out.endElement();
    } else if(relationType == XML_RDB_JoinRow.CHILD_ELEMENT) {
      // element mapping row
      out.startElement("element");

      if(childName != null)
        out.addAttribute("name", childName);
      if(table != null)
        out.addAttribute("table", table);
      if(pkey != null)
        out.addAttribute("pkey", pkey);
      if(ckey != null)
        out.addAttribute("ckey", ckey);
      if(arity != null)
        out.addAttribute("arity", arity);
      out.addAttribute("virtual", parent.isChildVirtual() ? "true" : "false");
      String outc = parent.getOutContext();
      // Nested rows have an inner context equal to this row's outer context and a parent name
      // equal to this child name; for example, a row with child "order" and outer context "c2" is
      // followed by the rows with inner context "c2" and parent "order", each expanded
      // recursively.
      Iterator/*<XML_RDB_JoinRow>*/ children = getJoinRows(outc, childName, null, null, null);

      while(children.hasNext()) {
        XML_RDB_JoinRow child = (XML_RDB_JoinRow) children.next();
        generateTree(child, out);
      }

      out.endElement();
    } else if(relationType == XML_RDB_JoinRow.CHILD_ATTRIBUTE) {
      // attribute mapping row
      String vcol = getValueColumn(parent);
      out.startElement("attribute");
      if(childName != null)
        out.addAttribute("name", childName);
      if(table != null)
        out.addAttribute("table", table);
      if(pkey != null)
        out.addAttribute("pkey", pkey);
      if(ckey != null)
        out.addAttribute("ckey", ckey);
      if(arity != null)
        out.addAttribute("arity", arity);
      if(vcol != null)
        out.addText(vcol);
      out.endElement();
    } else {
      // Any other relation, including a null one on a row that never had a relation set, aborts
      // the export.
      String code = "metadata.UnknownRelationType";
      throw new LocalizedException(code, relationType);
    }

  }

  private String getValueColumn(XML_RDB_JoinRow parent) {
    String outc = parent.getOutContext();
    String childName = parent.getChildName();
    // Any row type matches. Without an info row with a value column for this outer context and
    // child name, null is returned.
    XML_RDB_InfoRow info = getInfoRow(null, outc, childName);
    if(info == null || info.getValueColumn() == null) return null;
    return info.getValueColumn().getName();
  }


  // String Conversion
  public String toString() {
    return XMLUtil.indentingToString(this);
  }

  // Build Hashtables of Rows
  private synchronized void buildRowHashes() {
    // Join Rows
    if(joinRowsHash == null) {
      // Each hash is rebuilt only when it is null, grouping rows by name in list order; both this
      // method and nukeRowHashes are synchronized, so a reset cannot interleave with a build.
      joinRowsHash = new HashMap();
      for(Iterator itr = joinRows.iterator(); itr.hasNext();) {
        XML_RDB_JoinRow row = (XML_RDB_JoinRow)itr.next();
        String key = row.getChildName();
        // The first row with a name creates its bucket, and later rows with the same name join it,
        // so duplicates are kept.
        if(!joinRowsHash.containsKey(key)) joinRowsHash.put(key, new ArrayList());
        ((List)joinRowsHash.get(key)).add(row);
      }
    }
    // Info Rows
    if(infoRowsHash == null) {
      infoRowsHash = new HashMap();
      for(Iterator itr = infoRows.iterator(); itr.hasNext();) {
        XML_RDB_InfoRow row = (XML_RDB_InfoRow)itr.next();
        String key = row.getElementName();
        if(!infoRowsHash.containsKey(key)) infoRowsHash.put(key, new ArrayList());
        ((List)infoRowsHash.get(key)).add(row);
      }
    }
  }

  // Reset Hashtables of Rows
  private synchronized void nukeRowHashes() {
    // Reset Rows
    joinRowsHash = null;
    infoRowsHash = null;
  }
}
