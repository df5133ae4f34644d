package com.obvivio.schemas.actuate11;

/**
 * Request of the getSystemVolumeNames call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetSystemVolumeNames  implements java.io.Serializable {

    public GetSystemVolumeNames() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSystemVolumeNames.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSystemVolumeNames"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
