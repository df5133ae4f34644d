package com.obvivio.schemas.actuate11;

/**
 * Request of the getFactoryServiceJobs call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetFactoryServiceJobs  implements java.io.Serializable {

    public GetFactoryServiceJobs() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFactoryServiceJobs.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFactoryServiceJobs"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
