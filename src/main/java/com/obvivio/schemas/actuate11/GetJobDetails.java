package com.obvivio.schemas.actuate11;

/**
 * Request of the getJobDetails call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetJobDetails  implements java.io.Serializable {

    public GetJobDetails() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetJobDetails.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetJobDetails"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
