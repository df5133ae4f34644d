package com.obvivio.schemas.actuate11;

/**
 * Request of the getPageCount call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetPageCount  implements java.io.Serializable {

    public GetPageCount() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetPageCount.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetPageCount"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
