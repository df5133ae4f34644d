package com.obvivio.schemas.actuate11;

/**
 * Response of the getFileCreationACL call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetFileCreationACLResponse  implements java.io.Serializable {

    public GetFileCreationACLResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFileCreationACLResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFileCreationACLResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
