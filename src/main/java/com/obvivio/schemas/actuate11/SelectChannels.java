package com.obvivio.schemas.actuate11;

/**
 * Request of the selectChannels call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class SelectChannels  implements java.io.Serializable {

    public SelectChannels() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectChannels.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectChannels"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
