package com.obvivio.schemas.actuate11;

/**
 * Response of the getReportParameters call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetReportParametersResponse  implements java.io.Serializable {

    public GetReportParametersResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetReportParametersResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetReportParametersResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
