package com.obvivio.schemas.actuate11;

/**
 * Response of the saveSearch call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SaveSearchResponse  implements java.io.Serializable {

    public SaveSearchResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SaveSearchResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SaveSearchResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
