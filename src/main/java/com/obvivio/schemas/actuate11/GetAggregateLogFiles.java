package com.obvivio.schemas.actuate11;

/**
 * Request of the getAggregateLogFiles call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetAggregateLogFiles  implements java.io.Serializable {

    public GetAggregateLogFiles() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAggregateLogFiles.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetAggregateLogFiles"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
