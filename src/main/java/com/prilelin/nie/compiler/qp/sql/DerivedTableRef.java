/*
 * Uses a subquery as a FROM-clause table. Column refs are built lazily from the subquery's select
 * item names and types and cached per index, so repeated calls for one index return the same
 * ColumnRef. The SQL form depends on the dialect's SQLHelper: a name that refers to a WITH clause,
 * a TABLE(MULTISET(...)) wrapper, or an inline parenthesised subquery with alias, optionally
 * followed by a derived column list.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.FormatNodeList;

import java.util.List;
import java.util.Map;

public class DerivedTableRef extends TableRef{
	private final SubQuery subQuery;

	public DerivedTableRef(SubQuery subQuery)	{
		this.subQuery = subQuery;
		subQuery.setIsDerivedTable(true);
	}
    
    public SubQuery getSubQuery(){
        return subQuery;
    }
	
    /**
     * On first use of an index, reads that select item's name and type, so index must lie within
     * the subquery's select list; columnRefs comes from TableRef.
     */
    public ColumnRef getColumnRef(int index) {
        ColumnRef ref = (ColumnRef)columnRefs.get(new Integer(index));
        if (ref == null) {
            String name = (String)subQuery.getQuery().getSelectItemNames().get(index);
            DataType dt = (DataType) subQuery.getQuery().getSelectItemDataTypes().get(index);
            ref = new ColumnRef(this, name, dt);
            columnRefs.put(new Integer(index), ref);
        }
        return ref;        
    }
    
    /**
     * When no alias was assigned, a name is built from the hash code, for example COMPUTED_12345,
     * so the derived table is still named.
     */
    public String getRangeVariable(){
        String rangeVar = super.getRangeVariable();
        if(rangeVar != null){
        	return rangeVar;
        }
        return "COMPUTED_"+hashCode();
    }
	
	public FormatNodeList format(SelectQuery uq, FormatNodeList format) { 
        SQLHelper sqlHelper = uq.getSQLQuery().sqlHelper; 
		if(getRangeVariable() == null){
			throw new IllegalStateException("Range variable required for derived tables.");
		}
        // With a WITH clause, the subquery text is emitted separately (see formatWITHClause), so
        // only its name appears here.
        if(sqlHelper.useWITHClauseForDerivedTables()){
            sqlHelper.formatRangeVariable(format,getRangeVariable());
		}else if (sqlHelper.useTABLEClauseForDerivedTables()) {
            format.append(" TABLE(MULTISET( ");
            subQuery.format(format);
            format.append(" )) ");
            sqlHelper.formatRangeVariable(format,getRangeVariable());
        } else {
        	completeSubQueryFormat(format, sqlHelper);
        }
        if (sqlHelper.useColumnListForDerivedTables()) {
            format.append(" ( ");
            List columnNames = subQuery.getQuery().getSelectItemNames();
            // An empty select list still gets one name, column1, so the column list is never
            // empty.
            if (columnNames.isEmpty()) {
                sqlHelper.formatDerivedColumnName(format, "column1");
            }
            else {
                for (int i = 0; i < columnNames.size(); i++) {
                    String columnName = (String)columnNames.get(i);
                    sqlHelper.formatDerivedColumnName(format, columnName);
                    if (i < columnNames.size() - 1) {
                        format.append(", ");
                    }
                }
            }
            format.append(" ) ");
        }
        return format;
	}

	private void completeSubQueryFormat(FormatNodeList format, SQLHelper sqlHelper) {
        format.append("(");
		subQuery.format(format);
		format.append(") ");
		if(sqlHelper.useASkeywordForDerivedTables()){
			format.append("AS ");
		}
		sqlHelper.formatRangeVariable(format,getRangeVariable());
	}
    
    public FormatNodeList formatQualifier(SQLHelper sqlHelper, FormatNodeList format) {
        return sqlHelper.formatRangeVariable(format, getRangeVariable());
    }
    
    public void getExprEntities(List exprEntities) {
        exprEntities.add(subQuery);
    }

    /**
     * Replacements go into the subquery's own query, since this ref holds no expressions of its
     * own.
     */
    public void replaceExprEntities(Map replacementMap){
        subQuery.getQuery().replace(replacementMap);
    }
	
	/**
	 * Only the alias is written, not the subquery.
	 */
	public void xmlSerialize(XMLSerializer out){
        out.startElement("DerivedTableRef"); 
        if(getRangeVariable()!=null){ 
            out.addAttribute("alias", getRangeVariable()); 
        } 
        out.endElement(); 
	}
}
