package com.obvivio.schemas.actuate11;

/**
 * Request of the getLatestPartOfAggregateLogFile call of ActuateSoapPort. This code neither fills
 * nor reads it, so it carries no elements.
 */
public class GetLatestPartOfAggregateLogFile  implements java.io.Serializable {

    public GetLatestPartOfAggregateLogFile() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetLatestPartOfAggregateLogFile.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetLatestPartOfAggregateLogFile"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
