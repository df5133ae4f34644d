/*
 * Describes one stored-procedure parameter as a bean that Apache Axis maps to the
 * SQLParameterDefinition XML type. It holds a name, two type strings, a DataType, a native size
 * and decimal count, and three direction flags. Values move only through the getters and setters,
 * which store and return them as given. equals and hashCode cover all nine members, and each uses
 * a per-instance reentry guard so that a cyclic graph ends instead of recursing. The static block
 * builds typeDesc at class load, and the serializer and deserializer factories pass it to the Axis
 * bean codecs.
 */
package com.obvivio.schemas.actuate11;

/**
 * Definition of one stored procedure parameter with its native type and direction.
 */
public class SQLParameterDefinition  implements java.io.Serializable {
    private java.lang.String name;

    private java.lang.String parameterType;

    private com.obvivio.schemas.actuate11.DataType dataType;

    private java.lang.String nativeDataType;

    /**
     * A boxed Long, so an absent NativeSize element can stay null, distinct from a size of 0.
     */
    private java.lang.Long nativeSize;

    /**
     * Boxed for the same reason as nativeSize: null stands for an absent NativeDecimals element,
     * not 0.
     */
    private java.lang.Long nativeDecimals;

    /**
     * The three direction flags are independent primitives. Nothing here stops more than one being
     * true or all being false, and a flag that was never set reads false.
     */
    private boolean isInParameter;

    private boolean isOutParameter;

    private boolean isReturnValue;

    public SQLParameterDefinition() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getParameterType() {
        return parameterType;
    }

    public void setParameterType(java.lang.String parameterType) {
        this.parameterType = parameterType;
    }

    public com.obvivio.schemas.actuate11.DataType getDataType() {
        return dataType;
    }

    public void setDataType(com.obvivio.schemas.actuate11.DataType dataType) {
        this.dataType = dataType;
    }

    public java.lang.String getNativeDataType() {
        return nativeDataType;
    }

    public void setNativeDataType(java.lang.String nativeDataType) {
        this.nativeDataType = nativeDataType;
    }

    public java.lang.Long getNativeSize() {
        return nativeSize;
    }

    public void setNativeSize(java.lang.Long nativeSize) {
        this.nativeSize = nativeSize;
    }

    public java.lang.Long getNativeDecimals() {
        return nativeDecimals;
    }

    public void setNativeDecimals(java.lang.Long nativeDecimals) {
        this.nativeDecimals = nativeDecimals;
    }

    /**
     * The doubled "is" follows the bean rule for a boolean property named isInParameter, so Axis
     * finds this getter under that property name.
     */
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

    public boolean isIsReturnValue() {
        return isReturnValue;
    }

    public void setIsReturnValue(boolean isReturnValue) {
        this.isReturnValue = isReturnValue;
    }

    /**
     * Holds the argument of an equals call in progress on this instance. A nested call with that
     * same argument returns true at once, and a nested call with another argument returns false.
     */
    private java.lang.Object __equalsCalc = null;
    public synchronized boolean equals(java.lang.Object obj) {
        if (!(obj instanceof SQLParameterDefinition)) return false;
        SQLParameterDefinition other = (SQLParameterDefinition) obj;
        if (obj == null) return false;
        if (this == obj) return true;
        if (__equalsCalc != null) {
            return (__equalsCalc == obj);
        }
        __equalsCalc = obj;
        boolean _equals;
        // Each object member counts as equal when both sides are null or when this side's equals
        // accepts the other's value; the booleans compare directly. The first mismatch ends the
        // chain, so later members are not read.
        _equals = true && 
            ((this.name==null && other.getName()==null) || 
             (this.name!=null &&
              this.name.equals(other.getName()))) && 
            ((this.parameterType==null && other.getParameterType()==null) || 
             (this.parameterType!=null &&
              this.parameterType.equals(other.getParameterType()))) && 
            ((this.dataType==null && other.getDataType()==null) || 
             (this.dataType!=null &&
              this.dataType.equals(other.getDataType()))) && 
            ((this.nativeDataType==null && other.getNativeDataType()==null) || 
             (this.nativeDataType!=null &&
              this.nativeDataType.equals(other.getNativeDataType()))) && 
            ((this.nativeSize==null && other.getNativeSize()==null) || 
             (this.nativeSize!=null &&
              this.nativeSize.equals(other.getNativeSize()))) && 
            ((this.nativeDecimals==null && other.getNativeDecimals()==null) || 
             (this.nativeDecimals!=null &&
              this.nativeDecimals.equals(other.getNativeDecimals()))) &&
            this.isInParameter == other.isIsInParameter() &&
            this.isOutParameter == other.isIsOutParameter() &&
            this.isReturnValue == other.isIsReturnValue();
        __equalsCalc = null;
        return _equals;
    }

    /**
     * Set during hashCode, so a reentrant call on this instance yields 0 rather than looping.
     */
    private boolean __hashCodeCalc = false;
    public synchronized int hashCode() {
        if (__hashCodeCalc) {
            return 0;
        }
        __hashCodeCalc = true;
        // Starts at 1 and adds the hash of each non-null member, so null members add nothing. The
        // sum wraps silently on int overflow.
        int _hashCode = 1;
        if (getName() != null) {
            _hashCode += getName().hashCode();
        }
        if (getParameterType() != null) {
            _hashCode += getParameterType().hashCode();
        }
        if (getDataType() != null) {
            _hashCode += getDataType().hashCode();
        }
        if (getNativeDataType() != null) {
            _hashCode += getNativeDataType().hashCode();
        }
        if (getNativeSize() != null) {
            _hashCode += getNativeSize().hashCode();
        }
        if (getNativeDecimals() != null) {
            _hashCode += getNativeDecimals().hashCode();
        }
        // Each flag adds 1231 when true or 1237 when false. With every other member null and only
        // isInParameter true, the result is 1 + 1231 + 1237 + 1237 = 3706.
        _hashCode += (isIsInParameter() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += (isIsOutParameter() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        _hashCode += (isIsReturnValue() ? Boolean.TRUE : Boolean.FALSE).hashCode();
        // Clearing the flag before returning lets the next top-level call compute the full value
        // again.
        __hashCodeCalc = false;
        return _hashCode;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SQLParameterDefinition.class, true);

    static {
        // Registers the XML type name that Axis pairs with this class; the element descriptions
        // follow in the same namespace.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SQLParameterDefinition"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Every string, DataType and Long element here gets minOccurs 0 and so may be absent,
        // while none of them may be sent as xsi:nil.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameterType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ParameterType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataType"));
        // The DataType element is typed by a type in this schema's own namespace rather than an
        // XML Schema built-in.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("nativeDataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "NativeDataType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("nativeSize");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "NativeSize"));
        // Both native numbers are xsd:long, matching the Long fields they fill.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("nativeDecimals");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "NativeDecimals"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The three flag elements get no minOccurs 0 and keep the default minimum, since primitive
        // booleans always carry a value.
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
        elemField.setFieldName("isReturnValue");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "IsReturnValue"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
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
        // Returns a new BeanSerializer on each call, all sharing the one static typeDesc.
        return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType, typeDesc);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        // Returns a new BeanDeserializer, which fills a fresh bean through the setters by the
        // field names registered above.
        return new org.apache.axis.encoding.ser.BeanDeserializer(_javaType, _xmlType, typeDesc);
    }

}
