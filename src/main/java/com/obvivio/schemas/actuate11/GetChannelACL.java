package com.obvivio.schemas.actuate11;

/**
 * Request of the getChannelACL call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetChannelACL  implements java.io.Serializable {

    public GetChannelACL() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetChannelACL.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetChannelACL"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
