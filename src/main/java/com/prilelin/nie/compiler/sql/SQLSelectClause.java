package com.prilelin.nie.compiler.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.CompilerException;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.repository.RepositoryContext;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Expr;
import com.prilelin.typesystem.IExprEntity;
import com.prilelin.typesystem.domains.SQLDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * Models the SQL SELECT clause, which contains a list of expressions.
 */

public class SQLSelectClause
	extends SQLSelectStmtNode
	implements ISQLClause {

	/**
	 * List position is the item's 0-based index. Alias visibility during resolution depends on
	 * this order.
	 */
	private List selectItems =  new ArrayList();
	/**
	 * Defaults to ALL until setDistinct() is called.
	 */
	private boolean all = true;

	/**
	 * Built without a range variable, so resolveLocallyImpl always consults the alias list.
	 */
	private AliasTable selectAliasTable;
	/**
	 * This is -1 outside SELECT-list resolution. Otherwise it holds the index of the item being
	 * resolved, which hides aliases of that item and later ones and makes the select table
	 * transparent.
	 */
	private int currentItemIndex = -1;

    /**
     * Constructor
     *
     * @param select The associated SELECT statement.
     */

	public SQLSelectClause(SQLSelect select) {
		super(select);
		
		selectAliasTable = new AliasTable(null);
	}

	public void constructTables (QueryProgram qp, RepositoryContext repositoryContext) throws LocalizedException {
		// The clause's base table is replaced by the select table, so every later resolution goes
		// through it. Subquery tables are built after that replacement.
		SQLSelectTable selectTable = new SQLSelectTable(getBaseTable());
		setBaseTable(selectTable);
		setOutputTable(selectTable);
		// tables for subqueries within the select items
		for(int i = 0; i < numSelectItems(); i++)
			constructSubQueryTables(getSelectItem(i).expr, qp, repositoryContext);
	}

	public void resolve() throws CompilerException {
		for(int i = 0; i < numSelectItems(); i++) {
			try {
				Item selItem = getSelectItem(i);
				// Items already bound to a GROUP BY item are skipped; their expression comes from
				// that item.
				if(selItem.groupByItem == null) {
					currentItemIndex = i;
					selItem.resolve();
					currentItemIndex = -1;
				}
			}
			catch(ISQLAbstractTable.ColumnRefException crException) {
				// -3 means the name was not found. If it still matches an alias, the alias belongs
				// to this item or a later one. For example, in "SELECT x+1 AS a, a*2 AS b", a
				// reference to b inside item 0 fails this way.
				if(crException.error == ISQLAbstractTable.ColumnRefException.ERR_NO_MATCH) {
					// Column could not be found in the SELECT table, 
					// which means that it's either unmatched or matches
					// a select item that follows this one - in which case,
					// we throw this exception.
					if(hasMatchingAlias(crException.columnRef.getColumnName()))
						throw generateException("nie.query.LaterSelectItem", crException.columnRef);
				}
				else if(crException.error == ISQLAbstractTable.ColumnRefException.ERR_NONGROUPING_NONAGGREGATE_REF) {
					// A non-aggregated column reference is not allowed in the SELECT
					// clause when...
					boolean hasHaving = getSelect().getHaving() != null;
					boolean hasGroupBy = getSelect().getGroupByClause().getNumItems() > 0;

					// If neither HAVING nor GROUP BY is present, the error falls through to the
					// generic report below.
					if(hasHaving && !hasGroupBy) {
						// no "GROUP BY" list, but a "HAVING" clause
						throw generateException("nie.query.HavingViolationInSelect", crException.columnRef);
					}
					else if(hasGroupBy) {
						// "GROUP BY" list is present, but the columns referenced
						// aren't present in the list.
						throw generateException("nie.query.GroupByViolationInSelect", crException.columnRef);
					}
				}
				// Any other error code, or an unmatched case above, is reported generically.
				throwCompilerException(crException);
			}
		}
	}

    /**
     * Checks if the select "all" items (vs. "distinct").
     *
     * @return True if using "all", false otherwise.
     */

	public boolean all() {
		return all;
	}

    /**
     * Set the select to "all" items.
     */

	public void setAll() {
		all = true;
	}

    /**
     * Set the select to only "distinct" items.
     */

	public void setDistinct() {
		all = false;
	}

	public boolean isGroupingSelect() {
		return getSelectTable().isGrouping();
	}	

    /**
     * Return an SQLSelectTable - a table that resolves against the 
     * one from the FROM clause, but only to the extent that it allows 
     * SQLColumnRef resolution to SELECT items.
     *
     * @return The select table.
     */

	public SQLSelectTable getSelectTable() {
		return (SQLSelectTable) getOutputTable();
	}

    /**
     * Adds a new expression to the SELECT clause.
     *
     * @param expr The expression to add.
     * @param alias The alias to telegraph the expr. result.
     * @param aliasToken The alias token
     * @throws ParseException if the alias duplicates an existing alias
     */

	public void addSelectItem(IExprEntity expr, String alias, Token aliasToken) throws ParseException {
		if (alias != null){
			// Aliases must be unique ignoring case, so "Total" clashes with "TOTAL". Items without
			// an alias never clash.
			if (hasMatchingAlias(alias))
				throw new ParseException(aliasToken, "query.DuplicateColumnAlias", alias);
		}
		// The index is the current size, so the first item gets 0.
		selectItems.add(new Item(expr, alias, aliasToken, numSelectItems()));
	}

	/**
	 * Return the number of SELECT expressions in the SELECT clause.
	 *
	 * @return the number of items in the SELECT clause.
	 */

	public int numSelectItems(){
		return selectItems.size();
	}

	/**
	 * Return the expression contained in the SELECT.
	 *
	 * @param i The index of the item to extract.
	 * @return The item at i.
	 */

	 public Item getSelectItem(int i) {
		// A negative index yields null rather than an exception; indexOf() returns -1 when nothing
		// matches.
		if(i < 0) {
			// Note: Can happen when getMatchingItem finds no matching item.
			return null;
		}

		return (Item)selectItems.get(i);
	}

	/**
	 * Return the matching item, if it
	 * exists.
	 *
	 * @param expr The expression to check for.
	 * @return The matching item, or null if non match.
	 */

	public Item getMatchingItem(IExprEntity expr) {
		if (expr instanceof SQLColumnRef){
			SQLColumnRef colRef = (SQLColumnRef) expr;
			// A reference already bound to the alias table returns the item it was bound to,
			// without comparing expressions.
			if (isAliasToItem(colRef))
				return colRef.aliasedToItem();
		}
		
		// The probe has no alias. Item.equals() compares expressions only, so the first item with
		// an equal expression is found, whatever its alias.
		Item item = new Item(expr, null, null, -1);
		return getSelectItem(selectItems.indexOf(item));
	}

    /**
	 * Empties all items from the SELECT clause.
	 */

	public void resetSelectItems() {
		// Only the list is replaced. Items still held elsewhere are left untouched.
		selectItems = new ArrayList();
	}

	/**
	 * Return the alias of the expression in the SELECT list.
	 *
	 * @param i The index of the expression which we want to extract
	 * @return The alias in the select clause
	 */

	public String getSelectItemAlias(int i) {
		return getSelectItem(i).getAlias();
	}

	/**
	 * Check if the select has a matching alias in its SELECT clause.
	 *
	 * @param alias The alias to check for.
	 * @return True if an alias in the select clause exists that matches the given alias.
	 */

	public boolean hasMatchingAlias(String alias) {
		return getItemByAlias(alias) != null;
	}

	/**
     * Return the item that matches the given "alias".
	 *
	 * @param alias The alias of the item
	 * @return the item that matches the given alias.
	 */

	public Item getItemByAlias(String alias) {
		for(int i = 0; i < numSelectItems(); i++) {
			Item item= getSelectItem(i);
			// Items without an alias are skipped, and matching ignores case.
			if(item.alias != null && item.alias.equalsIgnoreCase(alias))
				return item;
		}
		return null;
	}

    /**
     * Checks if the given column reference corresponds to a SELECT item.
     *
     * @param colRef The column reference in question.
     * @return True if the colum is an alias to a select item, false otherwise.
     */

	public boolean isAliasToItem(SQLColumnRef colRef) {
		// Identity check: this is true only for references resolved against this clause's own
		// alias table.
		return colRef.getSQLTable() ==  selectAliasTable;
	}

	public boolean equals(Object o) {
		if(!(o instanceof SQLSelectClause)) return false;
		SQLSelectClause other = (SQLSelectClause)o;

		// Items are compared in order and by expression only; aliases and the ALL/DISTINCT flag
		// are ignored.
		if(numSelectItems() != other.numSelectItems()) return false;
		for(int i = 0; i < numSelectItems(); i++) {
			if(!getSelectItem(i).equals(other.getSelectItem(i))) return false;
		}

		return true;
	}

	/**
     * Serializes an object.
     *
	 * @param serializer The XMLSerializer
	 */

	public void xmlSerialize(XMLSerializer serializer) {
		serializer.startElement("SQLSelectClause");

		serializer.addAttribute("all", all);

		serializer.startElement("SelectItems");
		for(int i = 0; i < numSelectItems(); i++) {
			getSelectItem(i).xmlSerialize(serializer);
		}
		serializer.endElement();

		serializer.endElement();
	}

	public class AliasTable extends SQLSingleRangeTable
		implements ISQLSingleRangeTable {

        public AliasTable(String rangeVariable) {
			super(rangeVariable);
		}

		public ISQLSingleRangeTable.SQLColumnInfo resolveColumnName(SQLColumnRef columnRef)
			throws CompilerException {
			Item item = getItemByAlias(columnRef.getColumnName());
			if (item == null) return null;
			else if (currentItemIndex != -1){
				// During item resolution, only earlier items' aliases are visible. While resolving
				// item 1, an alias on item 0 resolves, but aliases on items 1 and 2 do not.
				if (currentItemIndex <= item.index) return null;
			}

			// The column type is the expression's current type, so it reflects any cast already
			// applied.
			return new ISQLSingleRangeTable.SQLColumnInfo(item.getAlias(), item.getExpr().getDataType());
		}

		public void xmlSerialize(XMLSerializer serializer) {
			serializer.startElement("SQLSelectResultTable");
			super.xmlSerializeContents(serializer);
			serializer.endElement();
		}

	}

	public class Item implements XMLSerializable {
		private IExprEntity expr = null;
		private String alias = null;
		private Token aliasToken = null;
		private int index = -1;

		/**
		 * Will point to an Item in SQLGroupByClause, if the current SELECT list item 
		 * is aggregated based on the GROUP BY clause spec. Needs to be refreshed every 
		 * time another cast operation occurs (possibly on the GROUP BY clause expression).
		 */

		private SQLGroupByClause.Item groupByItem = null;

		public Item(IExprEntity expr) {
			this.expr = expr;
		}
		public Item(IExprEntity expr, String alias, Token aliasToken, int index) {
			this(expr);
			this.aliasToken = aliasToken;
			this.alias = alias;
			this.index = index;
		}

		public IExprEntity getExpr() {
			return expr;
		}

		protected void setExpr(IExprEntity expr) {
			this.expr = expr;
			// A linked GROUP BY item must follow every replacement, including casts, or the two
			// expressions diverge.
			if (groupByItem != null) {
				// update the related GROUP BY Item as well
				groupByItem.setExpr(expr);
			}
		}

		public String getAlias() {
			return alias;
		}

		public int get0BasedIndex() {
			return index;
		}
		
		public void castExpr(DataType dt){
			// This is a reference comparison on the type object. A cast is added only when the
			// types differ, and it goes through setExpr() so a linked GROUP BY item receives it
			// too.
			if (dt != expr.getDataType()){
				boolean explicitOnly = false;
				Expr castExpr = SQLDomain.DOMAIN.getCastExpr(expr,dt,explicitOnly);
				setExpr(castExpr);
			}
		}
		/**
		 * Portray the Item as one of the GROUP BY items (meaning, 
		 * no nested grouping is allowed inside this select item)
		 *
		 * @param item The item
		 */
		
		public void setAsGroupByExpr(SQLGroupByClause.Item item) {
			// This assigns directly rather than through setExpr(), since the GROUP BY item already
			// holds this expression.
			expr = item.getExpr();
			groupByItem = item;
		}

		public void resolve() throws CompilerException, ISQLAbstractTable.ColumnRefException {			
			expr = resolveExpr(expr, getSelectTable());
		}

		public boolean equals(Object o) {
			if(!(o instanceof Item)) return false;
			Item item = (Item)o;

			// Equality ignores alias and index; getMatchingItem() relies on this.
			return expr.equals(item.expr);
		}

		public void xmlSerialize(XMLSerializer serializer) {
			serializer.startElement("Item");
			if (alias != null)
				serializer.addAttribute("alias", alias);
			serializer.addAttribute("isGroupByExpr", groupByItem != null);
			expr.xmlSerialize(serializer);
			serializer.endElement();
		}

		public String toString() {
			return XMLUtil.indentingToString(this);
		}
	}

	public class SQLSelectTable extends SQLMultiRangeTable implements ISQLMultiRangeTable {
		public SQLSelectTable(ISQLMultiRangeTable inputTable) {
			this.inputTable = inputTable;
			// The type is always still undetermined here, because field initializers run before
			// the constructor body. The scan covers the items present when the table is built.
			if(inputTable instanceof SQLGroupedTable)
				type = TYPE_NORMAL;
			else if(type == TYPE_UNDETERMINED) {
				for(int i = 0; i < numSelectItems(); i++) {
					IExprEntity item = (getSelectItem(i)).getExpr();
					if(SQLNode.containsEmptyAggregateFunctions(item)) {
						type = TYPE_ONLY_AGGREGATE_REFS_ALLOWED;
						break;
					}
				}
			}
		}

		/**
		 * Returns the outer table just underneath this one.
		 *
		 * @return The table "underneath" this one
		 */

		public ISQLMultiRangeTable getOuterTable() {
			return inputTable.getOuterTable();
		}

		boolean isOpaque() {
			// While the SELECT list is being resolved, references may reach both other items and
			// the FROM table.
			if (currentItemIndex != -1){
				// the SELECT table is not opaque since we're resolving 
				// across the members of the SELECT list
				return false;
			} else {
				if (getSelect().isTopLevelSelect()){
					// if this SELECT is not a SubQuery or in the 
					// process of SELECT-list resolution, then 
					// we want to make this transparent, to resolve
					// across to the FROM table as well.
					return false;
				} else {
					// If this is not a TOP-LEVEL SELECT, then this
					// SELECT is opaque.
					return true;
				}
			}
		}

		// Returns true if the select is a "grouping" one, 
		// false otherwise.
		public boolean isGrouping() { return type ==  TYPE_ONLY_AGGREGATE_REFS_ALLOWED; }
		
		public int resolveColumnRefLocally(SQLColumnRef columnRef, boolean isAggregate)
			throws ISQLAbstractTable.ColumnRefException, CompilerException {
			int status = resolveLocallyImpl(columnRef, isAggregate);

			// The first successful local resolution settles an undetermined type, based on whether
			// that reference was aggregated.
			if(status == STATUS_RESOLVE_SUCCESS && type == TYPE_UNDETERMINED) {
				DetermineType(isAggregate);
			}

			return status;
		}

		// RESOLUTION ORDER:
		//  1. SELECT clause
		//  2. FROM
		private int resolveLocallyImpl(SQLColumnRef columnRef, boolean isAggregate)
			throws ISQLAbstractTable.ColumnRefException, CompilerException {
			//  - only don't resolve if specifying C1.C1, or the alias clause isn't resolve-able
			if (!columnRef.hasRangeVariable() || 
			    !selectAliasTable.hasRangeVariable()){
				// check the SELECT list
				int status = selectAliasTable.resolveInTable(columnRef, 
															 false);
				// On a match, the reference is bound to the item only when the table is
				// transparent.
				if (status == STATUS_RESOLVE_SUCCESS){
					if (!isOpaque()) { // resolving across member of SELECT list
						Item item = getItemByAlias(columnRef.getColumnName());
						columnRef.setAliasedToSelectItem(item);
					}
					
					return status;
				}
			}

			// An opaque table, that is a subquery outside item resolution, never falls through to
			// the FROM table.
			if(isOpaque()) return STATUS_UNRESOLVED;

			// In aggregate-only mode, a plain reference fails with -7. An aggregated one is looked
			// up in the input as a plain reference.
			if (type ==  TYPE_ONLY_AGGREGATE_REFS_ALLOWED || (type == TYPE_UNDETERMINED && isAggregate)) {
				if (!isAggregate)
					throw new ISQLAbstractTable.ColumnRefException(columnRef, ISQLAbstractTable.ColumnRefException.ERR_NONAGGR_SELECT_AGGREGATE_REF, "This SELECT clause must use aggregate references.");
				return inputTable.resolveColumnRefLocally(columnRef, false);
			}

			return inputTable.resolveColumnRefLocally(columnRef, isAggregate);
		}

		public void DetermineType(boolean firstRefIsAggregate) {
			// Only the first call has an effect; later calls leave the type unchanged.
			if(type != TYPE_UNDETERMINED) return;

			if(firstRefIsAggregate) type = TYPE_ONLY_AGGREGATE_REFS_ALLOWED;
			else type = TYPE_NORMAL;
		}

		public void xmlSerialize(XMLSerializer serializer) {
			serializer.startElement("SQLSelectItemTable");
			// This label is kept if the type holds an unlisted value.
			String sval = "Undetermined";
			switch(type) {
				case TYPE_UNDETERMINED: sval = "Undetermined"; break;
				case TYPE_NORMAL: sval = "Normal"; break;
				case TYPE_ONLY_AGGREGATE_REFS_ALLOWED: sval = "OnlyAggregateRefsAllowed"; break;
			}
			serializer.addAttribute("type", sval);

			serializer.startElement("InputTable");
			if(inputTable != null) ((SQLAbstractTable) inputTable).xmlSerializeRef(serializer);
			serializer.endElement();

			serializer.endElement();
		}

		private ISQLMultiRangeTable inputTable;

		// The first resolved reference fixes the type: a non-aggregated one allows
		// plain references, an aggregated one allows only aggregated references.

		private int type = TYPE_UNDETERMINED;
		private static final int TYPE_UNDETERMINED = 0;
		private static final int TYPE_NORMAL = 1;
		private static final int TYPE_ONLY_AGGREGATE_REFS_ALLOWED = 2;
	}
}
