package com.obvivio.schemas.actuate11;

/**
 * Response of the getUserLicenseOptions call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetUserLicenseOptionsResponse  implements java.io.Serializable {

    public GetUserLicenseOptionsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserLicenseOptionsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserLicenseOptionsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
