package com.prilelin.metadata.mapping;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.util.ExceptionUtil;
import com.obvivio.common.xml.schema.NCName;
import com.obvivio.common.xml.schema.SchemaElement;
import com.obvivio.common.xml.schema.XMLSchema;
import com.prilelin.sql.SQLColumn;
import com.prilelin.sql.SQLMetadata;
import com.prilelin.sql.SQLTable;
import com.prilelin.sql.SQLTableBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Static helpers that build, copy, search and validate XML_RDB_Map instances. There are no
 * instances; the constructor is private.
 */
public final class MapUtil
{

	private MapUtil()
	{
	}


	//
	//  INITIAL MAPS
	//

	/**
	 *  Creates an initial XML_RDB_Map that is suitable for 
	 *  simple data warehouse applications.
	 *  <p>
	 *  Each column of this table becomes an element with a PCDATA
	 *  value.  All elements inherit the same ordered list of primary keys.
	 *  Table must have a primary key, otherwise the resulting map
	 *  would not be valid.
	 *
	 *  @param  sqlMd  the SQL metadata that will be used to map the table.
	 *  @param  table  the SQL table that will be mapped.
	 *  @param  xmlTableName  the element name for the set of SQL rows.
	 *  @param  xmlColNames  optional mapping of column names to element names.
	 *  @return  the XML_RDB_Map that maps the table to XML elements.
	 */

	public static XML_RDB_Map simpleMap (
		SQLMetadata 	sqlMd,
		SQLTable 		table, 
		String 			xmlTableName, 
		Map				xmlColNames) 
	throws LocalizedException
	{
		// Builds a two-level tree. A repeating table element hangs off the document context, and
		// under it each column becomes one element with a #PCDATA child and a data info row.
		XML_RDB_Map smap = new XML_RDB_Map(sqlMd);
		String context = smap.createContextName();
		// If the table has no primary key, this list is empty, and every row below is keyed on
		// nothing.
		ArrayList pkeys = new ArrayList(table.getPrimaryKeyColumnCount());
		for(int i = 0;  i < table.getPrimaryKeyColumnCount();  i++) {
			pkeys.add(table.getColumn(table.getPrimaryKeyColumn(i)));
		}
		// The root row starts at the document context ("" in context, "" parent). Its parent key
		// is null because there is no enclosing row. Its child key is the primary key.
		smap.addJoinRow("",
			"", "multiple", RXM.ELEMENT, 
			xmlTableName, context,
			table,
			null, pkeys);
		for(int i = 0;  i < table.getColumnCount();  i++) {
			SQLColumn column = table.getColumn(i);
			String elementName;
			// Names supplied in xmlColNames are used exactly as given. Only the default
			// column-name path goes through NCName escaping.
			if((xmlColNames != null) && xmlColNames.containsKey(column.getName())) {
				elementName = (String) xmlColNames.get(column.getName());
			} else {
				elementName = NCName.escapeNCName(column.getName());
			}
			String elementContext = smap.createContextName();
			// A nullable column maps to an optional element; any other column maps to a singular
			// one. Every element reuses the table's primary key as both parent and child key, so
			// all of them come from the same row.
			smap.addJoinRow(context, xmlTableName,
				column.isNullable()? "optional": "singular", RXM.ELEMENT,
				elementName, elementContext,
				table,
				pkeys, pkeys);
			// This #PCDATA row uses the element's context as both its in and out context. The data
			// info row below is looked up by that same context and #PCDATA.
			smap.addJoinRow(elementContext, elementName,
				"singular", RXM.ELEMENT,
				RXM.PCDATA_COLUMN, elementContext,
				table,
				pkeys, pkeys);
			smap.addInfoRow(XML_RDB_InfoRow.TYPE_DATA,
				elementContext, RXM.PCDATA_COLUMN,
				table,
				pkeys, column);
		}
		return smap;
	}


	/**
	 *  Creates an XML_RDB_Map that is a copy of the input map
	 *	except new tables are created to store extracted data.
	 *  <p>
	 *  The intent of this method is to create a new set of tables
	 *  to store extracted data.
	 *  <p>
	 *	All map relationships will be preserved.  The tables in the
	 *	input map will be renamed.
	 *
	 */

