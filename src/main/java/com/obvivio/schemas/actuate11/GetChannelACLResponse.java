package com.obvivio.schemas.actuate11;

/**
 * Response of the getChannelACL call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetChannelACLResponse  implements java.io.Serializable {

    public GetChannelACLResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetChannelACLResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetChannelACLResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
