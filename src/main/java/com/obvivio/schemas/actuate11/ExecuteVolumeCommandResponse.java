package com.obvivio.schemas.actuate11;

/**
 * Response of the executeVolumeCommand call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class ExecuteVolumeCommandResponse  implements java.io.Serializable {

    public ExecuteVolumeCommandResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(ExecuteVolumeCommandResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "ExecuteVolumeCommandResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
