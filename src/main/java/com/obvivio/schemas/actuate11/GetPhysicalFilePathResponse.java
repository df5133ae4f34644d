/*
 * Holds the single physical file name returned for a file id, as a JavaBean that Axis maps to and
 * from the GetPhysicalFilePathResponse XML element. The static block registers that one property
 * with the shared type description, and the two static factories give that description to Axis's
 * bean serializer and deserializer, which read and write the field through its getter and setter.
 * equals and hashCode depend only on the file name, so two responses carrying the same path
 * compare equal and hash alike.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the private getPhysicalFilePath call: the path of the file on disk.
 */
public class GetPhysicalFilePathResponse  implements java.io.Serializable {
    /**
     * Null on a fresh instance, and stays null when a received message leaves out
     * PhysicalFileName.
     */
    private java.lang.String physicalFileName;

    public GetPhysicalFilePathResponse() {
    }

    public java.lang.String getPhysicalFileName() {
        return physicalFileName;
    }

    public void setPhysicalFileName(java.lang.String physicalFileName) {
        this.physicalFileName = physicalFileName;
    }

    /**
     * Holds the object being compared during equals; a re-entrant call on this instance returns
     * whether it was handed that same object, and the field is reset to null before returning.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof GetPhysicalFilePathResponse)) return false;
        GetPhysicalFilePathResponse other = (GetPhysicalFilePathResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both names null means equal; otherwise this name must be non-null and equal to the
        // other's, so comparing a null name with a set one is false.
        _equals = true && 
            ((this.physicalFileName==null && other.getPhysicalFileName()==null) || 
             (this.physicalFileName!=null &&
              this.physicalFileName.equals(other.getPhysicalFileName())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // Returns 0 for a call that arrives while this instance is already computing its hash.
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 when the name is null and 1 plus the name's hash otherwise, e.g. "a" gives
        // 98, which keeps it consistent with equals.
        int _hashCode = 1;
        if (getPhysicalFileName() != null) {
            _hashCode += getPhysicalFileName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetPhysicalFilePathResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetPhysicalFilePathResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("physicalFileName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PhysicalFileName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets PhysicalFileName be missing; nillable false means the element is not
        // marked nil.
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

    /**
     * Axis calls this to read the XML back into a bean; it ignores mechType and builds a
     * BeanDeserializer from the shared typeDesc.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
