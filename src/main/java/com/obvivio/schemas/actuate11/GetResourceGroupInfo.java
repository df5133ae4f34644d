package com.obvivio.schemas.actuate11;

/**
 * Request of the getResourceGroupInfo call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetResourceGroupInfo  implements java.io.Serializable {

    public GetResourceGroupInfo() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetResourceGroupInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetResourceGroupInfo"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
