/*
 * Describes a stored procedure's result sets as an array of column lists, one ArrayOfSQLColumn per
 * entry, in an Apache Axis SOAP bean. The static block maps the array to a repeatable ResultSet
 * element that Axis reads through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * The columns of one result set of a stored procedure.
 */
public class ResultSetDefinition  implements java.io.Serializable {
    /**
     * Null until set. It is stored and returned by reference, not copied.
     */
    private com.obvivio.aisprivate.ArrayOfSQLColumn[] resultSet;

    public ResultSetDefinition() {
    }

    public com.obvivio.aisprivate.ArrayOfSQLColumn[] getResultSet() {
        return resultSet;
    }

    public void setResultSet(com.obvivio.aisprivate.ArrayOfSQLColumn[] resultSet) {
        this.resultSet = resultSet;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ResultSetDefinition.class, true);

    static {
        // minOccurs 0 with unbounded maxOccurs lets ResultSet appear zero or more times. Each
        // occurrence carries one ArrayOfSQLColumn from the class's own namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ResultSetDefinition"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resultSet");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ResultSet"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfSQLColumn"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
