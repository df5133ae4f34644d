/*
 * Keeps an SQLParameterDefinition array and registers with Apache Axis how it maps to repeated
 * SQLParameterDefinition elements in the actuate11 namespace. The static TypeDesc is filled once
 * when the class is initialized and is shared by the serializers and deserializers that the
 * factory methods return. Callers can work with the whole array or a single slot by index. equals
 * and hashCode depend on the array contents and guard against recursion through cycles.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for the parameter list of a stored procedure.
 */
public class ArrayOfSQLParameterDefinition  implements java.io.Serializable {
    /**
     * The indexed accessors read and write this array directly, so it must be set before they are
     * used.
     */
    private com.obvivio.schemas.actuate11.SQLParameterDefinition[] SQLParameterDefinition;

    public ArrayOfSQLParameterDefinition() {
    }

    /**
     * Returns the live array, so a caller who edits it changes this object's equality and hash.
     */
    public com.obvivio.schemas.actuate11.SQLParameterDefinition[] getSQLParameterDefinition() {
        return SQLParameterDefinition;
    }

    public void setSQLParameterDefinition(com.obvivio.schemas.actuate11.SQLParameterDefinition[] SQLParameterDefinition) {
        this.SQLParameterDefinition = SQLParameterDefinition;
    }

    /**
     * Throws NullPointerException while the array is null and ArrayIndexOutOfBoundsException for i
     * below 0 or at least the length.
     */
    public com.obvivio.schemas.actuate11.SQLParameterDefinition getSQLParameterDefinition(int i) {
        return this.SQLParameterDefinition[i];
    }

    /**
     * Replaces one slot in place; with a length of 2, only i = 0 and i = 1 are accepted.
     */
    public void setSQLParameterDefinition(int i, com.obvivio.schemas.actuate11.SQLParameterDefinition _value) {
        this.SQLParameterDefinition[i] = _value;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized so a concurrent call cannot see another comparison's __equalsCalc marker.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfSQLParameterDefinition)) return false;
        ArrayOfSQLParameterDefinition other = (ArrayOfSQLParameterDefinition) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // While this instance is being compared, a nested call returns true only for that same
        // other object, ending cycles.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Order matters here: definitions [a, b] against [b, a] are unequal, although both sides
        // hash the same.
        _equals = true && 
            ((this.SQLParameterDefinition==null && other.getSQLParameterDefinition()==null) || 
             (this.SQLParameterDefinition!=null &&
              java.util.Arrays.equals(this.SQLParameterDefinition, other.getSQLParameterDefinition())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Hashing re-entered through a cycle contributes 0.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getSQLParameterDefinition() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getSQLParameterDefinition());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getSQLParameterDefinition(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    // Starting from 1, each non-null, non-array element adds its hash; hashes 3
                    // and 12 give 16.
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfSQLParameterDefinition.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSQLParameterDefinition"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("SQLParameterDefinition");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLParameterDefinition"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLParameterDefinition"));
        elemField.setMinOccurs(0);
        // Not nillable, so entries are expected as real elements rather than nil markers.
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
        // mechType is not read; the returned serializer writes the array as repeated elements
        // described by typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
