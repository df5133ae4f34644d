/*
 * Request bean for the IConnectionOpen operation, holding a list of PropertyValue entries that
 * Axis writes as repeated ConnectionProperties elements. The static TypeDesc binds the array field
 * to that element name in the odaserver namespace, while the element's type comes from the
 * actuate11 schema namespace.
 */
package com.obvivio.schemas.actuate11.odaserver;

/**
 * Request message of the IConnectionOpen operation of the AWP public port.
 */
public class IConnectionOpen  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.PropertyValue[] connectionProperties;

    public IConnectionOpen() {
    }

    public com.obvivio.schemas.actuate11.PropertyValue[] getConnectionProperties() {
        return connectionProperties;
    }

    /**
     * Keeps the caller's array itself, not a copy, so edits made to that array before the call
     * reach the sent message.
     */
    public void setConnectionProperties(com.obvivio.schemas.actuate11.PropertyValue[] connectionProperties) {
        this.connectionProperties = connectionProperties;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IConnectionOpen.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IConnectionOpen"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("connectionProperties");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "ConnectionProperties"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "PropertyValue"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        // Unbounded maxOccurs makes each array entry its own element: three PropertyValue objects
        // give three sibling ConnectionProperties elements.
        elemField.setMaxOccursUnbounded(true);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
