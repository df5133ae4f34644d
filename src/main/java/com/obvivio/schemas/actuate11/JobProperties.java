package com.obvivio.schemas.actuate11;

/**
 * Slot type of UpdateJobScheduleOperation. No code here fills or reads it, so it carries no
 * elements.
 */
public class JobProperties  implements java.io.Serializable {

    public JobProperties() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(JobProperties.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "JobProperties"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
