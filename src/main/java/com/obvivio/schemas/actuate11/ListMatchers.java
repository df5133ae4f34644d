package com.obvivio.schemas.actuate11;

/**
 * Request of the listMatchers call of ACSSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class ListMatchers  implements java.io.Serializable {

    public ListMatchers() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ListMatchers.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ListMatchers"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
