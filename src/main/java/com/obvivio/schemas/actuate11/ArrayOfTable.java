/*
 * Wraps an array of Table beans as an Axis bean for the ArrayOfTable XML type, with each entry
 * sent as one repeated Table element. Serialization goes through Axis bean serializers driven by
 * the static type description. equals and hashCode delegate to the Table elements, so they are
 * only as deep as Table's own methods, with per-instance flags under the instance lock guarding
 * against reentry.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for the tables of a schema.
 */
public class ArrayOfTable  implements java.io.Serializable {
    /**
     * May be null or hold null entries; the getter returns this array itself, not a copy.
     */
    private com.obvivio.schemas.actuate11.Table[] table;

    public ArrayOfTable() {
    }

    public com.obvivio.schemas.actuate11.Table[] getTable() {
        return table;
    }

    public void setTable(com.obvivio.schemas.actuate11.Table[] table) {
        this.table = table;
    }

    /**
     * Needs a set array and an index from 0 to length-1, otherwise the runtime throws; the indexed
     * setter cannot add entries past the end.
     */
    public com.obvivio.schemas.actuate11.Table getTable(int i) {
        return this.table[i];
    }

    public void setTable(int i, com.obvivio.schemas.actuate11.Table _value) {
        this.table[i] = _value;
    }

    /**
     * Non-null only while a comparison runs; a reentrant call then answers by identity with that
     * object.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof ArrayOfTable)) return false;
        ArrayOfTable other = (ArrayOfTable) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Arrays.equals calls Table.equals on each pair, with null entries matching only null
        // entries.
        _equals = true && 
            ((this.table==null && other.getTable()==null) || 
             (this.table!=null &&
              java.util.Arrays.equals(this.table, other.getTable())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Begins at 1, so a null array, an empty array and {null} all hash to 1 even though equals
        // tells a null array from an empty one.
        int _hashCode = 1;
        if (getTable() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getTable());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getTable(), i);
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
        new org.apache.axis.description.TypeDesc(ArrayOfTable.class, true);

    static {
        // Element Table of XML type Table may be repeated without bound or be absent, but may not
        // be nil.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfTable"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("table");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Table"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Table"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    /**
     * Both factories build on the shared static typeDesc, so a field added to the class must also
     * be described in the static block to be serialized.
     */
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
