/*
 * Reply bean for IStatementExecute: a result-set handle string plus two arrays, column names as
 * strings and column types as ints. Axis deserializes the reply by matching the ResultSetHandle,
 * ColumnNames and ColumnTypes elements to these fields through the static TypeDesc, and the caller
 * reads them back through the getters.
 */
package com.obvivio.schemas.actuate11.odaserver;

/**
 * Reply message of the IStatementExecute operation of the AWP public port.
 */
public class IStatementExecuteResponse  implements java.io.Serializable {
    private java.lang.String resultSetHandle;
    /**
     * Filled from repeated ColumnNames elements, one array entry per element in document order;
     * null when the reply has none.
     */
    private java.lang.String[] columnNames;
    /**
     * Each entry comes from an xsd:int element, so values fit the 32-bit signed range of int; each
     * repeated ColumnTypes element fills one slot.
     */
    private int[] columnTypes;

    public IStatementExecuteResponse() {
    }

    public java.lang.String getResultSetHandle() {
        return resultSetHandle;
    }

    public void setResultSetHandle(java.lang.String resultSetHandle) {
        this.resultSetHandle = resultSetHandle;
    }

    /**
     * Returns the array held by the bean, not a copy, so changes made through it alter this
     * response.
     */
    public java.lang.String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(java.lang.String[] columnNames) {
        this.columnNames = columnNames;
    }

    public int[] getColumnTypes() {
        return columnTypes;
    }

    public void setColumnTypes(int[] columnTypes) {
        this.columnTypes = columnTypes;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IStatementExecuteResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IStatementExecuteResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("resultSetHandle");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "ResultSetHandle"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columnNames");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "ColumnNames"));
        // Names are plain xsd:string values; nothing here requires them to be unique or non-empty.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columnTypes");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "ColumnTypes"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // ColumnNames and ColumnTypes are unbounded lists; ResultSetHandle has no such setting and
        // maps to a single string.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
