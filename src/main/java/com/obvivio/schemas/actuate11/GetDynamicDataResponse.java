package com.obvivio.schemas.actuate11;

/**
 * Response of the getDynamicData call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetDynamicDataResponse  implements java.io.Serializable {

    public GetDynamicDataResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDynamicDataResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDynamicDataResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
