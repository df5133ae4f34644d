/*
 * Wraps a single TableQuery whose outputs are an explicit list of NCR columns tied to one table
 * column. format assigns range variables, writes the WITH clause and the table query, then records
 * each NCR column's position in the caller's map. Schema and type lookups accept only the stored
 * table column or its listed NCR columns and throw for anything else. setTableQuery must be called
 * before formatting, serialising or replacing, since those use tableQuery without a check.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.localization.LocalizedException;
import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.nie.compiler.qp.Column;
import com.prilelin.nie.compiler.qp.QueryProgram;
import com.prilelin.nie.compiler.qp.Schema;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.Domain;
import com.prilelin.typesystem.FormatNodeList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FixedSQLQuery extends SQLQuery{
	private TableQuery tableQuery;
	/**
	 * Output columns in order; a column's list index is the position format reports for it.
	 */
	private List ncrColumns = new ArrayList();
    private Column tableColumn;
    
    public FixedSQLQuery(String dbType, QueryProgram queryProgram, Column tableColumn) throws LocalizedException{
		super(dbType, queryProgram);
		this.tableColumn = tableColumn;
	}
    
    public void setTableQuery(TableQuery tableQuery){
		this.tableQuery = tableQuery;
	}
    
    public TableQuery getTableQuery(){
        return tableQuery;
    }

	public void addNcrColumn(Column c){
		ncrColumns.add(c);
	}

	public void addNcrColumns(List columns){
		ncrColumns.addAll(columns);
	}    

    /**
     * Positions follow insertion order: with [a, b], a maps to 0 and b to 1. A column added twice
     * ends up mapped to its later index, because put overwrites.
     */
    public FormatNodeList format(final Map ouNCRColumns){
        Domain.FormatParams formatParams = 
            new Domain.FormatParams(this);
        FormatNodeList format = new FormatNodeList(formatParams);
        List tables = new ArrayList();
        getAllTableRefsRecursive(tableQuery, tables);
        assignRangeVariables(tables);
        formatWITHClause(tableQuery.getDerivedTables(), format);
        tableQuery.format(format);
        for(int i = 0; i < ncrColumns.size(); i++){
            Column ncrColumn = (Column)ncrColumns.get(i);
            ouNCRColumns.put(ncrColumn, new Integer(i));        
        }
        return format;
    }
        
    public void getParamColumns(List params){
        tableQuery.getParamColumns(params);
    }
    
    public List getSelectItemDataTypes() {
        return tableQuery.getSelectItemDataTypes();
    }
    
    public List getAllTableRefsRecursive(){
        List tables = new ArrayList();
        getAllTableRefsRecursive(tableQuery, tables);
        return tables;
    }

    public void replaceColumnUses(Map replacementMap) {
        tableQuery.replace(replacementMap);
    }    
    
    /**
     * Compares by identity, so only the exact instance given to the constructor is accepted.
     */
    public Schema getSchema(Column c){
        if(c == tableColumn){
            return new Schema(ncrColumns);
        }
        throw new IllegalStateException("Schema requested for unknown table column "+ c + " from "+this);
    }
    
    public Schema getTargetSchema(){
        return getSchema(tableColumn);
    }
    
    /**
     * Listed NCR columns report their own type, the table column itself has no type and yields
     * null, and any other column throws.
     */
    public DataType calculateColumnType(Column column){
        if(ncrColumns.contains(column)){
            return column.getDataType();
        }else if(column == tableColumn){
            return null;
        }
        throw new IllegalStateException("Unknown column " + column + " for "+this);
    }
    
    public void xmlSerialize(XMLSerializer serializer){
        serializer.startElement("OpaqueSQLQuery");
        getTargetSchema().xmlSerialize(serializer);
        tableQuery.xmlSerialize(serializer);
        serializer.endElement();
    }
}
