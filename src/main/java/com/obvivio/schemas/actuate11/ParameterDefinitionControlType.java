/*
 * Keeps one shared instance per distinct string value in a static map, so instances can compare by
 * identity while the SOAP layer reads and writes them as an enumeration. The constructor registers
 * each instance. fromValue and fromString look values up, creating and registering an instance for
 * any unseen non-null value. readResolve sends deserialized objects back through the same lookup.
 */
package com.obvivio.schemas.actuate11;

/**
 * Enumeration of the control types of a parameter definition. No values are named by this code.
 */
public class ParameterDefinitionControlType implements java.io.Serializable {
    private java.lang.String _value_;
    private static java.util.HashMap _table_ = new java.util.HashMap();

    /**
     * Registers the new instance under its value; building a second instance with the same value
     * replaces the earlier map entry, so later lookups return the newer one.
     */
    protected ParameterDefinitionControlType(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public java.lang.String getValue() { return _value_;}

    public static synchronized ParameterDefinitionControlType fromValue(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        ParameterDefinitionControlType enumeration = (ParameterDefinitionControlType)
            _table_.get(value);
        // An unseen non-null value is not rejected: a new instance is made and its constructor
        // adds it to the table, so the next call with that string returns this same object.
        if (enumeration==null && value!=null) enumeration = new ParameterDefinitionControlType(value);
        // Only a null value reaches this throw.
        if (enumeration==null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }

    public static ParameterDefinitionControlType fromString(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    /**
     * Identity is enough here because lookups hand out one registered instance per value.
     */
    public boolean equals(java.lang.Object obj) {return (obj == this);}

    public int hashCode() { return toString().hashCode();}

    public java.lang.String toString() { return _value_;}

    /**
     * Swaps an instance read by Java serialization for the registered one with the same value, so
     * identity-based equals still holds after a round trip.
     */
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ParameterDefinitionControlType.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ParameterDefinitionControlType"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

    public static org.apache.axis.encoding.Serializer getSerializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumSerializer(_javaType, _xmlType);
    }

    public static org.apache.axis.encoding.Deserializer getDeserializer(
           java.lang.String mechType,
           java.lang.Class _javaType,
           javax.xml.namespace.QName _xmlType) {
        return new org.apache.axis.encoding.ser.EnumDeserializer(_javaType, _xmlType);
    }

}
