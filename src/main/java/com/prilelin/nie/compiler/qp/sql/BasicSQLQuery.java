/*
 * Builds one SQL statement from a single UnionQuery root plus an ORDER BY list, as a
 * specialisation of OuterUnion. The root must be installed by setQuery, createRootQuery,
 * createNewUnionQuery or createUnionQueryOverNativeQuery before most methods run, because nearly
 * every method uses rootQuery without a null check. The order items sit beside the root and are
 * carried through formatting, expression collection, column replacement and the derived-table
 * rewrite. format first assigns range variables over all table refs, including those in ORDER BY
 * subqueries, then emits the WITH clause, the root query and the ORDER BY, and finally fills the
 * NCR column map.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializable;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.FormatNodeList;
import com.prilelin.typesystem.IDomainMapper;
import com.prilelin.typesystem.IExprEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BasicSQLQuery extends OuterUnion implements XMLSerializable{

	/**
	 * Sort items in ORDER BY sequence; setOrderItems keeps equal duplicates out, and
	 * simplifyUsingDerivedTable and processOrderByClause replace entries in place.
	 */
	private final List orderItems = new ArrayList(0);

	private UnionQuery rootQuery;
	
	public BasicSQLQuery(String dbType, QueryProgram queryProgram) throws LocalizedException{
		super(dbType, queryProgram);
	}

	public BasicSQLQuery(OuterUnion other) throws LocalizedException{
		super(other);
	}
	
	/**
	 * Only the root query is checked, so any other table column yields null, which reorderColumns
	 * then rejects.
	 */
	public UnionQuery findColumnAuthor(Column table){
		if(rootQuery.authorsTable(table))
			return rootQuery;
		return null;
	}

	public Schema getTargetSchema(){
		return rootQuery.getTargetSchema();
	}

	public Schema getSchema(Column c){
		return rootQuery.getSchema(c);
	}

	public void setQuery(UnionQuery rootQuery){
		this.rootQuery = rootQuery;
		rootQuery.setOwner(this);		
	}
	
	public UnionQuery createRootQuery(Column tableColumn){
		rootQuery = new UnionQuery(this,tableColumn);
		return rootQuery;
	}
	
	public UnionQuery getRootQuery(){
		return rootQuery;
	}

	/**
	 * The answer is 1 because this query holds exactly one UnionQuery, the root.
	 */
	public int getNumUnionQueries(){
		return 1;
	}

	/**
	 * Throws when target is not authored by the root (author is null), so callers may only pass
	 * the root's table column.
	 */
	public void reorderColumns(Column target, Schema schema){
	    UnionQuery author = findColumnAuthor(target);
		if(author != rootQuery)
		    throw new IllegalStateException(this + " \nCannot reorder columns for query: \n" + author);
		author.reorderColumns(target, schema);
	}
	
	public List getSelectItemDataTypes(){
		return rootQuery.getSelectItemDataTypes();
	}
    
    private void replaceInOrderItems(Map replacmentMap){
        int size = orderItems.size();
        for(int i=0;i<size;i++){
            OrderItem item = (OrderItem)orderItems.get(i);
            item.replace(replacmentMap);
            orderItems.set(i,item);
        }        
    }
	
	/**
	 * Copies the caller's items without keeping that list, dropping any item equal to one already
	 * kept, so [a, b, a] becomes [a, b].
	 */
	public void setOrderItems(List items){
	    orderItems.clear();
	    int n = items.size();
	    for(int i=0;i<n;i++){
	        OrderItem item = (OrderItem)items.get(i);
	        if(!orderItems.contains(item)){
	            orderItems.add(item);
	        }
	    }
	}

	/**
	 * Returns the live list, so callers such as processOrderByClause change this query's ORDER BY
	 * directly.
	 */
	public List getOrderItems(){
		return orderItems;
	}

	public void removeAllOrderItems(){
		orderItems.clear();
	}
	
	/**
	 * Needed only when the dialect cannot order by expressions outside the select list: each sort
	 * expression not already selected by resultQuery is added as a dummy select item so the ORDER
	 * BY can refer to it.
	 */
	protected void addDummySelectItemsForOrderItems(UnionQuery  resultQuery){
		if(!orderItems.isEmpty() && !sqlHelper.supportsOrderByUnrelated()){
			for(int i = 0; i < orderItems.size(); i++){
                IExprEntity orderByitem = ((OrderItem)orderItems.get(i)).getSortExpr();
				if(!resultQuery.hasSelectItem(orderByitem)){
					resultQuery.addDummySelectItem(orderByitem);
				}
			}
		}
	}

    public void removeColumns(UnionQuery query, Set columns){
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            Column c = (Column)it.next();
            query.removeNcrColumn(c);
        }
    }
    
    /**
     * The superclass conversion wins; the root query is asked only when it returns null.
     */
    protected IExprEntity convertNCRColumn(Column ncrColumn, IDomainMapper.ExprMapParams mapParams) throws LocalizedException{
        IExprEntity res = super.convertNCRColumn(ncrColumn, mapParams);
        if (res != null)
            return res;
        return rootQuery.convertNCRColumn(ncrColumn, mapParams);
    }
    
    
    /**
     * Returns null when createDerivedTable declines. Otherwise the new UnionQuery selects from the
     * derived table and becomes the root through createNewUnionQuery. Each order item is rebuilt
     * to sort by the derived table's column at the index of its expression in the subquery's
     * select list, keeping its direction; an item whose expression is select item 2 becomes a sort
     * on ColumnRef 2.
     */
    public UnionQuery simplifyUsingDerivedTable(){
        DerivedTableRef tableRef = createDerivedTable(rootQuery, orderItems);
        if(tableRef==null)
            return null;
        SelectQuery subQuerySelect = (SelectQuery)tableRef.getSubQuery().getQuery();
        UnionQuery newUnionQuery = createNewUnionQuery(tableRef, rootQuery.getTableColumn(), rootQuery.getNCRColumns());
        for(int i=0;i<orderItems.size();i++){
            OrderItem item = (OrderItem)orderItems.get(i);
            int selIndex = subQuerySelect.getSelectItemIndex(item.getSortExpr());
            ColumnRef newColRef = tableRef.getColumnRef(selIndex);
            item = new OrderItem(newColRef, item.getSortDirection());
            orderItems.set(i,item);
        }
        return newUnionQuery;
    }

    /**
     * Maps NCR slot i to derived column i. A null slot with a non-null slot later becomes a dummy
     * select item so later positions stay aligned, while trailing nulls end the loop: [a, null, b,
     * null] gives out column a, a dummy, out column b, and nothing for slot 3. The result is
     * installed as the root.
     */
    public UnionQuery createNewUnionQuery(DerivedTableRef tableRef, Column tableColumn, List ncrColumns){
        UnionQuery newUnionQuery = new UnionQuery(this, tableColumn);
        newUnionQuery.addFrom(tableRef);
        for (int i=0; i<ncrColumns.size(); i++){
            Column col = (Column)ncrColumns.get(i);
            if(col==null){
                if(getNextNCRColumn(ncrColumns, i)!=null){
                    newUnionQuery.addDummySelectItem(tableRef.getColumnRef(i));
                }else{
                    break;
                }
            }else{
                newUnionQuery.addOutColumn(tableRef.getColumnRef(i), col);
            }
        }
        setQuery(newUnionQuery);
        return newUnionQuery;
    }

    /**
     * Returns the first non-null column after index, or null when only nulls or nothing follow.
     */
    public Column getNextNCRColumn(List ncrColumns, int index){
        for(int i=index+1;i < ncrColumns.size();i++){
            Column col = (Column)ncrColumns.get(i);
            if(col!=null){
                return col;
            }
        }
        return null;
    }
    
    /**
     * Range variables go onto every table ref, ORDER BY subqueries included, before anything is
     * formatted, since ColumnRef.format prints them. ouNCRColumns is filled from the root only
     * after formatting.
     */
    public FormatNodeList format(FormatNodeList format, final Map ouNCRColumns){
        List tables = getAllTableRefsRecursive();
        assignRangeVariables(tables);
        formatWITHClause(rootQuery.getDerivedTables(), format);
        rootQuery.format(format);
        formatOrderItems(orderItems, rootQuery, format);
        populateNCRColumnMap(rootQuery, ouNCRColumns);
        return format;
    }
    
    /**
     * Root query tables come first, followed by those of each subquery found in the ORDER BY
     * expressions.
     */
    public List getAllTableRefsRecursive(){
        List tables = new ArrayList();
        getAllTableRefsRecursive(rootQuery, tables);
        List orderBySubQueries = getOrderBySubQueries();
        for(int i = 0; i < orderBySubQueries.size(); i++){
            SubQuery subQuery = (SubQuery)orderBySubQueries.get(i);
            getAllTableRefsRecursive(subQuery.getQuery(),tables);
        }
        return tables;
    }
    
    public void getParamColumns(List params){
        List exprEntities = getAllExprEntities();
        int len = exprEntities.size();
        for (int i = 0; i < len; i++) {
            getParamColumns((IExprEntity)exprEntities.get(i),params);
        }
    }
    
    /**
     * Adds each sort expression after the root query's entities, so parameter collection also
     * covers the ORDER BY.
     */
    public List getAllExprEntities(){
        List exprEntities = rootQuery.getAllExprEntities();
        int size = orderItems.size();
        for(int i = 0; i < size; i++){
            OrderItem item = (OrderItem)orderItems.get(i);
            exprEntities.add(item.getSortExpr());
        }
        return exprEntities;
    }

    /**
     * Applies the map to the root query and to every order item in place.
     */
    public void replaceColumnUses(Map replacementMap){
        rootQuery.replace(replacementMap);
        int size = orderItems.size();
        for(int i = 0; i < size; i++){
            OrderItem item = (OrderItem)orderItems.get(i);
            item.replace(replacementMap);
        }
    }
    
    private List getOrderByExprEntities(){
        List exprEntities = new ArrayList();
        int size = orderItems.size();
        for(int i = 0; i < size; i++){
            OrderItem item = (OrderItem)orderItems.get(i);
            exprEntities.add(item.getSortExpr());
        }
        return exprEntities;
    }
    
    public List getOrderBySubQueries(){
        return SQLQuery.getSubQueries(getOrderByExprEntities());
    }
    

    /**
     * Wraps nativeQuery as a derived table and makes a new root selecting from it, pairing native
     * column i with ncrColumns entry i. ncrColumns therefore needs at least as many entries as the
     * native table has columns.
     */
    public SelectQuery createUnionQueryOverNativeQuery(NativeQuery nativeQuery,
    		Column tableColumn,
    		List ncrColumns){

		SubQuery subQuery = new SubQuery(nativeQuery, this);
		DerivedTableRef derivedTable = new DerivedTableRef(subQuery);
		UnionQuery unionQuery = new UnionQuery(this, tableColumn);
		unionQuery.addFrom(derivedTable);
		setQuery(unionQuery);
        
		for (int i = 0; i < nativeQuery.nativeQueryTable.getColumnCount(); i++){
			unionQuery.addOutColumn(derivedTable.getColumnRef(i),	(Column)ncrColumns.get(i));
		}
	
		return unionQuery;
    }
    
    public void processClauses(){
		processClausesInQuery(rootQuery);
		processOrderByClause();
    }
    
	/**
	 * Each sort expression is converted by the clause helper and written back into the live order
	 * list, and a null conversion throws. When the conversion gives a different expression that
	 * the root does not select and the dialect cannot order by unrelated expressions, that
	 * expression is added as a dummy select item.
	 */
	protected void processOrderByClause(){

		List orderBys = getOrderItems();

		for (int i = 0; i < orderBys.size(); i++) {
            OrderItem orderBy = (OrderItem)orderBys.get(i);
			IExprEntity newColExpr = sqlDomain.getClauseHelper().convertOrderByClause(orderBy.getSortExpr(), this);
			if (newColExpr == null)
				throw new IllegalStateException("Illegal ORDER BY Item.");
			orderBys.set(i, new OrderItem(newColExpr, orderBy.getSortDirection()));

		    if(!newColExpr.equals(orderBy.getSortExpr())
					&& !getRootQuery().hasSelectItem(newColExpr)
					&& !sqlHelper.supportsOrderByUnrelated()){
				addDummySelectItem(getRootQuery(), newColExpr);
			}
		}
	}
    
    /**
     * The root query's type wins; the superclass is asked only when the root returns null.
     */
    public DataType calculateColumnType(Column column){
		DataType type = rootQuery.calculateColumnType(column);
		if(type!=null){
			return type;
		}
		return super.calculateColumnType(column);
    }
    
    public void xmlSerialize(XMLSerializer serializer){
        serializer.startElement("BasicSQLQuery");
        serializeParamColumns(serializer);
        getRootQuery().xmlSerialize(serializer);
        serializer.endElement();
    }
	
	/**
	 * Uses a throwaway map, so the NCR column positions gathered during formatting are not
	 * returned.
	 */
	public FormatNodeList format(){
		return format(new HashMap());
	}
	
	public String toString(){
		return XMLUtil.indentingToString(this);
	}
}
