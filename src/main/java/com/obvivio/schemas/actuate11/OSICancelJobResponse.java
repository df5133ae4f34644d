package com.obvivio.schemas.actuate11;

/**
 * Response of the oSICancelJob call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class OSICancelJobResponse  implements java.io.Serializable {

    public OSICancelJobResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSICancelJobResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSICancelJobResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
