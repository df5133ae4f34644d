package com.obvivio.schemas.actuate11;

/**
 * Request of the createResourceGroup call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class CreateResourceGroup  implements java.io.Serializable {

    public CreateResourceGroup() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateResourceGroup.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateResourceGroup"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
