package com.obvivio.schemas.actuate11;

/**
 * Request of the getPageNumber call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetPageNumber  implements java.io.Serializable {

    public GetPageNumber() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetPageNumber.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetPageNumber"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
