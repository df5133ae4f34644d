/*
 * Request bean for getConnectionParams holding one optional string, the type whose connection
 * parameters are asked for. Its static typeDesc maps the Java field type to the XML element Type
 * in the shared namespace, which is how Axis serializes the request.
 */
package com.obvivio.schemas.actuate11;

/**
 * Request of the getConnectionParams call of AISSoapPort: the database type (or adapter) whose
 * connection parameters are wanted.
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
        new org.apache.axis.description.TypeDesc(GetConnectionParams.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetConnectionParams"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("type");
        // The field name must match the bean property behind getType and setType, while the
        // capitalised XML name is what appears on the wire.
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Type"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
