package com.obvivio.schemas.actuate11;

/**
 * Request of the exportParameterDefinitionsToFile call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class ExportParameterDefinitionsToFile  implements java.io.Serializable {

    public ExportParameterDefinitionsToFile() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExportParameterDefinitionsToFile.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExportParameterDefinitionsToFile"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
