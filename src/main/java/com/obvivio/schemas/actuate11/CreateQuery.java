package com.obvivio.schemas.actuate11;

/**
 * Request of the createQuery call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CreateQuery  implements java.io.Serializable {

    public CreateQuery() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateQuery.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateQuery"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
