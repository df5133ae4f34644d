package com.obvivio.schemas.actuate11;

/**
 * Request of the fetchInfoObjectData call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class FetchInfoObjectData  implements java.io.Serializable {

    public FetchInfoObjectData() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(FetchInfoObjectData.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "FetchInfoObjectData"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
