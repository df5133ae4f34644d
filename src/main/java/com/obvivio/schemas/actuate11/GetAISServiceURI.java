package com.obvivio.schemas.actuate11;

/**
 * Request of the getAISServiceURI call of AISSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetAISServiceURI  implements java.io.Serializable {

    public GetAISServiceURI() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAISServiceURI.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetAISServiceURI"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
