package com.obvivio.schemas.actuate11;

/**
 * Response of the downloadFile call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class DownloadFileResponse  implements java.io.Serializable {

    public DownloadFileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DownloadFileResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DownloadFileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
