/*
 * Java bean for the empty UploadFileResponse reply, with no fields.
 */
package com.obvivio.schemas;

/**
 * Reply message of the UploadFile operation.
 */
public class UploadFileResponse  implements java.io.Serializable {
    public UploadFileResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UploadFileResponse.class, true);

    static {
        // Only the type name is registered; with no field descriptions, no child elements are
        // mapped.
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/", "UploadFileResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
