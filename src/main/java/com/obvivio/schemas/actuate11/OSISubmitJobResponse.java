package com.obvivio.schemas.actuate11;

/**
 * Response of the oSISubmitJob call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class OSISubmitJobResponse  implements java.io.Serializable {

    public OSISubmitJobResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSISubmitJobResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSISubmitJobResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
