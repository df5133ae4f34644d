/*
 * Carries the four inputs of a query preview as a JavaBean: two strings, a row count and a byte
 * array. The static block maps each of them to an optional schema element. The class has only
 * plain getters and setters, with no equals or hashCode of its own.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the previewQuery call of AISSoapPort: the query, the working directory its names are
 * relative to, the most rows to return and, if the query takes parameters, their values in binary
 * XML.
 */
public class PreviewQuery  implements java.io.Serializable {
    private java.lang.String query;
    private java.lang.String workingDirectoryName;
    /**
     * A primitive long, so it reads 0 until set and can never be absent on the Java side, even
     * though its element is optional.
     */
    private long numRows;
    /**
     * The getter and setter pass this array itself, so changes the caller makes after setting it
     * show up in the request.
     */
    private byte[] parameters;

    public PreviewQuery() {
    }

    public java.lang.String getQuery() {
        return query;
    }

    public void setQuery(java.lang.String query) {
        this.query = query;
    }

    public java.lang.String getWorkingDirectoryName() {
        return workingDirectoryName;
    }

    public void setWorkingDirectoryName(java.lang.String workingDirectoryName) {
        this.workingDirectoryName = workingDirectoryName;
    }

    public long getNumRows() {
        return numRows;
    }

    public void setNumRows(long numRows) {
        this.numRows = numRows;
    }

    public byte[] getParameters() {
        return parameters;
    }

    public void setParameters(byte[] parameters) {
        this.parameters = parameters;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(PreviewQuery.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PreviewQuery"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("query");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Query"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("workingDirectoryName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "WorkingDirectoryName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Typed xsd:long to match the 64-bit field.
        elemField.setFieldName("numRows");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "NumRows"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // base64Binary carries the raw parameter bytes as text inside the XML.
        elemField.setFieldName("parameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Parameters"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "base64Binary"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
