/*
 * Tracks the columns produced by one outer-union query in a list kept index-for-index with the
 * inherited selectItems list, so position i of ncrColumns is produced by select item i. Columns
 * enter through addOutColumn, addOldNullableColumn or addDummySelectItem, each of which appends to
 * both lists together, and leave through removeNcrColumn, flatten or column replacement, which
 * keep the pairing. The top table column's schema is built from the non-null result columns,
 * optionally folding a nested group under a second table column, while each old-nullable table
 * column exposes at most one scalar. Type calculation, reordering and inverse mapping all find a
 * column's index and read the select item at that same index.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

// like an SQLQuery, but represents an OuterUnion as opposed to a
// SQL query.  Because OuterUnion queries are fully enumerated (no *,
// for example) we don't need an inner table.

public class UnionQuery extends SelectQuery 
	 {
  /**
   * Inner class attached to columns so a column can report the select item that produces it; it
   * never marks a column as a nest-augment column.
   */
  public class ColumnInfo extends Column.Info {
    private final IExprEntity selectItem;
    private ColumnInfo(IExprEntity selectItem) {
	this.selectItem = selectItem;
    }
    public IExprEntity getCorrespondingExpr() {
	return selectItem;
    }
    public boolean isNestAugmentColumn() {return false;}
    public void xmlSerialize(XMLSerializer serializer) {
	serializer.startElement("UnionQuery.ColumnInfo");
	{
	  serializer.startElement("SelectItem");
	  selectItem.xmlSerialize(serializer);
	  serializer.endElement();
	}
	serializer.endElement();
    }
  }

  /**
   * The top table-valued column; its schema is the non-null entries of ncrColumns, adjusted for
   * nesting in getSchema.
   */
  private Column tableColumn;
  /**
   * May hold null slots added by addDummySelectItem, so any index taken from this list is also
   * valid in selectItems.
   */
  private List ncrColumns = new ArrayList(); // parallel with selectItems
  
  /**
   * Columns grouped under nestTableColumn once nesting is set; getSchema drops them from the top
   * schema and shows them only under the nest table.
   */
  private List nestedNcrColumns = new ArrayList();
  private Column nestTableColumn;

  /**
   * Maps an old-nullable table column to its scalar column, which may be null; the key is also an
   * entry of ncrColumns.
   */
  private Map oldNullableColumns = new HashMap();

  UnionQuery(OuterUnion outerUnion, Column tableColumn) {
    super(outerUnion);
    this.tableColumn = tableColumn;
  }
  
  public OuterUnion getOuterUnion() {return (OuterUnion) getSQLQuery();}

  public boolean isSubQuery() {return false;}

  public void setTableColumn(Column c) {tableColumn = c;}
  public Column getTableColumn() {return tableColumn;}

  // table = column added to ncrColumns and used as key in oldNullableColumns
  // scalar = column mapped from table, may be null
  // selectItem = selectItem associated with table and scalar
  public void addOldNullableColumn(IExprEntity selectItem,
				   Column table, Column scalar) {
    // Both the table column and its scalar point back to the same select item, so either can be
    // traced to it.
    table.setInfo(new ColumnInfo(selectItem));
    if (scalar != null) scalar.setInfo(new ColumnInfo(selectItem));
    selectItems.add(selectItem);
    ncrColumns.add(table);
    oldNullableColumns.put(table, scalar);
  }
    
  /**
   * Skips the append only when the first occurrence of selectItem is already paired with this same
   * column; otherwise both lists grow and the column's type is computed from the new pairing.
   */
  public void addOutColumn(IExprEntity selectItem, Column ncrColumn) {
      ncrColumn.setInfo(new ColumnInfo(selectItem));
      int idx = selectItems.indexOf(selectItem);
      if (idx == -1 || ncrColumns.get(idx) != ncrColumn) {
	  selectItems.add(selectItem);
	  ncrColumns.add(ncrColumn);
	  ncrColumn.calculateType();
      }
  }

  public void replaceNcrColumns(Map columnMap) {
      replaceColumns(ncrColumns, columnMap);
      replaceColumns(nestedNcrColumns, columnMap);
  }

  /**
   * Replaces entries in place so indices, and thus the pairing with selectItems, stay unchanged;
   * entries with no mapping are kept.
   */
  private void replaceColumns(List columns, Map columnMap) {
      for (int i = 0; i < columns.size(); i++) {
	  Object val = columnMap.get(columns.get(i));
	  if (val != null) columns.set(i, val);
      }
  }

  private void replaceNCRColumn(Column ncrColumn, Column repl) {
      Map map = Collections.singletonMap(ncrColumn, repl);
      replaceNcrColumns(map);
  }

  // true if the selectItem of ncrColumn occurs more than once
  // in selectItems
  public boolean selectItemIsRepeated(Column ncrColumn) {
      IExprEntity selItem = getSelectItem(ncrColumn);
      if (selItem != null &&
	  selectItems.indexOf(selItem) != selectItems.lastIndexOf(selItem)) {
	  return true;
      } else {
	  return false;
      }
  }

  // returns true IFF every column in the input list "columns" has a
  // corresponding repeated selectItem.
  public boolean areAllRepeatedSelectItems(Collection columns) {
      for (Iterator iter = columns.iterator(); iter.hasNext(); ) {
	  Column column = (Column)iter.next();
	  if (!selectItemIsRepeated(column)) return false;
      }      
      return true;
  }

  // adds a selectItem with no ncrColumn (null)
  public void addDummySelectItem(IExprEntity selectItem) {
      selectItems.add(selectItem);
      ncrColumns.add(null);
  }

  /**
   * A select item added without a matching ncrColumns entry would shift every later pairing, so
   * this form is refused.
   */
  public void addSelectItem(IExprEntity selectItem) {
      throw new IllegalStateException("Illegal operation: addSelectItem");
  }

  public void changeColumnOrder(Map changeMap) {
      throw new IllegalStateException(
	  "Illegal operation: changeColumnOrder");
  }

  public Column getNestTableColumn() {return nestTableColumn;}

  public void addNestNCRColumn(Column ncrColumn) {
    nestedNcrColumns.add(ncrColumn);
  }
  public void setNestedNcrColumnSchema(Column nestTableColumn,
				       List nestedNcrColumns) {
    this.nestTableColumn = nestTableColumn;
    // The list is copied, so later changes to the caller's list don't alter this query's nested
    // columns.
    this.nestedNcrColumns = new ArrayList(nestedNcrColumns);
  }
  public boolean isInNestingState() {return nestTableColumn != null;}

  /**
   * Precondition: ncrColumn must be in ncrColumns, since setSelectItem writes at its index.
   */
  public void distinctSelectItem(Column ncrColumn) {
      IExprEntity selectItem = getSelectItem(ncrColumn);

      // distinct replaces this selectItem by one that's unique among all the
      // selectItems in its outerunion
      Expr expr = getOuterUnion().getDistinctExpr(selectItem);
      expr.calculateType();
      setSelectItem(ncrColumn, expr);
  }

  public List getSelectItemDataTypes() {
      return super.getSelectItemDataTypes();
  }

  /**
   * For the table column, types every scalar result column in turn and returns null; for any other
   * column, returns the mapped type of its select item, or null if the column is unknown.
   */
  public DataType calculateColumnType(Column column) {
    if (column == tableColumn) {
      if (!column.isTableValued())
	throw new IllegalStateException("Table column must be table-valued: "+column);
      // sets the data type of every scalar ncrColumn
      for (int i=0; i < ncrColumns.size(); i++) {
	  Column ncrColumn = (Column)ncrColumns.get(i);
	  if (ncrColumn != null && !ncrColumn.isTableValued()) {
	      DataType dt = getSelectItemDataType(ncrColumn);
	      ncrColumn.setDataType(dt);
	  }
      } 
    } else {
	return getSelectItemDataType(column);
    }
    return null;
  }

  /**
   * A scalar of an old-nullable pair isn't in ncrColumns, so its table key's index is used: after
   * addOldNullableColumn(s, T, S) places T at index 3, asking for S finds the entry T to S and
   * reads select item 3.
   */
  private DataType getSelectItemDataType(Column column) {
    int index = ncrColumns.indexOf(column);
    if (index == -1) {
        boolean foundMatch = false;
      // maybe it's an oldNullableColumn
      for (Iterator iter = oldNullableColumns.entrySet().iterator();
	   iter.hasNext(); ) {
	Map.Entry entry = (Map.Entry)iter.next();
	if (entry.getValue() != column) continue;
	index = ncrColumns.indexOf(entry.getKey());
	if (index==-1) throw new IllegalStateException(
	  "Invalid column data structures: "+entry.getKey());
        foundMatch = true;
	break;
      }
        if (!foundMatch) return null;
    }
    IExprEntity selectItem = (IExprEntity)selectItems.get(index);
    // map SQL type to Nimble type
    DataType nimbleDT = getOuterUnion().sql2nimbleMap.mapDataType(selectItem.getDataType());
    if (nimbleDT == null) 
      throw new IllegalStateException("Invalid dataType.");
    return nimbleDT;
  }

  /**
   * Returns false only when a non-table column isn't in ncrColumns; removing the nest table
   * removes each nested column and then leaves the nesting state.
   */
  boolean removeNcrColumn(Column c) {
    if (c == tableColumn)
	throw new IllegalStateException("Cannot remove table column: "+c);
    if (c == nestTableColumn) {

	// looping over a copy prevents concurrent
	// modification
        List cols = new ArrayList(nestedNcrColumns);
        for (int i=0; i<cols.size(); i++) {
	    removeNcrColumn((Column)cols.get(i));
	}
	nestTableColumn = null;
    } else {
	nestedNcrColumns.remove(c);
	int idx = ncrColumns.indexOf(c);
	if (idx == -1) return false;
	// Removing at the same index from both lists keeps the pairing intact.
	ncrColumns.remove(idx);
	selectItems.remove(idx);
    }
    return true;
  }

  public Column getNCRColumn(int index) {return (Column)ncrColumns.get(index);}

  /**
   * Returns the select item for the first position holding c.
   */
  public IExprEntity getSelectItem(Column c) {
      int idx = ncrColumns.indexOf(c);
      if (idx == -1) return null; // possible for added columns
      return (IExprEntity)selectItems.get(idx);
  }

  /**
   * Precondition: c must be in ncrColumns; an index of -1 makes the list set fail.
   */
  public void setSelectItem(Column c, IExprEntity selectItem) {
      int idx = ncrColumns.indexOf(c);
      selectItems.set(idx, selectItem);
  }

  // is c the tableColumn, the nestTableColumn or a key of
  // oldNullableColumns
  boolean authorsTable(Column c) {
    return tableColumn == c || nestTableColumn == c || 
      oldNullableColumns.containsKey(c);
  }

  public boolean isOldNullableColumn(Column c) {
      return oldNullableColumns.containsKey(c);
  }

  /**
   * A key of oldNullableColumns gets a one-column schema of its scalar; an unknown column or one
   * whose scalar is null gets the empty schema.
   */
  Schema getSchema(Column table) {
    if (table == tableColumn) {
      // Null slots from dummy select items are left out of the schema.
      Schema tableSchema = new Schema(getNonNullColumns(ncrColumns));
      if (nestTableColumn != null) {
	tableSchema.remove(nestedNcrColumns);
	tableSchema.add(nestTableColumn);
      }
      return tableSchema;
    }
    if (table == nestTableColumn) {
      return new Schema(getNonNullColumns(nestedNcrColumns));
    }

    // at this point we know table != tableColumn, nestTableColumn
    Column c = (Column)oldNullableColumns.get(table);
    return c == null ? Schema.EMPTY_SCHEMA : new Schema(c);
  }

  private static List getNonNullColumns(List columns) {
      List cols = new ArrayList();
      for (int i = 0; i < columns.size(); i++) {
	  if (columns.get(i) != null) cols.add(columns.get(i));
      }

      return cols;
  }

  // return table's schema based on tableColumn
  Schema getTargetSchema() {
    return getSchema(tableColumn);
  }

  List getNCRColumns() {return ncrColumns;}

  /**
   * With a scalar, the table column is replaced by that scalar at the same index, so its select
   * item now feeds the scalar; without one, the column and its select item are removed. Returns
   * the scalar or null.
   */
  Column flatten(Column c) {
    Column repl = (Column)oldNullableColumns.get(c);
    int idx = ncrColumns.indexOf(c);
    if (repl == null) {
      removeNcrColumn(c);
    } else {
      Column ncrColumn = (Column)ncrColumns.get(idx);
      replaceNCRColumn(ncrColumn, repl);
    }
    return repl;
  }

  /**
   * Counts only non-null entries, so [A, null, B] gives 2.
   */
  private static int size(List l) {
      int size = 0;
      for (int i = 0, len = l.size(); i < len; i++) {
	  if (l.get(i) != null) size++;
      }
      return size;
  }

  /**
   * Moves the table's scalar columns into the schema's order while null slots stay put, swapping
   * both lists together. With ncrColumns [A, null, B, C] and schema order [C, A, B]: C swaps into
   * slot 0, giving [C, null, B, A]; slot 1 is skipped; A swaps into slot 2, giving [C, null, A,
   * B]; B already matches.
   */
  public void reorderColumns(Column target, Schema schema) {
      if (target != tableColumn) return;
      List scalarCols = new ArrayList(schema.getAllColumns(true));
      // Keeps only schema columns that this query produces, in schema order.
      scalarCols.retainAll(ncrColumns);

      int queryIdx = 0;
      for(int schemaIdx = 0, len = scalarCols.size(); schemaIdx < len; 
	  schemaIdx++, queryIdx++) {

	  Column c = (Column)scalarCols.get(schemaIdx);
	  
	  while( ncrColumns.get(queryIdx) == null) queryIdx++;
	  if (c != ncrColumns.get(queryIdx)) {
	      int pos = ncrColumns.indexOf(c);
	      swap(ncrColumns, queryIdx, pos);
	      swap(selectItems, queryIdx, pos);
	  }
      }
  }

  // inverse mapping from a scalar column back to its selectItem.
  // returns null if not found
  public IExprEntity convertNCRColumn(Column ncrColumn, 
				      IDomainMapper.ExprMapParams mapParams) {
      for (int i=0, len = ncrColumns.size(); i < len; i++) {
	  Column c = (Column)ncrColumns.get(i);
	  if (c == null) continue;
	  if (c == ncrColumn) {
	      return (IExprEntity)selectItems.get(i);
	  } else if (c.isTableValued()) {
	      Schema tableSchema = getSchema(c);
	      if (tableSchema.size() == 0) continue;
	      Column scalarColumn = tableSchema.getColumn(0);
	      if (scalarColumn == ncrColumn) {
		  return (IExprEntity) selectItems.get(i);
	      }
	  }
      }
      return null;
  }

  public void xmlSerialize(XMLSerializer serializer) {
    serializer.startElement("UnionQuery");
    xmlSerializeContents(serializer);
    serializer.endElement();
  }
  /**
   * Writes the table column name, the primary keys, then every result column in order, followed by
   * the inherited select items inside the same NCRColumns element.
   */
  public void xmlSerializeContents(XMLSerializer serializer) {
    {
      serializer.startElement("TableColumn");
      serializer.addAttribute("name", tableColumn.toString());
      serializer.endElement();
    }
    {
      serializer.startElement("keys");
      for (Iterator it = getAllPrimaryKeys().iterator(); it.hasNext(); ) {
	((XMLSerializable) it.next()).xmlSerialize(serializer);
      }
      serializer.endElement();
    }
    {
      serializer.startElement("NCRColumns");
      for (int i=0; i < ncrColumns.size(); i++) {
	Column c = (Column)ncrColumns.get(i);
	if (c != null)c.xmlSerialize(serializer);
	else {
	    // Null slots are written as empty elements so positions still match the select items.
	    serializer.startElement("NullColumn");
	    serializer.endElement();
	}
      }
      super.xmlSerialize(serializer);
      serializer.endElement();
    }
  }

  public String toString() {return XMLUtil.indentingToString(this);}
  
  /**
   * Used on ncrColumns and selectItems with the same indices so the pairing survives a reorder.
   */
  protected static void swap(List a, int i, int j) {
      Object tmp = a.get(i);
      a.set(i, a.get(j));
      a.set(j, tmp);
  }
}
