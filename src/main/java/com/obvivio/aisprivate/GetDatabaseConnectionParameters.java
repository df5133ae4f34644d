/*
 * Request bean carrying one string, the connection type, under the Type element. Its static
 * TypeDesc gives Axis the field's XML name and string type.
 */
package com.obvivio.aisprivate;

/**
 * Request for the parameters of a database connection type.
 */
public class GetDatabaseConnectionParameters  implements java.io.Serializable {
    private java.lang.String type;

    public GetDatabaseConnectionParameters() {
    }

    public java.lang.String getType() {
        return type;
    }

    public void setType(java.lang.String type) {
        this.type = type;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionParameters.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetDatabaseConnectionParameters"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        // The field name must equal the bean property name behind getType and setType, or Axis
        // cannot bind the Type element.
        elemField.setFieldName("type");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "Type"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://www.w3.org/2001/XMLSchema", "string"));
        // Type may be omitted, in which case the field stays null. Nillable false means an
        // explicit nil is not declared as valid.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
