package com.obvivio.schemas.actuate11;

/**
 * Response of the getStaticData call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetStaticDataResponse  implements java.io.Serializable {

    public GetStaticDataResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetStaticDataResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetStaticDataResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
