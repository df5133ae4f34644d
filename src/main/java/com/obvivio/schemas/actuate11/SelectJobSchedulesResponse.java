package com.obvivio.schemas.actuate11;

/**
 * Response of the selectJobSchedules call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class SelectJobSchedulesResponse  implements java.io.Serializable {

    public SelectJobSchedulesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectJobSchedulesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectJobSchedulesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
