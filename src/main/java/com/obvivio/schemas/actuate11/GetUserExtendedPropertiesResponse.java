package com.obvivio.schemas.actuate11;

/**
 * Response of the getUserExtendedProperties call of ActuateSoapPort. This code neither fills nor
 * reads it, so it carries no elements.
 */
public class GetUserExtendedPropertiesResponse  implements java.io.Serializable {

    public GetUserExtendedPropertiesResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetUserExtendedPropertiesResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetUserExtendedPropertiesResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
