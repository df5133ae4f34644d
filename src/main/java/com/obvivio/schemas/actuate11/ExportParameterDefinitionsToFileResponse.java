package com.obvivio.schemas.actuate11;

/**
 * Response of the exportParameterDefinitionsToFile call of ActuateSoapPort. This code neither
 * fills nor reads it, so it carries no elements.
 */
public class ExportParameterDefinitionsToFileResponse  implements java.io.Serializable {

    public ExportParameterDefinitionsToFileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExportParameterDefinitionsToFileResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExportParameterDefinitionsToFileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
