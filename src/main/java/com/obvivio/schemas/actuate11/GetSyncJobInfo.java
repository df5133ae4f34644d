package com.obvivio.schemas.actuate11;

/**
 * Request of the getSyncJobInfo call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetSyncJobInfo  implements java.io.Serializable {

    public GetSyncJobInfo() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSyncJobInfo.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSyncJobInfo"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
