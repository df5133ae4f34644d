/*
 * Type-safe enumeration of seven data type names, each a single shared instance registered in a
 * static lookup table by its string value. fromValue and fromString turn a string into the
 * registered instance, and readResolve returns that instance after Java deserialization, so
 * identity comparison in equals holds for every copy. Axis writes and reads the type as an
 * enumerated string through the serializer and deserializer factories.
 */
package com.obvivio.schemas.actuate11;

/**
 * Enumeration of the data types of parameters and columns.
 */
public class DataType implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * Must be declared before the constants: static initializers run in text order, and each
     * constructor call puts into this map, which would still be null if it came later.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    protected DataType(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final java.lang.String _Boolean = "Boolean";
    public static final java.lang.String _Currency = "Currency";
    public static final java.lang.String _Date = "Date";
    public static final java.lang.String _Double = "Double";
    public static final java.lang.String _Integer = "Integer";
    public static final java.lang.String _String = "String";
    public static final java.lang.String _Unknown = "Unknown";
    public static final DataType Boolean = new DataType(_Boolean);
    public static final DataType Currency = new DataType(_Currency);
    public static final DataType Date = new DataType(_Date);
    public static final DataType Double = new DataType(_Double);
    public static final DataType Integer = new DataType(_Integer);
    public static final DataType String = new DataType(_String);
    public static final DataType Unknown = new DataType(_Unknown);

    public java.lang.String getValue() { return _value_;}

    public static DataType fromValue(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        // The lookup is exact and case-sensitive: fromValue("Date") returns Date, while "date",
        // null or any other unregistered string gets null from the map and throws
        // IllegalArgumentException.
        DataType enumeration = (DataType)
            _table_.get(value);
        if (enumeration==null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }

    public static DataType fromString(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    /**
     * Identity equality is enough because each value has one instance; readResolve keeps that true
     * for deserialized objects.
     */
    public boolean equals(java.lang.Object obj) {return (obj == this);}

    public int hashCode() { return toString().hashCode();}

    public java.lang.String toString() { return _value_;}

    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DataType.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataType"));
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
