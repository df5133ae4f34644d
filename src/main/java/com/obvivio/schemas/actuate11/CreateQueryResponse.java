package com.obvivio.schemas.actuate11;

/**
 * Response of the createQuery call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class CreateQueryResponse  implements java.io.Serializable {

    public CreateQueryResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(CreateQueryResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "CreateQueryResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
