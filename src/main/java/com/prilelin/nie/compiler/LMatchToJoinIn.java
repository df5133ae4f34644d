/*
 * Builds a JoinInGraph from an LMatch navigation tree, using join and info rows from an XML-RDB
 * map. convertNav recurses over the navs. For each one it looks up a join row by the parent's
 * out-context, parent name, nav type and name, then fills a Node with that row's table and keys.
 * Navs with scalar data get an extra value child: one info node for attributes, or a #PCDATA node
 * with an info child for elements. Once the tree is built, AbsorbAdjoins runs over the graph.
 * Missing map rows raise CompilerException.
 */
package com.prilelin.nie.compiler;

import com.prilelin.metadata.mapping.XML_RDB_InfoRow;
import com.prilelin.metadata.mapping.XML_RDB_JoinRow;
import com.prilelin.metadata.mapping.XML_RDB_Map;
import com.prilelin.nie.compiler.JoinInGraph.Node;
import com.prilelin.nie.compiler.qp.AbstractNav;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.LMatch;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.sql.SQLHelper;

import java.util.Iterator;
import java.util.List;

final class LMatchToJoinIn {
	public static JoinInGraph convertLMatch(LMatch op, XML_RDB_Map mapping, SQLHelper sqlHelper) throws CompilerException {
	    QueryProgram qp = op.getQueryProgram();
	    JoinInGraph jig = new JoinInGraph(sqlHelper);
	    // The root nav is looked up with empty strings as its parent name and out-context.
	    jig.setRoot(convertNav(qp, mapping, op.getRootNav(), "", ""));
	    AbsorbAdjoins.absorbAdjoins(jig);
	    return jig;
	}

	private static Node convertNav(
	        QueryProgram qp,
	        XML_RDB_Map mapping, 
	        LMatch.Nav nav, 
	        String parentName,
	        String parentOutContext) throws CompilerException {
	    String name = nav.getName().getLocalName();
	    // nav type 2 is an attribute
	    String type = (nav.getType() == AbstractNav.TYPE_ATTRIBUTE ? "attribute"
	                                      : "element");
	    XML_RDB_JoinRow row = getJoinRow(mapping, parentOutContext, parentName, type, name);
	    // The row's out-context becomes the lookup context for this nav's children and value rows.
	    String outc = row.getOutContext();
	
	    Node node = new Node();
	    node.isNested = nav.getNested();
	    // Only nested nodes carry a table column. JoinInToSQL maps it to the nesting column of a
	    // dependent join.
	    node.tableColumn = node.isNested ? nav.getTableColumn() : null;
	    node.isJoinMultiple = row.getArity() == "multiple";
	    node.table = row.getTable();
	    node.primaryKey = SQLCompiler.getPrimaryKey(qp, node.table, row.getChildKey());
	    node.parentJoinKey = row.getParentKey();
	    node.joinAlgorithm = nav.getJoinAlgorithm();
	
	    // Handle attributes and elements with data.
	    Column valcol = nav.getValueColumn();
	    if (nav.getSchemaObject().hasScalarData) {
	        Node val = (nav.getType() == AbstractNav.TYPE_ATTRIBUTE ? convertAttributeValue(qp, mapping,
	                valcol, name, outc) : convertElementValue(qp, mapping,
	                valcol, name, outc));
	        // The value node joins to this node on the row's child key, like ordinary child navs
	        // do.
	        node.childJoinKeys.put(val, row.getChildKey());
	        node.kids.add(val);
	    }
	    // Handle attribute and child element navs
	    Iterator itr = nav.getSubNavs().iterator();
	
	    while (itr.hasNext()) {
	        LMatch.Nav subnav = (LMatch.Nav)itr.next();
	        Node subnode;
	
	        if (subnav.getType() == AbstractNav.TYPE_NESTED_SELF) {
	            // A nested-self subnav is looked up with this nav's own parent name and context,
	            // so it resolves against the same map row level as this nav.
	            subnode = convertNav(qp, mapping, subnav, parentName, parentOutContext);
	            List alt = row.getChildKey();
	            // Its join key is the primary key of this node's table, derived from the row's
	            // child key. It serves as both the parent's key toward it and its own parent key.
	            List key = SQLCompiler.getPrimaryKey(qp, node.table, alt);
	            subnode.parentJoinKey = key;
	            node.childJoinKeys.put(subnode, key);
	        } else {
	            subnode = convertNav(qp, mapping, subnav, name, outc);
	            node.childJoinKeys.put(subnode, row.getChildKey());
	        }
	
	        node.kids.add(subnode);
	    }
	    return node;
	}

