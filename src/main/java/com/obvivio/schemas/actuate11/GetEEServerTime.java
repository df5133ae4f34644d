package com.obvivio.schemas.actuate11;

/**
 * Request of the getEEServerTime call of PrivateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetEEServerTime  implements java.io.Serializable {

    public GetEEServerTime() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetEEServerTime.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetEEServerTime"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
