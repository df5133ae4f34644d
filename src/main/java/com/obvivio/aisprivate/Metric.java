/*
 * Holds one named measurement as an Axis-serialized JavaBean of the XML type Metric: a machine
 * name, a name for display, a numeric value and its unit. Callers fill it through the setters, and
 * the static type description built when the class loads tells Axis which element of the
 * aisprivate namespace and which XML Schema type belong to each property.
 */
package com.obvivio.aisprivate;

/**
 * One named measurement of a query profile, with its display name and unit.
 */
public class Metric  implements java.io.Serializable {
    private java.lang.String name;

    private java.lang.String displayName;

    /**
     * A 64-bit count with no unit applied; the unit string travels beside it and no conversion
     * happens here. A Metric whose value is never set holds 0.
     */
    private long value;

    private java.lang.String unit;

    /**
     * Axis creates the bean through this constructor and then fills it through the setters.
     */
    public Metric() {
    }

    public java.lang.String getName() {
        return name;
    }

    public void setName(java.lang.String name) {
        this.name = name;
    }

    public java.lang.String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(java.lang.String displayName) {
        this.displayName = displayName;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public java.lang.String getUnit() {
        return unit;
    }

    public void setUnit(java.lang.String unit) {
        this.unit = unit;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Metric.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Metric"));
        // Each property gets its own ElementDesc, added in the order name, displayName, value,
        // unit.
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("name");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Name"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 lets the Name element be missing; the same holds for DisplayName and Unit.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("displayName");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "DisplayName"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("value");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Value"));
        // xsd:long matches the Java long, and no setMinOccurs(0) follows, so the Value element is
        // expected in every Metric, with 0 written when it was never set.
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("unit");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Unit"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    /**
     * Axis reaches the element mapping above through this static method.
     */
    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