	public static XML_RDB_Map copyMap (
		XML_RDB_Map map,
		String newCatalog, String newSchema, String newTablePrefix,
		String oldTablePrefix)
	throws LocalizedException
	{
		// The copy gets a fresh metadata instance, so the renamed tables are registered there and
		// not in the source map's metadata.
		XML_RDB_Map copyMap =
			new XML_RDB_Map(map.getSQLMetadata().newInstance());
		HashMap copiedTables = new HashMap();
		//  Join rules
		Iterator it = map.getJoinRows();
		while(it.hasNext()) {
			XML_RDB_JoinRow row = (XML_RDB_JoinRow) it.next();
			// Rows that share a source table get the same copy through the cache. Their keys and
			// value columns are then resolved by column name against that one copy.
			SQLTable table = copyTable(row.getTable(), newCatalog, newSchema,
				newTablePrefix, oldTablePrefix, copiedTables);
			List pkey = copyKey(row.getParentKey(), table);
			List ckey = copyKey(row.getChildKey(), table);
			copyMap.addJoinRow(row.getInContext(), row.getParentName(),
				row.getArity(), row.getChildRelation(), row.getChildName(),
				row.getOutContext(),
				table, pkey, ckey);
		}
		//  Info rules
		Iterator it2 = map.getInfoRows();
		while(it2.hasNext()) {
			XML_RDB_InfoRow row = (XML_RDB_InfoRow) it2.next();
			SQLTable table = copyTable(row.getTable(), newCatalog, newSchema,
				newTablePrefix, oldTablePrefix, copiedTables);
			List ekey = copyKey(row.getElementKey(), table);
			// The value column is matched by name only. The copied table must keep the source's
			// column names.
			SQLColumn vcol = table.getColumn(row.getValueColumn().getName());
			copyMap.addInfoRow(row.getRowType(),
				row.getInContext(), row.getElementName(),
				table, ekey, vcol);
		}
		return copyMap;
	}


	/**
	 *  Returns the renamed copy of a table, creating it once and caching
	 *  it in <code>copiedTables</code>.  The old prefix, if present, is
	 *  replaced by the new prefix.
	 */

	static SQLTable copyTable (
		SQLTable table,
		String newCatalog, String newSchema,
		String newTablePrefix, String oldTablePrefix, 
		HashMap copiedTables)
	{
		// The cache is keyed by the source table object, so each table is copied exactly once per
		// copyMap call.
		SQLTable copiedTable = (SQLTable) copiedTables.get(table);
		if(copiedTable == null) {
			String newName;
			// Example: with old prefix "STG_" and new prefix "X_", "STG_ORDER" becomes "X_ORDER".
			// A name without the old prefix, such as "ORDER", also becomes "X_ORDER".
			if((oldTablePrefix != null) && table.getName().startsWith(oldTablePrefix)) {
				newName = newTablePrefix + table.getName().substring(oldTablePrefix.length());
			} else {
				newName = newTablePrefix + table.getName();
			}
			copiedTable = table.copyTable(newCatalog, newSchema, newName);
			copiedTables.put(table, copiedTable);
		}
		return copiedTable;
	}


	/**
	 *  Maps each key column to the column of the same name in the given table.
	 */

	static List copyKey (
		List key, SQLTable table)
	{
		if(key == null) return null;
		ArrayList copyKey = new ArrayList(key.size());
		Iterator it = key.iterator();
		while(it.hasNext()) {
			SQLColumn col = (SQLColumn) it.next();
			copyKey.add(table.getColumn(col.getName()));
		}
		return copyKey;
	}


	//
	//  FIND JOIN ROWS
	//


