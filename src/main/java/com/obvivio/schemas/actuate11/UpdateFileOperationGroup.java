/*
 * A serializable bean wrapping one array of operations, which Axis maps to a repeated
 * UpdateFileOperation element. Static factories build the bean serializer and deserializer from
 * the shared TypeDesc. equals() compares the arrays element by element, and hashCode() sums the
 * element hashes. Both methods are synchronized and use per-instance flags to stop recursion
 * through reference cycles.
 */
package com.obvivio.schemas.actuate11;

/**
 * Group of file update operations of one UpdateFile.
 */
public class UpdateFileOperationGroup  implements java.io.Serializable {
    /**
     * Null when nothing was set or no element arrived. The array is stored and returned by
     * reference, so a caller that changes its slots changes this object.
     */
    private com.obvivio.schemas.actuate11.UpdateFileOperation[] updateFileOperation;

    public UpdateFileOperationGroup() {
    }

    public com.obvivio.schemas.actuate11.UpdateFileOperation[] getUpdateFileOperation() {
        return updateFileOperation;
    }

    public void setUpdateFileOperation(com.obvivio.schemas.actuate11.UpdateFileOperation[] updateFileOperation) {
        this.updateFileOperation = updateFileOperation;
    }

    /**
     * Holds the object being compared while equals() runs. A nested call against that same object
     * then returns true instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof UpdateFileOperationGroup)) return false;
        UpdateFileOperationGroup other = (UpdateFileOperationGroup) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null arrays count as equal. Otherwise Arrays.equals requires the same length and
        // pairwise equal elements, with a null slot matching only a null slot. For example, [a, b]
        // against [a, b] is true, and [a, b] against [b, a] is false.
        _equals = true && 
            ((this.updateFileOperation==null && other.getUpdateFileOperation()==null) || 
             (this.updateFileOperation!=null &&
              java.util.Arrays.equals(this.updateFileOperation, other.getUpdateFileOperation())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getUpdateFileOperation() != null) {
            // Elements are read reflectively, and null slots and slots holding arrays add nothing.
            // For example, two operations hashing 5 and 7 give 1 + 5 + 7 = 13, while an empty or
            // null array gives 1. Order does not matter, so [a, b] and [b, a] hash alike, which
            // keeps the hash consistent with equals().
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getUpdateFileOperation());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getUpdateFileOperation(), i);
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
        new org.apache.axis.description.TypeDesc(UpdateFileOperationGroup.class, true);

    static {
        // Runs after the typeDesc initializer above, following the text order of static
        // initializers.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFileOperationGroup"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("updateFileOperation");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFileOperation"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateFileOperation"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // The unbounded maxOccurs lets the element repeat once per array slot. With minOccurs 0,
        // an empty group writes no UpdateFileOperation element at all.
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
