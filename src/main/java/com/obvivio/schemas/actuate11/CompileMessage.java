/*
 * Carries one compile diagnostic, exchanged as the CompileMessage element: the message text and
 * three ints for severity, line and column. It exposes only getTypeDesc, with no serializer
 * factories. It keeps Object's identity-based equals and hashCode, so two messages with the same
 * text and position are not equal.
 */
package com.obvivio.schemas.actuate11;

/**
 * One error (severity 1) or warning (severity 0) of a query compile, with its line and column
 * when known.
 */
public class CompileMessage  implements java.io.Serializable {
    private java.lang.String error;
    /**
     * These are primitive ints, so a new instance reports 0 for severity, line and column until
     * the setters run. An omitted element and an explicit 0 therefore read the same.
     */
    private int severity;
    private int line;
    private int column;

    public CompileMessage() {
    }

    public java.lang.String getError() {
        return error;
    }

    public void setError(java.lang.String error) {
        this.error = error;
    }

    public int getSeverity() {
        return severity;
    }

    public void setSeverity(int severity) {
        this.severity = severity;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public int getColumn() {
        return column;
    }

    public void setColumn(int column) {
        this.column = column;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CompileMessage.class);

    static {
        // Registers four optional, non-nillable elements in the order Error, Severity, Line,
        // Column. Each lower-case Java property is paired with its capitalised XML name.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileMessage"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("error");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Error"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("severity");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Severity"));
        // The three numeric elements use xsd:int, which matches the 32-bit range of the Java int
        // fields.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("line");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Line"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("column");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Column"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Returns the descriptor filled by the static block; it is the only metadata hook this class
     * offers.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
