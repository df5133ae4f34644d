/*
 * Request bean for Apache Axis that pairs a connection name with a SQLProcPattern object, mapped
 * to the GetStoredProcedures element. Callers set both values. The static block registers the
 * connection as an optional string and the pattern under its own complex XML type, which Axis
 * reads through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * Request for the stored procedures of a connection matching a pattern.
 */
public class GetStoredProcedures  implements java.io.Serializable {
    private java.lang.String connectionName;

    /**
     * The field shares its class name, as in GetSQLTablesEx. Because the name starts with
     * capitals, bean introspection keeps the property name SQLProcPattern unchanged, and the
     * static block must use that spelling.
     */
    private com.obvivio.aisprivate.SQLProcPattern SQLProcPattern;

    public GetStoredProcedures() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    public com.obvivio.aisprivate.SQLProcPattern getSQLProcPattern() {
        return SQLProcPattern;
    }

    public void setSQLProcPattern(com.obvivio.aisprivate.SQLProcPattern SQLProcPattern) {
        this.SQLProcPattern = SQLProcPattern;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetStoredProcedures.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetStoredProcedures"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The field name must match the introspected property SQLProcPattern exactly. The element
        // and its XML type use the same name.
        elemField.setFieldName("SQLProcPattern");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLProcPattern"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLProcPattern"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
