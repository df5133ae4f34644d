/*
 * Describes one stored procedure parameter in a bean that Apache Axis carries over SOAP. It holds
 * the name, a parameter type string, a DataType, and the native type name with an optional size
 * and decimals. It also holds three flags, for input, output and return value. Every property has
 * a plain getter and setter that store the value unchecked. The static block registers each field
 * as an XML element, and Axis finds that mapping through getTypeDesc. Object-typed fields are
 * optional elements, while the three booleans are not marked optional.
 */
package com.obvivio.aisprivate;

/**
 * Definition of a stored procedure parameter with its native type and direction.
 */
public class SQLParameterDefinition  implements java.io.Serializable {
    /**
     * Null until set.
     */
    private java.lang.String name;

    /**
     * A free-form string. Nothing here checks it against the three direction flags.
     */
    private java.lang.String parameterType;

    /**
     * An optional element, null until set.
     */
    private com.obvivio.aisprivate.DataType dataType;

    /**
     * The native type name as a string. It is kept alongside dataType with no check linking the
     * two.
     */
    private java.lang.String nativeDataType;

    /**
     * This is a Long wrapper rather than a long, so null can stand for an unknown size and leave
     * NativeSize out. A primitive could not be null and would carry 0 instead.
     */
    private java.lang.Long nativeSize;

    /**
     * Null means no value. For example, a parameter with no decimals keeps null here rather than
     * sending 0.
     */
    private java.lang.Long nativeDecimals;

    /**
     * Reads false until set. The three flags are independent, so a parameter can be marked both in
     * and out.
     */
    private boolean isInParameter;

    /**
     * Reads false until set, and is set separately from isInParameter.
     */
    private boolean isOutParameter;

    /**
     * Reads false until set. Nothing here clears the in and out flags when this is true.
     */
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

    public com.obvivio.aisprivate.DataType getDataType() {
        return dataType;
    }

    public void setDataType(com.obvivio.aisprivate.DataType dataType) {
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
     * The getter is named isIsInParameter because the property itself is isInParameter, and
     * JavaBeans prefixes boolean getters with "is". Axis finds the property through this accessor,
     * so renaming it breaks binding.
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

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SQLParameterDefinition.class, true);

    static {
        // Registers the nine fields in the order they are declared. NativeSize and NativeDecimals
        // use xsd:long with minOccurs 0, which matches their nullable Long fields. The boolean
        // flags are not given minOccurs 0. Strings such as "isInParameter" must match the bean
        // property names derived from the accessors.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "SQLParameterDefinition"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameterType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ParameterType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DataType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DataType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("nativeDataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "NativeDataType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("nativeSize");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "NativeSize"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("nativeDecimals");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "NativeDecimals"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isInParameter");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IsInParameter"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isOutParameter");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IsOutParameter"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("isReturnValue");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "IsReturnValue"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "boolean"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
