package com.obvivio.schemas.actuate11;

/**
 * Response of the getResourceGroupList call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetResourceGroupListResponse  implements java.io.Serializable {

    public GetResourceGroupListResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetResourceGroupListResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetResourceGroupListResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
