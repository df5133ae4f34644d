package com.obvivio.schemas.actuate11;

/**
 * Request of the getReportParametersProxy call of ACSSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetReportParametersProxy  implements java.io.Serializable {

    public GetReportParametersProxy() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetReportParametersProxy.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetReportParametersProxy"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
