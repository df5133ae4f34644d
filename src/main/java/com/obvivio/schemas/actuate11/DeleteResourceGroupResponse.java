package com.obvivio.schemas.actuate11;

/**
 * Response of the deleteResourceGroup call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class DeleteResourceGroupResponse  implements java.io.Serializable {

    public DeleteResourceGroupResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteResourceGroupResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteResourceGroupResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
