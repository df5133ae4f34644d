package com.obvivio.schemas.actuate11;

/**
 * Response of the getMatcherDetails call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetMatcherDetailsResponse  implements java.io.Serializable {

    public GetMatcherDetailsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetMatcherDetailsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetMatcherDetailsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
