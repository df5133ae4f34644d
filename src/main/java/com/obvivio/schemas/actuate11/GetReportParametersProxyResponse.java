package com.obvivio.schemas.actuate11;

/**
 * Response of the getReportParametersProxy call of ACSSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetReportParametersProxyResponse  implements java.io.Serializable {

    public GetReportParametersProxyResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetReportParametersProxyResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetReportParametersProxyResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
