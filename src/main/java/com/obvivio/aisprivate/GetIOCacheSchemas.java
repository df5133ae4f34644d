/*
 * Request bean with two strings, ConnectionName and Catalog. The static block describes them to
 * Axis one after the other, and getTypeDesc exposes that description.
 */
package com.obvivio.aisprivate;

/**
 * Request for the schemas of a cache connection, optionally in one catalog.
 */
public class GetIOCacheSchemas  implements java.io.Serializable {
    private java.lang.String connectionName;

    private java.lang.String catalog;

    public GetIOCacheSchemas() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    public java.lang.String getCatalog() {
        return catalog;
    }

    public void setCatalog(java.lang.String catalog) {
        this.catalog = catalog;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetIOCacheSchemas.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetIOCacheSchemas"));
        // Field descriptions are added in the order ConnectionName, then Catalog. Axis lays out
        // the bean's elements in this order, so inserting a field changes the XML sequence.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A new ElementDesc is created for the second field instead of editing the first one,
        // which was already added.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalog");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Catalog"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Catalog is optional independently of ConnectionName. Leaving it null means no Catalog
        // element is sent.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
