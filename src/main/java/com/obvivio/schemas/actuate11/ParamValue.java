/*
 * Holds one parameter value as a string, together with its data type and two independent direction
 * flags. It also gives Axis both a field mapping and factory methods for a bean serializer and
 * deserializer built from that mapping. equals and hashCode use the same four properties, so equal
 * values give equal hash codes. Both methods are synchronized and use per-instance marker fields
 * that stop a re-entrant call from recursing.
 */
package com.obvivio.schemas.actuate11;

/**
 * Value of one procedure or query parameter, with its data type and direction.
 */
public class ParamValue  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.DataType dataType;

    /**
     * In and out are separate flags, so a parameter can be marked both or neither. Both default to
     * false.
     */
    private boolean isInParameter;

    private boolean isOutParameter;

    /**
     * Kept as a string whatever dataType says; this class does no conversion.
     */
    private java.lang.String value;

    public ParamValue() {
    }

    public com.obvivio.schemas.actuate11.DataType getDataType() {
        return dataType;
    }

    public void setDataType(com.obvivio.schemas.actuate11.DataType dataType) {
        this.dataType = dataType;
    }

    public boolean isIsInParameter() {
        return isInParameter;
    }

    public void setIsInParameter(boolean isInParameter) {
        this.isInParameter = isInParameter;
    }

    public boolean isIsOutParameter() {
        return isOutParameter;
    }

    public void setIsOutParameter(boolean isOutParameter) {
        this.isOutParameter = isOutParameter;
    }

    public java.lang.String getValue() {
        return value;
    }

    public void setValue(java.lang.String value) {
        this.value = value;
    }

    /**
     * Set to the object being compared only while equals is running, and null otherwise.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        // A null argument, or one that is not a ParamValue, returns false here before any field is
        // read.
        if (!(obj instanceof ParamValue)) return false;
        ParamValue other = (ParamValue) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        // A nested call on the same instance during a comparison lands here. It answers by
        // identity against the object already under comparison instead of comparing the fields
        // again.
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each nullable property matches when both sides are null, or when this side is non-null
        // and equal to the other. A null here against a non-null there fails both branches.
        _equals = true && 
            ((this.dataType==null && other.getDataType()==null) || 
             (this.dataType!=null &&
              this.dataType.equals(other.getDataType()))) &&
            this.isInParameter == other.isIsInParameter() &&
            this.isOutParameter == other.isIsOutParameter() && 
            ((this.value==null && other.getValue()==null) || 
             (this.value!=null &&
              this.value.equals(other.getValue())));
        __equalsCalc = null;
        return _equals;
    }

    /**
     * True only while hashCode is running on this instance. A nested call sees it and returns 0.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // The hash is 1 plus the hash of each non-null property. For example, a null dataType,
        // isInParameter true, isOutParameter false and a null value give 1 + 1231 + 1237 = 2469,
        // since Boolean hashes true as 1231 and false as 1237.
        int _hashCode = 1;
        if (getDataType() != null) {
            _hashCode += getDataType().hashCode();
        }
        _hashCode += (isIsInParameter() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += (isIsOutParameter() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        if (getValue() != null) {
            _hashCode += getValue().hashCode();
        }
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ParamValue.class, true);

    static {
        // The two boolean elements have no minOccurs of 0, so they are declared required, while
        // DataType and Value may be absent.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ParamValue"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isInParameter");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IsInParameter"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isOutParameter");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IsOutParameter"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("value");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Value"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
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
        // Axis calls this factory to serialize the bean. The returned BeanSerializer takes its
        // element names and order from typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // The deserializer reads with the same typeDesc, so the element names it reads match those
        // the serializer writes.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
