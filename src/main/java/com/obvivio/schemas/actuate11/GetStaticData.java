package com.obvivio.schemas.actuate11;

/**
 * Request of the getStaticData call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetStaticData  implements java.io.Serializable {

    public GetStaticData() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetStaticData.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetStaticData"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
