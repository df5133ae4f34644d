package com.obvivio.schemas.actuate11;

/**
 * Request of the getCounterValues call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetCounterValues  implements java.io.Serializable {

    public GetCounterValues() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCounterValues.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCounterValues"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
