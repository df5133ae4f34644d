/*
 * Gives an enumeration-like type for the control type of a parameter definition: each distinct
 * string value maps to one shared instance, kept in a static table. fromValue looks a string up
 * and creates and registers a new instance for any non-null value not yet seen, so every non-null
 * string is accepted. Only null is rejected. readResolve routes Java deserialization through the
 * same table, so instances compared by reference stay the same object.
 */
package com.obvivio.aisprivate;

/**
 * Enumeration of the control types of a parameter definition; values come from the server schema, none are named here.
 */
public class ParameterDefinitionControlType implements java.io.Serializable {
    /**
     * The string this instance stands for; it is the key in the table and is what toString
     * returns.
     */
    private java.lang.String _value_;
    /**
     * Shared by all instances and filled only by the constructor; it must be created before any
     * instance, which its place above the constructor calls ensures.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    /**
     * Registers itself under its value and replaces any instance already stored for that value; it
     * is protected, so outside the package only subclasses can create instances directly.
     */
    protected ParameterDefinitionControlType(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public java.lang.String getValue() { return _value_;}

    /**
     * Synchronized, so two threads asking for the same new value get one instance. For example, a
     * first call with some string finds nothing, builds the instance and stores it, and a second
     * call with the same string returns that stored object.
     */
    public static synchronized ParameterDefinitionControlType fromValue(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        ParameterDefinitionControlType enumeration = (ParameterDefinitionControlType) _table_.get(value);
        if (enumeration==null && value!=null) enumeration = new ParameterDefinitionControlType(value);
        // Reached only when value is null, since any non-null value was created in the step above.
        if (enumeration==null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }

    // EnumDeserializer reads values through fromString and EnumSerializer writes them through toString.
    public static ParameterDefinitionControlType fromString(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    public java.lang.String toString() { return _value_;}

    /**
     * Java deserialization would give a new copy; looking the value up again returns the
     * registered instance instead, or registers this value if it is new.
     */
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ParameterDefinitionControlType.class);

    static {
        // No element descriptions are added, since the type is written as its string value.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ParameterDefinitionControlType"));
    }

    /**
     * Axis finds the mapping of this type through this static method.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
