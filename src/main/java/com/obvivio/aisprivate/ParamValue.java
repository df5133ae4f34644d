/*
 * Carries one value of a stored procedure parameter as an Axis-serialized JavaBean of the XML type
 * ParamValue, with its data type and two direction flags. The value is always text, and the
 * dataType field only travels beside it. The static type description maps each bean property to an
 * element of the aisprivate namespace.
 */
package com.obvivio.aisprivate;

/**
 * A value for a stored procedure parameter, with its data type and direction.
 */
public class ParamValue  implements java.io.Serializable {
    private com.obvivio.aisprivate.DataType dataType;

    /**
     * The two direction flags are independent primitives, both false until set, and nothing here
     * keeps them from being both true or both false.
     */
    private boolean isInParameter;

    private boolean isOutParameter;

    /**
     * Held as a string whatever dataType says; no parsing or check against the data type happens
     * in this class.
     */
    private java.lang.String value;

    public ParamValue() {
    }

    public com.obvivio.aisprivate.DataType getDataType() {
        return dataType;
    }

    public void setDataType(com.obvivio.aisprivate.DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * For a primitive boolean, java.beans.Introspector strips the is prefix, so this getter and
     * its setter form the bean property isInParameter, which the field name below must match.
     */
    public boolean isIsInParameter() {
        return isInParameter;
    }

    public void setIsInParameter(boolean isInParameter) {
        this.isInParameter = isInParameter;
    }

    /**
     * Same rule as above: this pair forms the bean property isOutParameter.
     */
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

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ParamValue.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ParamValue"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("dataType");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DataType"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DataType"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        // The two boolean elements do not call setMinOccurs(0), so they keep the default of 1 and
        // are written in every ParamValue, as false when never set.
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
        elemField.setFieldName("value");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Value"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis finds the element mapping above through this static method.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
