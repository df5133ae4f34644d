package com.obvivio.schemas.actuate11;

/**
 * Request of the callOpenSecurityLibrary call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class CallOpenSecurityLibrary  implements java.io.Serializable {

    public CallOpenSecurityLibrary() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CallOpenSecurityLibrary.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CallOpenSecurityLibrary"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