	/**
	 *  Looks for a join row by navigating child elements and/or attributes, starting 
	 *  at the document context.
	 *   
	 *  <pre>
	 *  XML_RDB_JoinRow rule = MapUtil.findJoin(map, "BROKER");
	 *  
	 *  rule = MapUtil.findJoin(map, "BROKER/ORDER");
	 *
	 *  rule = MapUtil.findJoin(map, "BROKER/ORDER/@ID");
	 *  
	 *  rule = MapUtil.findJoin(map, "BROKER/ORDER/SYMBOL/#PCDATA");
	 *  </pre>
	 *
	 *
	 *  @param  map    the map to search.
	 *  @param  xpath  xpath to repeating element, singular element rule, attribute rule, or data rule
	 *
	 *  @return  the rule for the given xpath or <code>null</code> if the path was not found.
	 */

	public static XML_RDB_JoinRow findJoin (
		XML_RDB_Map map, String xpath)
	{
		return findJoin(map, "", "", xpath);
	}


	/**
	 *  Looks for a join row by navigating child elements and/or attributes, starting 
	 *  at a context.
	 *
	 *
	 *
	 *  @param  map      the map to search.
	 *  @param  inContext   the context at which to start the navigation.
	 *  @param  parent   the element from which to start the navigation.
	 *  @param  xpath    xpath.
	 *
	 *  @return  the rule for the given xpath or <code>null</code> if the path was not found.
	 */

	public static XML_RDB_JoinRow findJoin (
		XML_RDB_Map map, String inContext, String parent, String xpath)
	{
		// StringTokenizer drops empty tokens, so leading, trailing or doubled slashes are ignored.
		// An empty path never enters the loop and returns null.
		StringTokenizer st = new StringTokenizer(xpath, "/");
		XML_RDB_JoinRow rule = null;
		wloop:
			while(st.hasMoreTokens()) {
				String next = st.nextToken();
				String childName = next;
				String relation = RXM.ELEMENT;
				// A leading "@" selects an attribute rule, and the name is looked up without the
				// "@". "#PCDATA" is looked up as an element child named by RXM.PCDATA_COLUMN.
				if(next.startsWith("@")) {
					childName = next.substring(1);
					relation = RXM.ATTRIBUTE;
				}
				rule = map.getJoinRow(inContext, parent, relation, childName, null);
				//  Path not found
				if(rule == null) break wloop;
				// Each matched rule's out context and child name become the in context and parent
				// for the next step. Example: "BROKER/ORDER" looks up ORDER under BROKER in
				// BROKER's out context.
				inContext = rule.getOutContext();
				parent = childName;
			}
		return rule;
	}



	//
	//  FIND INFO ROWS
	//


	/**
	 *  Looks for an info row by navigating child elements and/or attributes, starting 
	 *  at the document context.
	 *
	 *
	 *  @param  map       the map to search.
	 *  @param  xpath     xpath.
	 *  @param  rowType   constant for ordinal or data info rows.
	 *
	 *  @return  the rule for the given xpath and row type, or <code>null</code> if the path was not found
	 *  in the context or the row type.
	 */

	public static XML_RDB_InfoRow findInfo (
		XML_RDB_Map map, String xpath, String rowType)
	{
		return findInfo(map, "", "", xpath, rowType);
	}



	/**
	 *  Looks for an info row by navigating child elements and/or attributes, starting 
	 *  at a context.
	 *
	 *
	 *
	 *  @param  map      the map to search.
	 *  @param  inContext   the context at which to start the navigation.
	 *  @param  parent   the element from which to start the navigation.
	 *  @param  xpath    xpath.
	 *
	 *  @param  rowType  constant for ordinal or data info rows.
	 *  @return  the rule for the given xpath and row type, or <code>null</code> if the path was not found
	 *  in the context or the row type.
	 */

	public static XML_RDB_InfoRow findInfo (
		XML_RDB_Map map, String inContext, String parent, String xpath, String rowType)
	{
		XML_RDB_JoinRow join = findJoin(map, inContext, parent, xpath);
		if(join == null) return null;
		// Info rows are keyed by the final join's out context and child name, not by its in
		// context.
		return map.getInfoRow(rowType, join.getOutContext(), join.getChildName());
	}



	/**
	 *  Looks for a data row by navigating child elements and/or attributes, starting 
	 *  at the document context.
	 *
	 *
	 *  @param  map     the map to search.
	 *  @param  xpath   xpath.
	 */

