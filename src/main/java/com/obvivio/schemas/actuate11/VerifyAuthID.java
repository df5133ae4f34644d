package com.obvivio.schemas.actuate11;

/**
 * Request of the verifyAuthID call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class VerifyAuthID  implements java.io.Serializable {

    public VerifyAuthID() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(VerifyAuthID.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "VerifyAuthID"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
