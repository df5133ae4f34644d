package com.obvivio.schemas.actuate11;

/**
 * Slot type of AdminOperation, TransactionOperation. No code here fills or reads it, so it carries
 * no elements.
 */
public class DeleteGroup  implements java.io.Serializable {

    public DeleteGroup() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DeleteGroup.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DeleteGroup"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
