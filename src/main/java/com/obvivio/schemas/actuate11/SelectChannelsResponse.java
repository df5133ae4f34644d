package com.obvivio.schemas.actuate11;

/**
 * Response of the selectChannels call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class SelectChannelsResponse  implements java.io.Serializable {

    public SelectChannelsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectChannelsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectChannelsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
