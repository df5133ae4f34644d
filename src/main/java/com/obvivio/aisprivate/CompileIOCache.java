/*
 * Request message carrying the settings for compiling a cache: the cache's connection name, the
 * source to read, a suggested table name, column, index and primary-key lists, incremental update
 * settings and extra DDL text. Every field is a plain bean property with no validation and no
 * checks between fields, so any combination may be sent. The static block registers the ten fields
 * with Axis in the order the serializer writes them, all but UpdateColumnIsFilter marked optional.
 */
package com.obvivio.aisprivate;

/**
 * Request to compile the table of a cache from a source: cache connection, source, columns, indexes, keys and incremental update settings.
 */
public class CompileIOCache  implements java.io.Serializable {
    /**
     * Held only as text naming a connection. This class does not look it up or check it, so a
     * wrong name passes through unchanged.
     */
    private java.lang.String cacheDatabaseConnectionName;

    /**
     * Names what the cache reads from. Like every string here it may be null, in which case the
     * SourceName element is left out of the message.
     */
    private java.lang.String sourceName;

    /**
     * Only a suggestion carried in the request; nothing in this class decides or enforces the
     * final table name.
     */
    private java.lang.String suggestedTableName;

    /**
     * Column names travel in an ArrayOfString wrapper, so they appear as repeated String children
     * under a single ColumnNames element.
     */
    private com.obvivio.aisprivate.ArrayOfString columnNames;

    /**
     * The static block maps this field to the XML type ArrayOfIOCacheDBIndexConstraint. It is the
     * only element here not built from strings, booleans or ArrayOfString.
     */
    private com.obvivio.aisprivate.ArrayOfIOCacheDBIndexConstraint indexes;

    /**
     * A list of column names rather than one string, so a key may span several columns. It uses
     * the same wrapper and XML type as columnNames.
     */
    private com.obvivio.aisprivate.ArrayOfString primaryKey;

    /**
     * Together with updateColumnIsFilter and incrementalUpdateSourceName this forms the
     * incremental update settings. No code here checks that they are set consistently, for example
     * the flag set to true with this column left null.
     */
    private java.lang.String incrementalUpdateColumn;

    /**
     * Primitive boolean, so it defaults to false and cannot be null. A request built without
     * calling the setter sends false.
     */
    private boolean updateColumnIsFilter;

    private java.lang.String incrementalUpdateSourceName;

    /**
     * All statements travel as one string, so any separation between several of them must be
     * written into the text itself.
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

    public com.obvivio.aisprivate.ArrayOfString getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(com.obvivio.aisprivate.ArrayOfString columnNames) {
        this.columnNames = columnNames;
    }

    public com.obvivio.aisprivate.ArrayOfIOCacheDBIndexConstraint getIndexes() {
        return indexes;
    }

    public void setIndexes(com.obvivio.aisprivate.ArrayOfIOCacheDBIndexConstraint indexes) {
        this.indexes = indexes;
    }

    public com.obvivio.aisprivate.ArrayOfString getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(com.obvivio.aisprivate.ArrayOfString primaryKey) {
        this.primaryKey = primaryKey;
    }

    public java.lang.String getIncrementalUpdateColumn() {
        return incrementalUpdateColumn;
    }

    public void setIncrementalUpdateColumn(java.lang.String incrementalUpdateColumn) {
        this.incrementalUpdateColumn = incrementalUpdateColumn;
    }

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
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "CompileIOCache"));
        // Each step below makes a new ElementDesc, links the bean field name to an XML element
        // name and type, and adds it. The add order fixes the element order on the wire. Each
        // setFieldName string must match its bean property, so renaming a getter or setter means
        // changing it here too.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("cacheDatabaseConnectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "CacheDatabaseConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("sourceName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SourceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("suggestedTableName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SuggestedTableName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columnNames");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ColumnNames"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("indexes");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Indexes"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfIOCacheDBIndexConstraint"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("primaryKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "PrimaryKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("incrementalUpdateColumn");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IncrementalUpdateColumn"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateColumnIsFilter");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "UpdateColumnIsFilter"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        // UpdateColumnIsFilter is the one element here without setMinOccurs(0), matching its
        // primitive field, which always holds a value.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("incrementalUpdateSourceName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IncrementalUpdateSourceName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("userDDLStatements");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "UserDDLStatements"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
