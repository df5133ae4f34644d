package com.obvivio.schemas.actuate11;

/**
 * Response of the administrate call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class AdministrateResponse  implements java.io.Serializable {

    public AdministrateResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(AdministrateResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "AdministrateResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
