/*
 * Bundles a file handle string, a NewFile description and a string array under
 * CopyFromLatestVersion into one bean that Axis serializes through the element map in the static
 * block. Equality and hashing compare the handle as a string and hand the two nested objects to
 * their own equals and hashCode. Per-instance guards make a cycle back through those nested
 * objects end instead of recursing.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the private registerFile call for a file created through createFile.
 */
public class RegisterFile  implements java.io.Serializable {
    private java.lang.String fileHandle;

    private com.obvivio.schemas.actuate11.NewFile newFile;

    private com.obvivio.schemas.actuate11.ArrayOfString copyFromLatestVersion;

    public RegisterFile() {
    }

    public java.lang.String getFileHandle() {
        return fileHandle;
    }

    public void setFileHandle(java.lang.String fileHandle) {
        this.fileHandle = fileHandle;
    }

    public com.obvivio.schemas.actuate11.NewFile getNewFile() {
        return newFile;
    }

    public void setNewFile(com.obvivio.schemas.actuate11.NewFile newFile) {
        this.newFile = newFile;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getCopyFromLatestVersion() {
        return copyFromLatestVersion;
    }

    public void setCopyFromLatestVersion(com.obvivio.schemas.actuate11.ArrayOfString copyFromLatestVersion) {
        this.copyFromLatestVersion = copyFromLatestVersion;
    }

    /**
     * Holds the object under comparison while equals runs. This guard matters here because the
     * nested NewFile and ArrayOfString comparisons could lead back to this instance.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof RegisterFile)) return false;
        RegisterFile other = (RegisterFile) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A re-entrant call answers by identity against the object already being compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // The handle must be null on both sides or an equal string. The nested fields must be null
        // on both sides, or else this side's equals must accept the other's, so their matching
        // rules come from NewFile and ArrayOfString.
        _equals = true && 
            ((this.fileHandle==null && other.getFileHandle()==null) || 
             (this.fileHandle!=null &&
              this.fileHandle.equals(other.getFileHandle()))) && 
            ((this.newFile==null && other.getNewFile()==null) || 
             (this.newFile!=null &&
              this.newFile.equals(other.getNewFile()))) && 
            ((this.copyFromLatestVersion==null && other.getCopyFromLatestVersion()==null) || 
             (this.copyFromLatestVersion!=null &&
              this.copyFromLatestVersion.equals(other.getCopyFromLatestVersion())));
        // Reset so later comparisons are not cut short.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Returns 0 when reached again while this instance is hashing, for example through a
        // nested object's hashCode.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the hashes of the non-null handle, NewFile and array. With only
        // handle "a" (97) set, the result is 98.
        int _hashCode = 1;
        if (getFileHandle() != null) {
            _hashCode += getFileHandle().hashCode();
        }
        if (getNewFile() != null) {
            _hashCode += getNewFile().hashCode();
        }
        if (getCopyFromLatestVersion() != null) {
            _hashCode += getCopyFromLatestVersion().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RegisterFile.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RegisterFile"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("fileHandle");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FileHandle"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("newFile");
        // The newFile element is typed as the schema's NewFile type, so Axis needs a mapping for
        // that type to write and read it.
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "NewFile"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "NewFile"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("copyFromLatestVersion");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CopyFromLatestVersion"));
        // CopyFromLatestVersion is typed as the schema's ArrayOfString wrapper rather than a plain
        // string array.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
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
        // Serializer and deserializer both use the typeDesc above, so the three optional,
        // non-nillable elements apply in both directions.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
