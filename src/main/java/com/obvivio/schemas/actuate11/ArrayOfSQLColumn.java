/*
 * Carries an SQLColumn array and describes it to Apache Axis as repeated SQLColumn elements in the
 * actuate11 namespace, using a TypeDesc that is built when the class is initialized. Axis gets
 * serializers and deserializers for the bean from the static factory methods. The field name and
 * its XML element name are both SQLColumn. Equality and hashing are by content, with per-instance
 * flags that stop recursion through cyclic graphs.
 */
package com.obvivio.schemas.actuate11;

/**
 * Wrapper for the column list of an SQL table.
 */
public class ArrayOfSQLColumn  implements java.io.Serializable {
    /**
     * The field name starts with a capital letter, and the ElementDesc below refers to it by
     * exactly this name.
     */
    private com.obvivio.schemas.actuate11.SQLColumn[] SQLColumn;

    public ArrayOfSQLColumn() {
    }

    public com.obvivio.schemas.actuate11.SQLColumn[] getSQLColumn() {
        return SQLColumn;
    }

    public void setSQLColumn(com.obvivio.schemas.actuate11.SQLColumn[] SQLColumn) {
        this.SQLColumn = SQLColumn;
    }

    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // A null argument or any other type fails the instanceof test and returns false.
        if (!(obj instanceof ArrayOfSQLColumn)) return false;
        ArrayOfSQLColumn other = (ArrayOfSQLColumn) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // If this instance is already being compared, the nested call returns true only for the
        // same other object, so a cycle ends instead of recursing without limit.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Equal only if both arrays are null or both hold the same columns in the same order by
        // equals.
        _equals = true && 
            ((this.SQLColumn==null && other.getSQLColumn()==null) || 
             (this.SQLColumn!=null &&
              java.util.Arrays.equals(this.SQLColumn, other.getSQLColumn())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        // The flag is set for the whole loop, so a cycle reaching this instance again yields 0.
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getSQLColumn() != null) {
            for (int i=0;
                 i<java.lang.reflect.Array.getLength(getSQLColumn());
                 i++) {
                java.lang.Object obj = java.lang.reflect.Array.get(getSQLColumn(), i);
                if (obj != null &&
                    !obj.getClass().isArray()) {
                    // The element hashes add up from a start of 1; columns with hashes 6 and 8
                    // give 15, and swapping them gives the same.
                    _hashCode += obj.hashCode();
                }
            }
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ArrayOfSQLColumn.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfSQLColumn"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // Must match the Java field name exactly for the bean serializer to find the accessors.
        elemField.setFieldName("SQLColumn");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLColumn"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLColumn"));
        // minOccurs 0 allows a table with no column elements at all.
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
        // The deserializer uses the static typeDesc to map each incoming SQLColumn element back
        // into the array.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
