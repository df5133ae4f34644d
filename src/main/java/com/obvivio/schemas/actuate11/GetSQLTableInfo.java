/*
 * Carries the connection name and table name of a table lookup as two optional strings, which Axis
 * 1 maps to ConnectionName and Table elements in the schemas namespace. The static block builds
 * their descriptors once, at class load, on a shared TypeDesc.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getSQLTableInfo call of AISSoapPort: the physical store and the table name,
 * qualified by schema and catalog as needed.
 */
public class GetSQLTableInfo  implements java.io.Serializable {
    private java.lang.String connectionName;
    /**
     * Sent verbatim as one string; nothing here splits, checks or quotes its parts.
     */
    private java.lang.String table;

    public GetSQLTableInfo() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    public java.lang.String getTable() {
        return table;
    }

    public void setTable(java.lang.String table) {
        this.table = table;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTableInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLTableInfo"));
        // Runs after typeDesc's initializer because static code runs in textual order.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is needed, because typeDesc keeps the ConnectionName descriptor
        // object and changing it would alter that entry.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("table");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Table"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Like ConnectionName, this element is optional and non-nillable: a null table is omitted
        // from the request.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
