package com.obvivio.schemas.actuate11;

/**
 * Response of the saveTransientReport call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class SaveTransientReportResponse  implements java.io.Serializable {

    public SaveTransientReportResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SaveTransientReportResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SaveTransientReportResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
