package com.obvivio.schemas.actuate11;

/**
 * Response of the getPageNumber call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetPageNumberResponse  implements java.io.Serializable {

    public GetPageNumberResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetPageNumberResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetPageNumberResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
