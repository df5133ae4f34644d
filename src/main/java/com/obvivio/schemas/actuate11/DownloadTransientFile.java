package com.obvivio.schemas.actuate11;

/**
 * Request of the downloadTransientFile call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class DownloadTransientFile  implements java.io.Serializable {

    public DownloadTransientFile() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DownloadTransientFile.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DownloadTransientFile"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
