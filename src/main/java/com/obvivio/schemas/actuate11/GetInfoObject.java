package com.obvivio.schemas.actuate11;

/**
 * Request of the getInfoObject call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetInfoObject  implements java.io.Serializable {

    public GetInfoObject() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetInfoObject.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetInfoObject"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
