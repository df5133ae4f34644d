/*
 * Response bean for getConnectionParams that holds one ArrayOfParameterDefinition. Axis fills it
 * through setParameterDefinitions during deserialization, guided by the static typeDesc, and
 * callers read the result with getParameterDefinitions.
 */
package com.obvivio.schemas.actuate11;

/**
 * Response of the getConnectionParams call of AISSoapPort: the connection parameterDefinitions of the type.
 */
public class GetConnectionParamsResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfParameterDefinition parameterDefinitions;

    public GetConnectionParamsResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfParameterDefinition getParameterDefinitions() {
        return parameterDefinitions;
    }

    public void setParameterDefinitions(com.obvivio.schemas.actuate11.ArrayOfParameterDefinition parameterDefinitions) {
        this.parameterDefinitions = parameterDefinitions;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetConnectionParamsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetConnectionParamsResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameterDefinitions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ParameterDefinitions"));
        // The element type is the schema's own complex type ArrayOfParameterDefinition, not a
        // built-in XSD type, so decoding the nested definitions depends on a type mapping for that
        // complex type.
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfParameterDefinition"));
        // The element is optional; when it is absent the field stays null, so callers should check
        // before using it.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
