package com.obvivio.schemas.actuate11;

/**
 * Request of the getFileCreationACL call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetFileCreationACL  implements java.io.Serializable {

    public GetFileCreationACL() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetFileCreationACL.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetFileCreationACL"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
