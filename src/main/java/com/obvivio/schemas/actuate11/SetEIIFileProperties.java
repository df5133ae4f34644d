/*
 * Bean that Axis turns into and out of a SetEIIFileProperties XML element: three optional
 * reference fields and one primitive flag, each reached through a get/set pair. The static block
 * registers one ElementDesc per field in typeDesc. getSerializer and getDeserializer hand that
 * same descriptor to Axis's bean serializer and deserializer, so a field renamed here must also be
 * renamed in its setFieldName call. equals and hashCode compare and hash all four fields, using
 * per-instance flags that stop endless recursion if the object graph loops back on itself.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the private setEIIFileProperties call: the file by id or name and the properties to
 * store.
 */
public class SetEIIFileProperties  implements java.io.Serializable {
    private java.lang.String fileId;

    private java.lang.String fileName;

    /**
     * Primitive, so it can never be null and has no absent state like the other three fields; it
     * starts as false until set.
     */
    private boolean internalOnly;

    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue properties;

    public SetEIIFileProperties() {
    }

    public java.lang.String getFileId() {
        return fileId;
    }

    public void setFileId(java.lang.String fileId) {
        this.fileId = fileId;
    }

    public java.lang.String getFileName() {
        return fileName;
    }

    public void setFileName(java.lang.String fileName) {
        this.fileName = fileName;
    }

    public boolean isInternalOnly() {
        return internalOnly;
    }

    public void setInternalOnly(boolean internalOnly) {
        this.internalOnly = internalOnly;
    }

    public com.obvivio.schemas.actuate11.ArrayOfPropertyValue getProperties() {
        return properties;
    }

    public void setProperties(com.obvivio.schemas.actuate11.ArrayOfPropertyValue properties) {
        this.properties = properties;
    }

    /**
     * Holds the object this instance is currently being compared with, or null when no comparison
     * is under way.
     */
    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized because the in-progress marker is instance state. A nested call that reaches
     * this object again during the same comparison returns plain identity with the marked object
     * instead of recursing.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SetEIIFileProperties)) return false;
        SetEIIFileProperties other = (SetEIIFileProperties) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null fields count as equal, while a null against a non-null does not; properties
        // relies on the equals of ArrayOfPropertyValue.
        _equals = true && 
            ((this.fileId==null && other.getFileId()==null) || 
             (this.fileId!=null &&
              this.fileId.equals(other.getFileId()))) && 
            ((this.fileName==null && other.getFileName()==null) || 
             (this.fileName!=null &&
              this.fileName.equals(other.getFileName()))) &&
            this.internalOnly == other.isInternalOnly() && 
            ((this.properties==null && other.getProperties()==null) || 
             (this.properties!=null &&
              this.properties.equals(other.getProperties())));
        // Cleared before returning so that the next top-level comparison starts fresh.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * A reentrant call made while hashing returns 0, so a cycle ends. Each non-null field adds its
     * hash to a start of 1, and the flag adds Boolean's hash, which is 1231 for true and 1237 for
     * false. Example: fileId "a" (hash 97), the other references null and the flag false give 1 +
     * 97 + 1237 = 1335.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getFileId() != null) {
            _hashCode += getFileId().hashCode();
        }
        if (getFileName() != null) {
            _hashCode += getFileName().hashCode();
        }
        _hashCode += (isInternalOnly() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        if (getProperties() != null) {
            _hashCode += getProperties().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SetEIIFileProperties.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SetEIIFileProperties"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 with nillable false means a null fileId is left out of the XML rather than
        // sent as xsi:nil; fileName and properties get the same settings.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("internalOnly");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "InternalOnly"));
        // No setMinOccurs call here, so this element keeps the descriptor's default occurrence,
        // unlike the three reference fields.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("properties");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Properties"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * mechType is not consulted. Each call returns a new BeanSerializer driven by the shared
     * typeDesc, so the element names it writes come from the static block above.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Mirrors getSerializer: a new BeanDeserializer per call, matching incoming child elements to
     * fields through typeDesc.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
