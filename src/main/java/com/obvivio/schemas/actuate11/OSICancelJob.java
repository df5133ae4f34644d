package com.obvivio.schemas.actuate11;

/**
 * Request of the oSICancelJob call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class OSICancelJob  implements java.io.Serializable {

    public OSICancelJob() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(OSICancelJob.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "OSICancelJob"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
