/*
 * Holds the single SQLTable result as an Axis bean, exchanged as the CompileIOCacheResponse
 * element of the actuate11 namespace. The static block fills the shared type descriptor.
 * getTypeDesc, getSerializer and getDeserializer all hand that same descriptor to Axis, so its
 * field list must match the bean's getter and setter. equals and hashCode compare by the one
 * field, and each keeps a per-instance guard against re-entry.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of compiling an information object cache: the SQL table that holds the cached data.
 */
public class CompileIOCacheResponse  implements java.io.Serializable {
    /**
     * May be null, since the descriptor marks the element minOccurs 0; equals and hashCode both
     * treat null as an ordinary value.
     */
    private com.obvivio.schemas.actuate11.SQLTable SQLTable;

    public CompileIOCacheResponse() {
    }

    public CompileIOCacheResponse(
           com.obvivio.schemas.actuate11.SQLTable SQLTable) {
           this.SQLTable = SQLTable;
    }

    public com.obvivio.schemas.actuate11.SQLTable getSQLTable() {
        return SQLTable;
    }

    public void setSQLTable(com.obvivio.schemas.actuate11.SQLTable SQLTable) {
        this.SQLTable = SQLTable;
    }

    private java.lang.Object __equalsCalc = null;
    /**
     * Two instances are equal when both tables are null or the first table equals the second.
     * __equalsCalc records the object under comparison, so a cyclic graph that calls back in gets
     * a reference check instead of recursing. synchronized keeps that marker to one call at a
     * time.
     */
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof CompileIOCacheResponse)) return false;
        CompileIOCacheResponse other = (CompileIOCacheResponse) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        _equals = true && 
            ((this.SQLTable==null && other.getSQLTable()==null) || 
             (this.SQLTable!=null &&
              this.SQLTable.equals(other.getSQLTable())));
        __equalsCalc = null;
        return _equals;
    }

    private boolean __hashCodeCalc = false;
    /**
     * Starts from 1 and adds the table's hash, so a response with no table hashes to 1. A
     * re-entrant call during the same computation returns 0, which cuts a cycle.
     */
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        int _hashCode = 1;
        if (getSQLTable() != null) {
            _hashCode += getSQLTable().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CompileIOCacheResponse.class, true);

    static {
        // Runs after the typeDesc initializer above, because static initializers run in textual
        // order. It maps the Java property SQLTable to an optional, non-nillable SQLTable element.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CompileIOCacheResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("SQLTable");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLTable"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLTable"));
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
        // mechType is not consulted; each serializer is built from the caller's class and QName
        // plus this class's descriptor.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
