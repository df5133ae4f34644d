/*
 * Typed enumeration of seven fixed string values, each a shared constant registered in a static
 * map when it is created. fromValue and fromString turn text back into the matching constant.
 * readResolve does the same after Java deserialization, so each value has one instance and can be
 * compared with ==.
 */
package com.obvivio.aisprivate;

/**
 * Enumeration of the data types of columns and parameters.
 */
public class DataType implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * Must stay declared above the constants. Static fields initialize in order, so a constant
     * created before this map exists would hit a null map in the constructor.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    protected DataType(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final DataType Boolean = new DataType("Boolean");
    public static final DataType Currency = new DataType("Currency");
    public static final DataType Date = new DataType("Date");
    public static final DataType Double = new DataType("Double");
    public static final DataType Integer = new DataType("Integer");
    public static final DataType String = new DataType("String");
    public static final DataType Unknown = new DataType("Unknown");

    public java.lang.String getValue() { return _value_;}

    public static DataType fromValue(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        DataType enumeration = (DataType) _table_.get(value);
        // The lookup is case-sensitive, so "boolean" or a null value fails here with an exception
        // that carries no message.
        if (enumeration==null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }

    // EnumDeserializer reads values through fromString and EnumSerializer writes them through toString.
    public static DataType fromString(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    public java.lang.String toString() { return _value_;}

    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DataType.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DataType"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
