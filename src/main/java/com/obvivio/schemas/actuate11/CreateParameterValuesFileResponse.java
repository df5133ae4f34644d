package com.obvivio.schemas.actuate11;

/**
 * Response of the createParameterValuesFile call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class CreateParameterValuesFileResponse  implements java.io.Serializable {

    public CreateParameterValuesFileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateParameterValuesFileResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateParameterValuesFileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
