package com.obvivio.schemas.actuate11;

/**
 * Request of the
 * getDAUpdatedObjects/getDashboardUpdatedObjects/getIVUpdatedObjects/getUpdatedObjects call of
 * ActuateSoapPort. This code neither fills nor reads it, so it carries no elements.
 */
public class GetUpdatedObjects  implements java.io.Serializable {

    public GetUpdatedObjects() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUpdatedObjects.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUpdatedObjects"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
