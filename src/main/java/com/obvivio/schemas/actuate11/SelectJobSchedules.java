package com.obvivio.schemas.actuate11;

/**
 * Request of the selectJobSchedules call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class SelectJobSchedules  implements java.io.Serializable {

    public SelectJobSchedules() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SelectJobSchedules.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SelectJobSchedules"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
