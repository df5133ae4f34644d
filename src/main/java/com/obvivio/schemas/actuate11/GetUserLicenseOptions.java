package com.obvivio.schemas.actuate11;

/**
 * Request of the getUserLicenseOptions call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetUserLicenseOptions  implements java.io.Serializable {

    public GetUserLicenseOptions() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserLicenseOptions.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserLicenseOptions"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
