package com.obvivio.schemas.actuate11;

/**
 * Request of the getTOC call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class GetTOC  implements java.io.Serializable {

    public GetTOC() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetTOC.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetTOC"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
