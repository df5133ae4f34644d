package com.obvivio.schemas.actuate11;

/**
 * Request of the getDatabaseConnectionParameters call of ACSSoapPort and ActuateSoapPort. This
 * code neither fills nor reads it, so it carries no elements.
 */
public class GetDatabaseConnectionParameters  implements java.io.Serializable {

    public GetDatabaseConnectionParameters() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetDatabaseConnectionParameters.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetDatabaseConnectionParameters"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
