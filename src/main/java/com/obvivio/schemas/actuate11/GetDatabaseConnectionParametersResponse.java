package com.obvivio.schemas.actuate11;

/**
 * Response of the getDatabaseConnectionParameters call of ACSSoapPort and ActuateSoapPort. This
 * code neither fills nor reads it, so it carries no elements.
 */
public class GetDatabaseConnectionParametersResponse  implements java.io.Serializable {

    public GetDatabaseConnectionParametersResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionParametersResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDatabaseConnectionParametersResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
