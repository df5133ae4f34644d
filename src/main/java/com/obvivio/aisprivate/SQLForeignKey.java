/*
 * Describes a foreign key in a bean that Apache Axis carries over SOAP: its name, the catalog,
 * schema and table it refers to, and its column names held as an ArrayOfString. The getters and
 * setters store values without validation, and every property starts null. The static block maps
 * each property to an optional, non-nillable XML element, and Axis reads that mapping through
 * getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * A foreign key with the table it refers to and its columns.
 */
public class SQLForeignKey  implements java.io.Serializable {
    /**
     * Null until set. It is registered with minOccurs 0, so a missing name can simply be absent
     * from the XML.
     */
    private java.lang.String name;

    /**
     * Together with schema and table, this names the table the key refers to. Any of the three may
     * be null independently.
     */
    private java.lang.String catalog;

    /**
     * Null until set, and stored unchecked like catalog.
     */
    private java.lang.String schema;

    /**
     * Null until set. No check ties it to the catalog or schema values.
     */
    private java.lang.String table;

    /**
     * The ArrayOfString wrapper is stored by reference. The object passed to setColumns is the
     * same object that getColumns returns.
     */
    private com.obvivio.aisprivate.ArrayOfString columns;

    public SQLForeignKey() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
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

    public java.lang.String getTable() {
        return table;
    }

    public void setTable(java.lang.String table) {
        this.table = table;
    }

    /**
     * Returns the stored wrapper itself, so any edits made through it change this key.
     */
    public com.obvivio.aisprivate.ArrayOfString getColumns() {
        return columns;
    }

    public void setColumns(com.obvivio.aisprivate.ArrayOfString columns) {
        this.columns = columns;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SQLForeignKey.class, true);

    static {
        // All five fields get minOccurs 0 and nillable false, so every element of this type may be
        // omitted. The setFieldName strings must match the Java property names. Columns uses the
        // ArrayOfString type from the class's own namespace, so its content is serialized through
        // that type's own mapping.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLForeignKey"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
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
        elemField.setFieldName("table");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Table"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columns");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Columns"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
