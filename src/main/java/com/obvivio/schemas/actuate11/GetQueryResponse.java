package com.obvivio.schemas.actuate11;

/**
 * Response of the getQuery call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetQueryResponse  implements java.io.Serializable {

    public GetQueryResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetQueryResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetQueryResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
