package com.obvivio.schemas.actuate11.odaserver;

/**
 * Reply message of the IStatementExecute operation of the AWP public port.
 */
public class IStatementExecuteResponse  implements java.io.Serializable {
    public IStatementExecuteResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IStatementExecuteResponse.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IStatementExecuteResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
