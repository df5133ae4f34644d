package com.obvivio.schemas.actuate11;

/**
 * Response of the getSyncJobInfo call of ActuateSoapPort. This code neither fills nor reads it, so
 * it carries no elements.
 */
public class GetSyncJobInfoResponse  implements java.io.Serializable {

    public GetSyncJobInfoResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetSyncJobInfoResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetSyncJobInfoResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
