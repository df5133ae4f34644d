/*
 * Carries four optional strings, fileName, catalog, schema and tableType, as a serializable bean,
 * with a static Axis TypeDesc that maps each to a string element of the same name with a capital
 * first letter. The static block runs once at class load and fixes the element order FileName,
 * Catalog, Schema, TableType. getTypeDesc returns that shared descriptor for Axis to pair with the
 * getters and setters. No setter checks its argument, so any field may be null or empty when sent.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of getIOCacheTables: the cache database connection file, catalog, schema and table type (TABLE, VIEW, ...; absent for all).
 */
public class GetIOCacheTables  implements java.io.Serializable {
    private java.lang.String fileName;

    private java.lang.String catalog;

    private java.lang.String schema;

    /**
     * Held as a plain string: the bean does not check it against any list of table types, so
     * whatever value is set is sent unchanged.
     */
    private java.lang.String tableType;

    /**
     * Axis uses this constructor and then calls one setter for each element present.
     */
    public GetIOCacheTables() {
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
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

    public java.lang.String getTableType() {
        return tableType;
    }

    public void setTableType(java.lang.String tableType) {
        this.tableType = tableType;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheTables.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetIOCacheTables"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // Each block builds a fresh ElementDesc and adds it before the variable is reused; the
        // four addFieldDesc calls set the order of the elements.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalog");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Catalog"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schema");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Schema"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("tableType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "TableType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // A null tableType leaves the TableType element out entirely, since the element may be
        // absent and is not nillable.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
