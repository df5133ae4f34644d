package com.obvivio.schemas.actuate11;

/**
 * Response of the getVolumeProperties call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetVolumePropertiesResponse  implements java.io.Serializable {

    public GetVolumePropertiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetVolumePropertiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetVolumePropertiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
