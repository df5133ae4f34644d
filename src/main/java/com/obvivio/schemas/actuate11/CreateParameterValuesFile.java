package com.obvivio.schemas.actuate11;

/**
 * Request of the createParameterValuesFile call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class CreateParameterValuesFile  implements java.io.Serializable {

    public CreateParameterValuesFile() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateParameterValuesFile.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateParameterValuesFile"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
