package com.obvivio.schemas.actuate11;

/**
 * Response of the createResourceGroup call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class CreateResourceGroupResponse  implements java.io.Serializable {

    public CreateResourceGroupResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateResourceGroupResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateResourceGroupResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
