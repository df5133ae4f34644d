package com.obvivio.schemas.actuate11;

/**
 * Response of the getSystemVolumeNames call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetSystemVolumeNamesResponse  implements java.io.Serializable {

    public GetSystemVolumeNamesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSystemVolumeNamesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSystemVolumeNamesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
