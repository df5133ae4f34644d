package com.obvivio.schemas.actuate11.odaserver;

/**
 * Request message of the IStatementExecute operation of the AWP public port.
 */
public class IStatementExecute  implements java.io.Serializable {
    public IStatementExecute() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(IStatementExecute.class, true);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11/odaserver", "IStatementExecute"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
