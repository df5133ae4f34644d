/*
 * Gathers the inputs of a compileIOCache request into one Axis bean: names of the connection file,
 * source, table and update source, two ArrayOfString lists for columns and primary key, a filter
 * flag and raw DDL text. Callers fill it through the setters before the request is sent; nothing
 * here checks the values or how they relate. The static block maps each field to an optional,
 * non-nillable element of the same name with a capital first letter. The class declares no equals
 * or hashCode, so two requests compare by identity.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of compileIOCache: what ccs.Connection.compileCache takes (its indexes aside) - the cache database connection file, the source to cache, the suggested table name, its columns and primary key, the incremental update column (a filter or a column of the incremental update source) and the user's DDL statements.
 */
public class CompileIOCache  implements java.io.Serializable {
    /**
     * Sent as CacheDatabaseConnectionName; may be null.
     */
    private java.lang.String cacheDatabaseConnectionName;

    private java.lang.String sourceName;

    private java.lang.String suggestedTableName;

    /**
     * The column list travels nested in an ArrayOfString, so its entries appear as repeated String
     * elements inside ColumnNames.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString columnNames;

    /**
     * Uses the same ArrayOfString wrapper as columnNames; the two lists are set independently and
     * not checked against each other.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString primaryKey;

    private java.lang.String incrementalUpdateColumn;

    /**
     * Primitive, so it starts false and, unlike the other fields, always has a value; an absent
     * UpdateColumnIsFilter element leaves it false.
     */
    private boolean updateColumnIsFilter;

    /**
     * Read with incrementalUpdateColumn and updateColumnIsFilter; the bean stores all three
     * without checking that they fit together.
     */
    private java.lang.String incrementalUpdateSourceName;

    /**
     * Carried as one string element, so several statements stay in a single value.
     */
    private java.lang.String userDDLStatements;

    public CompileIOCache() {
    }

    public java.lang.String getCacheDatabaseConnectionName() {
        return cacheDatabaseConnectionName;
    }

    public void setCacheDatabaseConnectionName(java.lang.String cacheDatabaseConnectionName) {
        this.cacheDatabaseConnectionName = cacheDatabaseConnectionName;
    }

    public java.lang.String getSourceName() {
        return sourceName;
    }

    public void setSourceName(java.lang.String sourceName) {
        this.sourceName = sourceName;
    }

    public java.lang.String getSuggestedTableName() {
        return suggestedTableName;
    }

    public void setSuggestedTableName(java.lang.String suggestedTableName) {
        this.suggestedTableName = suggestedTableName;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(com.obvivio.schemas.actuate11.ArrayOfString columnNames) {
        this.columnNames = columnNames;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(com.obvivio.schemas.actuate11.ArrayOfString primaryKey) {
        this.primaryKey = primaryKey;
    }

    public java.lang.String getIncrementalUpdateColumn() {
        return incrementalUpdateColumn;
    }

    public void setIncrementalUpdateColumn(java.lang.String incrementalUpdateColumn) {
        this.incrementalUpdateColumn = incrementalUpdateColumn;
    }

    /**
     * The is-prefix getter makes the bean property updateColumnIsFilter, which matches the field
     * name registered in the static block.
     */
    public boolean isUpdateColumnIsFilter() {
        return updateColumnIsFilter;
    }

    public void setUpdateColumnIsFilter(boolean updateColumnIsFilter) {
        this.updateColumnIsFilter = updateColumnIsFilter;
    }

    public java.lang.String getIncrementalUpdateSourceName() {
        return incrementalUpdateSourceName;
    }

    public void setIncrementalUpdateSourceName(java.lang.String incrementalUpdateSourceName) {
        this.incrementalUpdateSourceName = incrementalUpdateSourceName;
    }

    public java.lang.String getUserDDLStatements() {
        return userDDLStatements;
    }

    public void setUserDDLStatements(java.lang.String userDDLStatements) {
        this.userDDLStatements = userDDLStatements;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CompileIOCache.class, true);

    static {
        // Each element is optional (minOccurs 0) and not nillable, and each field name must match
        // a bean property name for the mapping to work.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileIOCache"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("cacheDatabaseConnectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CacheDatabaseConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sourceName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SourceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("suggestedTableName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SuggestedTableName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columnNames");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ColumnNames"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("primaryKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PrimaryKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("incrementalUpdateColumn");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IncrementalUpdateColumn"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The only element of XML type boolean; the rest are strings or ArrayOfString.
        elemField.setFieldName("updateColumnIsFilter");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateColumnIsFilter"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("incrementalUpdateSourceName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IncrementalUpdateSourceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("userDDLStatements");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UserDDLStatements"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Returns the shared description built once in the static block, so every instance maps to XML
     * the same way.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
