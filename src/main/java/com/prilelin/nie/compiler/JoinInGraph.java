/*
 * Holds a tree of join nodes, each optionally bound to an SQL table, under one root, and writes it
 * out as nested XML. Serializing starts at the root inside a JIG element. Each node writes its
 * attributes, its value bindings and its key lists, then wraps each child in a Child element with
 * that child's join key and recurses into it. toString on either class renders this XML indented,
 * so the root must be set before serializing or printing.
 */
package com.prilelin.nie.compiler;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.IJoinOperator;
import com.prilelin.nie.compiler.qp.LJoin;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLHelper;
import com.prilelin.sql.SQLTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class JoinInGraph
    implements XMLSerializable
{

  @Override
  public String toString()
  {
    return XMLUtil.indentingToString(this);
  }

  /**
   * A node in the join graph.  A node without a table is virtual.
   */
  public final static class Node
      implements XMLSerializable
  {
    public boolean isNested = false;
    public boolean isJoinMultiple = false;
    public Column tableColumn = null;
    public SQLTable table = null;
    /**
     * Entries are read back as Node, and each child is also the key of its join key in
     * childJoinKeys.
     */
    public final List kids = new ArrayList();
    public List primaryKey = null;
    public List parentJoinKey = null;
    /**
     * Keyed by child Node; Node defines no equals or hashCode, so lookups match by identity. A
     * child with no entry gets a null list, and then no JoinKey element is written for it.
     */
    public Map childJoinKeys = new HashMap();
    public List<SQLColumn> rdbColumns = new ArrayList<SQLColumn>();
    public List<Column> ncrColumns = new ArrayList<Column>();
    public boolean mark = false;
    public int joinAlgorithm = IJoinOperator.NO_ALGORITHM;
    
    public boolean isVirtual() { return table == null; }

    public void xmlSerialize(XMLSerializer out)
    {
      out.startElement("Node");
      out.addAttribute("isNested", isNested);
      out.addAttribute("isJoinMultiple", isJoinMultiple);
      // Virtual nodes have no table, so they omit the tableName attribute.
      if (table != null)
        out.addAttribute("tableName", table.getQualifiedName());
      if (joinAlgorithm != IJoinOperator.NO_ALGORITHM)
        out.addAttribute("joinAlgorithm", LJoin.algorithmToString(joinAlgorithm));

      {
        if (ncrColumns.size() > 0) {
          out.startElement("ValueBindings");
          int n = ncrColumns.size();
          // rdbColumns must hold at least as many entries as ncrColumns, since both are read at
          // index i up to the size of ncrColumns; a null entry in ncrColumns prints as *null*.
          for (int i = 0; i < n; i += 1) {
            SQLColumn rdbCol = rdbColumns.get(i);
            Column ncrCol = ncrColumns.get(i);
            out.startElement("Column");
            out.addAttribute("rdbCol", rdbCol.getName());
            out.addAttribute("ncrCol", ncrCol == null ? "*null*" : ncrCol.getName());
            out.endElement();
          }
          out.endElement();
        }
      }

      writeColumnList(out, "PrimaryKey", primaryKey);
      writeColumnList(out, "ParentJoinKey", parentJoinKey);
      if (kids.size() > 0) {
        int n = kids.size();
        for (int i = 0; i < n; i += 1) {
          out.startElement("Child");
          Node child = (Node)kids.get(i);
          List key = (List)childJoinKeys.get(child);
          writeColumnList(out, "JoinKey", key);
          child.xmlSerialize(out);
          out.endElement();
        }
      }
      out.endElement();
    }

    /**
     * A null list writes nothing, while an empty list still writes an empty element; every entry
     * must be an SQLColumn because of the cast.
     */
    private static void writeColumnList(XMLSerializer out, String name, List list)
    {
      if (list == null) return;
      out.startElement(name);
      int n = list.size();
      for (int i = 0; i < n; i += 1) {
        SQLColumn col = (SQLColumn)list.get(i);
        out.startElement("Column");
        out.addAttribute("name", col.getName());
        out.endElement();
      }
      out.endElement();
    }

    public String toString() { return XMLUtil.indentingToString(this); }
    
  } // End of class Node

  private SQLHelper sqlHelper ;
  private Node root;

  public JoinInGraph(SQLHelper sqlHelper)
  {
    this.sqlHelper = sqlHelper;
  }

  public Node getRoot() { return root; }
  public void setRoot(Node root) { this.root = root; }

  public SQLHelper getSQLHelper() { return sqlHelper; }

  public void xmlSerialize(XMLSerializer serializer)
  {
    serializer.startElement("JIG");
    root.xmlSerialize(serializer);
    serializer.endElement();
  }

} // end of class JoinInGraph
