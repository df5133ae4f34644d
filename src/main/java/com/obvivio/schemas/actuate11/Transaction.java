package com.obvivio.schemas.actuate11;

/**
 * Slot type of AdminOperation. No code here fills or reads it, so it carries no elements.
 */
public class Transaction  implements java.io.Serializable {

    public Transaction() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(Transaction.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "Transaction"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
