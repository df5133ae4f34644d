package com.obvivio.schemas.actuate11;

/**
 * Response of the getLicenseTerms call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetLicenseTermsResponse  implements java.io.Serializable {

    public GetLicenseTermsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetLicenseTermsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetLicenseTermsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
