package com.obvivio.schemas.actuate11;

/**
 * Request of the saveSearch call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class SaveSearch  implements java.io.Serializable {

    public SaveSearch() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(SaveSearch.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "SaveSearch"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
