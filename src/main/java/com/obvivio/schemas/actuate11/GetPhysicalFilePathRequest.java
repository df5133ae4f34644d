/*
 * Holds one file id as a JavaBean that Axis turns into and out of the GetPhysicalFilePathRequest
 * XML element, driven by the type description that the static block builds once when the class
 * loads. The serializer and deserializer factories give that shared description to Axis's bean
 * serializer and deserializer, so only the fields registered there travel on the wire. equals and
 * hashCode both look only at the file id, and each guards against being re-entered on the same
 * instance while it is already running.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the private getPhysicalFilePath call for the file with the given id.
 */
public class GetPhysicalFilePathRequest  implements java.io.Serializable {
    /**
     * Null until set, and still null after deserializing a message that has no FileID element.
     */
    private java.lang.String fileID;

    public GetPhysicalFilePathRequest() {
    }

    public java.lang.String getFileID() {
        return fileID;
    }

    public void setFileID(java.lang.String fileID) {
        this.fileID = fileID;
    }

    /**
     * Set to the object under comparison while equals runs, so a nested call on this instance
     * answers by identity instead of recursing again; it is cleared before equals returns.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetPhysicalFilePathRequest)) return false;
        GetPhysicalFilePathRequest other = (GetPhysicalFilePathRequest) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null ids count as equal; otherwise the ids must be equal strings, so a null id never
        // equals a non-null one.
        _equals = true && 
            ((this.fileID==null && other.getFileID()==null) || 
             (this.fileID!=null &&
              this.fileID.equals(other.getFileID())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A call nested inside one that is already running returns 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the id's hash, so a null id gives 1 and an id of "a" gives 1 + 97 =
        // 98; equal requests therefore hash alike.
        int _hashCode = 1;
        if (getFileID() != null) {
            _hashCode += getFileID().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetPhysicalFilePathRequest.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetPhysicalFilePathRequest"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileID");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileID"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets the FileID element be absent, which maps to a null fileID.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis calls this static factory to get a serializer for this class; mechType is ignored, and
     * every serializer shares the one static typeDesc.
     */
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
