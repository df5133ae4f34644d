/*
 * Request bean for Apache Axis that pairs a connection name with a SQLTablePattern object, mapped
 * to the GetSQLTablesEx element. Callers set both values. The static block registers the
 * connection as an optional string and the pattern under its own complex XML type. Axis reads that
 * description through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * Request for the tables of a connection matching a pattern, grouped by catalog and schema.
 */
public class GetSQLTablesEx  implements java.io.Serializable {
    private java.lang.String connectionName;

    /**
     * The field has the same name as its class; Java tells the two apart by context. Because the
     * name starts with two capitals, bean introspection keeps the property name SQLTablePattern
     * unchanged.
     */
    private com.obvivio.aisprivate.SQLTablePattern SQLTablePattern;

    public GetSQLTablesEx() {
    }

    public java.lang.String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(java.lang.String connectionName) {
        this.connectionName = connectionName;
    }

    public com.obvivio.aisprivate.SQLTablePattern getSQLTablePattern() {
        return SQLTablePattern;
    }

    public void setSQLTablePattern(com.obvivio.aisprivate.SQLTablePattern SQLTablePattern) {
        this.SQLTablePattern = SQLTablePattern;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSQLTablesEx.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetSQLTablesEx"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ConnectionName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The field name, element name and XML type all use the spelling SQLTablePattern. The
        // field name must keep its capitals to match the introspected property.
        elemField.setFieldName("SQLTablePattern");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLTablePattern"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLTablePattern"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
