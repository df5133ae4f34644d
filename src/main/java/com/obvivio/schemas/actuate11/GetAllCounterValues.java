package com.obvivio.schemas.actuate11;

/**
 * Request of the getAllCounterValues call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetAllCounterValues  implements java.io.Serializable {

    public GetAllCounterValues() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllCounterValues.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetAllCounterValues"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
