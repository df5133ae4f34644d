/*
 * Holds two optional strings, a connection name and a native query, that Axis 1 maps to
 * ConnectionName and NativeQuery elements. The static block adds one ElementDesc per field to the
 * class's shared TypeDesc, reusing a single local variable but assigning it a fresh descriptor
 * before each field.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getSQLQueryInfo call of AISSoapPort: the physical store and a query in its native SQL.
 */
public class GetSQLQueryInfo  implements java.io.Serializable {
    private java.lang.String connectionName;
    private java.lang.String nativeQuery;

    public GetSQLQueryInfo() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    public java.lang.String getNativeQuery() {
        return nativeQuery;
    }

    public void setNativeQuery(java.lang.String nativeQuery) {
        this.nativeQuery = nativeQuery;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLQueryInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLQueryInfo"));
        // Axis's bean serializer orders elements by the order in which descriptors are added, so
        // ConnectionName precedes NativeQuery on the wire.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is required here; reusing the previous object would change the
        // ConnectionName descriptor already added to typeDesc.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("nativeQuery");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "NativeQuery"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Both elements are optional and non-nillable; a null nativeQuery is simply omitted.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