	/**
	 * Element data takes two hops: a #PCDATA join row under the element, then a data info row in
	 * that row's out-context. The value column is carried only by the inner info node.
	 */
	private static Node convertElementValue(QueryProgram qp,
	        XML_RDB_Map mapping, Column column, String elementName,
	        String elementInContext) throws CompilerException {
	    Node pcdataNode = new Node();
	    Node infoNode = new Node();
	    // A null type is passed for the #PCDATA lookup.
	    XML_RDB_JoinRow pcdataRow = getJoinRow(
	            mapping, elementInContext, elementName, null, "#PCDATA");
	
	    pcdataNode.isJoinMultiple = pcdataRow.getArity() == "multiple";
	    pcdataNode.table = pcdataRow.getTable();
	    pcdataNode.primaryKey = SQLCompiler.getPrimaryKey(qp, pcdataNode.table, 
	    		pcdataRow.getChildKey());
	    pcdataNode.parentJoinKey = pcdataRow.getParentKey();
	    pcdataNode.childJoinKeys.put(infoNode, pcdataRow.getChildKey());
	
	    XML_RDB_InfoRow infoRow = getInfoRow(mapping, pcdataRow.getOutContext(),
	            "#PCDATA");
	
	    infoNode.table = infoRow.getTable();
	    infoNode.primaryKey = SQLCompiler.getPrimaryKey(qp, infoNode.table,
	            infoRow.getElementKey());
	
	    infoNode.parentJoinKey = infoRow.getElementKey();
	    infoNode.ncrColumns.add(column);
	    infoNode.rdbColumns.add(infoRow.getValueColumn());
	    pcdataNode.kids.add(infoNode);
	    return pcdataNode;
	}

	/**
	 * Attribute data needs a single info row. The resulting leaf node joins on the element key and
	 * binds the one value column.
	 */
	private static Node convertAttributeValue(QueryProgram qp,
	        XML_RDB_Map mapping, Column column, String attrName,
	        String attrInContext) throws CompilerException {
	    XML_RDB_InfoRow row = getInfoRow(mapping, attrInContext, attrName);
	    Node node = new Node();
	    node.table = row.getTable();
	    node.primaryKey = SQLCompiler.getPrimaryKey(qp, node.table, row.getElementKey());
	    node.parentJoinKey = row.getElementKey();
	    node.ncrColumns.add(column);
	    node.rdbColumns.add(row.getValueColumn());
	    return node;
	}
	
	private static XML_RDB_JoinRow getJoinRow(XML_RDB_Map mapping,
	        String inContext,
	        String parentName, String type, String childName) throws CompilerException {
	    XML_RDB_JoinRow result = mapping.getJoinRow(inContext, parentName, type, childName,
	            null);
	    if (result == null) {
	        // The message includes the out-context and parent name only when a parent name is
	        // present.
	        if (parentName == null)
	            throw new CompilerException("nie.metadata.Corruption", 
	                    "Invalid XML-RDB map; unable to locate any "
	                    + (type == "attribute" ? "attribute" : "child element")
	                    + " row with child name " + childName + ".");
	        else
	            throw new CompilerException("nie.metadata.Corruption", 
	                    "Invalid XML-RDB map; unable to locate any "
	                    + (type == "attribute" ? "attribute" : "child element")
	                    + " row with child name \"" + childName + "\", out context \""
	                    + inContext + "\", and parent name \"" + parentName
	                    + "\".");
	    }
	    return result;
	}

	private static XML_RDB_InfoRow getInfoRow(XML_RDB_Map mapping,
	        String inContext,
	        String elementName) throws CompilerException {
	    // Info rows are always requested with the "data" kind.
	    XML_RDB_InfoRow result = mapping.getInfoRow("data", inContext, elementName);
	    
	    if (result == null)
	        throw new CompilerException("nie.metadata.Corruption", 
	        		"Invalid XML-RDB map; unable to locate info row with context "
	                + inContext + " and element name " + elementName);
	
	    return result;
	}
}
