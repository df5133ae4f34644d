package com.obvivio.schemas.actuate11;

/**
 * Response of the getAggregateLogFiles call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetAggregateLogFilesResponse  implements java.io.Serializable {

    public GetAggregateLogFilesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAggregateLogFilesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetAggregateLogFilesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
