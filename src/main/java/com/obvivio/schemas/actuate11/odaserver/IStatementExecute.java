/*
 * Request bean for the IStatementExecute operation, holding a handle string, the query text and a
 * list of parameter values. The static block registers three element descriptors in field order,
 * ConnectionHandle, QueryText, then Parameters, and Axis writes the element sequence in that
 * order. Each is optional, so a null field drops its element from the message.
 */
package com.obvivio.schemas.actuate11.odaserver;

/**
 * Request message of the IStatementExecute operation of the AWP public port.
 */
public class IStatementExecute  implements java.io.Serializable {
    private java.lang.String connectionHandle;
    /**
     * Sent as an xsd:string element; this bean does no parsing or checking of the query text.
     */
    private java.lang.String queryText;
    /**
     * Parameter values as PropertyValue entries; Axis sends one Parameters element per array
     * entry, in array order.
     */
    private com.obvivio.schemas.actuate11.PropertyValue[] parameters;

    public IStatementExecute() {
    }

    public java.lang.String getConnectionHandle() {
        return connectionHandle;
    }

    public void setConnectionHandle(java.lang.String connectionHandle) {
        this.connectionHandle = connectionHandle;
    }

    public java.lang.String getQueryText() {
        return queryText;
    }

    public void setQueryText(java.lang.String queryText) {
        this.queryText = queryText;
    }

    public com.obvivio.schemas.actuate11.PropertyValue[] getParameters() {
        return parameters;
    }

    /**
     * Stores the reference given, so changes made to that array before serialization appear in the
     * message.
     */
    public void setParameters(com.obvivio.schemas.actuate11.PropertyValue[] parameters) {
        this.parameters = parameters;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IStatementExecute.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IStatementExecute"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionHandle");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "ConnectionHandle"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        // A fresh ElementDesc is created for each field; reusing the previous instance would alter
        // the descriptor already added to typeDesc.
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("queryText");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "QueryText"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "Parameters"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PropertyValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Only Parameters is unbounded; ConnectionHandle and QueryText each appear at most once.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
