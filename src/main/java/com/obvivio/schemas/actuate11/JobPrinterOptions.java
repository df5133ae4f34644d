package com.obvivio.schemas.actuate11;

/**
 * Slot type of UpdateJobScheduleOperation. No code here fills or reads it, so it carries no
 * elements.
 */
public class JobPrinterOptions  implements java.io.Serializable {

    public JobPrinterOptions() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(JobPrinterOptions.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "JobPrinterOptions"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
