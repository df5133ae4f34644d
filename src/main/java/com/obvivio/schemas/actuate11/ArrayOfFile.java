/*
 * Java bean for the actuate11 ArrayOfFile type, whose file array maps to repeated File elements.
 * Indexed getFile and setFile work on the existing array, while the array accessors replace it
 * whole. equals and hashCode compare element by element and use per-instance flags to end
 * re-entrant calls. The static factories give Axis bean (de)serializers bound to the shared
 * typeDesc.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for a list of File entries, as returned in the item list of a file selection or folder
 * listing.
 */
public class ArrayOfFile  implements java.io.Serializable {
    /**
     * Null when the listing holds no File element.
     */
    private com.obvivio.schemas.actuate11.File[] file;

    public ArrayOfFile() {
    }

    public com.obvivio.schemas.actuate11.File[] getFile() {
        return file;
    }

    public void setFile(com.obvivio.schemas.actuate11.File[] file) {
        this.file = file;
    }

    /**
     * Needs a non-null array and an index from 0 to length minus 1; otherwise Java's
     * NullPointerException or ArrayIndexOutOfBoundsException is thrown.
     */
    public com.obvivio.schemas.actuate11.File getFile(int i) {
        return this.file[i];
    }

    /**
     * Replaces one slot in place; to add entries, a longer array must be set through
     * setFile(File[]).
     */
    public void setFile(int i, com.obvivio.schemas.actuate11.File _value) {
        this.file[i] = _value;
    }

    /**
     * Non-null only while equals runs; it lets a recursive comparison of the same pair stop early.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfFile)) return false;
        ArrayOfFile other = (ArrayOfFile) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Null matches only null; otherwise Arrays.equals requires equal lengths and equal
        // elements in the same order.
        _equals = true && 
            ((this.file==null && other.getFile()==null) || 
             (this.file!=null &&
              java.util.Arrays.equals(this.file, other.getFile())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Both this method and equals are synchronized on the instance, which guards the two re-entry
     * flags.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Sums element hashes onto 1, so order does not change the hash: files hashing to 3 and 4
        // give 8 either way.
        int _hashCode = 1;
        if (getFile() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getFile());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getFile(), i);
                // Skips null entries and nested arrays.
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
        new org.apache.axis.description.TypeDesc(ArrayOfFile.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfFile"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("file");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "File"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "File"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Each File in the array is written as a separate File element.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Gives Axis a BeanSerializer that uses this class's typeDesc.
     */
    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    /**
     * Gives Axis a BeanDeserializer built from the same typeDesc.
     */
    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
