/*
 * Holds one index of an SQL table (its name, a uniqueness flag and a column list) as a bean that
 * Apache Axis maps to and from the SQLIndex XML type. The accessors store and return references as
 * given. equals and hashCode cover all three members, and each sets a per-instance flag while it
 * runs so that a cyclic object graph ends instead of recursing. The static block fills typeDesc
 * once at class load, and the serializer and deserializer factories hand that same typeDesc to the
 * Axis bean codecs.
 */
package com.obvivio.schemas.actuate11;

/**
 * One index of an SQL table.
 */
public class SQLIndex  implements java.io.Serializable {
    private java.lang.String name;

    private boolean unique;

    /**
     * Null when the Columns element is absent, since the element is registered with minOccurs 0.
     */
    private com.obvivio.schemas.actuate11.ArrayOfString columns;

    public SQLIndex() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public com.obvivio.schemas.actuate11.ArrayOfString getColumns() {
        return columns;
    }

    public void setColumns(com.obvivio.schemas.actuate11.ArrayOfString columns) {
        this.columns = columns;
    }

    /**
     * Holds the argument of an equals call in progress on this instance. A nested call with that
     * same argument returns true at once, and a nested call with any other argument returns false.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SQLIndex)) return false;
        SQLIndex other = (SQLIndex) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // A null member matches only a null member; otherwise String or ArrayOfString equals
        // decides. The chain stops at the first mismatch.
        _equals = true && 
            ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName()))) &&
            this.unique == other.isUnique() && 
            ((this.columns==null && other.getColumns()==null) || 
             (this.columns!=null &&
              this.columns.equals(other.getColumns())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set while hashCode runs, so a reentrant call on this instance returns 0 instead of
     * recursing.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        // Adds the Boolean hash, which is 1231 for true or 1237 for false; with only unique set to
        // true, the result is 1 + 1231 = 1232.
        _hashCode += (isUnique() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        if (getColumns() != null) {
            _hashCode += getColumns().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SQLIndex.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLIndex"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets Name be absent from the XML, and nillable false keeps it from being
        // sent as an xsi:nil element.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // Unique gets no minOccurs 0, so it keeps the default minimum; the primitive boolean
        // always has a value to write.
        elemField.setFieldName("unique");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Unique"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("columns");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Columns"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfString"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Each call builds a new BeanSerializer from the requested Java class and XML type plus
        // this class's shared typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
