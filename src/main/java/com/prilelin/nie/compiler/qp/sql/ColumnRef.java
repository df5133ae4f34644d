/*
 * Refers to one column of a table reference and serves as a typed expression. Its type is fixed at
 * construction, and formatting hands the table ref's range variable to the query's SQLHelper as
 * qualifier.
 */
package com.prilelin.nie.compiler.qp.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.prilelin.sql.SQLHelper;
import com.prilelin.typesystem.AbstractExprEntity;
import com.prilelin.typesystem.DataType;
import com.prilelin.typesystem.FormatNodeList;

import java.util.Collections;
import java.util.Set;

public final class ColumnRef extends AbstractExprEntity {
	private final TableRef tableRef; // As this columnRef instance is cached in tableRef, there does not need value copying of DerivedTableRef for this field.
	private final String columnName;
	private final DataType dataType;

    /**
     * Package-private: DerivedTableRef.getColumnRef creates these and caches them per index.
     * dataType must be non-null because its domain is read here.
     */
    ColumnRef(TableRef tableRef, String columnName, DataType dataType) {
        super(dataType.getDomain());
        this.tableRef = tableRef;
        this.columnName = columnName;
        this.dataType = dataType;
    }
    
    public TableRef getTableRef() {
        return tableRef;
    }

    public String getColumnName() {
        return columnName;
    }

    public DataType getDataType(){
    	return dataType;
    }
        
    public Set getDataTypes(){
        return Collections.singleton(getDataType());
    }
    
    public DataType calculateType(){
        return getDataType();
    }

    /**
     * The table ref's range variable must already be assigned, which BasicSQLQuery.format and
     * FixedSQLQuery.format do before formatting anything.
     */
    public FormatNodeList format(FormatNodeList format) {
        SQLHelper sqlHelper = format.getFormatParams().getQuery().sqlHelper;
        
        String rangeVariable = tableRef.getRangeVariable();
		
		return sqlHelper.formatColumnRef(format, this, rangeVariable);
    }
    
    public void xmlSerialize(XMLSerializer out) {
        out.startElement("ColumnRef"); 
        out.addAttribute("columnName", columnName);
        tableRef.xmlSerialize(out);
        out.endElement();
    }
    
}
