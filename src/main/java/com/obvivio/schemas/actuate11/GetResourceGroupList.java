package com.obvivio.schemas.actuate11;

/**
 * Request of the getResourceGroupList call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetResourceGroupList  implements java.io.Serializable {

    public GetResourceGroupList() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetResourceGroupList.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetResourceGroupList"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
