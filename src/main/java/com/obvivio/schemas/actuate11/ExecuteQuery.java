package com.obvivio.schemas.actuate11;

/**
 * Request of the executeQuery call of ActuateSoapPort. This code neither fills nor reads it, so it
 * carries no elements.
 */
public class ExecuteQuery  implements java.io.Serializable {

    public ExecuteQuery() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExecuteQuery.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExecuteQuery"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