	public static XML_RDB_InfoRow findData (
		XML_RDB_Map map, String xpath)
	{
		return findData(map, "", "", xpath);
	}



	/**
	 *  Looks for a data row by navigating child elements and/or attributes, starting 
	 *  at a join row.
	 *  <p>
	 *  A fragment of a map is made up join rules that describe a tree 
	 *  of elements starting at the document node.
	 *
	 *
	 *  @param  map      the map to search.
	 *  @param  inContext   the context at which to start the navigation.
	 *  @param  parent   the element from which to start the navigation.
	 *  @param  xpath    xpath.
	 */

	public static XML_RDB_InfoRow findData (
		XML_RDB_Map map, String inContext, String parent, String xpath)
	{
		XML_RDB_JoinRow join = findJoin(map, inContext, parent, xpath);
		if(join == null) return null;
		// If data not specified, check for single pcdata child
		if(join.getChildRelation() == RXM.ELEMENT) {
			join = map.getJoinRow(join.getOutContext(), join.getChildName(), 
				RXM.ELEMENT, RXM.PCDATA_COLUMN, null);
			if(join == null) return null;
		}
		return map.getInfoRow(XML_RDB_InfoRow.TYPE_DATA, join.getOutContext(), join.getChildName());
	}


	//
	//  MAP VALIDATION
	//


	/**
	 *  Validates the mapping.  A map is validated if all schema relations have
	 *	a corresponding join rule in the map.  Individual join rules are not 
	 *	validated.
	 *  <p>
	 *  Population of other data is not validated.
	 *
	 *
	 *  @param  schema	the XMLSchema to validate against.
	 *  @param  map     the map whose rules will created the nodes
	 *  @param  cnparams connection parameters (not used)
	 *  @param  errors	collection of errors generated for this map/schema combination.
	 *
	 *  @return true if the mapping is valid, false otherwise and the list is updated.
	 */

	public static boolean validateMapping(
		XMLSchema schema, XML_RDB_Map map, Map cnparams, List errors)
	{
		// Any exception from this path is recorded as one error string, and the method then
		// returns false.
		boolean ok = false;
		try {
			SQLMetadata metadata = map.getSQLMetadata().newInstance();
			ok = validateMapping(schema, map, metadata, errors);
		} catch (Exception e) {
			errors.add(ExceptionUtil.encapsulatedExceptionString(e));
		}
		// A list that already held errors on entry also makes the result false.
		return (ok && (errors.size() == 0));
	}




	/**
	 *	Validates the mapping.  A map is validated if all schema relations have
	 *	a corresponding join rule in the map, and the map relations exist in 
	 *	the database.  Individual join rules are not validated.
	 *
	 *  <p>
	 *  Population of other data is not validated.
	 *
	 *  @param  schema	the XMLSchema to validate against.
	 *  @param  map     the map whose rules will created the nodes
	 *  @param  sql  	SQL metadata.
	 *  @param  errors	collection of errors generated for this map/schema combination.
	 *
	 *  @return true if the mapping is valid, false otherwise and the list is updated.
	 */

	public static boolean validateMapping(
		XMLSchema schema, XML_RDB_Map map, SQLMetadata sql, List errors) 
	throws LocalizedException
	{
		validateSchemaMapping(schema, map, errors);
		validateMappingSQL(map, sql, errors);
		// Both checks always run. The result depends on every entry in the list, including any
		// that were present before the call.
		return (errors.size() == 0);
	}


	/**
	 *  Validates a map against the schema.  A map is validated if 
	 *	all schema relations have a corresponding join rule in the map.
	 *	Individual join rules are not validated.
	 *
	 *
	 *	@param	schema	the XMLSchema to validate against.
	 *  @param  map     the map whose rules will created the nodes
	 *  @param  errors	collection of errors generated for this map/schema combination.
	 */

