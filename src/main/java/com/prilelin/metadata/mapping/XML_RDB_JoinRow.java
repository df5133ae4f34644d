/*
 * Holds one join row of an XML-to-relational mapping: the inner context and parent element name
 * under which a child element or attribute appears, its arity, the child's name and outer context,
 * and, unless the child is virtual, the table plus the parent-key and child-key columns that link
 * it. Rows are either built empty and filled through the setters, or read back from a binary
 * stream by the second constructor, which must consume fields in exactly the order write emits
 * them. The arity and relation setters replace any accepted spelling with the class constants, so
 * callers can compare these fields by reference. The package-level match methods let XML_RDB_Map
 * filter rows by context names or by table and column.
 */
package com.prilelin.metadata.mapping;

import com.obvivio.common.io.InputStreamEx;
import com.obvivio.common.io.OutputStreamEx;
import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.IteratorChain;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public final class XML_RDB_JoinRow implements XMLSerializable {
  // Fields
  private String inc;
  private String parent;
  private String arity;
  private String relation;
  private String child;
  /**
   * Outer context name; in XML_RDB_Map.generateTree, rows whose inner context equals this value
   * and whose parent name equals this row's child name are nested under this row.
   */
  private String outc;
  /**
   * Null marks the child as virtual; key columns are only read, written and serialized when a
   * table is set.
   */
  private SQLTable table;
  /**
   * Parent and child key columns in declared order; the two lists are filled independently, and
   * nothing here requires them to have equal length.
   */
  private final List/*<SQLColumn>*/ pkey;
  private final List/*<SQLColumn>*/ ckey;

  public static final String ARITY_SINGULAR = "singular";
  public static final String ARITY_OPTIONAL = "optional";
  public static final String ARITY_MULTIPLE = "multiple";

  public static final String CHILD_ELEMENT = "element";
  public static final String CHILD_ATTRIBUTE = "attribute";

  // Class Constructor
  public XML_RDB_JoinRow() {
    // Fields
    this.inc = null;
    this.parent = null;
    this.arity = null;
    this.relation = null;
    this.child = null;
    this.outc = null;
    this.table = null;
    this.pkey = new ArrayList();
    this.ckey = new ArrayList();
  }

  // Class Constructor
  public XML_RDB_JoinRow(InputStreamEx in, SQLMetadata sqlmd) throws IOException {
    // Key Lists
    this.pkey = new ArrayList();
    this.ckey = new ArrayList();
    // InputStream Reconstruction Constructor
    try {
      // Fields
      this.inc = in.readString();
      this.parent = in.readString();
      setArity(in.readString());
      setChildRelation(in.readString());
      this.child = in.readString();
      this.outc = in.readString();
      // The flag mirrors write: true is followed by the qualified table name, then a count and
      // that many parent key column names, then the same for the child key.
      if(in.readBoolean()) {
        // Table
        this.table = sqlmd.getTableInfo(in.readString());
        // Parent Key
        for(int i=0, n=in.readInt(); i<n; ++i) {
          pkey.add(this.table.getColumn(in.readString()));
        }
        // Child Key
        for(int i=0, n=in.readInt(); i<n; ++i) {
          ckey.add(this.table.getColumn(in.readString()));
        }
      } else {
        // No Table Information
        this.table = null;
      }
    } catch(LocalizedException e) {
      // A LocalizedException raised while reading is rethrown as an IOException that carries only
      // its message.
      throw new IOException(e.getMessage());
    }
  }

  // *** Inner Context ***

  // Inner Context
  public String getInContext() {
    return inc;
  }
  public void setInContext(String inc) {
    // Null is rejected with IllegalArgumentException here, whereas the other name setters throw
    // NullPointerException; an empty string is accepted.
    if(inc == null) throw new IllegalArgumentException();
    this.inc = inc;
  }

  // *** Parent Element ***

  // Parent Element Name
  public String getParentName() {
    return parent;
  }
  public void setParentName(String parent) {
    if(parent == null) throw new NullPointerException();
    this.parent = parent;
  }

  // *** Arity ***

  // Child Elements Arity
  public String getArity() {
    return arity;
  }
  public void setArity(String arity) {
    // If Null
    if(arity == null) throw new NullPointerException();
    // InternPool
    if(arity == ARITY_SINGULAR) {
      this.arity = ARITY_SINGULAR;
    } else if(arity == ARITY_OPTIONAL) {
      this.arity = ARITY_OPTIONAL;
    } else if(arity == ARITY_MULTIPLE) {
      this.arity = ARITY_MULTIPLE;
    } else {
      if(arity.equalsIgnoreCase(ARITY_SINGULAR))     this.arity = ARITY_SINGULAR;
      else if(arity.equalsIgnoreCase(ARITY_OPTIONAL)) this.arity = ARITY_OPTIONAL;
      else if(arity.equalsIgnoreCase(ARITY_MULTIPLE)) this.arity = ARITY_MULTIPLE;
      else throw new IllegalArgumentException();
    }
  }

  // Child Relation
  public String getChildRelation() {
    return relation;
  }
  public void setChildRelation(String relation) {
    // If Null
    if(relation == null) throw new NullPointerException();
    // InternPool
    if(relation == CHILD_ELEMENT) {
      this.relation = CHILD_ELEMENT;
    } else if(relation == CHILD_ATTRIBUTE) {
      this.relation = CHILD_ATTRIBUTE;
    } else {
      if(relation.equalsIgnoreCase(CHILD_ELEMENT))      this.relation = CHILD_ELEMENT;
      else if(relation.equalsIgnoreCase(CHILD_ATTRIBUTE)) this.relation = CHILD_ATTRIBUTE;
      else throw new IllegalArgumentException();
    }
  }

  // *** Child Element ***

  // Child Element Is Virtual
  public boolean isChildVirtual() {
    return table == null;
  }

  // Child Element Name
  public String getChildName() {
    return child;
  }
  public void setChildName(String child) {
    if(child == null) throw new NullPointerException();
    // Child names and outer contexts must be non-empty, unlike the inner context.
    if(child.length() == 0) throw new IllegalArgumentException();
    this.child = child;
  }

  // Child Outer Context
  public String getOutContext() {
    return outc;
  }
  public void setOutContext(String outc) {
    if(outc == null) throw new NullPointerException();
    if(outc.length() == 0) throw new IllegalArgumentException();
    this.outc = outc;
  }

  // Table
  public SQLTable getTable() {
    return table;
  }
  /**
   * Replacing the table does not recheck columns already in the key lists.
   */
  public void setTable(SQLTable table) {
    this.table = table;
  }

  // Parent Key
  public int getParentKeySize() {
    return pkey.size();
  }
  public SQLColumn getParentKeyColumn(int i) {
    return (SQLColumn)pkey.get(i);
  }
  public void addParentKeyColumn(SQLColumn col) {
    if(col == null) throw new NullPointerException();
    pkey.add(col);
  }
  /**
   * Returns a read-only view of the live list, so columns added later show through it.
   */
  public List/*<SQLColumn>*/ getParentKey() {
    return Collections.unmodifiableList(pkey);
  }
  /**
   * Joins column names with commas and no spaces, so columns ID and ORD give "ID,ORD"; an empty
   * key gives an empty string, never null, and setParentKey parses this form back.
   */
  public String getParentKeyAsString() {
    StringBuffer res = new StringBuffer();
    for(int i=0, n=pkey.size(); i<n; ++i) {
      if(i > 0) res.append(',');
      res.append(((SQLColumn)pkey.get(i)).getName());
    }
    return res.toString();
  }

  /**
   * The table must be set first, since every token is resolved with table.getColumn. The key is
   * cleared before parsing, so null leaves it empty, and a missing column throws
   * sql.ColumnNotFound with the columns before it already added. StringTokenizer skips empty
   * tokens, so "A,,B" yields two columns.
   */
  public void setParentKey(String pkey) throws LocalizedException {
    this.pkey.clear();
    if(pkey == null) return;
    for(StringTokenizer st = new StringTokenizer(pkey, ","); st.hasMoreTokens();) {
      String cname = st.nextToken();
      SQLColumn c = table.getColumn(cname);
      if(c == null) {
        String code = "sql.ColumnNotFound";
        String tname = table.getQualifiedName();
        throw new LocalizedException(code, tname, cname);
      }
      this.pkey.add(c);
    }
  }

  // Child Key
  public int getChildKeySize() {
    return ckey.size();
  }
  public SQLColumn getChildKeyColumn(int i) {
    return (SQLColumn)ckey.get(i);
  }
  public void addChildKeyColumn(SQLColumn col) {
    if(col == null) throw new NullPointerException();
    ckey.add(col);
  }
  public List/*<SQLColumn>*/ getChildKey() {
    return Collections.unmodifiableList(ckey);
  }
  public String getChildKeyAsString() {
    StringBuffer res = new StringBuffer();
    for(int i=0, n=ckey.size(); i<n; ++i) {
      if(i > 0) res.append(',');
      res.append(((SQLColumn)ckey.get(i)).getName());
    }
    return res.toString();
  }

  /**
   * Same parsing rules as setParentKey, applied to the child key.
   */
  public void setChildKey(String ckey) throws LocalizedException {
    this.ckey.clear();
    if(ckey == null) return;
    for(StringTokenizer st = new StringTokenizer(ckey, ","); st.hasMoreTokens();) {
      String cname = st.nextToken();
      SQLColumn c = table.getColumn(cname);
      if(c == null) {
        String code = "sql.ColumnNotFound";
        String tname = table.getQualifiedName();
        throw new LocalizedException(code, tname, cname);
      }
      this.ckey.add(c);
    }
  }

  // *** Stream Output ***

  public void write(OutputStreamEx out) throws IOException {
    // Fields
    out.writeString(inc);
    out.writeString(parent);
    out.writeString(arity);
    out.writeString(relation);
    out.writeString(child);
    out.writeString(outc);
    // A virtual row writes only the false flag; the stream constructor uses this flag to decide
    // whether table and key data follow.
    if(table == null) {
      // No Table Information
      out.writeBoolean(false);
    } else {
      out.writeBoolean(true);
      // Table
      out.writeString(table.getQualifiedName());
      // Parent Key
      out.writeInt(pkey.size());
      // Only column names are written; reading resolves them again through the table, so the table
      // must still contain these columns.
      for(int i=0, n=pkey.size(); i<n; ++i) out.writeString(((SQLColumn)pkey.get(i)).getName());
      // Child Key
      out.writeInt(ckey.size());
      for(int i=0, n=ckey.size(); i<n; ++i) out.writeString(((SQLColumn)ckey.get(i)).getName());
    }
  }

  // *** XML Generation ***

  public void xmlSerialize(XMLSerializer out) {
    out.startElement("joinrow");
    out.addAttribute("inc", inc);
    out.addAttribute("parent", parent);
    out.addAttribute("arity", arity);
    out.addAttribute("relation", relation);
    out.addAttribute("child", child);
    out.addAttribute("outc", outc);
    // Virtual rows omit the table, pkey and ckey attributes entirely.
    if(table != null) {
      out.addAttribute("table", table.getQualifiedName());
      out.addAttribute("pkey", getParentKeyAsString());
      out.addAttribute("ckey", getChildKeyAsString());
    }
    out.endElement();
  }

  // String Conversion
  public String toString() {
    return XMLUtil.indentingToString(this);
  }

  // Match This Row Against The Given Criteria
  boolean match(String inc, String parent, String relation, String child, String outc) {
    // Match Context
    return (inc == null || this.inc.equals(inc)) &&
           (parent == null || this.parent.equals(parent)) &&
           (relation == null || this.relation.equals(relation)) &&
           (child == null || this.child.equals(child)) &&
           (outc == null || this.outc.equals(outc));
  }

  // Match This Row Against The Given Table Criteria
  boolean match(String table, String column) {
    // A non-null table criterion is compared with the qualified name, so virtual rows never match
    // it.
    if(table != null && (this.table == null || !this.table.getQualifiedName().equals(table))) return false;
    // The column criterion succeeds when any parent-key or child-key column has exactly that name;
    // with both criteria null, every row matches.
    if(column != null) {
      IteratorChain itr = new IteratorChain();
      if(pkey != null) itr.add(pkey.iterator());
      if(ckey != null) itr.add(ckey.iterator());
      while(itr.hasNext()) {
        SQLColumn col = (SQLColumn)itr.next();
        if(col.getName().equals(column)) return true;
      }
      return false;
    }
    return true;
  }
}
