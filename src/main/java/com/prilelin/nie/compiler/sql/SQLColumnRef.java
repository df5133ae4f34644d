/*
 * Represents a column reference taken from SQL text, first holding only a range variable and a
 * column name. setAsResolved later binds it to a table and column type, or setAliasedToSelectItem
 * binds it to a select item. Equality compares column names through SQLColumnName and range
 * variables ignoring case, with two null range variables counting as equal. It counts
 * outer-reference levels and serializes to XML, including a reference to its resolved table.
 */
package com.prilelin.nie.compiler.sql;

import com.obvivio.common.xml.serialization.XMLSerializer;
import com.obvivio.common.xml.util.XMLUtil;
import com.prilelin.typesystem.AbstractExprEntity;
import com.prilelin.typesystem.domains.SQLDomain;

import java.util.Collections;
import java.util.Set;

/**
 * SQLColumnRef makes no assumption about the validity of the range variable or
 * the column name. The range variable could match multiple columns. Clients
 * must be prepared to resolve at different stages of resolution complexity,
 * because some columns are unlikely to be externally resolvable, e.g., SELECT
 * *, or SELECT c1, * FROM.
 * 
 */
public final class SQLColumnRef extends AbstractExprEntity {

    private SQLColumnName columnName;

    private String rangeVariable;
    
    /**
     * Starts as a set holding only null, so the data type stays unknown until setAsResolved
     * replaces it with the column's type.
     */
    private Set dataTypeSet;
    
    private int outerRefLevel;
    
    private ISQLSingleRangeTable sqlTable;

    /**
     * When non-null, this column reference is resolved by being aliased to a
     * select item.
     */
    SQLSelectClause.Item aliasedTo;

    public SQLColumnRef(String rangeVariable, String columnName) {
        super(SQLDomain.DOMAIN);
        dataTypeSet = Collections.singleton(null);
        outerRefLevel = 0;
        aliasedTo = null;
        this.rangeVariable = SQLSingleRangeTable.createRangeVariable(rangeVariable);
        
        // A leading "[IN] " marker is stripped, so "[IN] price" is stored as the column name
        // "price".
        int ilen = "[IN] ".length();
        if(columnName.startsWith("[IN] ")) {
            this.columnName = new SQLColumnName(columnName.substring(ilen));
        } else {
            this.columnName = new SQLColumnName(columnName);
        }
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof SQLColumnRef)) return false;

        final SQLColumnRef ref = (SQLColumnRef) obj;

        if (!columnName.equals(ref.columnName)) return false;

        // This covers both range variables being null or being the same String object.
        if (rangeVariable == ref.rangeVariable) return true;

        // Exactly one null range variable means unequal: a qualified t.c differs from an
        // unqualified c.
        if (rangeVariable == null || ref.rangeVariable == null) return false;

        if (rangeVariable.equalsIgnoreCase(ref.rangeVariable)) return true;

        return false;
    }
    /**
     * This stays consistent with equals, because equal references always have equal column names.
     */
    @Override
    public int hashCode() {
        // Hash on the column name only; the range variable can be changed
        // through setRangeVariable.
        return columnName.hashCode();
    }
    public String getColumnName() {
        return columnName.toString();
    }
    /**
     * Derived from the current range variable on each call, so it follows later setRangeVariable
     * changes.
     */
    public String getTableIdentifier() {
         return SQLSingleRangeTable.createTableIdentifier(rangeVariable);
    }
    public boolean hasRangeVariable() {
        return rangeVariable != null;
    }
    public void setRangeVariable(String rangeVar) {
        rangeVariable = rangeVar;
    }
    /**
     * Null on either side gives false, even when both are null, unlike equals.
     */
    public boolean matchesRangeVariable(String rangeVar) {
        if(rangeVar == null || rangeVariable == null)  {
            return false;
        }
        return rangeVariable.equalsIgnoreCase(rangeVar);
    }
    /**
     * Only being bound to a table counts; being aliased to a select item alone leaves this false.
     */
    public boolean isResolved() {
        return sqlTable != null;
    }

    public ISQLSingleRangeTable getSQLTable() {
        return sqlTable;
    }
    
    public void incrementOuterRefLevel() {
        outerRefLevel++;
    }
    
    public int getOuterRefLevel() {
        return outerRefLevel;
    }
    
    public SQLSelectClause.Item aliasedToItem() {
        return aliasedTo;
    }
    /**
     * A second call throws IllegalStateException. The column name is replaced by the table's
     * column name, and the type set now holds that column's type.
     */
    public void setAsResolved(ISQLSingleRangeTable sqlTable, ISQLSingleRangeTable.SQLColumnInfo columnInfo) {
        if(isResolved()) {
            throw new IllegalStateException("Cannot resolve column reference more than once.");
        }
        this.columnName = new SQLColumnName(columnInfo.sqlColumnName);
        this.sqlTable = sqlTable;
        
        this.dataTypeSet = Collections.singleton(columnInfo.sqlType);
    }
    public void setAliasedToSelectItem(SQLSelectClause.Item item) {
        this.aliasedTo = item;
    }
    @Override
    public void xmlSerialize(XMLSerializer serializer) {
        serializer.startElement("SQLColumnRef"); 
        // A missing range variable is written as the text "null".
        serializer.addAttribute("tableName", rangeVariable == null ? "null" : rangeVariable); 
        serializer.addAttribute("columnName", columnName.getColumnName());
        serializer.addAttribute("dataType",  getDataType() == null ? "null" : getDataType().getName());

        // Goes through xmlSerializeRef, so a resolved table with an identifier is written only as
        // a reference.
        if(sqlTable != null) { 
            ((SQLAbstractTable)sqlTable).xmlSerializeRef(serializer);
        } 
        serializer.endElement();
    }

    @Override
    public String toString() {
        return XMLUtil.indentingToString(this);
    }
    /* (non-Javadoc)
     * @see com.prilelin.typesystem.AbstractExprEntity#getDataTypes()
     */
    @Override
    public Set getDataTypes() {
        return dataTypeSet;
    }
}
