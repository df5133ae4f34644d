package com.obvivio.schemas.actuate11;

/**
 * Request of the searchReport call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SearchReport  implements java.io.Serializable {

    public SearchReport() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SearchReport.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SearchReport"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
