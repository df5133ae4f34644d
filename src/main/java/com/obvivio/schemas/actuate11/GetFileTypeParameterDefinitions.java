package com.obvivio.schemas.actuate11;

/**
 * Request of the getFileTypeParameterDefinitions call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetFileTypeParameterDefinitions  implements java.io.Serializable {

    public GetFileTypeParameterDefinitions() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFileTypeParameterDefinitions.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFileTypeParameterDefinitions"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
