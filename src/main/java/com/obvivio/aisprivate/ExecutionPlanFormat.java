/*
 * Maps the three plan format strings RAW, SIMPLIFIED and LOGICAL to one shared instance each, so
 * that callers and the Axis serializers can turn a wire string into a Java object and back, and
 * can compare formats with ==. The constructor registers every instance in a static lookup table.
 * fromValue, fromString and readResolve all read that table.
 */
package com.obvivio.aisprivate;

/**
 * Enumeration of the formats an execution plan can be returned in.
 */
public class ExecutionPlanFormat implements java.io.Serializable {
    private java.lang.String _value_;
    /**
     * This field must stay declared above the constants. Static fields initialize top to bottom,
     * so if RAW came first, its constructor would call put on a null map.
     */
    private static java.util.HashMap _table_ = new java.util.HashMap();

    protected ExecutionPlanFormat(java.lang.String value) {
        _value_ = value;
        _table_.put(_value_,this);
    }

    public static final ExecutionPlanFormat RAW = new ExecutionPlanFormat("RAW");
    public static final ExecutionPlanFormat SIMPLIFIED = new ExecutionPlanFormat("SIMPLIFIED");
    public static final ExecutionPlanFormat LOGICAL = new ExecutionPlanFormat("LOGICAL");

    public java.lang.String getValue() { return _value_;}

    public static ExecutionPlanFormat fromValue(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        // The lookup is exact and case-sensitive. For example, "raw" or null finds no entry and
        // leads to the exception below.
        ExecutionPlanFormat enumeration = (ExecutionPlanFormat) _table_.get(value);
        if (enumeration==null) throw new java.lang.IllegalArgumentException();
        return enumeration;
    }

    // EnumDeserializer reads values through fromString and EnumSerializer writes them through toString.
    public static ExecutionPlanFormat fromString(java.lang.String value)
          throws java.lang.IllegalArgumentException {
        return fromValue(value);
    }

    public java.lang.String toString() { return _value_;}

    /**
     * Replaces a deserialized copy with the registered instance that has the same value. Without
     * this, == against RAW would fail after Java serialization, because the class overrides
     * neither equals nor hashCode.
     */
    public java.lang.Object readResolve() throws java.io.ObjectStreamException { return fromValue(_value_);}

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExecutionPlanFormat.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ExecutionPlanFormat"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
