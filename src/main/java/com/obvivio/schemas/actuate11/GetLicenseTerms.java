package com.obvivio.schemas.actuate11;

/**
 * Request of the getLicenseTerms call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetLicenseTerms  implements java.io.Serializable {

    public GetLicenseTerms() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetLicenseTerms.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetLicenseTerms"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
