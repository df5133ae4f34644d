/*
 * Wraps a Role array for Apache Axis, which uses the static TypeDesc to write and read each entry
 * as a repeated Role element in the actuate11 namespace. The two static factories give Axis bean
 * serializers and deserializers around that descriptor. Access is to the whole array only. equals
 * and hashCode depend on the array contents and share a re-entry guard scheme on per-instance
 * fields.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for a list of Role entries, as returned by a role selection.
 */
public class ArrayOfRole  implements java.io.Serializable {
    /**
     * A null array and an empty array compare as unequal in equals, although both hash to 1.
     */
    private com.obvivio.schemas.actuate11.Role[] role;

    public ArrayOfRole() {
    }

    /**
     * The array is returned without copying; editing it alters this object's equality and hash.
     */
    public com.obvivio.schemas.actuate11.Role[] getRole() {
        return role;
    }

    public void setRole(com.obvivio.schemas.actuate11.Role[] role) {
        this.role = role;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // instanceof is false for null, so a null argument returns false here.
        if (!(obj instanceof ArrayOfRole)) return false;
        ArrayOfRole other = (ArrayOfRole) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Re-entrant comparisons during a cycle are settled by identity with the object that set
        // the marker.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Arrays.equals needs equal lengths and pairwise equal elements in the same order.
        _equals = true && 
            ((this.role==null && other.getRole()==null) || 
             (this.role!=null &&
              java.util.Arrays.equals(this.role, other.getRole())));
        // The marker is cleared so the next top-level call compares afresh.
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // Returns 0 when hashCode is entered again before the outer call finishes.
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getRole() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getRole());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getRole(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    // Sums element hashes: hashes 2, 3 and 10 give 1 + 2 + 3 + 10 = 16; null
                    // entries and nested arrays are skipped.
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfRole.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfRole"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("role");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Role"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Role"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // maxOccurs is unbounded, so any number of Role elements may appear.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // A new serializer is built on every call; only _javaType and _xmlType vary it.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
