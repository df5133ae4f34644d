package com.obvivio.schemas.actuate11;

/**
 * Response of the getNoticeJobDetails call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetNoticeJobDetailsResponse  implements java.io.Serializable {

    public GetNoticeJobDetailsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetNoticeJobDetailsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetNoticeJobDetailsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
