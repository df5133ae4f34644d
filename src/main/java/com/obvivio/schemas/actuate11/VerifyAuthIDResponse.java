package com.obvivio.schemas.actuate11;

/**
 * Response of the verifyAuthID call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class VerifyAuthIDResponse  implements java.io.Serializable {

    public VerifyAuthIDResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(VerifyAuthIDResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "VerifyAuthIDResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
