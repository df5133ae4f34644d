package com.obvivio.schemas.actuate11;

/**
 * Response of the getResourceGroupInfo call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetResourceGroupInfoResponse  implements java.io.Serializable {

    public GetResourceGroupInfoResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetResourceGroupInfoResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetResourceGroupInfoResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
