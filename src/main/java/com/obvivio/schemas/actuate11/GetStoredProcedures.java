/*
 * Packs a stored procedure listing request into an Axis bean with two optional fields: a
 * connection name string and a nested pattern object. The static block describes their XML
 * elements once per class. Serialization writes only the fields that are set, since both are
 * declared optional and non-nillable.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getStoredProcedures call of AISSoapPort: the physical store and an optional
 * pattern of catalog, schema and procedure names.
 */
public class GetStoredProcedures  implements java.io.Serializable {
    private java.lang.String connectionName;
    private com.obvivio.schemas.actuate11.SQLProcPattern SQLProcPattern;

    public GetStoredProcedures() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    public com.obvivio.schemas.actuate11.SQLProcPattern getSQLProcPattern() {
        return SQLProcPattern;
    }

    public void setSQLProcPattern(com.obvivio.schemas.actuate11.SQLProcPattern SQLProcPattern) {
        this.SQLProcPattern = SQLProcPattern;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetStoredProcedures.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetStoredProcedures"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The property name keeps its leading capitals because JavaBeans introspection does not
        // lowercase a name whose first two letters are uppercase. So getSQLProcPattern maps to
        // SQLProcPattern, and this string must match it exactly.
        elemField.setFieldName("SQLProcPattern");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLProcPattern"));
        // Unlike ConnectionName, this element has a complex type from the service namespace, so
        // Axis writes the nested pattern object through the mapping registered for that type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLProcPattern"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
