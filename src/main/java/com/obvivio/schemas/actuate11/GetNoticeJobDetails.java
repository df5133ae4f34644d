package com.obvivio.schemas.actuate11;

/**
 * Request of the getNoticeJobDetails call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetNoticeJobDetails  implements java.io.Serializable {

    public GetNoticeJobDetails() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetNoticeJobDetails.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetNoticeJobDetails"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
