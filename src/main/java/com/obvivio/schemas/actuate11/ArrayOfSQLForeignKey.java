/*
 * Holds an SQLForeignKey array and supplies Apache Axis with a TypeDesc that maps it to repeated
 * SQLForeignKey elements in the actuate11 namespace. The static factory methods build bean
 * serializers and deserializers around that single shared descriptor. The array is exposed only as
 * a whole. equals and hashCode work on the array contents, each with a re-entry flag so that
 * cyclic object graphs end rather than overflow the stack.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for the foreign key list of an SQL table.
 */
public class ArrayOfSQLForeignKey  implements java.io.Serializable {
    /**
     * Shared with callers by reference; no defensive copy is made on get or set.
     */
    private com.obvivio.schemas.actuate11.SQLForeignKey[] SQLForeignKey;

    public ArrayOfSQLForeignKey() {
    }

    public com.obvivio.schemas.actuate11.SQLForeignKey[] getSQLForeignKey() {
        return SQLForeignKey;
    }

    public void setSQLForeignKey(com.obvivio.schemas.actuate11.SQLForeignKey[] SQLForeignKey) {
        this.SQLForeignKey = SQLForeignKey;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized so the __equalsCalc guard belongs to one comparison at a time.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfSQLForeignKey)) return false;
        ArrayOfSQLForeignKey other = (ArrayOfSQLForeignKey) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A comparison already in progress on this instance makes nested calls answer by identity,
        // which stops recursion through cycles.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A null array on this side matches only a null array on the other; otherwise
        // Arrays.equals checks length and the keys pairwise in order.
        _equals = true && 
            ((this.SQLForeignKey==null && other.getSQLForeignKey()==null) || 
             (this.SQLForeignKey!=null &&
              java.util.Arrays.equals(this.SQLForeignKey, other.getSQLForeignKey())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // Nested hashing through a cycle returns 0 for this instance.
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getSQLForeignKey() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getSQLForeignKey());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getSQLForeignKey(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    // Each non-null, non-array entry adds its hash to the running total; two keys
                    // hashing to 11 and 20 give 32, and a null array gives 1.
                    _hashCode += obj.hashCode();
                }
            }
        }
        // The flag is reset so later top-level calls compute again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfSQLForeignKey.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSQLForeignKey"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("SQLForeignKey");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLForeignKey"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLForeignKey"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Unbounded maxOccurs lets the list hold any number of keys.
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
        // The arguments only pick the Java and XML types; the field mapping always comes from the
        // static typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
