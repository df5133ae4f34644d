/*
 * Request bean carrying one string, the database type, under the Type element in the service
 * namespace. Axis reads the Java-to-XML mapping from the static TypeDesc that getTypeDesc returns.
 */
package com.obvivio.aisprivate;

/**
 * Request for the connection parameters of a database type.
 */
public class GetConnectionParams  implements java.io.Serializable {
    private java.lang.String type;

    public GetConnectionParams() {
    }

    public java.lang.String getType() {
        return type;
    }

    public void setType(java.lang.String type) {
        this.type = type;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetConnectionParams.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetConnectionParams"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name must match the bean property behind getType and setType. This is how Axis
        // ties the Type element to this field.
        elemField.setFieldName("type");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Type"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // minOccurs 0 makes Type optional, so a request without it leaves type null. Nillable
        // false means no explicit nil is declared for it.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
