package com.obvivio.schemas.actuate11;

/**
 * Response of the getCubeMetaData call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetCubeMetaDataResponse  implements java.io.Serializable {

    public GetCubeMetaDataResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCubeMetaDataResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCubeMetaDataResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
