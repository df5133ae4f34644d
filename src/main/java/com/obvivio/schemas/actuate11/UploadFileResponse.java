package com.obvivio.schemas.actuate11;

/**
 * Response of the uploadFile call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class UploadFileResponse  implements java.io.Serializable {

    public UploadFileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UploadFileResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UploadFileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
