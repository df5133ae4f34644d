package com.obvivio.schemas.actuate11;

/**
 * Request of the getCubeMetaData call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetCubeMetaData  implements java.io.Serializable {

    public GetCubeMetaData() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCubeMetaData.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCubeMetaData"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
