package com.obvivio.schemas.actuate11;

/**
 * Response of the executeQuery call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class ExecuteQueryResponse  implements java.io.Serializable {

    public ExecuteQueryResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExecuteQueryResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExecuteQueryResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
