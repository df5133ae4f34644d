/*
 * Request bean naming the connection whose catalogs are wanted. It carries one string under the
 * ConnectionName element, mapped for Axis by the static TypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * Request for the catalogs of a connection.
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
        new org.apache.axis.description.TypeDesc(GetSQLCatalogs.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetSQLCatalogs"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Axis matches this name to getConnectionName and setConnectionName. A change to the
        // accessors must be repeated here.
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // ConnectionName is optional, so a request without it leaves connectionName null, and the
        // service receives that null.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
