package com.obvivio.schemas.actuate11;

/**
 * Request of the updateResourceGroup call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class UpdateResourceGroup  implements java.io.Serializable {

    public UpdateResourceGroup() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateResourceGroup.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateResourceGroup"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
