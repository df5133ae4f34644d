/*
 * Carries one optional ArrayOfPropertyValue that Axis 1 reads from or writes to a Parameters
 * element; the class-level TypeDesc built in the static block tells the bean serializer that
 * element's name, type and optionality.
 */
package com.obvivio.schemas.actuate11;

/**
 * Result of getReportParametersProxy: each parameter of the file's update job by name, with its default value.
 */
public class GetReportParametersProxyResponse  implements java.io.Serializable {
    private com.obvivio.schemas.actuate11.ArrayOfPropertyValue parameters;

    public GetReportParametersProxyResponse() {
    }

    public com.obvivio.schemas.actuate11.ArrayOfPropertyValue getParameters() {
        return parameters;
    }

    public void setParameters(com.obvivio.schemas.actuate11.ArrayOfPropertyValue parameters) {
        this.parameters = parameters;
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetReportParametersProxyResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetReportParametersProxyResponse"));
        org.apache.axis.description.ElementDesc elemField;
        elemField = new org.apache.axis.description.ElementDesc();
        // The field name has to equal the bean property derived from getParameters and
        // setParameters, or Axis cannot connect the element to the accessors.
        elemField.setFieldName("parameters");
        elemField.setXmlName(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Parameters"));
        elemField.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ArrayOfPropertyValue"));
        // Optional and not nillable: when the element is absent the getter returns null, so
        // callers must check before reading values.
        elemField.setMinOccurs(0);
        elemField.setNillable(false);
        typeDesc.addFieldDesc(elemField);
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
