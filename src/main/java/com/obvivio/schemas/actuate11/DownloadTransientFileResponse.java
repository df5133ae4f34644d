package com.obvivio.schemas.actuate11;

/**
 * Response of the downloadTransientFile call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class DownloadTransientFileResponse  implements java.io.Serializable {

    public DownloadTransientFileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DownloadTransientFileResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DownloadTransientFileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
