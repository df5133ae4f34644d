/*
 * A serializable bean with an id, a name and a nested group of operations. Apache Axis converts it
 * to and from XML through the BeanSerializer and BeanDeserializer that its static factories build
 * from one shared TypeDesc. Value equality and hashing cover all three fields, and both methods
 * use per-instance flags to stop recursion through reference cycles. Both methods are
 * synchronized, so one instance's flags serve one thread at a time. Because the monitor is
 * reentrant, a nested call on the same thread still sees the flags that the outer call set.
 */
package com.obvivio.schemas.actuate11;

/**
 * Admin operation that updates the file given by id or name with a group of file operations.
 */
public class UpdateFile  implements java.io.Serializable {
    /**
     * Maps to the Id element and may be null. equals() treats a null id as matching only another
     * null id.
     */
    private java.lang.String id;

    private java.lang.String name;

    private com.obvivio.schemas.actuate11.UpdateFileOperationGroup updateFileOperationGroup;

    public UpdateFile() {
    }

    public java.lang.String getId() {
        return id;
    }

    public void setId(java.lang.String id) {
        this.id = id;
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public com.obvivio.schemas.actuate11.UpdateFileOperationGroup getUpdateFileOperationGroup() {
        return updateFileOperationGroup;
    }

    public void setUpdateFileOperationGroup(com.obvivio.schemas.actuate11.UpdateFileOperationGroup updateFileOperationGroup) {
        this.updateFileOperationGroup = updateFileOperationGroup;
    }

    /**
     * Holds the object under comparison while equals() runs and is null otherwise. A nested
     * equals() against that same object returns true at the check below instead of recursing
     * forever.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // A null argument fails this instanceof test, so the method returns false for it here.
        if (!(obj instanceof UpdateFile)) return false;
        UpdateFile other = (UpdateFile) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // On re-entry during a comparison, this returns true only for the very object already
        // being compared and false for any other.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each field matches when both sides are null, or when this side is non-null and equals
        // the other. For example, id "a" against "a", with both names null and both groups null,
        // gives true.
        _equals = true && 
            ((this.id==null && other.getId()==null) || 
             (this.id!=null &&
              this.id.equals(other.getId()))) && 
            ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName()))) && 
            ((this.updateFileOperationGroup==null && other.getUpdateFileOperationGroup()==null) || 
             (this.updateFileOperationGroup!=null &&
              this.updateFileOperationGroup.equals(other.getUpdateFileOperationGroup())));
        // The flag is cleared before returning so that the next top-level call starts fresh.
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode() runs, so that a nested call on this instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash starts at 1 and adds the hash of each non-null field. For example, id "a" (hash
        // 97) with a null name and a null group gives 98, and all fields null gives 1. The sum
        // wraps on int overflow, and swapping the values of id and name leaves the hash unchanged.
        int _hashCode = 1;
        if (getId() != null) {
            _hashCode += getId().hashCode();
        }
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getUpdateFileOperationGroup() != null) {
            _hashCode += getUpdateFileOperationGroup().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateFile.class, true);

    static {
        // Runs after the typeDesc initializer above because static initializers run in text order.
        // A fresh ElementDesc is built for each of the three elements.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFile"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("id");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Id"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateFileOperationGroup");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFileOperationGroup"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFileOperationGroup"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * A static factory that returns a bean serializer driven by the shared typeDesc. The mechType
     * argument is not used.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * The reading counterpart of getSerializer. It fills a new bean through its setters using the
     * same typeDesc, and mechType is again unused.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
