package com.obvivio.schemas.actuate11;

/**
 * Response of the getMetaData call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetMetaDataResponse  implements java.io.Serializable {

    public GetMetaDataResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetMetaDataResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetMetaDataResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
