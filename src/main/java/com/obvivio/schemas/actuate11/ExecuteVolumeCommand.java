package com.obvivio.schemas.actuate11;

/**
 * Request of the executeVolumeCommand call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class ExecuteVolumeCommand  implements java.io.Serializable {

    public ExecuteVolumeCommand() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExecuteVolumeCommand.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExecuteVolumeCommand"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
