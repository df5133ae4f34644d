package com.obvivio.schemas.actuate11;

/**
 * Request of the uploadFile call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class UploadFile  implements java.io.Serializable {

    public UploadFile() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UploadFile.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UploadFile"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
