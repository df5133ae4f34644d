package com.obvivio.schemas.actuate11;

/**
 * Request of the getAISDataSourceDefinition call of AISSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetAISDataSourceDefinition  implements java.io.Serializable {

    public GetAISDataSourceDefinition() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetAISDataSourceDefinition.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetAISDataSourceDefinition"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
