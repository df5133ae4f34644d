package com.obvivio.schemas.actuate11;

/**
 * Response of the extractParameterDefinitionsFromFile call of ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class ExtractParameterDefinitionsFromFileResponse  implements java.io.Serializable {

    public ExtractParameterDefinitionsFromFileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExtractParameterDefinitionsFromFileResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExtractParameterDefinitionsFromFileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
