package com.obvivio.schemas.actuate11;

/**
 * Request of the getMatcherDetails call of ACSSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetMatcherDetails  implements java.io.Serializable {

    public GetMatcherDetails() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetMatcherDetails.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetMatcherDetails"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
