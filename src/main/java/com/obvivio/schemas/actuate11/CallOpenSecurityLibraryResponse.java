package com.obvivio.schemas.actuate11;

/**
 * Response of the callOpenSecurityLibrary call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class CallOpenSecurityLibraryResponse  implements java.io.Serializable {

    public CallOpenSecurityLibraryResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CallOpenSecurityLibraryResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CallOpenSecurityLibraryResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
