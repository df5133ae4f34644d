package com.obvivio.schemas.actuate11;

/**
 * Request of the getReportParameters call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetReportParameters  implements java.io.Serializable {

    public GetReportParameters() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetReportParameters.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetReportParameters"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
