/*
 * Holds a folder name and an optional Boolean flag as the CreateFolder element. equals, hashCode
 * and the Axis bean serializer factories all work from those two values. The static block maps
 * folderName to an xsd:string FolderName element and ignoreDup to an xsd:boolean IgnoreDup
 * element, both optional and not nillable. The equality and hash methods are synchronized and keep
 * per-instance re-entry guards.
 */
package com.obvivio.schemas.actuate11;

/**
 * Admin operation that creates a folder; with IgnoreDup set an existing folder is not an error.
 */
public class CreateFolder  implements java.io.Serializable {
    private java.lang.String folderName;

    /**
     * A wrapper Boolean, so it has three states: null leaves IgnoreDup out of the message, while
     * TRUE and FALSE are sent explicitly.
     */
    private java.lang.Boolean ignoreDup;

    public CreateFolder() {
    }

    public java.lang.String getFolderName() {
        return folderName;
    }

    public void setFolderName(java.lang.String folderName) {
        this.folderName = folderName;
    }

    public java.lang.Boolean getIgnoreDup() {
        return ignoreDup;
    }

    public void setIgnoreDup(java.lang.Boolean ignoreDup) {
        this.ignoreDup = ignoreDup;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof CreateFolder)) return false;
        CreateFolder other = (CreateFolder) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // ignoreDup is compared with Boolean.equals, so null matches only null, and a null flag
        // never equals FALSE.
        _equals = true && 
            ((this.folderName==null && other.getFolderName()==null) || 
             (this.folderName!=null &&
              this.folderName.equals(other.getFolderName()))) && 
            ((this.ignoreDup==null && other.getIgnoreDup()==null) || 
             (this.ignoreDup!=null &&
              this.ignoreDup.equals(other.getIgnoreDup())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Adds the name's hash and the flag's hash onto 1. For a null name with ignoreDup TRUE the
        // result is 1 + 1231 = 1232; with FALSE it is 1 + 1237 = 1238.
        int _hashCode = 1;
        if (getFolderName() != null) {
            _hashCode += getFolderName().hashCode();
        }
        if (getIgnoreDup() != null) {
            _hashCode += getIgnoreDup().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateFolder.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateFolder"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("folderName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FolderName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ignoreDup");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IgnoreDup"));
        // The xsd:boolean value is read into the Boolean property; because minOccurs is 0, an
        // absent element leaves the property null.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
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
        // Builds a new deserializer on each call from the caller's class and QName and this
        // class's shared descriptor; mechType is ignored.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
