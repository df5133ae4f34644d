package com.obvivio.schemas.actuate11;

/**
 * Request of the dataExtraction call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class DataExtraction  implements java.io.Serializable {

    public DataExtraction() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(DataExtraction.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "DataExtraction"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
