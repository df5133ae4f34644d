package com.obvivio.schemas.actuate11;

/**
 * Response of the getCounterValues call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetCounterValuesResponse  implements java.io.Serializable {

    public GetCounterValuesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCounterValuesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCounterValuesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
