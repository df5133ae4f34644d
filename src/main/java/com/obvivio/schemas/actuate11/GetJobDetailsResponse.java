package com.obvivio.schemas.actuate11;

/**
 * Response of the getJobDetails call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetJobDetailsResponse  implements java.io.Serializable {

    public GetJobDetailsResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetJobDetailsResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetJobDetailsResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
