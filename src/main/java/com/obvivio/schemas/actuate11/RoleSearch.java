/*
 * Holds two optional string conditions, assignedToUserName and childRoleName, in a bean that Axis
 * maps to and from XML. The static block declares both as optional elements in declaration order,
 * and the serializer factories build Axis bean serializers and deserializers around that TypeDesc.
 * equals requires both fields to match, with null matching only null, and hashCode adds both
 * fields' hashes to 1. Each of these two methods guards itself against re-entrant calls with an
 * instance field.
 */
package com.obvivio.schemas.actuate11;

/**
 * Search condition for role selections: roles assigned to a user, or parent roles of a role.
 */
public class RoleSearch  implements java.io.Serializable {
    /**
     * May be null independently of childRoleName; the bean enforces no combination of the two.
     */
    private java.lang.String assignedToUserName;

    private java.lang.String childRoleName;

    public RoleSearch() {
    }

    public java.lang.String getAssignedToUserName() {
        return assignedToUserName;
    }

    public void setAssignedToUserName(java.lang.String assignedToUserName) {
        this.assignedToUserName = assignedToUserName;
    }

    public java.lang.String getChildRoleName() {
        return childRoleName;
    }

    public void setChildRoleName(java.lang.String childRoleName) {
        this.childRoleName = childRoleName;
    }

    /**
     * Set to the other object for the duration of equals, so a nested equals on this instance
     * returns an identity check instead of comparing again.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof RoleSearch)) return false;
        RoleSearch other = (RoleSearch) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both fields must match; a pair of nulls counts as a match, a null against a non-null
        // does not, and strings compare case-sensitively.
        _equals = true && 
            ((this.assignedToUserName==null && other.getAssignedToUserName()==null) || 
             (this.assignedToUserName!=null &&
              this.assignedToUserName.equals(other.getAssignedToUserName()))) && 
            ((this.childRoleName==null && other.getChildRoleName()==null) || 
             (this.childRoleName!=null &&
              this.childRoleName.equals(other.getChildRoleName())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Addition makes the hash blind to which field holds a value: user "a" with child null
        // hashes like user null with child "a", both 1 + "a".hashCode() = 1 + 97 = 98, though
        // equals tells them apart.
        int _hashCode = 1;
        if (getAssignedToUserName() != null) {
            _hashCode += getAssignedToUserName().hashCode();
        }
        if (getChildRoleName() != null) {
            _hashCode += getChildRoleName().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(RoleSearch.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "RoleSearch"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("assignedToUserName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AssignedToUserName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        // Each condition is an optional, non-nillable string element; an absent element leaves its
        // field null after deserializing.
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("childRoleName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ChildRoleName"));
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
        // Builds a new serializer on each call, all sharing the one static typeDesc built above.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
