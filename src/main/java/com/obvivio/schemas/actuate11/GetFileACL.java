/*
 * Holds the single fileId of a getFileACL request as a bean that Apache Axis turns into and out of
 * XML. The static block builds one TypeDesc, shared by every instance, that maps the fileId
 * property to an optional FileId string element. getSerializer and getDeserializer both hand that
 * same descriptor to Axis bean (de)serializers. equals and hashCode compare by value, using
 * per-instance flags that stop endless recursion.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getFileACL call for the file with the given id.
 */
public class GetFileACL  implements java.io.Serializable {
    private java.lang.String fileId;

    public GetFileACL() {
    }

    public java.lang.String getFileId() {
        return fileId;
    }

    public void setFileId(java.lang.String fileId) {
        this.fileId = fileId;
    }

    /**
     * Holds the object being compared while equals runs, so a re-entrant call with that same
     * object answers true instead of recursing; it is reset to null before returning.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetFileACL)) return false;
        GetFileACL other = (GetFileACL) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two fileIds match when both are null or both are equal strings, so null against "x"
        // gives false.
        _equals = true && 
            ((this.fileId==null && other.getFileId()==null) || 
             (this.fileId!=null &&
              this.fileId.equals(other.getFileId())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the fileId hash: a null fileId gives 1, and fileId "a" gives 1 + 97
        // = 98.
        int _hashCode = 1;
        if (getFileId() != null) {
            _hashCode += getFileId().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFileACL.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFileACL"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileId");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileId"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // With minOccurs 0 and nillable false, a null fileId is left out of the XML rather than
        // sent as nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
