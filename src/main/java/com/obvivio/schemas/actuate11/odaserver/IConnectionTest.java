/*
 * Request bean for the IConnectionTest operation, shaped like IConnectionOpen, with one unbounded
 * PropertyValue array under the ConnectionProperties element; only the XML type name in its
 * descriptor differs. Axis uses the static TypeDesc to map the connectionProperties field to that
 * element.
 */
package com.obvivio.schemas.actuate11.odaserver;

/**
 * Request message of the IConnectionTest operation of the AWP public port.
 */
public class IConnectionTest  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.PropertyValue[] connectionProperties;

    public IConnectionTest() {
    }

    /**
     * Returns the stored array reference; a null array and an empty array both lead to no
     * ConnectionProperties elements in the message.
     */
    public com.obvivio.schemas.actuate11.PropertyValue[] getConnectionProperties() {
        return connectionProperties;
    }

    public void setConnectionProperties(com.obvivio.schemas.actuate11.PropertyValue[] connectionProperties) {
        this.connectionProperties = connectionProperties;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IConnectionTest.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IConnectionTest"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionProperties");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "ConnectionProperties"));
        // The element is qualified by the odaserver namespace, but its type, PropertyValue, is
        // looked up in the actuate11 namespace.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PropertyValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
