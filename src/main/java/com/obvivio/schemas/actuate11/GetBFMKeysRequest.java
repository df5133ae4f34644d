package com.obvivio.schemas.actuate11;

/**
 * Request of the getBFMKeys call of PrivateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetBFMKeysRequest  implements java.io.Serializable {

    public GetBFMKeysRequest() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetBFMKeysRequest.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetBFMKeysRequest"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
