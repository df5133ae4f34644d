package com.obvivio.schemas.actuate11;

/**
 * Response of the listMatchers call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class ListMatchersResponse  implements java.io.Serializable {

    public ListMatchersResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ListMatchersResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ListMatchersResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
