/*
 * Carries the single long id returned when a query is started with profiling, in a bean that
 * Apache Axis can send over SOAP. The static block maps the value field to an XML element, and
 * Axis reads that mapping through getTypeDesc.
 */
package com.obvivio.aisprivate;

/**
 * The profile id of a query started with profiling.
 */
public class ProfileQueryResponse  implements java.io.Serializable {
    /**
     * This is a primitive long, so it reads 0 until setValue is called and can never be null.
     */
    private long value;

    public ProfileQueryResponse() {
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ProfileQueryResponse.class, true);

    static {
        // Maps value to the element Value as xsd:long. It is not nillable and is not given
        // minOccurs 0, so the element is not marked optional.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ProfileQueryResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("value");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Value"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "long"));
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
