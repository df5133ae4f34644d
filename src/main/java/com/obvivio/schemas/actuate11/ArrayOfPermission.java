/*
 * Holds one Permission array and describes it to Apache Axis so that each entry travels as a
 * repeated Permission element in the actuate11 namespace. The static block builds the TypeDesc
 * when the class is initialized, and getSerializer and getDeserializer pass that same descriptor
 * to Axis bean (de)serializers, which reach the array through the bean accessors. equals and
 * hashCode work on the array contents, and each is guarded by a per-instance flag against
 * re-entry.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for a list of Permission entries, used as an access control list.
 */
public class ArrayOfPermission  implements java.io.Serializable {
    /**
     * Null and an empty array are different states here: equals treats a null array as equal only
     * to another null array.
     */
    private com.obvivio.schemas.actuate11.Permission[] permission;

    public ArrayOfPermission() {
    }

    public com.obvivio.schemas.actuate11.Permission[] getPermission() {
        return permission;
    }

    public void setPermission(com.obvivio.schemas.actuate11.Permission[] permission) {
        this.permission = permission;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized because __equalsCalc is per-instance state that a concurrent call would
     * otherwise see in the middle of a comparison.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfPermission)) return false;
        ArrayOfPermission other = (ArrayOfPermission) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A re-entrant call made during a comparison, such as through a reference cycle back to
        // this object, answers by identity with the object already being compared instead of
        // recursing again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Arrays.equals checks the length and then each pair with equals, so [a, b] matches [a, b]
        // but not [a] or [b, a].
        _equals = true && 
            ((this.permission==null && other.getPermission()==null) || 
             (this.permission!=null &&
              java.util.Arrays.equals(this.permission, other.getPermission())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Re-entry while hashing, through a reference cycle, contributes 0 instead of recursing.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getPermission() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getPermission());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getPermission(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    // Summing makes the hash ignore order: element hashes 5 and 7 give 1 + 5 + 7 =
                    // 13 in either order, and a null or empty array gives 1.
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfPermission.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPermission"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("permission");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Permission"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Permission"));
        // minOccurs 0 with unbounded maxOccurs lets the wrapper carry zero or more Permission
        // elements.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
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
        // mechType is not consulted; each call builds a new serializer around the shared static
        // typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
