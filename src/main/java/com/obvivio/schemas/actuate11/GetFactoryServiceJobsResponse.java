package com.obvivio.schemas.actuate11;

/**
 * Response of the getFactoryServiceJobs call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetFactoryServiceJobsResponse  implements java.io.Serializable {

    public GetFactoryServiceJobsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFactoryServiceJobsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFactoryServiceJobsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
