package com.obvivio.schemas.actuate11;

/**
 * Request of the getDynamicData call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetDynamicData  implements java.io.Serializable {

    public GetDynamicData() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDynamicData.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDynamicData"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