	public static void validateSchemaMapping (
		XMLSchema schema, XML_RDB_Map map, List errors)
	{
		List elements = schema.getRootElements();
		Iterator it = elements.iterator();
		while(it.hasNext()) {
			SchemaElement element = (SchemaElement) it.next();
			String name = element.getName().getName();
			// Root elements must be mapped directly under the document context. Each matching join
			// row is checked separately, because one element can be mapped into several contexts.
			Iterator jri = map.getJoinRows("", "", RXM.ELEMENT, name, null);
			if((jri == null) || !jri.hasNext()) {
				errors.add(
					"top level element rule "+name+" not found in map");
			} else {
				while(jri.hasNext()) {
					XML_RDB_JoinRow row = (XML_RDB_JoinRow) jri.next();
					validateElement(row.getOutContext(), element, map, errors);
				}
			}
		}
	}



	/**
	 * Checks one element's attributes and children in the given context. It then recurses into
	 * each child through the out context of every join row that maps it.
	 */
	static void validateElement (String inContext, SchemaElement element, XML_RDB_Map map, List errors)
	{
		String pname = element.getName().getName();
		List attributes = element.getAllowedAttributes();
		Iterator it = attributes.iterator();
		while(it.hasNext()) {
			SchemaElement.ADescriptor descriptor = (SchemaElement.ADescriptor) it.next();
			// Attributes with a fixed value need no join rule and are skipped.
			if(descriptor.getAttribute().hasFixedValue()) {
				continue;
			}
			String aname = descriptor.getAttribute().getName().getName();
			Iterator jri = map.getJoinRows(inContext, pname, RXM.ATTRIBUTE, aname, null);
			if((jri == null) || !jri.hasNext()) {
				errors.add("schema relation "+pname+"@"+aname+" not found in map");
			}
		}
		List children = element.getAllowedChildren();
		Iterator it1 = children.iterator();
		while(it1.hasNext()) {
			SchemaElement.EDescriptor descriptor = (SchemaElement.EDescriptor) it1.next();
			SchemaElement child = descriptor.getElement();
			String cname = child.getName().getName();
			Iterator jri = map.getJoinRows(inContext, pname, RXM.ELEMENT, cname, null);
			if((jri == null) || !jri.hasNext()) {
				errors.add("schema relation "+pname+"/"+cname+" not found in map");
			} else {
				while(jri.hasNext()) {
					XML_RDB_JoinRow row = (XML_RDB_JoinRow) jri.next();
					validateElement(row.getOutContext(), child, map, errors);
				}
			}
		}
	}


	/**
	 *  Validates a map against a catalog.  A map is validated
	 *	if all relations of the map exist in the catalog.
	 *
	 *
	 *	@param	map		the map to validate.
	 *  @param  sql  	SQL metadata.
	 *  @param  errors	collection of errors generated for this map/schema combination.
	 */

	public static void validateMappingSQL (
		XML_RDB_Map map, SQLMetadata sql, List errors)
	throws LocalizedException
	{
		// Only tables the map's metadata lists as TABLE are checked.
		String[][] mapTableNames = map.getSQLMetadata().getTables(null, null, SQLTableBase.Type.TABLE);
		for(int i = 0;  i < mapTableNames.length;  i++) {
			SQLTable mapTable = map.getSQLMetadata().getTableInfo(mapTableNames[i]);
			// Entry 0 of the name is not passed; null goes in its place.
			SQLTable dbTable = sql.getTableInfo(null, mapTableNames[i][1], mapTableNames[i][2]);
			if(dbTable == null) {
				errors.add("cannot find table " + mapTable.getQualifiedName() + " in database");
			} else if(mapTable.getColumnCount() != dbTable.getColumnCount()) {
				errors.add("table " + mapTable.getName() +
					" expected " + mapTable.getColumnCount() + " columns, " +
					" got " + dbTable.getColumnCount());
			} else {
				// Columns are compared by position, so the same names in a different order are
				// reported as mismatches.
				for(int c = 0;  c < mapTable.getColumnCount();  c++) {
					SQLColumn mapCol = mapTable.getColumn(c);
					SQLColumn dbCol = dbTable.getColumn(c);
					if(!mapCol.getName().equals(dbCol.getName())) {
						errors.add("table " + mapTable.getName() +
							", expected column " + mapCol.getName() +
							" at position " + c +
							", got column " + dbCol.getName());
					}
				}
			}
		}
	}


}
