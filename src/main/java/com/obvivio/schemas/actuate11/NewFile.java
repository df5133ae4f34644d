/*
 * Describes a file by name, description, maximum version count and permission list, which Axis
 * maps to four optional XML elements. equals compares all four fields, each through its own
 * equals, and hashCode adds their hashes, so the nested ArrayOfPermission takes part in both. The
 * static block registers the four elements on one shared TypeDesc in the order Name, Description,
 * MaxVersions, ACL. getSerializer and getDeserializer hand that same descriptor to the bean
 * serializer and deserializer.
 */
package com.obvivio.schemas.actuate11;

/**
 * Description of a file to register: name, description, version limit and access control list.
 */
public class NewFile  implements java.io.Serializable {
    private java.lang.String name;

    private java.lang.String description;

    /**
     * Held as UnsignedInt so the value stays in the xsd:unsignedInt range of 0 to 4294967295. Null
     * means the MaxVersions element is absent.
     */
    private org.apache.axis.types.UnsignedInt maxVersions;

    /**
     * A nested permission list whose own equals and hashCode are called by this class's equals and
     * hashCode.
     */
    private com.obvivio.schemas.actuate11.ArrayOfPermission ACL;

    public NewFile() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getDescription() {
        return description;
    }

    public void setDescription(java.lang.String description) {
        this.description = description;
    }

    public org.apache.axis.types.UnsignedInt getMaxVersions() {
        return maxVersions;
    }

    public void setMaxVersions(org.apache.axis.types.UnsignedInt maxVersions) {
        this.maxVersions = maxVersions;
    }

    public com.obvivio.schemas.actuate11.ArrayOfPermission getACL() {
        return ACL;
    }

    public void setACL(com.obvivio.schemas.actuate11.ArrayOfPermission ACL) {
        this.ACL = ACL;
    }

    /**
     * Holds the argument while equals runs. A reentrant call with the same argument is answered by
     * identity instead of comparing the fields again.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof NewFile)) return false;
        NewFile other = (NewFile) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Checks name, description, maxVersions and ACL in that order. Each pair is equal only if
        // both are null or equal by that field's equals, and the first mismatch ends the check.
        _equals = true && 
            ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName()))) && 
            ((this.description==null && other.getDescription()==null) || 
             (this.description!=null &&
              this.description.equals(other.getDescription()))) && 
            ((this.maxVersions==null && other.getMaxVersions()==null) || 
             (this.maxVersions!=null &&
              this.maxVersions.equals(other.getMaxVersions()))) && 
            ((this.ACL==null && other.getACL()==null) || 
             (this.ACL!=null &&
              this.ACL.equals(other.getACL())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a reentrant call returns 0 instead of recursing through the
     * nested fields.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null field. With name "a" (97), a maxVersions
        // whose hash is 3 and the other two fields null, the result is 1 + 97 + 3 = 101.
        int _hashCode = 1;
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getDescription() != null) {
            _hashCode += getDescription().hashCode();
        }
        if (getMaxVersions() != null) {
            _hashCode += getMaxVersions().hashCode();
        }
        if (getACL() != null) {
            _hashCode += getACL().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(NewFile.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "NewFile"));
        // The four blocks below set the order of the field descriptors: Name, Description,
        // MaxVersions, ACL.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("description");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Description"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("maxVersions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "MaxVersions"));
        // Declared as xsd:unsignedInt to match the UnsignedInt field type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "unsignedInt"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("ACL");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ACL"));
        // The ACL element uses the ArrayOfPermission XML type, and the serializer for that type
        // handles its nested content.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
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
