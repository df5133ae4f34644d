package com.obvivio.schemas.actuate11;

/**
 * Request of the getCustomFormat call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetCustomFormat  implements java.io.Serializable {

    public GetCustomFormat() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCustomFormat.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCustomFormat"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
