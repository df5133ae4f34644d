package com.obvivio.schemas.actuate11;

/**
 * Response of the getAllCounterValues call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetAllCounterValuesResponse  implements java.io.Serializable {

    public GetAllCounterValuesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAllCounterValuesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetAllCounterValuesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
