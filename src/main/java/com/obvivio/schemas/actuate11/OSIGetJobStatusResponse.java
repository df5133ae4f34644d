/*
 * Holds the three values of a job status reply and tells Apache Axis, through the static typeDesc,
 * how each bean property maps to an XML element in the actuate11 namespace. Axis builds the object
 * with the no-argument constructor, fills it through the setters while deserializing, and reads it
 * back through the getters.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of oSIGetJobStatus: the job's WorkflowTransaction state (0 for a job unknown or already released), return value and annotation.
 */
public class OSIGetJobStatusResponse  implements java.io.Serializable {
    /**
     * Primitive, so it reads 0 until setState runs. Its field description below sets no minimum
     * occurrence, unlike the two string properties.
     */
    private int state;

    /**
     * Null when the ReturnValue element is absent, which minOccurs 0 below allows.
     */
    private java.lang.String returnValue;

    private java.lang.String annotation;

    public OSIGetJobStatusResponse() {
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public java.lang.String getReturnValue() {
        return returnValue;
    }

    public void setReturnValue(java.lang.String returnValue) {
        this.returnValue = returnValue;
    }

    public java.lang.String getAnnotation() {
        return annotation;
    }

    public void setAnnotation(java.lang.String annotation) {
        this.annotation = annotation;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSIGetJobStatusResponse.class, true);

    static {
        // The static block runs after the typeDesc initializer above it, so typeDesc already
        // exists when it is filled. Each ElementDesc ties a Java property name to its element name
        // and XML Schema type, and nillable false keeps xsi:nil out of the mapping.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSIGetJobStatusResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("state");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "State"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "int"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("returnValue");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ReturnValue"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("annotation");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Annotation"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
