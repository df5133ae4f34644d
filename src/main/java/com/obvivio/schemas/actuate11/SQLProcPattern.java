/*
 * Carries a catalog name plus schema and procedure name patterns as a bean that Apache Axis maps
 * to the SQLProcPattern XML type. All three members are plain strings, set and read through the
 * accessors. The static block registers each one as an optional, non-nillable element in typeDesc.
 */
package com.obvivio.schemas.actuate11;

/**
 * Filter of the getStoredProcedures call: a catalog name and schema and procedure name patterns;
 * a null member matches all.
 */
public class SQLProcPattern  implements java.io.Serializable {
    /**
     * No equals or hashCode is defined here, so two instances count as equal only when they are
     * the same object.
     */
    private java.lang.String catalogName;
    private java.lang.String schemaPattern;
    private java.lang.String procPattern;

    public SQLProcPattern() {
    }

    public java.lang.String getCatalogName() {
        return catalogName;
    }

    public void setCatalogName(java.lang.String catalogName) {
        this.catalogName = catalogName;
    }

    public java.lang.String getSchemaPattern() {
        return schemaPattern;
    }

    public void setSchemaPattern(java.lang.String schemaPattern) {
        this.schemaPattern = schemaPattern;
    }

    public java.lang.String getProcPattern() {
        return procPattern;
    }

    public void setProcPattern(java.lang.String procPattern) {
        this.procPattern = procPattern;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SQLProcPattern.class);

    static {
        // Uses the one-argument TypeDesc constructor and registers the XML type name. The three
        // element descriptions are added in the order CatalogName, SchemaPattern, ProcPattern.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLProcPattern"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalogName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CatalogName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets each of the three elements be absent, which leaves the matching field
        // null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schemaPattern");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SchemaPattern"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("procPattern");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ProcPattern"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Returns the shared descriptor that the static block filled once at class load.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
