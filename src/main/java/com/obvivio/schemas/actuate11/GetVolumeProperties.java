package com.obvivio.schemas.actuate11;

/**
 * Request of the getVolumeProperties call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetVolumeProperties  implements java.io.Serializable {

    public GetVolumeProperties() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetVolumeProperties.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetVolumeProperties"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
