package com.obvivio.schemas.actuate11;

/**
 * Request of the selectJobs call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SelectJobs  implements java.io.Serializable {

    public SelectJobs() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectJobs.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectJobs"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
