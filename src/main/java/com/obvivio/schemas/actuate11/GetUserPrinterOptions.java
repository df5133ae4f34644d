package com.obvivio.schemas.actuate11;

/**
 * Request of the getUserPrinterOptions call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetUserPrinterOptions  implements java.io.Serializable {

    public GetUserPrinterOptions() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserPrinterOptions.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserPrinterOptions"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
