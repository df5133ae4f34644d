/*
 * Carries the result of the selectRoles call, a single roles field of type ArrayOfRole, as a bean
 * that Apache Axis fills and writes through the descriptor built in the static block. equals and
 * hashCode use that one field, each with a per-instance guard against re-entrant calls.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of the selectRoles call.
 */
public class SelectRolesResponse  implements java.io.Serializable {
    /**
     * Null when the response has no Roles element, which minOccurs 0 allows.
     */
    private com.obvivio.schemas.actuate11.ArrayOfRole roles;

    public SelectRolesResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfRole getRoles() {
        return roles;
    }

    public void setRoles(com.obvivio.schemas.actuate11.ArrayOfRole roles) {
        this.roles = roles;
    }

    /**
     * Records the compared object during equals; a nested call on this instance answers true only
     * for that same object.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SelectRolesResponse)) return false;
        SelectRolesResponse other = (SelectRolesResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Equal when both role lists are null, or when this list is non-null and equals the
        // other's list.
        _equals = true && 
            ((this.roles==null && other.getRoles()==null) || 
             (this.roles!=null &&
              this.roles.equals(other.getRoles())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashing, so a re-entrant call on this instance returns 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // No roles gives a hash of 1; otherwise the result is 1 plus the list's own hash.
        int _hashCode = 1;
        if (getRoles() != null) {
            _hashCode += getRoles().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectRolesResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectRolesResponse"));
        // Links roles to the optional, non-nillable Roles element of type ArrayOfRole in the
        // service namespace.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("roles");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Roles"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfRole"));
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
        // Each call gets a fresh serializer bound to the shared descriptor.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Uses the same descriptor, so a Roles element is read back into roles.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
