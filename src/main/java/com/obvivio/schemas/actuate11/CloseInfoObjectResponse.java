package com.obvivio.schemas.actuate11;

/**
 * Response of the closeInfoObject call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class CloseInfoObjectResponse  implements java.io.Serializable {

    public CloseInfoObjectResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CloseInfoObjectResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CloseInfoObjectResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
