package com.obvivio.schemas.actuate11;

/**
 * Request of the downloadFile call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class DownloadFile  implements java.io.Serializable {

    public DownloadFile() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DownloadFile.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DownloadFile"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
