package com.obvivio.schemas.actuate11;

/**
 * Slot type of AdminOperation, TransactionOperation. No code here fills or reads it, so it carries
 * no elements.
 */
public class DeleteJobNotices  implements java.io.Serializable {

    public DeleteJobNotices() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteJobNotices.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteJobNotices"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
