/*
 * Response bean holding one ArrayOfParameterDefinition under the ParameterDefinitions element. The
 * static block describes that single field for Axis: its bean property, its XML name and its XML
 * type. getTypeDesc hands that description to the serializers.
 */
package com.obvivio.aisprivate;

/**
 * The connection parameter definitions of a database type.
 */
public class GetConnectionParamsResponse  implements java.io.Serializable {
    private com.obvivio.aisprivate.ArrayOfParameterDefinition parameterDefinitions;

    public GetConnectionParamsResponse() {
    }

    public com.obvivio.aisprivate.ArrayOfParameterDefinition getParameterDefinitions() {
        return parameterDefinitions;
    }

    public void setParameterDefinitions(com.obvivio.aisprivate.ArrayOfParameterDefinition parameterDefinitions) {
        this.parameterDefinitions = parameterDefinitions;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetConnectionParamsResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "GetConnectionParamsResponse"));
        org.apache.axis.description.ElementDesc elemField = new org.apache.axis.description.ElementDesc();
        elemField.setFieldName("parameterDefinitions");
        elemField.setXmlName(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ParameterDefinitions"));
        // Unlike the string fields of the request beans, this element's XML type is the
        // namespace's own array type, matching the Java class of the field.
        elemField.setXmlType(new javax.xml.namespace.QName("http://obvivio.com/aisprivate", "ArrayOfParameterDefinition"));
        // The element is optional. A reply without ParameterDefinitions leaves
        // parameterDefinitions null, so callers must check for null before reading the array.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
