/*
 * Carries a Schema array and gives Apache Axis a TypeDesc that maps it to repeated Schema elements
 * in the actuate11 namespace. The two static factory methods create bean serializers and
 * deserializers around that descriptor, which is built when the class is initialized. Entries can
 * be accessed as a whole array or one at a time by index. equals compares the contents in order,
 * hashCode sums the element hashes, and both use per-instance flags against re-entry.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for the schemas of a catalog.
 */
public class ArrayOfSchema  implements java.io.Serializable {
    /**
     * Not copied on set or get; this object and its callers share the same array.
     */
    private com.obvivio.schemas.actuate11.Schema[] schema;

    public ArrayOfSchema() {
    }

    public com.obvivio.schemas.actuate11.Schema[] getSchema() {
        return schema;
    }

    public void setSchema(com.obvivio.schemas.actuate11.Schema[] schema) {
        this.schema = schema;
    }

    /**
     * Direct array access: the array must be set and i must lie between 0 and length - 1,
     * otherwise an exception is thrown.
     */
    public com.obvivio.schemas.actuate11.Schema getSchema(int i) {
        return this.schema[i];
    }

    /**
     * Cannot extend the array; to add a schema, a new larger array has to be passed to setSchema.
     */
    public void setSchema(int i, com.obvivio.schemas.actuate11.Schema _value) {
        this.schema[i] = _value;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * Both equals and hashCode lock the instance while their guard fields are in use.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfSchema)) return false;
        ArrayOfSchema other = (ArrayOfSchema) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A comparison already running on this instance makes nested calls answer by identity
        // instead of recursing.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Both null gives true; a null array on this side with a non-null one on the other gives
        // false; otherwise lengths and elements must match pairwise.
        _equals = true && 
            ((this.schema==null && other.getSchema()==null) || 
             (this.schema!=null &&
              java.util.Arrays.equals(this.schema, other.getSchema())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // Returns 0 when hashing reaches this instance again through a cycle.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getSchema() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getSchema());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getSchema(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    // Adding hashes ignores order: schemas hashing to 7 and 9 give 17 either way,
                    // and an empty array gives 1.
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfSchema.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSchema"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("schema");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Schema"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Schema"));
        // minOccurs 0 lets a catalog with no schemas send no Schema elements.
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
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // The returned deserializer rebuilds the array from the Schema elements with the help of
        // the static typeDesc.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
