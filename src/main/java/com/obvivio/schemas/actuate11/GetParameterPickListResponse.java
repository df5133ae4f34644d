package com.obvivio.schemas.actuate11;

/**
 * Response of the getParameterPickList call of ActuateSoapPort. This code neither fills nor reads
 * it, so it carries no elements.
 */
public class GetParameterPickListResponse  implements java.io.Serializable {

    public GetParameterPickListResponse() {
    }

    // Type metadata
    private static org.apache.axis.description.TypeDesc typeDesc =
        new org.apache.axis.description.TypeDesc(GetParameterPickListResponse.class);

    static {
        typeDesc.setXmlType(new javax.xml.namespace.QName("http://schemas.obvivio.com/actuate11", "GetParameterPickListResponse"));
    }

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }

}
