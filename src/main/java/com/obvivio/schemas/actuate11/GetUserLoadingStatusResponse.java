package com.obvivio.schemas.actuate11;

/**
 * Response of the getUserLoadingStatus call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetUserLoadingStatusResponse  implements java.io.Serializable {

    public GetUserLoadingStatusResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserLoadingStatusResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserLoadingStatusResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
