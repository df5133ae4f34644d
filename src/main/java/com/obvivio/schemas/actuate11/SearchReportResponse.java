package com.obvivio.schemas.actuate11;

/**
 * Response of the searchReport call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class SearchReportResponse  implements java.io.Serializable {

    public SearchReportResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SearchReportResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SearchReportResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
