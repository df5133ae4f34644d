/*
 * Request bean for testing a named cache connection, carrying just the connection name as a
 * ConnectionName element under the TestIOCacheConnection XML type. The static block registers that
 * field with the type descriptor at class load, and getTypeDesc returns the descriptor for Axis to
 * serialize and deserialize the bean.
 */
package com.obvivio.aisprivate;

/**
 * Request to test a cache connection.
 */
public class TestIOCacheConnection  implements java.io.Serializable {
    private java.lang.String connectionName;

    public TestIOCacheConnection() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(TestIOCacheConnection.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "TestIOCacheConnection"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        // The element may be absent (minOccurs 0) but may not be nil.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
