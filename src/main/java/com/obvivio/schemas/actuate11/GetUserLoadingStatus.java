package com.obvivio.schemas.actuate11;

/**
 * Request of the getUserLoadingStatus call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetUserLoadingStatus  implements java.io.Serializable {

    public GetUserLoadingStatus() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserLoadingStatus.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserLoadingStatus"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
