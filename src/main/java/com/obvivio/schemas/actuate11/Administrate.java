/*
 * Java bean for the actuate11 Administrate request, holding an array of AdminOperation beans that
 * is sent as repeated AdminOperation elements. Its equals and hashCode compare the array element
 * by element and guard against re-entry through two per-instance flags. The static getSerializer
 * and getDeserializer give Axis bean (de)serializers that are built on the shared typeDesc.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the administrate call: the list of admin operations to run on the volume, in order.
 */
public class Administrate  implements java.io.Serializable {
    /**
     * May be null or empty; both omit every AdminOperation element.
     */
    private com.obvivio.schemas.actuate11.AdminOperation[] adminOperation;

    public Administrate() {
    }

    public com.obvivio.schemas.actuate11.AdminOperation[] getAdminOperation() {
        return adminOperation;
    }

    public void setAdminOperation(com.obvivio.schemas.actuate11.AdminOperation[] adminOperation) {
        this.adminOperation = adminOperation;
    }

    /**
     * Holds the object being compared while equals is running, so a re-entrant comparison reached
     * through the elements returns at once instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof Administrate)) return false;
        Administrate other = (Administrate) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // Re-entry during a comparison answers true only for the same object that is already being
        // compared.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A null array equals only another null array; otherwise Arrays.equals needs the same
        // length and equal elements at each index.
        _equals = true && 
            ((this.adminOperation==null && other.getAdminOperation()==null) || 
             (this.adminOperation!=null &&
              java.util.Arrays.equals(this.adminOperation, other.getAdminOperation())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a re-entrant call returns 0 instead of looping.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds each element's hash, so a null or empty array gives 1, and elements
        // with hashes 5 and 7 give 13 in either order.
        int _hashCode = 1;
        if (getAdminOperation() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getAdminOperation());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getAdminOperation(), i);
                // Null elements and elements that are themselves arrays add nothing.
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
        new org.apache.axis.description.TypeDesc(Administrate.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Administrate"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("adminOperation");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AdminOperation"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AdminOperation"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Unbounded maxOccurs maps each array element to its own AdminOperation element, with no
        // wrapper element.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Axis calls this to serialize the bean; the given Java and XML types are passed on together
     * with this class's typeDesc.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Builds a bean deserializer from the same typeDesc, so reading the XML uses the element
     * mapping from the static block.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
