/*
 * Wraps an SQLIndex array for Apache Axis, which relies on the static TypeDesc to map it to
 * repeated SQLIndex elements in the actuate11 namespace. Serializers and deserializers come from
 * the two static factory methods and share that descriptor. Equality is element by element in
 * order, and the hash is a sum of element hashes starting from 1. Both methods guard against
 * re-entry through per-instance flags.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for the index list of an SQL table.
 */
public class ArrayOfSQLIndex  implements java.io.Serializable {
    /**
     * Null means no array has been set; an empty array is kept as given and compares unequal to
     * null.
     */
    private com.obvivio.schemas.actuate11.SQLIndex[] SQLIndex;

    public ArrayOfSQLIndex() {
    }

    public com.obvivio.schemas.actuate11.SQLIndex[] getSQLIndex() {
        return SQLIndex;
    }

    public void setSQLIndex(com.obvivio.schemas.actuate11.SQLIndex[] SQLIndex) {
        this.SQLIndex = SQLIndex;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * instanceof rejects null and other types before any field is read.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfSQLIndex)) return false;
        ArrayOfSQLIndex other = (ArrayOfSQLIndex) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Nested calls during a comparison compare by identity with the object held in
        // __equalsCalc.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // For indexes [x, y] and [x, y] this is true; for [x, y] against [x] it is false because
        // the lengths differ.
        _equals = true && 
            ((this.SQLIndex==null && other.getSQLIndex()==null) || 
             (this.SQLIndex!=null &&
              java.util.Arrays.equals(this.SQLIndex, other.getSQLIndex())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A re-entrant call gives 0 and leaves the flag as it is for the outer call.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getSQLIndex() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getSQLIndex());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getSQLIndex(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    // The sum is order-insensitive and wraps on int overflow; null and
                    // nested-array entries add nothing.
                    _hashCode += obj.hashCode();
                }
            }
        }
        // Cleared only after the loop, so the guard covers every element visited.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfSQLIndex.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSQLIndex"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("SQLIndex");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLIndex"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLIndex"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Any number of SQLIndex elements may appear, none included.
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
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Each call creates a deserializer whose field mapping comes from the static typeDesc.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
