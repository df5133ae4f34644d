/*
 * Carries a single optional connection name that Axis 1 serializes as a ConnectionName string
 * element; the static block describes that one element on a TypeDesc shared by all instances.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getSQLCatalogs call of AISSoapPort: the physical store to browse.
 */
public class GetSQLCatalogs  implements java.io.Serializable {
    private java.lang.String connectionName;

    public GetSQLCatalogs() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLCatalogs.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSQLCatalogs"));
        // The element is qualified in the schemas namespace, while its value type is the plain XSD
        // string.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 with nillable false: leaving connectionName null drops the element from the
        // request rather than sending nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
