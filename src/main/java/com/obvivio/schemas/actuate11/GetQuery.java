package com.obvivio.schemas.actuate11;

/**
 * Request of the getQuery call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetQuery  implements java.io.Serializable {

    public GetQuery() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetQuery.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetQuery"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
