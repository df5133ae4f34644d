package com.obvivio.schemas.actuate11;

/**
 * Response of the getLatestPartOfAggregateLogFile call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetLatestPartOfAggregateLogFileResponse  implements java.io.Serializable {

    public GetLatestPartOfAggregateLogFileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetLatestPartOfAggregateLogFileResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetLatestPartOfAggregateLogFileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
