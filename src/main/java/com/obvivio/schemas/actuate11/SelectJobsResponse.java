package com.obvivio.schemas.actuate11;

/**
 * Response of the selectJobs call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SelectJobsResponse  implements java.io.Serializable {

    public SelectJobsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectJobsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectJobsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
