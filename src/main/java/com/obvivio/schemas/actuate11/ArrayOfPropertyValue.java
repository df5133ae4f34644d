/*
 * Keeps a PropertyValue array and registers with Apache Axis how that array maps to repeated
 * PropertyValue elements in the actuate11 namespace. The static TypeDesc is set up when the class
 * is initialized and is shared by every serializer and deserializer that the two factory methods
 * create. Callers can replace the whole array or a single slot of it. equals compares the contents
 * in order, and hashCode sums the element hashes.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for a list of name/value properties.
 */
public class ArrayOfPropertyValue  implements java.io.Serializable {
    /**
     * No copy is made on set or get, so this field and the caller share one array.
     */
    private com.obvivio.schemas.actuate11.PropertyValue[] propertyValue;

    public ArrayOfPropertyValue() {
    }

    public com.obvivio.schemas.actuate11.PropertyValue[] getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(com.obvivio.schemas.actuate11.PropertyValue[] propertyValue) {
        this.propertyValue = propertyValue;
    }

    /**
     * Needs a non-null array with i in range; otherwise the array access throws.
     */
    public com.obvivio.schemas.actuate11.PropertyValue getPropertyValue(int i) {
        return this.propertyValue[i];
    }

    /**
     * Only replaces an existing slot; it neither allocates the array nor extends it.
     */
    public void setPropertyValue(int i, com.obvivio.schemas.actuate11.PropertyValue _value) {
        this.propertyValue[i] = _value;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * Both this method and hashCode lock the instance, so their guard fields are read and written
     * by one thread at a time.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfPropertyValue)) return false;
        ArrayOfPropertyValue other = (ArrayOfPropertyValue) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A non-null marker means a comparison is already running on this instance; answering by
        // identity stops endless recursion when the element graph loops back.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // With arrays [p, q] and [p, q] this is true; with [p, q] and [q, p] it is false because
        // the order counts; with null and an empty array it is false.
        _equals = true && 
            ((this.propertyValue==null && other.getPropertyValue()==null) || 
             (this.propertyValue!=null &&
              java.util.Arrays.equals(this.propertyValue, other.getPropertyValue())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            // Re-entry through a cycle yields 0, so the outer computation finishes.
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getPropertyValue() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getPropertyValue());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getPropertyValue(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    // Adding the hashes makes the result independent of order, which is consistent
                    // with equals because equal arrays always produce equal sums.
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfPropertyValue.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("propertyValue");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PropertyValue"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PropertyValue"));
        // Zero occurrences allowed, so an empty or absent list is valid on the wire.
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
        // The same static typeDesc backs every serializer handed out, whatever mechType is given.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
