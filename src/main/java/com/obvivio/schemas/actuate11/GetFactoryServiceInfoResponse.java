package com.obvivio.schemas.actuate11;

/**
 * Response of the getFactoryServiceInfo call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetFactoryServiceInfoResponse  implements java.io.Serializable {

    public GetFactoryServiceInfoResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFactoryServiceInfoResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFactoryServiceInfoResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
