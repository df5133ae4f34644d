package com.obvivio.schemas.actuate11;

/**
 * Request of the extractParameterDefinitionsFromFile call of ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class ExtractParameterDefinitionsFromFile  implements java.io.Serializable {

    public ExtractParameterDefinitionsFromFile() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExtractParameterDefinitionsFromFile.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExtractParameterDefinitionsFromFile"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
