package com.obvivio.schemas.actuate11;

/**
 * Response of the getCustomFormat call of ActuateSoapPort. This code neither fills nor reads it,
 * so it carries no elements.
 */
public class GetCustomFormatResponse  implements java.io.Serializable {

    public GetCustomFormatResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetCustomFormatResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetCustomFormatResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
