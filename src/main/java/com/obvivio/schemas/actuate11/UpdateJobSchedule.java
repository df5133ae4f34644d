package com.obvivio.schemas.actuate11;

/**
 * Slot type of AdminOperation, TransactionOperation. No code here fills or reads it, so it carries
 * no elements.
 */
public class UpdateJobSchedule  implements java.io.Serializable {

    public UpdateJobSchedule() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(UpdateJobSchedule.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "UpdateJobSchedule"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
