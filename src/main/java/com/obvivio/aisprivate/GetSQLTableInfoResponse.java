/*
 * Reply bean for Apache Axis describing one table, mapped to the GetSQLTableInfoResponse element.
 * It holds catalog, schema and name strings, a statement text and a table type, plus arrays for
 * columns, primary key column names, indexes and foreign keys. The static block lists nine
 * optional elements in the same order as the fields, and Axis reads that list through getTypeDesc.
 * Every field is an object reference, so any element missing from the reply leaves its field null,
 * and callers must check before use.
 */
package com.obvivio.aisprivate;

/**
 * The description of a table: names, statement, type, columns, primary key, indexes and foreign keys.
 */
public class GetSQLTableInfoResponse  implements java.io.Serializable {
    /**
     * Catalog, schema and name are kept as three separate strings. No code here joins them into a
     * qualified table name.
     */
    private java.lang.String catalog;

    private java.lang.String schema;

    private java.lang.String name;

    /**
     * Bean introspection leaves a name whose first two letters are capitals unchanged. So
     * getSQLStatement and setSQLStatement give the property SQLStatement, not sQLStatement, and
     * the static block must register that exact spelling.
     */
    private java.lang.String SQLStatement;

    private java.lang.String tableType;

    /**
     * Uses the same ArrayOfSQLColumn type as the query-info reply, so code that reads columns can
     * serve both replies.
     */
    private com.obvivio.aisprivate.ArrayOfSQLColumn columns;

    /**
     * The primary key is held as plain strings (an ArrayOfString), not as the column type used by
     * the columns field.
     */
    private com.obvivio.aisprivate.ArrayOfString primaryKey;

    private com.obvivio.aisprivate.ArrayOfSQLIndex indexes;

    private com.obvivio.aisprivate.ArrayOfSQLForeignKey foreignKeys;

    public GetSQLTableInfoResponse() {
    }

    public java.lang.String getCatalog() {
        return catalog;
    }

    public void setCatalog(java.lang.String catalog) {
        this.catalog = catalog;
    }

    public java.lang.String getSchema() {
        return schema;
    }

    public void setSchema(java.lang.String schema) {
        this.schema = schema;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getSQLStatement() {
        return SQLStatement;
    }

    public void setSQLStatement(java.lang.String SQLStatement) {
        this.SQLStatement = SQLStatement;
    }

    public java.lang.String getTableType() {
        return tableType;
    }

    public void setTableType(java.lang.String tableType) {
        this.tableType = tableType;
    }

    public com.obvivio.aisprivate.ArrayOfSQLColumn getColumns() {
        return columns;
    }

    public void setColumns(com.obvivio.aisprivate.ArrayOfSQLColumn columns) {
        this.columns = columns;
    }

    public com.obvivio.aisprivate.ArrayOfString getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(com.obvivio.aisprivate.ArrayOfString primaryKey) {
        this.primaryKey = primaryKey;
    }

    public com.obvivio.aisprivate.ArrayOfSQLIndex getIndexes() {
        return indexes;
    }

    public void setIndexes(com.obvivio.aisprivate.ArrayOfSQLIndex indexes) {
        this.indexes = indexes;
    }

    public com.obvivio.aisprivate.ArrayOfSQLForeignKey getForeignKeys() {
        return foreignKeys;
    }

    public void setForeignKeys(com.obvivio.aisprivate.ArrayOfSQLForeignKey foreignKeys) {
        this.foreignKeys = foreignKeys;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTableInfoResponse.class, true);

    static {
        // Nine ElementDesc entries follow, one per field, each with minOccurs 0 and not nillable.
        // Axis orders the elements as they are added here. Any new field needs both a Java field
        // with accessors and a matching entry in this block.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetSQLTableInfoResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalog");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Catalog"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schema");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Schema"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // This string keeps the capitalised spelling so it matches the introspected property name
        // SQLStatement. Lower-casing the first letter would leave the element without a matching
        // property.
        elemField.setFieldName("SQLStatement");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLStatement"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tableType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "TableType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columns");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Columns"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSQLColumn"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Registered with the ArrayOfString XML type, while the other three collections each use
        // their own array type.
        elemField.setFieldName("primaryKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "PrimaryKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("indexes");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Indexes"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSQLIndex"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("foreignKeys");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ForeignKeys"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSQLForeignKey"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        // Returns the single static description that every instance shares. A change made to it at
        // runtime would affect every later serialization of this class.
        return typeDesc;
    }

}
