package com.obvivio.schemas.actuate11;

/**
 * Request of the deleteResourceGroup call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class DeleteResourceGroup  implements java.io.Serializable {

    public DeleteResourceGroup() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteResourceGroup.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteResourceGroup"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
