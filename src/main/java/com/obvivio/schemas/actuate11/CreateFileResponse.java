/*
 * Returns two strings, a physical file path and a file handle, as the CreateFileResponse element,
 * with Axis serializer and deserializer factories built on the static descriptor. equals requires
 * both strings to match, with null matching only null. hashCode sums their hashes, so the two
 * methods agree. A per-instance marker in each method turns a re-entrant call into a fixed answer
 * instead of endless recursion.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the private createFile call: where to write the file, and the handle to register it
 * with.
 */
public class CreateFileResponse  implements java.io.Serializable {
    /**
     * Both fields may be null: the descriptor marks each element optional, and equality treats two
     * nulls as equal.
     */
    private java.lang.String physicalFilePath;

    private java.lang.String fileHandle;

    public CreateFileResponse() {
    }

    public java.lang.String getPhysicalFilePath() {
        return physicalFilePath;
    }

    public void setPhysicalFilePath(java.lang.String physicalFilePath) {
        this.physicalFilePath = physicalFilePath;
    }

    public java.lang.String getFileHandle() {
        return fileHandle;
    }

    public void setFileHandle(java.lang.String fileHandle) {
        this.fileHandle = fileHandle;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * The && chain stops at the first differing field, so fileHandle is compared only when the
     * paths already match. A path of null on one side and "x" on the other returns false without
     * looking at the handles.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof CreateFileResponse)) return false;
        CreateFileResponse other = (CreateFileResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.physicalFilePath==null && other.getPhysicalFilePath()==null) || 
             (this.physicalFilePath!=null &&
              this.physicalFilePath.equals(other.getPhysicalFilePath()))) && 
            ((this.fileHandle==null && other.getFileHandle()==null) || 
             (this.fileHandle!=null &&
              this.fileHandle.equals(other.getFileHandle())));
        // Cleared before returning so the next top-level call starts unmarked. Because the method
        // is synchronized, a concurrent call cannot see this marker mid-comparison.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Starts at 1 and adds each non-null string's hash, so path "a" and handle "b" give 1 + 97 +
     * 98 = 196. With large hashes the int sum wraps around.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        // Field order does not affect the sum: swapping the two values gives the same hash, while
        // equals still tells them apart.
        if (getPhysicalFilePath() != null) {
            _hashCode += getPhysicalFilePath().hashCode();
        }
        if (getFileHandle() != null) {
            _hashCode += getFileHandle().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateFileResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateFileResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("physicalFilePath");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PhysicalFilePath"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileHandle");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileHandle"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
