package com.obvivio.schemas.actuate11;

/**
 * Request of the getFactoryServiceInfo call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetFactoryServiceInfo  implements java.io.Serializable {

    public GetFactoryServiceInfo() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFactoryServiceInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFactoryServiceInfo"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
