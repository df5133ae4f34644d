package com.obvivio.schemas.actuate11;

/**
 * Request of the oSISubmitJob call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class OSISubmitJob  implements java.io.Serializable {

    public OSISubmitJob() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSISubmitJob.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSISubmitJob"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
