/*
 * Carries a ProcDescription array and tells Apache Axis, through a static TypeDesc, to map it to
 * repeated ProcDescription elements in the actuate11 namespace. Axis obtains serializers and
 * deserializers from the two static factory methods, both built on that descriptor. Besides
 * whole-array access, single entries can be read or replaced by index. Equality and hashing follow
 * the array contents and guard against re-entry through reference cycles with per-instance flags.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for the list of stored procedures of a schema.
 */
public class ArrayOfProcDescription  implements java.io.Serializable {
    /**
     * Stays null until a setter runs; the indexed accessors need it to be non-null.
     */
    private com.obvivio.schemas.actuate11.ProcDescription[] procDescription;

    public ArrayOfProcDescription() {
    }

    /**
     * Returns the stored array itself, so changes made by the caller show up in this object,
     * including in its hash.
     */
    public com.obvivio.schemas.actuate11.ProcDescription[] getProcDescription() {
        return procDescription;
    }

    public void setProcDescription(com.obvivio.schemas.actuate11.ProcDescription[] procDescription) {
        this.procDescription = procDescription;
    }

    /**
     * Indexes the stored array directly: a null array throws NullPointerException, and an index
     * outside 0 to length - 1 throws ArrayIndexOutOfBoundsException.
     */
    public com.obvivio.schemas.actuate11.ProcDescription getProcDescription(int i) {
        return this.procDescription[i];
    }

    /**
     * Writes into the existing array and never grows it; for a length of 3, index 3 throws instead
     * of appending.
     */
    public void setProcDescription(int i, com.obvivio.schemas.actuate11.ProcDescription _value) {
        this.procDescription[i] = _value;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * Synchronized so that the __equalsCalc marker of one comparison is not seen by another
     * thread.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfProcDescription)) return false;
        ArrayOfProcDescription other = (ArrayOfProcDescription) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // While a comparison is running, a nested call returns true only for the very object
        // already under comparison, which ends recursion through cycles.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null arrays are equal; otherwise lengths and elements must match pairwise, with null
        // elements equal only to null.
        _equals = true && 
            ((this.procDescription==null && other.getProcDescription()==null) || 
             (this.procDescription!=null &&
              java.util.Arrays.equals(this.procDescription, other.getProcDescription())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // A nested call during hashing returns 0, so a cycle adds nothing instead of overflowing
        // the stack.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getProcDescription() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getProcDescription());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getProcDescription(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    // Element hashes are added up, skipping null and nested-array elements; hashes
                    // 4 and 9 give 1 + 4 + 9 = 14, and the int sum wraps on overflow.
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfProcDescription.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfProcDescription"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("procDescription");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ProcDescription"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ProcDescription"));
        elemField.setMinOccurs(0);
        // Not nillable: entries are expected as real elements rather than as nil markers.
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
        // Each call returns a new deserializer that fills the bean from the XML by way of the
        // static typeDesc.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
