/*
 * Request bean for Apache Axis, mapped to the GetSQLQueryInfo element in the service namespace.
 * Callers fill the connection name and the query text through the setters. The static block
 * registers both fields as optional string elements, and Axis reads that description through
 * getTypeDesc when it writes or reads the XML.
 */
package com.obvivio.aisprivate;

/**
 * Request for the columns and parameters of a native query on a connection.
 */
public class GetSQLQueryInfo  implements java.io.Serializable {
    private java.lang.String connectionName;

    private java.lang.String nativeQuery;

    /**
     * Axis needs this no-argument constructor so it can build an empty bean and then fill it
     * through the setters. Both fields stay null until they are set.
     */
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
        new org.apache.axis.description.TypeDesc(GetSQLQueryInfo.class, true);

    static {
        // Static initializers run in textual order, so typeDesc already exists when this block
        // runs. Each setFieldName string must match the Java field name exactly. With minOccurs 0,
        // either element may be absent, which leaves its field null.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetSQLQueryInfo"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("nativeQuery");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "NativeQuery"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
