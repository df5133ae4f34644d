package com.obvivio.aisprivate;

/**
 * Wrapper of the result sets of a stored procedure; slots may be filled one by one after the array is set.
 */
public class ArrayOfResultSetDefinition  implements java.io.Serializable {
    private com.obvivio.aisprivate.ResultSetDefinition[] resultSetDefinition;

    public ArrayOfResultSetDefinition() {
    }

    public com.obvivio.aisprivate.ResultSetDefinition[] getResultSetDefinition() {
        return resultSetDefinition;
    }

    public void setResultSetDefinition(com.obvivio.aisprivate.ResultSetDefinition[] resultSetDefinition) {
        this.resultSetDefinition = resultSetDefinition;
    }

    public void setResultSetDefinition(int i, com.obvivio.aisprivate.ResultSetDefinition _value) {
        this.resultSetDefinition[i] = _value;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfResultSetDefinition.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfResultSetDefinition"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resultSetDefinition");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ResultSetDefinition"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ResultSetDefinition"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
