/*
 * Java bean for the actuate11 ArrayOfCatalog type, whose catalog array maps to repeated Catalog
 * elements. Besides whole-array accessors it offers indexed ones that work on the existing array
 * in place. Its equals and hashCode compare the array element by element, with per-instance flags
 * that stop re-entrant calls. The static serializer and deserializer factories build Axis bean
 * handlers from the shared typeDesc.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for a list of Catalog entries, as returned by the SQL metadata listings.
 */
public class ArrayOfCatalog  implements java.io.Serializable {
    /**
     * Null when the XML holds no Catalog element.
     */
    private com.obvivio.schemas.actuate11.Catalog[] catalog;

    public ArrayOfCatalog() {
    }

    public com.obvivio.schemas.actuate11.Catalog[] getCatalog() {
        return catalog;
    }

    public void setCatalog(com.obvivio.schemas.actuate11.Catalog[] catalog) {
        this.catalog = catalog;
    }

    /**
     * Throws NullPointerException if no array is set, and ArrayIndexOutOfBoundsException if i is
     * outside 0 to length minus 1.
     */
    public com.obvivio.schemas.actuate11.Catalog getCatalog(int i) {
        return this.catalog[i];
    }

    /**
     * Writes into the existing array and never grows it, so the array must already be set and be
     * long enough for index i.
     */
    public void setCatalog(int i, com.obvivio.schemas.actuate11.Catalog _value) {
        this.catalog[i] = _value;
    }

    /**
     * Records the object in comparison, so a cycle back to this instance during equals ends
     * instead of recursing.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfCatalog)) return false;
        ArrayOfCatalog other = (ArrayOfCatalog) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Two null arrays are equal; a null array and an empty one are not; otherwise
        // Arrays.equals compares length and each pair of elements with equals.
        _equals = true && 
            ((this.catalog==null && other.getCatalog()==null) || 
             (this.catalog!=null &&
              java.util.Arrays.equals(this.catalog, other.getCatalog())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Synchronized together with equals, so the two guard flags are not changed by two threads at
     * once.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the sum of the non-null elements' hashes; for example, two catalogs
        // hashing to 10 and 20 give 31.
        int _hashCode = 1;
        if (getCatalog() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getCatalog());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getCatalog(), i);
                // Elements that are null or are arrays add nothing to the sum.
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
        new org.apache.axis.description.TypeDesc(ArrayOfCatalog.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfCatalog"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("catalog");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Catalog"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Catalog"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Each array entry becomes its own Catalog element, so the list has no upper bound.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Returns a BeanSerializer bound to this class's typeDesc for whichever Java and XML types
     * Axis passes in.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * The matching BeanDeserializer, built from the same typeDesc.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
