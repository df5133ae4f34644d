package com.obvivio.schemas.actuate11;

/**
 * Slot type of AdminOperation, TransactionOperation. No code here fills or reads it, so it carries
 * no elements.
 */
public class CreateChannel  implements java.io.Serializable {

    public CreateChannel() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateChannel.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateChannel"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
