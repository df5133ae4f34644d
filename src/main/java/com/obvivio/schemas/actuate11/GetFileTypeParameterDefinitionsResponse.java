package com.obvivio.schemas.actuate11;

/**
 * Response of the getFileTypeParameterDefinitions call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetFileTypeParameterDefinitionsResponse  implements java.io.Serializable {

    public GetFileTypeParameterDefinitionsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFileTypeParameterDefinitionsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFileTypeParameterDefinitionsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
