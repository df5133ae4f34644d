package com.obvivio.schemas.actuate11;

/**
 * Response of the fetchInfoObjectData call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class FetchInfoObjectDataResponse  implements java.io.Serializable {

    public FetchInfoObjectDataResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(FetchInfoObjectDataResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FetchInfoObjectDataResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
