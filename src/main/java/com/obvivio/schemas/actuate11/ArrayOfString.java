/*
 * Wraps a bare String array as an Axis bean so it maps to and from the ArrayOfString XML type,
 * with each entry sent as one repeated String element. The static block builds that mapping once
 * per class, and getSerializer and getDeserializer hand the same description to Axis bean
 * serializers. equals and hashCode compare array contents and use per-instance flags, under the
 * instance lock, to stop a reentrant call from recursing.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for a list of strings, such as result column names, file names or role names.
 */
public class ArrayOfString  implements java.io.Serializable {
    /**
     * Null until set; both getters return this very array, so writes through it change the bean.
     */
    private java.lang.String[] string;

    public ArrayOfString() {
    }

    public java.lang.String[] getString() {
        return string;
    }

    public void setString(java.lang.String[] string) {
        this.string = string;
    }

    /**
     * Throws NullPointerException while no array is set and ArrayIndexOutOfBoundsException outside
     * 0 to length-1; the indexed setter below has the same preconditions and never grows the
     * array.
     */
    public java.lang.String getString(int i) {
        return this.string[i];
    }

    public void setString(int i, java.lang.String _value) {
        this.string[i] = _value;
    }

    /**
     * Holds the other object for the span of one comparison; a nested equals call on this bean
     * then returns true only for that same object instead of comparing again.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfString)) return false;
        ArrayOfString other = (ArrayOfString) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Arrays.equals compares element by element, so two empty arrays are equal, but a null
        // array never equals an empty one.
        _equals = true && 
            ((this.string==null && other.getString()==null) || 
             (this.string!=null &&
              java.util.Arrays.equals(this.string, other.getString())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each element's hash, so {"a", "b"} gives 1 + 97 + 98 = 196; null
        // entries add nothing.
        int _hashCode = 1;
        if (getString() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getString());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getString(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfString.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("string");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "String"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
