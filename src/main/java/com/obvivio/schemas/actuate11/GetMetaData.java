package com.obvivio.schemas.actuate11;

/**
 * Request of the getMetaData call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetMetaData  implements java.io.Serializable {

    public GetMetaData() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetMetaData.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetMetaData"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
